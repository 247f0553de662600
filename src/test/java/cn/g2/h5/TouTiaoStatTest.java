/*
 * Robolectric tests of the stats flow. A local JDK HTTP server from StatsServer answers the
 * per-game config request, and the JVM's HTTP proxy properties send the app's plain http requests
 * to it. The tests read the applog log tag back through ShadowLog to check the init order, the
 * page-driven register and purchase events, and that nothing is logged before
 * TouTiaoStatUtils.isInit is set or when the server does not know the game.
 */
package cn.g2.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.g2.h5.utils.TouTiaoStatUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoStatTest {

    private static HttpServer server;

    @BeforeClass
    public static void startStatsServer() throws Exception {
        // Port 0 lets the system choose a free port, which is then read from the server address
        // for the proxy setting.
        server = StatsServer.start(0, Paths.get(StatsServer.DATA_FILE));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopStatsServer() {
        // Cleared after the class so that later test classes connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private static List<String> applog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("applog")) messages.add(item.msg);
        return messages;
    }

    /** Launches MainActivity and waits until its stats-server request has been answered. */
    private static ActivityController<MainActivity> launchAndAwaitServer() throws InterruptedException {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 100 times at 50 ms, about five seconds in all. It idles the main looper each
        // round so that posted work runs, returns once the TouTiao tag logs a line with the
        // expected prefix, and fails otherwise.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[DEMO-H5GAME] TouTiao")) {
                if (item.msg.startsWith("请求服务端配置")) return activity;
            }
        }
        throw new AssertionError("no answer from the stats server");
    }

    @Test
    public void initsFromLocalConfigThenFromServerAndReportsPageEvents() throws Exception {
        ActivityController<MainActivity> activity = launchAndAwaitServer();
        List<String> log = applog();
        // The local init with aid 100 may appear anywhere, but the last two lines must be the
        // server-driven init followed by setDebug, so the server values are applied after the
        // local ones.
        assertTrue(log.toString(), log.contains("init app_name=h5game_local channel=ad_7 aid=100"));
        assertEquals(Arrays.asList("init app_name=h5game_demo channel=ad_7 aid=164250", "setDebug true"),
                log.subList(log.size() - 2, log.size()));

        JavaScriptApi api = MainActivityTest.pageInterface(activity.get());
        api.toutiaoRegister("weixin", true);
        api.toutiaoPay("gems", "p1", "alipay", false, "30");
        activity.pause();
        log = applog();
        // The expected lines show how page arguments map: type and currency stay null, num is 1,
        // the amount string "30" becomes 30, and the pause is recorded after both events.
        assertEquals(Arrays.asList("register method=weixin success=true",
                "purchase type=null name=gems id=p1 num=1 channel=alipay currency=null success=false amount=30",
                "onPause cn.g2.h5.MainActivity"), log.subList(log.size() - 3, log.size()));
    }

    @Test
    public void eventsAreDroppedUntilInitialised() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // isInit is a shared static reset after setup, and the log is cleared, so any applog line
        // after this point fails the empty-list check, including an onPause record.
        TouTiaoStatUtils.isInit = false;
        ShadowLog.clear();
        MainActivityTest.pageInterface(controller.get()).toutiaoRegister("weixin", true);
        MainActivityTest.pageInterface(controller.get()).toutiaoPay("gems", "p1", "alipay", true, "30");
        controller.pause();
        assertEquals(new ArrayList<String>(), applog());
    }

    @Test
    public void unknownGameInitsNothingFromServer() throws Exception {
        Map<String, String> config = ConfigLoader.getConfig();
        // put returns the previous game_id, which finally restores so that later tests see the
        // real config. 9999 is expected to be missing from the server's data file.
        String gameId = config.put("game_id", "9999");
        try {
            TouTiaoStatUtils.isInit = false;
            ShadowLog.clear();
            launchAndAwaitServer();
            assertEquals(new ArrayList<String>(), applog());
        } finally {
            config.put("game_id", gameId);
        }
    }
}
