/*
 * Stand-in for the stats server (h5.stats.example), which can't be had here: a JDK HTTP server that
 * answers GET .../getToutiaoConfig/gid/<gid>/ for the games listed in its data file (games.properties:
 * <gid>.app_name and <gid>.aid) with {"status":"1","data":{...}}, and with {"status":"0"} otherwise.
 * The app reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
 * Start: java stubs/stats-server/stats/StatsServer.java <port> [data file]
 */
package stats;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class StatsServer {
    public static final String DATA_FILE = "stubs/stats-server/games.properties";
    private static final String CONFIG_PATH = "/websiteAjax/op/getToutiaoConfig/gid/";

    public static HttpServer start(int port, Path dataFile) throws IOException {
        Properties games = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            games.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONFIG_PATH, exchange -> {
            String gid = exchange.getRequestURI().getPath().substring(CONFIG_PATH.length()).replace("/", "");
            String appName = games.getProperty(gid + ".app_name");
            String body = appName == null ? "{\"status\":\"0\"}"
                    : "{\"status\":\"1\",\"data\":{\"app_name\":\"" + appName + "\",\"aid\":\""
                    + games.getProperty(gid + ".aid") + "\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("stats server stand-in on 127.0.0.1:" + port);
    }
}
