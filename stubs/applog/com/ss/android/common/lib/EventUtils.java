/*
 * Stand-in for ByteDance's applog SDK, which no registry here serves: it sends nothing and records
 * what it is given through android.util.Log under the tag "applog" (see README).
 */
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {
    public static void setRegister(String method, boolean success) {
        Log.i(TeaAgent.TAG, "register method=" + method + " success=" + success);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        Log.i(TeaAgent.TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
