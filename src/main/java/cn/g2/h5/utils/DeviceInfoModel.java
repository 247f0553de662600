/*
 * Reads device and network facts as strings from Build, Settings, NetworkInterface,
 * ConnectivityManager and the telephony services, through one shared instance that holds no state.
 * Most readers the system can refuse catch the exception, log a warning under TAG and return an
 * empty string. The multi-SIM readers join one value per slot or subscription with commas.
 */
package cn.g2.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: DeviceInfoModel</p>
 * <p>Description: 读取设备信息；系统拒绝提供的值（如未授权的IMEI）返回空字符串</p>
 */
public class DeviceInfoModel {

    private static final String TAG = "DeviceInfo";
    private static final DeviceInfoModel instance = new DeviceInfoModel();

    public static DeviceInfoModel getInstance() {
        return instance;
    }

    public String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getResolution(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, a display 320 pixels wide and 470 high gives "320x470".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public String getDeviceNo(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public String getMacAddress() {
        try {
            // Only the interface named wlan0 is read. If it is absent or reports no hardware
            // address, the result is an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) return "";
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) mac.append(':');
                // %02x prints each byte as two lowercase hex digits, and negative bytes print
                // unsigned, so the bytes 0x02, 0x00, 0xff give "02:00:ff".
                mac.append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            LogUtil.w(TAG, "MAC不可用:" + e.getMessage());
            return "";
        }
    }

    public String getSerialNumber() {
        try {
            // A SecurityException from getSerial, thrown when the system refuses access, leads to
            // the empty-string branch.
            return Build.getSerial();
        } catch (SecurityException e) {
            LogUtil.w(TAG, "序列号不可用:" + e.getMessage());
            return "";
        }
    }

    public String getNetOperator(Activity activity) {
        // No exception is caught here, so any failure from the telephony service reaches the
        // caller.
        return telephony(activity).getNetworkOperatorName();
    }

    public String getNetMode(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "none". Any connected type other
        // than Wi-Fi is reported as "mobile".
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getDoubleSimImei(Activity activity) {
        TelephonyManager telephony = telephony(activity);
        List<String> imeis = new ArrayList<>();
        try {
            // Slots whose IMEI is null are skipped, so a two-slot phone with one readable IMEI
            // yields a single value with no comma. A refusal on any slot discards the values
            // already collected.
            for (int slot = 0; slot < telephony.getPhoneCount(); slot++) {
                String imei = telephony.getImei(slot);
                if (imei != null) imeis.add(imei);
            }
        } catch (SecurityException e) {
            LogUtil.w(TAG, "IMEI不可用:" + e.getMessage());
            return "";
        }
        return TextUtils.join(",", imeis);
    }

    public String getIMSIS(Activity activity) {
        TelephonyManager telephony = telephony(activity);
        List<String> imsis = new ArrayList<>();
        try {
            List<SubscriptionInfo> subscriptions = activity.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
            // A null subscription list gives an empty result. Each IMSI is read through a
            // TelephonyManager bound to that subscription.
            for (int i = 0; subscriptions != null && i < subscriptions.size(); i++) {
                String imsi = telephony.createForSubscriptionId(subscriptions.get(i).getSubscriptionId()).getSubscriberId();
                if (imsi != null) imsis.add(imsi);
            }
        } catch (SecurityException e) {
            LogUtil.w(TAG, "IMSI不可用:" + e.getMessage());
            return "";
        }
        return TextUtils.join(",", imsis);
    }

    private TelephonyManager telephony(Activity activity) {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
