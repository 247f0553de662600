/*
 * Thin wrappers over android.util.Log that log only while isDebug is true and add TAG_PREFIX and a
 * space in front of every tag.
 */
package cn.g2.h5.utils;

import android.util.Log;

/**
 * <p>Title: LogUtil</p>
 *
 */
public class LogUtil {
    public static boolean isDebug = true;
    /**
     * With the defaults, d("TouTiao", msg) writes under the tag "[DEMO-H5GAME] TouTiao".
     */
    public static String TAG_PREFIX = "[DEMO-H5GAME]";

    public static void d(String tag, String str) {
        if (isDebug) Log.d(TAG_PREFIX + " " + tag, str);
    }

    public static void e(String tag, String str) {
        if (isDebug) Log.e(TAG_PREFIX + " " + tag, str);
    }

    public static void i(String tag, String str) {
        if (isDebug) Log.i(TAG_PREFIX + " " + tag, str);
    }

    public static void v(String tag, String str) {
        if (isDebug) Log.v(TAG_PREFIX + " " + tag, str);
    }

    public static void w(String tag, String str) {
        if (isDebug) Log.w(TAG_PREFIX + " " + tag, str);
    }
}
