// Stand-in for the ad SDK's banner, not the real SDK: its view is a plain, empty View.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final View view;

    TTBannerAd(Context context) {
        view = new View(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
    }
}
