/*
 * Stand-in for ByteDance's applog SDK, which no registry here serves: it sends nothing and records
 * what it is given through android.util.Log under the tag "applog" (see README).
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static final String TAG = "applog";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init app_name=" + config.appName + " channel=" + config.channel + " aid=" + config.aid);
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
