/*
 * Fetches Facebook deferred app-link data. When its target_url carries the deep-link prefix, it
 * stores that URL as the referrer channel and marks it fetched, so later calls return at once.
 * Retries go through a background thread that sleeps requestDelay seconds and then posts a message
 * to the Handler, which runs the next step on the handler's thread. A null result schedules
 * another fetch; type 2 messages only poll until a callback has arrived, each bounded by its own
 * counter.
 */
package com.cyvebex.all;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.applinks.AppLinkData;
import com.belvalix.Return;
import com.belvalix.um.DJDBroadcastReceiver;
import com.cyvebex.tool.Tool;

public class CyveBex {
    private static boolean fbChannelCanReach = false;
    private static int fbChannelReachRepeat = 0;
    private static int fbChannelNullRepeat = 0;
    private static int reachRepeatMax = 20;
    private static int nullRepeatMax = 20;
    private static int requestDelay = 15;
    private static int getFbChannelType = 1;
    private static int reFbChannelType = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (getFbChannelType == msg.what) {
                getFbChannel();
            } else if (reFbChannelType == msg.what) {
                // The type 2 path fetches nothing itself; it counts and reschedules until a
                // callback has set fbChannelCanReach.
                if (!fbChannelCanReach) {
                    fbChannelReachRepeat++;
                    if (fbChannelReachRepeat < reachRepeatMax) {
                        getFbChannelDelay(requestDelay, reFbChannelType);
                    }
                }
            }

        }
    };
    private static void getFbChannelDelay(final int delayInterval, final int type) {
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    // The delay is given in seconds, so it is converted to milliseconds; an
                    // interrupt is ignored and the message is still sent.
                    Thread.sleep(delayInterval * 1000);
                } catch (Exception e) {
                }
                handler.sendEmptyMessage(type);
            }

        }).start();
    }
    private static boolean isFbChannelGot(){
        return RedData.getStringForKey("fbChannelGot").equals("true");
    }
    public static void getFbChannel(){
        if (isFbChannelGot()) {
            return;
        }

        Tool.log_v("Del:", "getFbChannel called!");

        AppLinkData.fetchDeferredAppLinkData(Return.mActivity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(
                            AppLinkData appLinkData) {
                        //处理回调相关的操作
                        Tool.log_v("onDeferredAppLinkDataFetched", "fetch finished");
                        // This is set on every callback, null or not, which stops the type 2
                        // polling.
                        fbChannelCanReach = true;

                        if (appLinkData != null) {
                            Bundle bundle = appLinkData.getArgumentBundle();
                            String info = bundle.toString();
                            Tool.log_v("Del:", info);

                            String url = bundle.getString("target_url");

                            // A URL without the prefix leaves fbChannelGot unset and schedules no
                            // retry, so only a later getFbChannel call fetches again.
                            if (url != null && !url.equals("") && url.startsWith("redgame://fb.com")){

                                Tool.log_v("Del:", url);
                                // Because the URL starts with the prefix, putReferrerChannel will
                                // refuse every later referrer write.
                                DJDBroadcastReceiver.putReferrerChannel(Return.mActivity,url);
                                RedData.putStringForKey("fbDeepLinkInfo", info);
                                RedData.putStringForKey("fbChannelGot", "true");
                            }
                        }
                        else{
                            // With nullRepeatMax 20, nulls 1 through 19 each schedule a retry
                            // after 15 s; the 20th stops the retries.
                            fbChannelNullRepeat++;
                            if (fbChannelNullRepeat < nullRepeatMax) {
                                getFbChannelDelay(requestDelay, getFbChannelType);
                            }
                        }
                    }

                });

    }
}
