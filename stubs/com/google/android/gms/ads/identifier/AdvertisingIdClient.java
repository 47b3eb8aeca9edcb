package com.google.android.gms.ads.identifier;

import android.content.Context;

/**
 * Stand-in for Google Play services' advertising id client (not on the registries). It answers
 * the all-zero id that Play services gives once the user has deleted the advertising id.
 */
public class AdvertisingIdClient {

    /**
     * No main-thread check, unlike Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return "00000000-0000-0000-0000-000000000000";
        }
    }
}
