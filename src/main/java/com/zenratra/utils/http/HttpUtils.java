/*
 * Runs GET and POST requests over HttpURLConnection. request either calls execute directly or
 * submits it to FixCpuTaskService. execute adds the params to the query string, sets time-outs,
 * headers and body, and reads the whole reply as UTF-8 text. It turns that into exactly one call
 * of onResponse or onFailure; the onMain flag decides whether that call is posted to the main
 * looper or made in place.
 */
package com.zenratra.utils.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenratra.t.task.FixCpuTaskService;
import com.zenratra.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDKs' one HTTP client. An async request runs on FixCpuTaskService and answers on the main
 * looper; otherwise it runs and answers on the caller's thread. Any status other than 2xx fails
 * with that status and the body as message; no connection fails with code -1.
 */
public class HttpUtils {

    public static void get(String url, HttpConfig config, Map<String, String> params, boolean async,
                           Map<String, String> headers, XCallback callback) {
        request("GET", url, config, params, async, headers, null, callback);
    }

    public static void post(String url, HttpConfig config, Map<String, String> params, boolean async,
                            Map<String, String> headers, byte[] body, XCallback callback) {
        request("POST", url, config, params, async, headers, body, callback);
    }

    private static void request(final String method, final String url, final HttpConfig config,
                                final Map<String, String> params, boolean async,
                                final Map<String, String> headers, final byte[] body,
                                final XCallback callback) {
        // Synchronous: the network work and the callback both run on the caller's thread before
        // this returns.
        if (!async) {
            execute(method, url, config, params, headers, body, callback, false);
            return;
        }
        // The task captures all request values and passes onMain = true, so the answer goes back
        // to the main looper.
        FixCpuTaskService.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                execute(method, url, config, params, headers, body, callback, true);
            }
        });
    }

    private static void execute(String method, String url, HttpConfig config, Map<String, String> params,
                                Map<String, String> headers, byte[] body, final XCallback callback,
                                boolean onMain) {
        Response response = null;
        String error;
        try {
            // Params are appended as encoded query parameters after any query the URL already has,
            // for POST as well as GET.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setRequestMethod(method);
            // A null config leaves the connection's default time-outs.
            if (config != null) {
                connection.setConnectTimeout(config.connectTimeout);
                connection.setReadTimeout(config.readTimeout);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // The request is sent by here; getResponseCode waits for the status line.
            int code = connection.getResponseCode();
            // Statuses of 400 and up have their body on the error stream, which may be null and
            // then gives an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            response = new Response(code, bytes.toString(StandardCharsets.UTF_8.name()));
            // Integer division keeps the hundreds digit: 204 / 100 = 2 succeeds, while 304 or 404
            // fail with the body as message.
            error = code / 100 == 2 ? null : response.getBody();
        } catch (Exception e) {
            DLog.e("[HttpUtils] " + method + " " + url + " failed: " + e);
            // No response exists here, so the failure reports code -1; an exception without a
            // message gives the text "null".
            error = String.valueOf(e.getMessage());
        }
        final Response result = response;
        final String errmsg = error;
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                // A null callback makes the request fire-and-forget.
                if (callback == null) {
                    return;
                }
                if (errmsg == null) {
                    callback.onResponse(result);
                } else {
                    callback.onFailure(result, result == null ? -1 : result.getCode(), errmsg);
                }
            }
        };
        if (onMain) {
            // Async answers are posted to the main looper, so callbacks never run on the worker
            // thread.
            new Handler(Looper.getMainLooper()).post(answer);
        } else {
            answer.run();
        }
    }
}
