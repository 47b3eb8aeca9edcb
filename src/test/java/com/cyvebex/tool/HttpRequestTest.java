/*
 * Pins the exact URLs that HttpRequest builds for each backend endpoint. The plain form puts the
 * act code and JSON data in the query and appends &test=1. The encrypted form replaces both act
 * and data with AES, URL-safe Base64 strings and drops &test=1.
 */
package com.cyvebex.tool;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.lanronor.archery.AppTestCase;

import org.junit.Test;

public class HttpRequestTest extends AppTestCase {

    @Test
    public void urlBuildersPlainAndEncrypted() throws Exception {
        String adIdData = "{\"packname\":\"com.x\",\"uuid\":\"u1\",\"version\":3,\"country\":\"FR\",\"UserType\":2,\"installedDay\":5}";
        String adIdUrl = "http://ads.sdkbackend.example/sdkaccount/wwwsdk/gateway.php?act=";
        assertEquals(adIdUrl + "100&data=" + adIdData + "&test=1",
                HttpRequest.getAdIdUrlListFromParameter("com.x", "u1", 3, "FR", 2, 5, false)[0]);
        AES aes = new AES();
        assertEquals(adIdUrl + aes.encrypt("100".getBytes("UTF-8")) + "&data=" + aes.encrypt(adIdData.getBytes("UTF-8")),
                HttpRequest.getAdIdUrlListFromParameter("com.x", "u1", 3, "FR", 2, 5, true)[0]);
        assertEquals("http://update.sdkbackend.example/sdkaccount/wwwsdk/gateway.php?act=101&data={\"packname\":\"com.x\",\"md5\":\"ab\"}&test=1",
                HttpRequest.getLevelUpdateUrlFromParameter("com.x", "ab", false));
        // Even in this plain URL, the Google id inside the data is AES-encrypted.
        assertEquals("http://other.sdkbackend.example/other/www/wwwroot/gateway.php?act=301&data=[{\"table\":\"t\",\"gghm\":\""
                + aes.encrypt("gid".getBytes("UTF-8")) + "\"}]&test=1", HttpRequest.getGoogleAdIdUrlFromParameter("t", "gid"));

        // Here the Google id is only URL-safe Base64, read back from between the quotes of the ia
        // field.
        String uuidUrl = HttpRequest.getGppgleAdIdUrlForUUIDUrl("com.x", "u1", "gid");
        String ia = uuidUrl.substring(uuidUrl.indexOf("\"ia\":\"") + 6, uuidUrl.indexOf("\",\"ud\""));
        assertEquals("gid", new String(Base64.decode(ia, Base64.URL_SAFE), "UTF-8"));
        // The level-data and ad-day URLs take raw query parameters instead of a JSON data field.
        // In getAdDayShowUrl, the third argument becomes times and the second becomes spareDay.
        assertEquals("http://ads2.sdkbackend.example/appfloor/selfpush/gameframe/www/wwwroot/saveFloorMes.php?packname=com.x&a=1",
                HttpRequest.getLevelDataUrlListFromParameter("com.x", "a=1")[0]);
        assertEquals("http://other.sdkbackend.example/other/www/wwwroot/testAdPosDay.php?packname=com.x&times=2&spareDay=4",
                HttpRequest.getAdDayShowUrl("com.x", 4, 2));
    }
}
