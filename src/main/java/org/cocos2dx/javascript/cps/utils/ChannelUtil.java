/*
 * Reads the channel name from the application meta-data in the app manifest and falls back to a
 * given default.
 */
package org.cocos2dx.javascript.cps.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 渠道号，取自 AndroidManifest 中 application 的 meta-data CHANNEL
 */
public class ChannelUtil {

    public static String getChannel(Context context, String defaultChannel) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data, no CHANNEL entry, or an entry that prints as empty all lead to
            // defaultChannel. A non-string value, such as a number, is returned as its toString
            // text.
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such package: the default below
        }
        return defaultChannel;
    }
}
