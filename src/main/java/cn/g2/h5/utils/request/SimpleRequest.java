/*
 * Runs a blocking HTTP GET on the calling thread, buffers the whole body and passes it to exactly
 * one SimpleCallBack method.
 */
package cn.g2.h5.utils.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP请求：在调用者的线程上阻塞执行，响应体按UTF-8交给onResponse，任何失败（含HTTP错误状态）交给onError
 */
public class SimpleRequest {

    public static void doGet(String url, SimpleCallBack callBack) {
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // Statuses of 400 and above are turned into an IOException so that they reach onError.
            // A 404, for example, gives the message "HTTP 404 " followed by the URL.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            body = out.toString("UTF-8");
        } catch (Exception e) {
            callBack.onError(e);
            return;
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Runs after the finally block has disconnected, so an exception thrown by onResponse is
        // not routed to onError.
        callBack.onResponse(body);
    }
}
