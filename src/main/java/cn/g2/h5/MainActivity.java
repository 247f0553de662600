/*
 * Hosts the game in one full-screen X5 WebView. onCreate enables JavaScript, installs
 * GameWebViewClient and exposes JavaScriptApi under JS_INTERFACE_NAME, then loads the configured
 * entry URL and starts TouTiaoStatUtils, whose resume and pause hooks follow the activity
 * lifecycle. The handler is shared with JavaScriptApi so that page calls can reload the entry URL.
 */
package cn.g2.h5;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.g2.h5.utils.LogUtil;
import cn.g2.h5.utils.TouTiaoStatUtils;

import com.tencent.smtt.sdk.WebView;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * 页面调用refreshGame时重新载入游戏入口
     */
    public static final int RELOAD_GAME = 1;
    /**
     * 页面中JS接口的名称
     */
    public static final String JS_INTERFACE_NAME = "H5Game";

    private WebView webView;
    private String entryUrl;

    /**
     * Bound to the main looper, so a RELOAD_GAME message sent from any thread makes loadUrl run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RELOAD_GAME) {
                // 当前页面可能是本地错误页，所以重新载入入口地址
                webView.loadUrl(entryUrl);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameWebViewClient(this));
        // Registered before the first loadUrl so that the entry page already sees the interface.
        webView.addJavascriptInterface(new JavaScriptApi(this, handler), JS_INTERFACE_NAME);

        // Kept in a field so that the handler reloads this same address and not whatever page is
        // showing.
        entryUrl = ConfigLoader.getConfig(this).get("entry_url");
        LogUtil.d(TAG, "载入游戏:" + entryUrl);
        webView.loadUrl(entryUrl);

        TouTiaoStatUtils.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TouTiaoStatUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TouTiaoStatUtils.onPause(this);
    }
}
