// Stand-in for the ad SDK's entry point, not the real SDK: it fetches and shows no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    /** The manager exists only once init has run. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
