/*
 * Reports install, login and ad events to a tracking server as HTTP GET requests. Each reporting
 * method builds a map of the game id, channel, timestamp and device values, and signs it with
 * Util.getSign and TG_KEY. It adds "sign" last, then hands the map to sendRequest with HOST plus
 * an endpoint path. When a request fails, its query string from URLUtil.map2get is saved through
 * SPUtil. remedyData, which device runs after its install report, reads saved strings back for
 * four endpoint paths, resends them, and removes each one once a response parses as JSON with
 * code, msg and data. Every method casts its Context to Activity, so callers must pass an
 * Activity.
 */
package org.cocos2dx.javascript.cps;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.cps.utils.ChannelUtil;
import org.cocos2dx.javascript.cps.utils.DeviceUtil;
import org.cocos2dx.javascript.cps.utils.NetUtils;
import org.cocos2dx.javascript.cps.utils.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cps推广
 */
public class CpsHelper {
    private static final String TAG = "CpsHelper";
    /**
     * Used only as input to Util.getSign. It is never added to the parameter map itself.
     */
    private final String TG_KEY = "YOUR_TG_KEY";
    private final String AD_TYPE = "csj"; // 上传时提交广告平台的名字 如穿山甲(csj)，快手(ks)等等

    /**
     * Sent as "gid" in every report.
     */
    public final String GID ="9"; // 这个参数参考服务端注册的gid
    /**
     * The tracker's address; every request goes to HOST plus its path.
     */
    public String HOST = "https://cps.tracker.example";
    /**
     * Passed to ChannelUtil.getChannel as the fallback channel.
     */
    public final String DEFAULE_CHANNEL = "default"; // 默认盲包
    /**
     * volatile for the same double-checked locking reason as in getInstance.
     */
    private volatile static CpsHelper singleton;

    private CpsHelper() {
    }

    public static CpsHelper getInstance() {
        if (singleton == null) {
            synchronized (CpsHelper.class) {
                if (singleton == null) {
                    singleton = new CpsHelper();
                }
            }
        }
        return singleton;
    }

    // 获取当前 timestamp
    private String getTs() {
        // Milliseconds since the epoch as a decimal string. It goes into the map before signing,
        // so the signature covers it.
        return System.currentTimeMillis() + "";
    }

    private void sendRequest(final Activity activity, final String url, final Map<String, Object> params) {
        // The request runs asynchronously. A response that fails to parse as JSON is only logged
        // and is not saved for resending. Only onFailure saves the request.
        AsyncHttpHelper.get(url, params, new Callback() {
            @Override
            public void onResponse(String tag, Object response) {
                try {
                    new JSONObject(response.toString());
                    Log.i(TAG, "onResponse: " + response.toString());
                    Log.i(TAG, "tag: " + tag);
                } catch (JSONException e) {
                    Log.e(TAG, tag, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, Throwable throwable) {
                Log.e(TAG, tag, throwable);
                // The saved string includes the original ts and sign, so a later resend carries
                // the timestamp and signature of the first attempt.
                SPUtil.save(activity, tag, URLUtil.map2get(params));
            }
        });
    }


    /**
     * 设备信息回调
     * */
    public void device(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", GID); // 这个参数参考服务端注册的gid
        map.put("device", DeviceUtil.get7477SmallGameDeviceId(context));
        map.put("channel", ChannelUtil.getChannel(context, DEFAULE_CHANNEL));
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("network_state", NetUtils.getNetworkState(context));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(context));
        map.put("device_uuid", DeviceUtil.getUUID(context));
        map.put("mac", DeviceUtil.getMacAddress(context));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(context));
        // The signature is computed over every other entry before "sign" is added, so it is never
        // part of its own input.
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);
        // The cast throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) context;
        // Sent to the /Device/install path. This is the only report that also triggers remedyData,
        // so saved data waits until the next install report.
        sendRequest(activity, HOST + "/Device/install", map);

