/*
 * Application entry point that keeps itself in a static context. It starts the X5 web engine with
 * a callback that only logs the result, then loads the channel config. When the config sets
 * toutiao_stat_enable to "1", it initialises the TeaAgent analytics SDK from config values and
 * sends an sdk_enable event. TouTiaoStatUtils.isInit is set only after those steps succeed.
 */
package cn.g2.h5;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.g2.h5.utils.LogUtil;
import cn.g2.h5.utils.TouTiaoStatUtils;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONObject;

public class H5GameApplication extends Application {

    /**
     * Assigned in onCreate, so getContext returns null before the application is created.
     */
    private static  Context context;
    public static Context getContext() {
        return  context;
    }

    private static final String TAG = "APP";



    @Override
    public void onCreate() {
        super.onCreate();
        context=this;

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isInitSuccess) {
                LogUtil.d("H5GameApplication"," onViewInitFinished is " + isInitSuccess);
            }

            @Override
            public void onCoreInitFinished() {

                LogUtil.d("H5GameApplication","onCoreInitFinished: TBS WEB" );
            }

        };
       // An engine start failure is only logged, and startup continues with config loading.
       try {
           QbSdk.initX5Environment(getApplicationContext(), cb);
       }catch (Exception e){
           LogUtil.e("[H5-GAME]","初始化异常");
           e.printStackTrace();
       }



        // Must come before the getConfig() calls below, since that getter does not load. After
        // this call the map is non-null, so get() on it is safe.
        ConfigLoader.initConfig(getApplicationContext());

        // Comparing from the literal tolerates a missing key. The default config has no such key,
        // so statistics stay off when loading fails.
        if("1".equals(ConfigLoader.getConfig().get("toutiao_stat_enable"))){
            // 头条初始化
            try{
                LogUtil.d(TAG,"头条初始化参数:"+ConfigLoader.getConfig().get("tt_appName") + "," + ConfigLoader.getConfig().get("ad_id")+ "," + ConfigLoader.getConfig().get("tt_aid"));
                // The channel falls back to "master" when ad_id is empty or missing. A missing or
                // non-numeric tt_aid throws NumberFormatException, which the catch below logs,
                // skipping the rest.
                TeaAgent.init(TeaConfigBuilder.create(this)
                        .setAppName(ConfigLoader.getConfig().get("tt_appName"))
                        .setChannel(TextUtils.isEmpty(ConfigLoader.getConfig().get("ad_id")) ? "master": ConfigLoader.getConfig().get("ad_id"))
                        .setAid(Integer.parseInt(ConfigLoader.getConfig().get("tt_aid")))
                        .createTeaConfig());
                TeaAgent.setDebug(true);


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("init","1");
                AppLogNewUtils.onEventV3("sdk_enable",jsonObject);
                // Set last, so it is true only when SDK init and the first event both ran without
                // throwing.
                TouTiaoStatUtils.isInit = true;
                LogUtil.d(TAG,"初始化头条SDK");
            }catch (Exception e){
                LogUtil.e(TAG,"头条初始化失败");
            }


        }

    }
}
