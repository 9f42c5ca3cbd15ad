package com.elbenia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP GET over HttpURLConnection (so the JVM's proxy settings apply). Call it off the
 * main thread.
 */
public class SimpleClient {
    private static final SimpleClient client = new SimpleClient();

    private final int timeout = 10000;

    private SimpleClient() {
    }

    /** The shared client that doGet uses. */
    public static SimpleClient getHttpClient() {
        return client;
    }

    /**
     * The body of a GET of the URL, with the parameters (may be null) added to its query.
     *
     * @throws IOException when the request fails or the status is not 200
     */
    public static String doGet(String url, Map<String, String> params) throws IOException {
        StringBuilder target = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                target.append(target.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target.toString()).openConnection();
        conn.setConnectTimeout(getHttpClient().timeout);
        conn.setReadTimeout(getHttpClient().timeout);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