        // 补传数据
        remedyData(activity);
    }
    /**
     * 登录回调
     * */
    public void login(Context context) {
        // Carries the same fields as device, sent to /Device/login_log, but it does not trigger a
        // resend of saved data.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", DeviceUtil.get7477SmallGameDeviceId(context));
        map.put("gid", GID); // 这个参数参考服务端注册的gid
        map.put("channel", ChannelUtil.getChannel(context, DEFAULE_CHANNEL));
        map.put("ts", getTs());
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("device_uuid", DeviceUtil.getUUID(context));
        map.put("network_state", NetUtils.getNetworkState(context));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(context));
        map.put("mac", DeviceUtil.getMacAddress(context));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(context));
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);
        Activity activity = (Activity) context;
        sendRequest(activity, HOST + "/Device/login_log", map);
    }

    /**
     * 各个平台的广告信息回调
     * */
    public void adShow(Context context, String adPosition) {
        // Adds adposition and adtype to the device fields and sends them to the /device/adclick
        // path.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", GID); // 这个参数参考服务端注册的gid
        map.put("device", DeviceUtil.get7477SmallGameDeviceId(context));
        map.put("adposition", adPosition);
        map.put("channel", ChannelUtil.getChannel(context, DEFAULE_CHANNEL));
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("adtype", AD_TYPE); // 上传时提交广告平台的名字 如穿山甲(csj)，快手(ks)等等
        map.put("device_uuid", DeviceUtil.getUUID(context));
        map.put("network_state", NetUtils.getNetworkState(context));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(context));
        map.put("mac", DeviceUtil.getMacAddress(context));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(context));
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);
        Activity activity = (Activity) context;
        sendRequest(activity, HOST + "/device/adclick", map);
    }
    /**
     * 点击各个平台的广告
     * */
    public void adClick(Context context, String adPosition) {
        // Sent to /device/addownclick. remedyData does not look up this path, so a failed adClick
        // report stays saved and is never resent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", GID); // 这个参数参考服务端注册的gid
        map.put("device", DeviceUtil.get7477SmallGameDeviceId(context));
        map.put("adposition", adPosition);
        map.put("channel", ChannelUtil.getChannel(context, DEFAULE_CHANNEL));
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("adtype", AD_TYPE); // 上传时提交广告平台的名字 如穿山甲(csj)，快手(ks)等等
        map.put("device_uuid", DeviceUtil.getUUID(context));
        map.put("network_state", NetUtils.getNetworkState(context));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(context));
        map.put("mac", DeviceUtil.getMacAddress(context));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(context));
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);
        Activity activity = (Activity) context;
        sendRequest(activity, HOST + "/device/addownclick", map);
    }
    /**
     * 各个广告回调下载成功
     * */
    public void adClickSuccess(Context context, String adposition) {
        // Sent to /device/adclicksuccess. This path is one of the four that remedyData resends.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", GID); // 这个参数参考服务端注册的gid
        map.put("device", DeviceUtil.get7477SmallGameDeviceId(context));
        map.put("adposition", adposition);
        map.put("channel", ChannelUtil.getChannel(context, DEFAULE_CHANNEL));
        map.put("os", DeviceUtil.getAndroidOSVersion());
        map.put("ts", getTs());
        map.put("adtype", AD_TYPE); // 上传时提交广告平台的名字 如穿山甲，快手(ks)等等
        map.put("device_uuid", DeviceUtil.getUUID(context));
        map.put("network_state", NetUtils.getNetworkState(context));
        map.put("device_ua", DeviceUtil.getBuildModel());
        map.put("imei", DeviceUtil.get7477DeviceId(context));
        map.put("mac", DeviceUtil.getMacAddress(context));
        map.put("androiduniqueid", DeviceUtil.getAndroidUniqueID(context));
        String sign = Util.getSign(map, TG_KEY);
        map.put("sign", sign);
        Activity activity = (Activity) context;
        sendRequest(activity, HOST + "/device/adclicksuccess", map);
    }

    /**
     * 数据补传
     * */
    public void remedyData(Activity activity) {
        // Maps each endpoint URL to its saved query string. The empty default means nothing was
        // saved for that URL.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(HOST + "/Device/install", SPUtil.get(activity, HOST + "/Device/install", ""));
        map.put(HOST + "/Device/login_log", SPUtil.get(activity, HOST + "/Device/login_log", ""));
        map.put(HOST + "/device/adclick", SPUtil.get(activity, HOST + "/device/adclick", ""));
        map.put(HOST + "/device/adclicksuccess", SPUtil.get(activity, HOST + "/device/adclicksuccess", ""));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            final String key = entry.getKey();
            String value = (String) entry.getValue();
            // Skips endpoints with nothing saved, so no request goes out for them.
            if (TextUtils.isEmpty(value)) continue;
            // The request URL is the endpoint key joined directly to the saved string.
            AsyncHttpHelper.get(key + value, new Callback() {
                @Override
                public void onResponse(String tag, Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        String data = jsonObject.getString("data");
                        // The saved entry is removed only once code, msg and data have all parsed.
                        // getInt or getString throws JSONException when a field is missing, which
                        // keeps the entry for the next attempt. The code value itself is not
                        // checked.
                        SPUtil.remove(activity, key);
                        Log.i(TAG, tag + " " + code + " " + msg + " " + data);
                    } catch (JSONException e) {
                        Log.e(TAG, tag, e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String tag, Throwable throwable) {
                    // A failed resend leaves the saved entry in place, so the next remedyData run
                    // tries it again.
                    Log.e(TAG, tag, throwable);
                }
            });
        }

    }

}
