/*
 * Runs CSJAdHelper under Robolectric against the stub ad SDK, whose loads answer inside the call,
 * so each test can check the callback events right after calling the helper. The shared callback
 * appends each event name, in order, to events. setUp builds an activity and initialises the
 * helper through getInstance. The tests cover the reward video, banner and full-screen video
 * paths, including failed loads and a show with nothing loaded.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.ad.callback.Callback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CSJAdHelperTest {
    private Activity activity;
    private CSJAdHelper helper;
    private final List<String> events = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void onAdLoadSuccess() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed() {
            events.add("failed");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdShowSuccessed() {
            events.add("shown");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = CSJAdHelper.getInstance();
        helper.init(activity.getApplication(), "5000000", "game", true);
    }

    @Test
    public void initSetsTheSdkUp() {
        assertNotNull(TTAdSdk.getAdManager());
    }

    @Test
    public void loadRewardVideoAdWithShowReportsTheWholeViewing() {
        helper.loadRewardVideoAd(activity, "900000001", true, callback);
        // The expected order has click arriving right after the load, before anything is shown,
        // then opened, shown and closed from the viewing.
        assertEquals(Arrays.asList("loaded", "click", "opened", "shown", "closed"), events);
    }

    @Test
    public void loadRewardVideoAdWithoutShowKeepsItForShowRewardVideoAd() {
        helper.loadRewardVideoAd(activity, "900000001", false, callback);
        assertEquals(Arrays.asList("loaded", "click"), events);

        helper.showRewardVideoAd(activity);
        // Showing later plays the ad kept from the load and adds the three viewing events to the
        // two from loading.
        assertEquals(Arrays.asList("loaded", "click", "opened", "shown", "closed"), events);
    }

    @Test
    public void failedRewardVerifyIsNotReportedAsShowSuccess() throws Exception {
        helper.loadRewardVideoAd(activity, "900000001", false, callback);
        // Reflection reaches the loaded ad and the listener the helper set on it, to send a failed
        // reward verification, which the stub's own show never sends.
        Field ad = CSJAdHelper.class.getDeclaredField("mTtRewardVideoAd");
        ad.setAccessible(true);
        Object rewardAd = ad.get(helper);
        Field listener = rewardAd.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((TTRewardVideoAd.RewardAdInteractionListener) listener.get(rewardAd)).onRewardVerify(false, 0, "");
        // The failed verification adds no event, so it is not reported as shown.
        assertEquals(Arrays.asList("loaded", "click"), events);
    }

    @Test
    public void loadRewardVideoAdErrorReportsLoadFailed() {
        // An empty code id makes the stub call onError, which comes out as the failed event alone.
        helper.loadRewardVideoAd(activity, "", true, callback);
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void showRewardVideoAdBeforeAnyLoadOnlyLogs() throws Exception {
        Field instance = CSJAdHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance give a helper that has loaded nothing, so
        // showRewardVideoAd only logs.
        instance.set(null, null);

        CSJAdHelper.getInstance().showRewardVideoAd(activity);
        assertTrue(ShadowLog.getLogsForTag("CSJAdHelper").stream()
                .anyMatch(log -> log.msg.startsWith("showRewardVideoAd: ")));
    }

    @Test
    public void showBannerAdKeepsOneBannerAndAnErrorEmptiesTheContainer() {
        FrameLayout container = new FrameLayout(activity);
        helper.showBannerAd(activity, "900000002", container, 600, 90);
        helper.showBannerAd(activity, "900000002", container, 600, 90);
        // A second banner in the same container leaves one child, not two.
        assertEquals(1, container.getChildCount());

        helper.showBannerAd(activity, null, container, 600, 90);
        // A null code id makes the stub's load fail, and the helper's error path empties the
        // container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void showFullVideoAdShowsTheLoadedVideo() {
        helper.showFullVideoAd(activity, "900000003");
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("CSJAdHelper").forEach(log -> logs.add(log.msg));
        // This path has no events callback, so the test checks the helper's log messages for load,
        // show and close instead.
        assertTrue(logs.toString(), logs.containsAll(Arrays.asList("onFullScreenVideoAdLoad: ", "onAdShow: ", "onAdClose: ")));
    }
}
