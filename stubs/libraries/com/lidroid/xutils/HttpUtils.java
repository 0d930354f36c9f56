// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils (library not served): a real HTTP request over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class HttpUtils {
    /** onStart runs on the caller's thread; the request runs on a new thread and every other callback on the main thread. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // This send returns nothing and takes only String callbacks, while xUtils is generic and
        // returns an HttpHandler that can cancel the request.
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        // Each call starts its own thread here, whereas xUtils runs requests on a shared thread
        // pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, url, params, callBack, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.toString()), e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params,
                                  final RequestCallBack<String> callBack, Handler main) throws IOException {
        byte[] body = null;
        String type = null;
        if (params != null && !params.bodyParams.isEmpty()) {
            boolean multipart = false;
            for (Object[] p : params.bodyParams) {
                multipart |= p[1] instanceof File;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (multipart) {
                String boundary = UUID.randomUUID().toString();
                type = "multipart/form-data; boundary=" + boundary;
                for (Object[] p : params.bodyParams) {
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                    if (p[1] instanceof File) {
                        out.write((head + "; filename=\"" + ((File) p[1]).getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        InputStream in = new FileInputStream((File) p[1]);
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                                + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } else {
                type = "application/x-www-form-urlencoded; charset=UTF-8";
                StringBuilder form = new StringBuilder();
                for (Object[] p : params.bodyParams) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], "UTF-8"))
                            .append('=').append(p[1] == null ? "" : URLEncoder.encode((String) p[1], "UTF-8"));
                }
                out.write(form.toString().getBytes("UTF-8"));
            }
            body = out.toByteArray();
        }
        if (method == HttpRequest.HttpMethod.GET && body != null && type.startsWith("application")) {
            url += (url.contains("?") ? "&" : "?") + new String(body, "UTF-8");
            body = null;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (body != null) {
                final long total = body.length;
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
                // Progress is reported once, after the whole body is written, with total and
                // current both set to its length, and never during download; xUtils calls
                // onLoading repeatedly while uploading and downloading.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, total, true);
                    }
                });
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, result);
            } finally {
                in.close();
            }
            return result.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
