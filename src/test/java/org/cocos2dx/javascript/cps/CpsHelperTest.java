/*
 * Checks CpsHelper's tracker reports and the cps utilities under Robolectric, with a local
 * CpsServer stub that records each request. setUp points the helper's HOST at that server. Reports
 * arrive from background threads, so awaitRequest polls the server's request list until a request
 * for the path arrives, then decodes its query into fields. assertSigned recomputes the sign over
 * the other fields. The remaining tests cover channel lookup, signing order, device ids and
 * network state without using the server.
 */
package org.cocos2dx.javascript.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.cps.utils.ChannelUtil;
import org.cocos2dx.javascript.cps.utils.DeviceUtil;
import org.cocos2dx.javascript.cps.utils.NetUtils;
import org.cocos2dx.javascript.cps.utils.Util;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tracker.CpsServer;

@RunWith(RobolectricTestRunner.class)
public class CpsHelperTest {
    private Activity activity;
    private CpsHelper helper;
    private CpsServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system pick a free port, which getPort reads back.
        server = new CpsServer(0);
        helper = CpsHelper.getInstance();
        // HOST is a public field, so reports can be sent to the local stub; setUp sets it again
        // before each test.
        helper.HOST = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceReportsTheInstallWithItsSign() throws Exception {
        helper.device(activity);
        Map<String, Object> fields = awaitRequest("/Device/install");
        assertEquals("9", fields.get("gid"));
        assertEquals("default", fields.get("channel"));
        assertEquals(DeviceUtil.get7477SmallGameDeviceId(activity), fields.get("device"));
        // The install report carries exactly 12 fields, sign included.
        assertEquals(12, fields.size());
        assertSigned(fields);
    }

    @Test
    public void loginReportsALogin() throws Exception {
        helper.login(activity);
        Map<String, Object> fields = awaitRequest("/Device/login_log");
        assertEquals(DeviceUtil.getUUID(activity), fields.get("device_uuid"));
        assertSigned(fields);
    }

    @Test
    public void adEventsReportPositionAndType() throws Exception {
        helper.adShow(activity, "home banner");
        helper.adClick(activity, "level end");
        helper.adClickSuccess(activity, "shop");
        // These paths are lower case, unlike the install and login paths. adShow goes to adclick
        // and adClick goes to addownclick.
        String[][] expected = {{"/device/adclick", "home banner"}, {"/device/addownclick", "level end"},
                {"/device/adclicksuccess", "shop"}};
        // awaitRequest finds each path by prefix, so the order in which the reports arrive does
        // not matter.
        for (String[] pathAndPosition : expected) {
            Map<String, Object> fields = awaitRequest(pathAndPosition[0]);
            assertEquals(pathAndPosition[1], fields.get("adposition"));
            assertEquals("csj", fields.get("adtype"));
            assertSigned(fields);
        }
    }

    @Test
    public void aFailedReportIsSavedAndResentByTheNextDevice() throws Exception {
        server.stop();
        int port;
        // Opening and closing a socket finds a port that nothing listens on, so the login report
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        helper.HOST = "http://127.0.0.1:" + port;
        String url = helper.HOST + "/Device/login_log";

        helper.login(activity);
        // A failed report is saved under its URL without the query, with the query string,
        // starting with ?, as the value.
        await(() -> !SPUtil.get(activity, url, "").isEmpty());
        assertTrue(SPUtil.get(activity, url, "").startsWith("?"));

        server = new CpsServer(port);
        // The next device call resends the saved report, and the stored entry is removed
        // afterwards.
        helper.device(activity);
        awaitRequest("/Device/login_log");
        await(() -> SPUtil.get(activity, url, "").isEmpty());
    }

    @Test
    public void channelComesFromMetaDataOrTheDefault() {
        // Robolectric's default manifest has no CHANNEL meta-data, so the default comes back.
        assertEquals("default", ChannelUtil.getChannel(activity, "default"));

        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("CHANNEL", "");
        assertEquals("default", ChannelUtil.getChannel(activity, "default"));
        info.applicationInfo.metaData.putString("CHANNEL", "huawei");
        assertEquals("huawei", ChannelUtil.getChannel(activity, "default"));
    }

    @Test
    public void signSortsTheFieldsAndAppendsTheKey() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The keys are inserted out of order, so the test proves that getSign sorts keys rather
        // than following map order.
        map.put("b", "2");
        map.put("a", "1");
        // MD5 of "a=1&b=2KEY"
        assertEquals("c5b3153ba616141a0bf58e29ad4cbb3f", Util.getSign(map, "KEY"));
    }

    @Test
    public void deviceIdsStayAndUnreadableImeiIsEmpty() {
        // With the permission denied, reading the IMEI throws SecurityException, which
        // get7477DeviceId turns into an empty string.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("", DeviceUtil.get7477DeviceId(activity));
        String id = DeviceUtil.get7477SmallGameDeviceId(activity);
        // The small-game id is still a 32-digit lowercase hex MD5. It stays the same because its
        // UUID part is kept through SPUtil.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceUtil.get7477SmallGameDeviceId(activity));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with a connected mobile network as the active one.
        assertEquals("mobile", NetUtils.getNetworkState(activity));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", NetUtils.getNetworkState(activity));
    }

    private void assertSigned(Map<String, Object> fields) {
        // Working on a copy leaves fields unchanged, and sign is removed from the copy because the
        // sign covers every other field but not itself.
        Map<String, Object> signed = new HashMap<>(fields);
        String sign = (String) signed.remove("sign");
        assertEquals(Util.getSign(signed, "YOUR_TG_KEY"), sign);
    }

    /** The decoded fields of the first request to path that reaches the tracker. */
    private Map<String, Object> awaitRequest(String path) throws Exception {
        // A request matches only if ? follows the path, so a request for a longer path that starts
        // the same way, or one with no query, does not count.
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith(path + "?")));
        String request = server.requests.stream().filter(r -> r.startsWith(path + "?")).findFirst().get();
        Map<String, Object> fields = new HashMap<>();
        // Splitting on = at most once keeps any = inside a value. Values are URL-decoded as UTF-8,
        // so home+banner becomes home banner.
        for (String pair : request.substring(path.length() + 1).split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8.name()));
        }
        return fields;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails the test with timed out after 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
