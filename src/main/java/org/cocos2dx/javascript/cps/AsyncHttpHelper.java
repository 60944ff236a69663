/*
 * Sends HTTP GET requests, each on a new thread, and delivers the body or the error to a Callback
 * on that same thread, never on the caller's. The map form appends the query built by
 * URLUtil.map2get and then calls the string form. Callbacks get the URL up to its first question
 * mark as their tag.
 */
package org.cocos2dx.javascript.cps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 子线程中发起 GET 请求，回调也在该线程
 */
public class AsyncHttpHelper {

    public static void get(String url, Map<String, Object> params, Callback callback) {
        get(url + URLUtil.map2get(params), callback);
    }

    /**
     * The tag handed to the callback is url without its query.
     */
    public static void get(final String url, final Callback callback) {
        int query = url.indexOf('?');
        final String tag = query < 0 ? url : url.substring(0, query);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        // Any status but 200 counts as a failure, other 2xx codes included, and
                        // then the body is not read.
                        if (code != HttpURLConnection.HTTP_OK) {
                            callback.onFailure(tag, new IOException("HTTP " + code));
                            return;
                        }
                        callback.onResponse(tag, read(connection.getInputStream()));
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    callback.onFailure(tag, e);
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
