/*
 * Web view client for the game page that decides which navigations the page keeps. URLs without an
 * http prefix and portal index URLs are handed to other activities through ACTION_VIEW intents.
 * Cookies are synced before a login URL loads. Host lookup, connect and timeout errors show a
 * toast and switch to a bundled reset page. The Context passed at construction is used for these
 * intents, the cookie sync and the toast.
 */
package cn.g2.h5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.g2.h5.utils.LogUtil;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class GameWebViewClient extends WebViewClient {

    private static final String TAG = "GameWebViewClient";

    private ProgressDialog loadingDialog;
    private Context context;

    /**
     * Prepares a spinner dialog that the user cannot dismiss.
     */
    GameWebViewClient(Context context) {
        super();
        this.context = context;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("加载中，请稍等...");
        loadingDialog.setCancelable(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        LogUtil.e(TAG,"页面跳转："+url);
        // Any URL not starting with "http" (which also covers "https"), such as "tel:123", goes to
        // whatever activity handles it. Returning true stops the web view from loading it, even
        // when no activity could be started.
        if (!url.startsWith("https") && !url.startsWith("http")) {
            try {
                LogUtil.e(TAG,"schema load:" + url);
                webView.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            } catch (Exception e) {
                LogUtil.e(TAG,"schema error:" + e.getMessage());
            }

            return true;
        }


        // Index pages open outside the game view, and the web view does not load them.
        if (url.startsWith("http://h5.portal.example/index/")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            return true;
        }

        // Cookies are synced before the login page loads, but the method still returns false so
        // the web view loads it normally.
        if(url.startsWith("http://h5.portal.example/miniLogin/code/")) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
            LogUtil.d(TAG, "进入登陆，重新同步cookie");
        }


        return false;
    }

    //当加载错误的时候,跳转到本地错误提示页面
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Only these three network failures switch pages; other error codes keep the default
        // behaviour from the super call.
        if(errorCode==WebViewClient.ERROR_HOST_LOOKUP ||errorCode==WebViewClient.ERROR_CONNECT||errorCode==WebViewClient.ERROR_TIMEOUT) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
            webView.loadUrl("file:///android_asset/html/reset.html");
        }
    }

}
