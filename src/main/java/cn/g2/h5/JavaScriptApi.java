/*
 * Object exposed to page JavaScript, whose @JavascriptInterface methods return plain strings or
 * nothing. It reports device details and the channel config as JSON text and asks MainActivity to
 * reload through the Handler. It shows toasts and stores and reads visitor and user credentials in
 * the "Visitors" and "UserInfo" SecuritySharedPreference files. It also forwards registration and
 * payment events to TouTiaoStatUtils. Each storage call opens its preference file afresh, so saves
 * and reads share state only through those files.
 */
package cn.g2.h5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.g2.h5.utils.DeviceInfoModel;
import cn.g2.h5.utils.LogUtil;
import cn.g2.h5.utils.TouTiaoStatUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptApi {

    private  static final String TAG = "JS";
    private Activity activity;
    private Handler handler;




    /**
     * The handler is expected to act on MainActivity.RELOAD_GAME messages.
     */
    JavaScriptApi(Activity activity,Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }


    /**
     * 记住，凡是要在js中调用的方法，前面一定要加@JavascriptInterface标签
     * 读取硬件信息
     *
     * @return String
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        String os = DeviceInfoModel.getInstance().getOS();
        String resolution = DeviceInfoModel.getInstance().getResolution(activity);
        String deviceNo = DeviceInfoModel.getInstance().getDeviceNo(activity);
        String macAddress = DeviceInfoModel.getInstance().getMacAddress();
        String serialNumber = DeviceInfoModel.getInstance().getSerialNumber();
        String netOperator = DeviceInfoModel.getInstance().getNetOperator(activity);
        String netMode = DeviceInfoModel.getInstance().getNetMode(activity);
        String imeis = DeviceInfoModel.getInstance().getDoubleSimImei(activity);
        String imsis = DeviceInfoModel.getInstance().getIMSIS(activity);

        // The JSON is built by concatenation with each value placed inside quotes as-is. A null
        // value therefore appears as the text "null", e.g. "imsis":"null".
        String jsonStr = "{";
        jsonStr += "\"os\":\"" + os + "\",";
        jsonStr += "\"deviceNo\":\"" + deviceNo + "\",";
        jsonStr += "\"resolution\":\"" + resolution + "\",";
        jsonStr += "\"macAddress\":\"" + macAddress + "\",";
        jsonStr += "\"serialNumber\":\"" + serialNumber + "\",";
        jsonStr += "\"netMode\":\"" + netMode + "\",";
        jsonStr += "\"imeis\":\"" + imeis + "\",";
        jsonStr += "\"imsis\":\"" + imsis + "\",";
        jsonStr += "\"netOperator\":\"" + netOperator + "\"";
        jsonStr += "}";
        return jsonStr;

    }

    /**
     * 获取渠道配置
     */
    @JavascriptInterface
    public String getChannelConfig() {
        // Passing the activity makes the config load on demand if application startup has not
        // loaded it yet.
        Map<String,String> config=ConfigLoader.getConfig(activity);
        Iterator<Map.Entry<String,String>> it=config.entrySet().iterator();
        JSONObject obj = new JSONObject();
        try {
            while(it.hasNext()){
                Map.Entry<String,String> entry = it.next();
                String key = entry.getKey().toString();
                String val =  entry.getValue().toString();
                obj.put(key,val);
            }
        }catch (JSONException e){
            // If copying fails, a hand-built object with only channel and extends is returned
            // instead of the full map.
            String jsonStr = "{";
            jsonStr += "\"channel\":\"" + ConfigLoader.getConfig(activity).get("channel")+ "\",";
            jsonStr += "\"extends\":\"" + ConfigLoader.getConfig(activity).get("extends") + "\"";
            jsonStr += "}";
            return  jsonStr;
        }

        return obj.toString();

    }

    /**
     * 通知刷新游戏页面
     */
    @JavascriptInterface
    public String refreshGame() {
        // The reload request is posted as a message, so the handler processes it on its own looper
        // thread. The page always receives an empty string.
        Message msg = new Message();
        msg.what = MainActivity.RELOAD_GAME;
        handler.sendMessage(msg);
        return "";
    }

    /**
     * Toast弹出类
     *
     * @param msg 提示内容
     */
    @JavascriptInterface
    public void toast(final String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * 本地获取游客信息
     */
    @JavascriptInterface
    public String  getVisitorsAccount () {

        // Missing keys read back as empty strings, so a device with no saved visitor yields
        // all-empty fields.
        SecuritySharedPreference securitySharedPreference = new SecuritySharedPreference(activity,"Visitors", Context.MODE_PRIVATE);
        String username = securitySharedPreference.getString("visitor_username", "");
        String password = securitySharedPreference.getString("visitor_password", "");
        String sign = securitySharedPreference.getString("visitor_sign", "");
        String registerStatus = securitySharedPreference.getString("visitor_is_register", "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username",username);
            jsonObject.put("password",password);
            jsonObject.put("sign",sign);
            jsonObject.put("status",registerStatus);
            // The check comes after the object is filled, so an empty username returns "{}" even
            // when password, sign or status are stored.
            if(TextUtils.isEmpty(username)){
                LogUtil.e(TAG,"浏览器取游客信息:empty");
                return "{}";
            }
        }catch (JSONException e){
            LogUtil.e(TAG,"浏览器取游客信息失败:"+username);
            e.printStackTrace();
            return "{}";
        }
        LogUtil.d(TAG,"浏览器取游客信息:"+username);
        return jsonObject.toString();
    }

    /**
     * 保存游客信息
     * @param username 用户名
     * @param password 密码
     * @param sign 用户标识
     * @param registerStatus 是否是注册用户
     */
    @JavascriptInterface
    public void saveVisitorsAccount (String username, String password,String sign,String registerStatus) {
        SecuritySharedPreference securitySharedPreference = new SecuritySharedPreference(activity,"Visitors", Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor edit = securitySharedPreference.edit();
        edit.putString("visitor_username", username);
        edit.putString("visitor_password", password);
        edit.putString("visitor_is_register", registerStatus);
        edit.putString("visitor_sign", sign);
        // commit writes synchronously; its result is only logged and not returned to the page.
        boolean res=edit.commit();
        LogUtil.d(TAG,"浏览器存游客信息 username:"+username+" status:"+registerStatus+ "save res:"+res);

    }

    /**
     * 保存用户信息
     * @param username 用户名
     * @param password 密码
     */
    @JavascriptInterface
    public void saveUserAccount(String username,String password) {
        // Each save overwrites the previous username and password in the "UserInfo" file.
        SecuritySharedPreference securitySharedPreference = new SecuritySharedPreference(activity,"UserInfo", Context.MODE_PRIVATE);
        SecuritySharedPreference.SecurityEditor edit = securitySharedPreference.edit();
        edit.putString("username", username);
        edit.putString("password", password);
        boolean res= edit.commit();
        LogUtil.d(TAG,"浏览器存用户 status:"+res);
    }
    @JavascriptInterface
    public String getUserAccount() {
        SecuritySharedPreference securitySharedPreference = new SecuritySharedPreference(activity,"UserInfo", Context.MODE_PRIVATE);
        String username = securitySharedPreference.getString("username", "");
        String password = securitySharedPreference.getString("password", "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username",username);
            jsonObject.put("password",password);
            // As with visitors, an empty or never-saved username gives "{}" rather than an object
            // with empty fields.
            if(TextUtils.isEmpty(username)){
                LogUtil.e(TAG,"浏览器取用户信息:empty");
                return "{}";
            }
        }catch (JSONException e){
            LogUtil.e(TAG,"浏览器取用户信息失败:"+username);
            e.printStackTrace();
            return "{}";
        }

        LogUtil.d(TAG,"浏览器取用户信息:"+username);
        return jsonObject.toString();
    }

    /**
     * 头条渠道注册数据上报
     * @param loginMethod 注册方式
     * @param isSuccess   注册是否成功
     */
    @JavascriptInterface
    public void toutiaoRegister(String loginMethod,boolean isSuccess){
        TouTiaoStatUtils.register(loginMethod,isSuccess);
    }

    /**
     * 头条渠道支付数据上报
     * @param productName 商品名称
     * @param productId 商品ID
     * @param payWay  支付方式
     * @param isSuccess  是否成功
     * @param amount 金额
     */
    @JavascriptInterface
    public void toutiaoPay(String productName,String productId,String payWay,boolean isSuccess,String amount){
        // amount must be an integer string: "6" works, while "6.00" or "" throws
        // NumberFormatException before anything is reported.
        TouTiaoStatUtils.pay(productName,productId,payWay,isSuccess,Integer.parseInt(amount));
    }
}
