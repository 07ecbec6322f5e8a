/*
 * Static helpers around HttpURLConnection for the API server: a connectivity check, an
 * Accept-Language value, one blocking request that returns the status and body, a stream reader,
 * and a toast for server errors. doRequest builds the query string, sends headers and an optional
 * UTF-8 body, then reads the answer through readAll. It blocks until the answer is read;
 * GetDecorTask calls it from doInBackground.
 */
package com.zalsano.eftelingevents.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Network {
    /**
     * Milliseconds, applied separately to connecting and to reading, so each of the two can take
     * up to 15 s.
     */
    private static final int TIMEOUT = 15000;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network the check answers false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The Accept-Language value for the language, with English as the fallback.
     */
    public static String getAcceptLanguageHeader(String language) {
        // Null and empty also give "en", and the equals call comes first because it is null-safe.
        // Example: "nl" gives "nl, en;q=0.5", which asks for Dutch and English at lower weight.
        return "en".equals(language) || language == null || language.isEmpty() ? "en" : language + ", en;q=0.5";
    }

    /**
     * Sends the request and reads the whole answer, an error answer too. Throws when the server
     * can't be reached.
     */
    public static NetworkResponse doRequest(NetworkRequest request) throws IOException {
        StringBuilder url = new StringBuilder(request.url);
        if (request.params != null) {
            // Keeps a query already in the URL: ".../decor?x=1" plus k=v becomes
            // ".../decor?x=1&k=v"; after the first parameter every later one uses '&'.
            char separator = request.url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.method.name());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.data != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.data.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and up is read from the error stream, where getInputStream would throw;
            // an absent error stream gives an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetworkResponse(code, in == null ? "" : new String(readAll(in), "UTF-8"));
        } finally {
            // Runs on every path, a failed read included.
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops once read gives no more bytes; the finally block closes the stream even when a
            // read throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Shows the message of a server's error answer, on the UI thread.
     */
    public static void handleAndShowError(final Activity activity, JSONObject error) {
        // Falls back to the whole JSON text when there is no "message" field; with a null activity
        // nothing is shown.
        final String message = error.optString("message", error.toString());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
