/*
 * Robolectric tests that start MainActivity and reach its page interface through the system
 * WebView behind the X5 view. They check the entry load, URL routing in GameWebViewClient, the
 * offline reset page and its reload path, the JSON the page can read, and encrypted account
 * storage. Each test gets a fresh activity from start(). The assertions depend on the test config
 * carrying channel 88 and the entry URL held in ENTRY_URL.
 */
package cn.g2.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the entry_url of the configuration the app loads under test, because several
     * tests compare against it.
     */
    private static final String ENTRY_URL = "http://h5.portal.example/game/play/gid/1001/";

    private MainActivity activity;
    private android.webkit.WebView view;
    private ShadowWebView webView;
    private JavaScriptApi api;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        view = systemWebView(activity);
        webView = shadowOf(view);
        api = pageInterface(activity);
    }

    /** The system WebView that X5 falls back to without its core, inside MainActivity's X5 WebView. */
    static android.webkit.WebView systemWebView(MainActivity activity) {
        // The content view's first child is MainActivity's X5 WebView. Its getView() result is
        // cast to the platform WebView, whose shadow records loads and registered interfaces.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup)
                activity.findViewById(android.R.id.content)).getChildAt(0);
        return (android.webkit.WebView) x5.getView();
    }

    static JavaScriptApi pageInterface(MainActivity activity) {
        // Returns the very object registered under JS_INTERFACE_NAME, so calls on it act on the
        // live activity.
        return (JavaScriptApi) shadowOf(systemWebView(activity)).getJavascriptInterface(MainActivity.JS_INTERFACE_NAME);
    }

    @Test
    public void startLoadsEntryUrlWithThePageInterface() {
        System.out.println("WebView loaded: " + webView.getLastLoadedUrl());
        assertTrue(activity.getApplication() instanceof H5GameApplication);
        assertEquals(ENTRY_URL, webView.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(api != null);
    }

    @Test
    public void navigationOpensOtherSchemesAndPortalIndexOutsideAndLoadsTheRest() {
        WebViewClient client = webView.getWebViewClient();
        // A non-http scheme is taken out of the WebView: the client returns true and starts an
        // ACTION_VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());

        // An http link to the portal index is also sent outside through an intent. The login and
        // game pages below stay in the WebView (false) and start nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://h5.portal.example/index/home"));
        assertEquals("http://h5.portal.example/index/home", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(client.shouldOverrideUrlLoading(view, "http://h5.portal.example/miniLogin/code/abc"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://h5.portal.example/game/play/gid/2/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void networkErrorShowsResetPageWhoseButtonReloadsTheGame() throws Exception {
        WebViewClient client = webView.getWebViewClient();
        // ERROR_BAD_URL must leave the page alone, with no toast and the entry URL still the last
        // one loaded. Only the host-lookup error below shows the toast and switches to the bundled
        // reset page.
        client.onReceivedError(view, WebViewClient.ERROR_BAD_URL, "bad url", ENTRY_URL);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(ENTRY_URL, webView.getLastLoadedUrl());

        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", ENTRY_URL);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/html/reset.html", webView.getLastLoadedUrl());
        // Reads the asset from the source tree to confirm that the reset page's button calls
        // refreshGame under the interface name MainActivity registers.
        String page = new String(Files.readAllBytes(new File("src/main/assets/html/reset.html").toPath()), "UTF-8");
        assertTrue(page.contains(MainActivity.JS_INTERFACE_NAME + ".refreshGame()"));

        api.refreshGame();
        // Idling the main looper lets the queued handler work run before the check, so the entry
        // URL can replace the reset page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ENTRY_URL, webView.getLastLoadedUrl());
    }

    @Test
    public void pageGetsChannelConfigDeviceInfoAndToast() throws Exception {
        JSONObject config = new JSONObject(api.getChannelConfig());
        assertEquals("88", config.getString("channel"));
        assertEquals(ENTRY_URL, config.getString("entry_url"));

        JSONObject device = new JSONObject(api.getDeviceInfo());
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, device.getString("os"));
        // 320x470 and a connected mobile network are what Robolectric's default device reports to
        // DeviceInfoModel.
        assertEquals("320x470", device.getString("resolution"));
        assertEquals("mobile", device.getString("netMode"));

        api.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountsAreSavedEncryptedAndReadBack() throws Exception {
        // With nothing saved yet, both getters return an empty JSON object.
        assertEquals("{}", api.getVisitorsAccount());
        assertEquals("{}", api.getUserAccount());

        api.saveVisitorsAccount("guest42", "visitorPass", "sig", "0");
        api.saveUserAccount("player7", "userPass");

        JSONObject visitor = new JSONObject(api.getVisitorsAccount());
        assertEquals("guest42", visitor.getString("username"));
        assertEquals("visitorPass", visitor.getString("password"));
        assertEquals("sig", visitor.getString("sign"));
        assertEquals("0", visitor.getString("status"));
        JSONObject user = new JSONObject(api.getUserAccount());
        assertEquals("player7", user.getString("username"));
        assertEquals("userPass", user.getString("password"));

        // Reads the raw preference files behind the encrypted store. Neither the stored names nor
        // the values may contain a saved username or password in plain text.
        String stored = activity.getSharedPreferences("Visitors", Context.MODE_PRIVATE).getAll().toString()
                + activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getAll();
        assertFalse(stored.contains("guest42") || stored.contains("visitorPass"));
        assertFalse(stored.contains("player7") || stored.contains("userPass"));
    }
}
