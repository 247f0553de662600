/*
 * Sets up the TeaAgent analytics library from settings fetched from a server, then passes
 * register, purchase and activity resume/pause events to it. init runs only when the config value
 * toutiao_stat_enable is "1". It starts the request from a background thread, then builds the
 * TeaAgent config on the activity's UI thread and sets isInit. Each reporting method checks isInit
 * first and drops its event with a warning until init has succeeded, so events sent earlier are
 * lost.
 */
package cn.g2.h5.utils;

import android.app.Activity;
import android.content.Context;

import cn.g2.h5.ConfigLoader;
import cn.g2.h5.utils.request.SimpleCallBack;
import cn.g2.h5.utils.request.SimpleRequest;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;

/**
 * <p>Title: TouTiaoStatUtils</p>
 * <p>Description: 今日头条数据统计接口</p>
 *
 */
public class TouTiaoStatUtils {
    private final static String TAG = "TouTiao";
    /**
     * Set to true only after a successful init and never reset in this class.
     */
    public static boolean isInit = false;

    public static void init(final Activity context) {
        // A missing key or any value other than "1" skips init entirely, so isInit stays false and
        // every later event is dropped.
        if (ConfigLoader.getConfig(context).get("toutiao_stat_enable") == null ||
                !ConfigLoader.getConfig(context).get("toutiao_stat_enable").equals("1")) return;
        // The GET is started from a new thread, and the response is handled back on the activity's
        // UI thread before TeaAgent is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleRequest.doGet("http://h5.stats.example/websiteAjax/op/getToutiaoConfig/gid/" + ConfigLoader.getConfig().get("game_id") + "/", new SimpleCallBack() {
                    @Override
                    public void onResponse(final String body) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogUtil.d(TAG, "请求服务端配置:" + body);
                                    JSONObject jsonObject = new JSONObject(body);
                                    // Only a status of "1" counts; any other status leaves isInit
                                    // false and logs nothing.
                                    if (jsonObject.get("status").toString().equals("1")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String appName = data.get("app_name").toString();
                                        // aid is parsed from its string form; a value such as
                                        // "abc" throws and ends up in the catch below.
                                        int aid = Integer.parseInt(data.get("aid").toString());
                                        // The channel comes from the local config's ad_id, not
                                        // from the server response.
                                        String adId = ConfigLoader.getConfig(context).get("ad_id");
                                        TeaAgent.init(TeaConfigBuilder.create(context).setAppName(appName).setChannel(adId).setAid(aid).createTeaConfig());
                                        TeaAgent.setDebug(true);
                                        isInit = true;
                                        LogUtil.i(TAG, "头条统计初始化成功 app_name:" + appName + " aid:" + aid + " channel:" + adId);
                                    }
                                } catch (Exception e) {
                                    // Catches malformed JSON, missing keys and a bad aid; init is
                                    // not retried.
                                    LogUtil.e(TAG, "头条统计初始化失败:" + e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed request only logs, and isInit stays false.
                        LogUtil.e(TAG, "头条统计初始化异常：" + e.getMessage());
                    }
                });
            }
        }).start();
    }

    /**
     * Shared guard that warns and returns false until init has finished, so callers simply return.
     */
    private static boolean initCheck() {
        if (!isInit) LogUtil.w(TAG, "今日头条统计尚未初始化");
        return isInit;
    }

    /**
     * <p>Title: register</p>
     * <p>Description: 注册</p>
     *
     * @param method 注册方式 qq weixin ...
     * @param res    结果 true / false
     */
    public static void register(String method, boolean res) {
        if (!initCheck()) return;
        LogUtil.d(TAG, "注册推送CALL：" + method + " res:" + res);
        EventUtils.setRegister(method, res);
    }

    /**
     * <p>Title: pay</p>
     * <p>Description: 充值</p>
     *
     * @param prodName 产品名称
     * @param prodId   产品id
     * @param payWay   支付渠道 QQ WeiXin ...
     * @param res      支付结果 true false
     * @param amount   充值金额
     */
    public static void pay(String prodName, String prodId, String payWay, boolean res, int amount) {
        if (!initCheck()) return;
        LogUtil.d(TAG, "充值推送CALL：" + prodName + " res:" + res);
        // Quantity is always 1, and the first and sixth arguments are passed as null.
        EventUtils.setPurchase(null, prodName, prodId, 1, payWay, null, res, amount);
    }

    public static void onResume(Context context) {
        if (!initCheck()) return;
        LogUtil.d(TAG, "act resume");
        TeaAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if (!initCheck()) return;
        LogUtil.d(TAG, "act pause");
        TeaAgent.onPause(context);
    }
}
