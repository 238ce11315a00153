/*
 * Sends one GET or POST with the map as form parameters on a new thread and reports the outcome on
 * the main thread. request encodes the parameters and reads the method at call time, then calls
 * open and read, retrying while no status has come back. The callback gets whether the status was
 * 2xx, the body text, and a map whose "netCode" holds the status or -1.
 */
package com.brivania.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYURLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求: HttpURLConnection on a background thread, the result handed to the main thread.
 */
public class FYVolley {
    private static final int TIMEOUT_MILLIS = 15000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //连接失败后的重试次数
    private final int retries;
    //0 GET, 1 POST
    private int httpMethod;

    public FYVolley(int retries) {
        this.retries = retries;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void request(final String url, final Map<String, String> params, final FYVolleyResponse response) {
        // Read here so a later setHttpMethod does not change a request already under way.
        final boolean post = httpMethod == 1;
        final String query = FYURLUtils.mapToURLParamPlus(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks that no status was received, and it is the value the loop tests to keep
                // retrying.
                int netCode = -1;
                String body = "";
                // Any status, even 500, ends the loop; only an IOException leads to a retry. With
                // retries 2 and the host unreachable there are 3 attempts, netCode stays -1 and
                // body stays "".
                for (int attempt = 0; attempt <= retries && netCode == -1; attempt++) {
                    try {
                        HttpURLConnection connection = open(url, query, post);
                        netCode = connection.getResponseCode();
                        // HttpURLConnection throws from getInputStream for error statuses, so
                        // those bodies come from the error stream, which may be null.
                        InputStream in = netCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                        body = in == null ? "" : read(in);
                        connection.disconnect();
                    } catch (IOException e) {
                        netCode = -1;
                    }
                }
                final boolean successful = netCode >= 200 && netCode < 300;
                final String data = body;
                final Map<String, Integer> netCodeMap = new HashMap<>();
                netCodeMap.put("netCode", netCode);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.onResponse(successful, data, netCodeMap);
                    }
                });
            }
        }).start();
    }

    private static HttpURLConnection open(String url, String query, boolean post) throws IOException {
        String target = url;
        if (!post && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        if (post) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The form body is written here, before request asks for the status code.
            OutputStream out = connection.getOutputStream();
            out.write(query.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoding once at the end keeps intact a multi-byte UTF-8 character that is split across
        // two 4096-byte reads.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public interface FYVolleyResponse {
        void onResponse(boolean successful, String body, Map netCodeMap);
    }
}
