/*
 * Stand-in for ByteDance's applog SDK, which no registry here serves: it sends nothing and records
 * what it is given through android.util.Log under the tag "applog" (see README).
 */
package com.ss.android.common.applog;

public class TeaConfig {
    String appName;
    String channel;
    int aid;
}
