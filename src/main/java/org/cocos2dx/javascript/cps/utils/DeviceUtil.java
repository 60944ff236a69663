package org.cocos2dx.javascript.cps.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.cps.SPUtil;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {
    private static final String UUID_KEY = "device_uuid";

    public static String getAndroidOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getAndroidUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The IMEI, or "" where it can't be read.
     */
    public static String get7477DeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address, or "" where there is none.
     */
    public static String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * A random UUID made on the first call and kept for the install.
     */
    public static String getUUID(Context context) {
        String uuid = SPUtil.get(context, UUID_KEY, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtil.save(context, UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * MD5 of the IMEI, the Android id and the install's UUID: never empty, the same for one install.
     */
    public static String get7477SmallGameDeviceId(Context context) {
        return Util.md5(get7477DeviceId(context) + getAndroidUniqueID(context) + getUUID(context));
    }
}
