/*
 * Wraps the ad SDK in one shared instance. init configures the SDK with the caller's app id, app
 * name and debug flag. Each load or show method then builds an AdSlot, requests an ad through a
 * new TTAdNative, and reacts in the SDK's listener callbacks. Reward videos take two steps:
 * loadRewardVideoAd keeps the loaded ad in a shared field and forwards load, open, close, reward
 * and click events to the caller's Callback, and showRewardVideoAd later plays that stored ad on
 * the UI thread. Banner and full-screen ads are shown as soon as they load and only log their
 * events. init has to run before any load method, because each one asks TTAdSdk for its ad
 * manager.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.ad.callback.Callback;

/**
 * 穿山甲广告
 */
public class CSJAdHelper {

    private static final String TAG = "CSJAdHelper";
    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread can
     * see a reference to an instance that is only partly built.
     */
    private volatile static CSJAdHelper INSTANCE;
    /**
     * Every load method overwrites this field and mTTAdNative, so they hold whatever the most
     * recent request used.
     */
    private TTAdManager ttAdManager;
    /**
     * 用于请求各类广告，使用前须先初始化TTAdSdk
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the reward ad from the most recent successful load and replaces any earlier one. It
     * stays null until a load succeeds, and showRewardVideoAd reads it.
     */
    private TTRewardVideoAd mTtRewardVideoAd;

    private CSJAdHelper() {
    }

    // 单例模式
    public static CSJAdHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (CSJAdHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CSJAdHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 穿山甲sdk初始化
     *
     * @param application 上下文
     * @param appID       穿山甲appid
     * @param appName     游戏app名称
     * @param debug       是否调试模式
     */
    public void init(Application application, String appID, String appName, boolean debug) {
        // Every setting is fixed here except appId, appName and debug, which the caller supplies.
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appID)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(debug) //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build());
    }

