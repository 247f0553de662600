/*
 * Loads a flat key/value configuration from a JSON object once per process and caches it in a
 * static map. It reads the META-INF classpath resource if present, otherwise the asset file, then
 * copies each top-level key into the map. initConfig fills the cache, getConfig(Context) loads it
 * lazily, and getConfig() returns whatever is cached, which is null until initConfig has run. If
 * reading or parsing throws an IOException or JSONException, a default map with channel "0" and
 * empty extends and entry_url is cached instead.
 */
package cn.g2.h5;

import android.content.Context;

import cn.g2.h5.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    private static final String TAG = "ConfigLoader";

    private static final String CHANNEL_CONFIG = "/META-INF/channel_config.json";
    private static final String DEVELOPER_CONFIG = "channel_config.json";

    /**
     * Opens the META-INF resource through the class loader and falls back to the asset only when
     * that returns null, then gathers the whole stream into memory.
     */
    private String loadConfigFileToString(String path, Context context) throws IOException {
        InputStream in;
        // 优先读取META-INF中的分包配置
        in = getClass().getResourceAsStream(CHANNEL_CONFIG);

        // 分包配置不存在时从assets读取母包配置
        if (in == null) {
            LogUtil.e(TAG, "分包配置不存在,使用母包配置");
            in = context.getAssets().open(DEVELOPER_CONFIG);
        }

        byte[] bContent = new byte[1024];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        int length;
        // Each read writes only the bytes actually read, so a 1500-byte file is copied as 1024
        // bytes and then 476 bytes.
        while ((length = in.read(bContent)) != -1) {
            bytes.write(bContent, 0, length);
        }

        in.close();
        // Decoding happens once, after all chunks are gathered, so a multi-byte UTF-8 character
        // split across two 1024-byte reads is still decoded whole.
        return bytes.toString("UTF-8");
    }

    /**
     * Lazily triggers loading, so callers holding a Context never get null back.
     */
    public static Map<String,String> getConfig(Context context){
        if(fileConfig == null){
            initConfig(context);
        }
        return  fileConfig;
    }

    /**
     * Does not load anything, so it relies on initConfig having run first.
     */
    public static Map<String,String> getConfig(){
        return  fileConfig;
    }


    /**
     * Shared by every caller; once set it is never replaced, so later calls to initConfig do
     * nothing.
     */
    private static Map<String, String> fileConfig = null;

    public  static void initConfig(Context context) {
        if (fileConfig == null) {
            try {
                String json = new ConfigLoader().loadConfigFileToString(DEVELOPER_CONFIG, context);
                // 解析的JSON数据保存到一个Map中，这个Map的key是任意。
                fileConfig = parseJsonConfig(json);

            } catch (IOException e) {
                LogUtil.e(TAG, "加载文件错误");
            } catch (JSONException e) {
                LogUtil.e(TAG, "解析JSON错误");
            } finally {
                // Runs after either caught failure, so the cache is non-null when initConfig
                // returns normally.
                if (fileConfig == null) {
                    LogUtil.e(TAG, "加载配置失败,载入默认配置");
                    fileConfig = new HashMap<>();
                    fileConfig.put("channel", "0");
                    fileConfig.put("extends", "");
                    fileConfig.put("entry_url", "");
                }
            }
        }

    }

    /**
     * 解析JSON
     *
     * @param json JSON主体
     * @return 解析结果
     * @throws JSONException JSON解析异常
     */
    private static Map<String, String> parseJsonConfig(String json) throws JSONException {
        // A malformed document throws JSONException here, which initConfig turns into the default
        // map.
        JSONObject obj = new JSONObject(json);
        Iterator<?> it = obj.keys();
        Map<String, String> config = new HashMap<>();
        String key;
        String val;
        while (it.hasNext()) {
            key = it.next().toString();
            val = obj.getString(key);
            config.put(key, val);
        }
        return config;
    }
}
