/*
 * Listener the game hands in to hear when an ad loads, fails, opens, shows, is clicked or closes.
 */
package org.cocos2dx.javascript.ad.callback;

/**
 * 广告回调，由游戏传入
 */
public interface Callback {
    void onAdLoadSuccess();

    void onAdLoadFailed();

    void onAdOpened();

    void onAdClosed();

    void onAdShowSuccessed();

    void onAdClick();
}
