// Stand-in for the ad SDK's ad loader, not the real SDK: it fetches nothing and answers at once.
// A slot without a code id fails; any other gets a stand-in ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdNative {
    private static final int NO_CODE_ID = 40004;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(NO_CODE_ID, "code id is empty");
            return;
        }
        // The load and cached callbacks both run inside this call, before it returns, while the
        // real SDK calls back later, after a network fetch.
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        listener.onRewardVideoCached();
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(NO_CODE_ID, "code id is empty");
            return;
        }
        listener.onBannerAdLoad(new TTBannerAd(context));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            listener.onError(NO_CODE_ID, "code id is empty");
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }
}
