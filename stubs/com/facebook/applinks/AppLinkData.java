package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Facebook's deferred app link client (an ad service, not rebuilt). It answers on a
 * background thread with no deferred link, unless a test has set {@link #deferredTargetUrl}: then
 * with a link whose argument bundle holds that URL under "target_url".
 */
public class AppLinkData {

    public static volatile String deferredTargetUrl = null;

    private final Bundle argumentBundle = new Bundle();

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /**
     * The context is unused and no network request is made, unlike Facebook's client.
     */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final String targetUrl = deferredTargetUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLinkData data = null;
                if (targetUrl != null) {
                    data = new AppLinkData();
                    data.argumentBundle.putString("target_url", targetUrl);
                }
                completionHandler.onDeferredAppLinkDataFetched(data);
            }
        }).start();
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
