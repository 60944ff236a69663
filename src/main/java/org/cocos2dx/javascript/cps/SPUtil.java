/*
 * Reads, writes and removes string values in one private SharedPreferences file named cps, opened
 * from the given Context on each call.
 */
package org.cocos2dx.javascript.cps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，全部存于同一个 SharedPreferences 文件
 */
public class SPUtil {
    private static final String NAME = "cps";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply saves to disk in the background, and reads made right after already see the value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
