/*
 * Stand-in for ByteDance's applog SDK, which no registry here serves: it sends nothing and records
 * what it is given through android.util.Log under the tag "applog" (see README).
 */
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        Log.i(TeaAgent.TAG, "event " + event + " " + params);
    }
}
