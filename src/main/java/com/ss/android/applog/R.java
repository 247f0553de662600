package com.ss.android.applog;

public final class R {
    /**
     * String资源
     */
    public static final class string {
        public static final int app_name = 0x7f060021;
        public static final int hours_ago = 0x7f060022;
        public static final int just_now = 0x7f060023;
        public static final int minutes_ago = 0x7f060024;
    }
}