    /**
     * 加载激励视频广告
     *
     * @param activity 上下文
     * @param adID     广告id
     * @param isShow   加载后是否显示该广告，true-显示
     */
    public void loadRewardVideoAd(final Activity activity, String adID, boolean isShow, final Callback callback) {
        ttAdManager = TTAdSdk.getAdManager(); //获取SDK提供的广告管理器类 TTAdManager
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity); //创建TTAdNative，用于请求广告
        // The request asks for 2 ads, a reward amount of 3, and a fixed user id and media extra.
        // The orientation value 2 is passed to the SDK unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adID) //广告代码位ID(必填)
                .setSupportDeepLink(true) //是否支持DeepLink
                .setAdCount(2) //请求广告数量
                .setImageAcceptedSize(1080, 1920) //广告设置接受的大小 单位像素
                .setRewardName("\u5143\u5b9d") //奖品名称
                .setRewardAmount(3) //奖励数量
                .setUserID("user123")//用户id
                .setOrientation(2) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setMediaExtra("media_extra") //用户扩展数据
                .build();
        // Results arrive asynchronously through this listener. A failed load reports
        // onAdLoadFailed once and does not retry.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError: i-->" + i);
                Log.i(TAG, "onError: s-->" + s);
                callback.onAdLoadFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "onRewardVideoAdLoad: " + Thread.currentThread().getName());
                // The ad is stored before onAdLoadSuccess fires, so a caller that reacts to that
                // event by calling showRewardVideoAd finds it.
                mTtRewardVideoAd = ttRewardVideoAd;
                callback.onAdLoadSuccess();
                // The interaction listener is attached after onAdLoadSuccess but before the ad is
                // shown automatically when isShow is true, so onAdShow is not missed.
                mTtRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "onAdShow: ");
                        callback.onAdOpened();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "onAdVideoBarClick: ");
                    }

                    @Override
                    public void onAdClose() {
                        // onAdClosed fires whether or not the reward was verified. A caller
                        // deciding whether to grant a reward should rely on onAdShowSuccessed
                        // instead.
                        callback.onAdClosed();
                        Log.i(TAG, "onAdClose: ");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete: ");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG, "onVideoError: ");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i(TAG, "onRewardVerify: b   " + rewardVerify);
                        Log.i(TAG, "onRewardVerify: i   " + rewardAmount);
                        Log.i(TAG, "onRewardVerify: s   " + rewardName);
                        // Show success is reported from reward verification, not from onAdShow,
                        // and only when the reward is verified.
                        if (rewardVerify) {
                            callback.onAdShowSuccessed();
                        }
                    }
                });
                // Of the download events, only onIdle reaches the caller, and it arrives as
                // onAdClick. The other download events are only logged.
                mTtRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.i(TAG, "onIdle: ");
                        callback.onAdClick();
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        Log.i(TAG, "onDownloadActive: ");
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                        Log.i(TAG, "onDownloadPaused: ");
                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                        Log.i(TAG, "onDownloadFailed: ");
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        Log.i(TAG, "onDownloadFinished: ");
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                        Log.i(TAG, "onInstalled: ");
                    }
                });
                // When isShow is true the ad plays right after its listeners are set. Otherwise it
                // waits in mTtRewardVideoAd for a later showRewardVideoAd call.
                if (isShow) {
                    showRewardVideoAd(activity);
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "onRewardVideoCached: ");
            }
        });
    }

    /**
     * Posts the show call to the activity's UI thread. If no ad has loaded yet, it only logs, and
     * the caller receives no callback at all.
     */
    public void showRewardVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTtRewardVideoAd != null) {
                    Log.i(TAG, "run: " + Thread.currentThread().getName());
                    mTtRewardVideoAd.showRewardVideoAd(activity);//展示广告
                } else {
                    Log.i(TAG, "showRewardVideoAd: \u6682\u65e0\u52a0\u8f7d\u6fc0\u52b1\u5e7f\u544a");
                }
            }
        });
    }

    /**
     * width and height are the accepted banner size in pixels.
     */
    public void showBannerAd(Activity activity, String adID, final FrameLayout container, int width, int height) {
        ttAdManager = TTAdSdk.getAdManager(); //获取SDK提供的广告管理器类 TTAdManager
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity); //创建TTAdNative，用于请求广告
        // The accepted size comes from the caller, for example 600 by 150 pixels, instead of the
        // fixed 1080 by 1920 that the other slots use.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adID) //广告代码位ID(必填)
                .setSupportDeepLink(true) //是否支持DeepLink
                .setImageAcceptedSize(width, height) //广告设置接受的大小 单位像素
                .build();
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError: " + s);
                Log.i(TAG, "onError: code" + i);
                // On a load error the container is emptied, so it does not keep showing an earlier
                // banner.
                container.removeAllViews();
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                // When either the ad or its view is null, the method returns and leaves the
                // container untouched.
                if (ttBannerAd == null) {
                    return;
                }
                View bannerView = ttBannerAd.getBannerView();
                if (bannerView == null) {
                    return;
                }
                //设置轮播间隔
                ttBannerAd.setSlideIntervalTime(30 * 1000);
                // The container is cleared before the new view is added, so repeated calls leave a
                // single banner in it.
                container.removeAllViews();
                container.addView(bannerView);
                //设置广告互动监听回调
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.i(TAG, "onAdClicked: ");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.i(TAG, "onAdShow: ");
                    }
                });
            }
        });
    }

    /**
     * Loads a full-screen video and shows it as soon as it arrives. No Callback is taken, so load
     * errors and ad events go only to the log.
     */
    public void showFullVideoAd(final Activity activity, String adID) {
        ttAdManager = TTAdSdk.getAdManager(); //获取SDK提供的广告管理器类 TTAdManager
        mTTAdNative = ttAdManager.createAdNative(activity); //创建TTAdNative，用于请求广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adID) //广告代码位ID(必填)
                .setSupportDeepLink(true) //是否支持DeepLink
                .setImageAcceptedSize(1080, 1920) //广告设置接受的大小 单位像素
                .setOrientation(2)//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError: " + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.i(TAG, "onFullScreenVideoAdLoad: ");

                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "onAdVideoBarClick: ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "onAdClose: ");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete: ");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i(TAG, "onSkippedVideo: ");
                    }
                });
                // The ad is shown directly from the load callback. Its interaction listener is set
                // just before, so the listener is in place when showing starts.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.i(TAG, "onFullScreenVideoCached: ");
            }
        });
    }

}
