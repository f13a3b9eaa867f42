/*
 * Each public call starts a worker that builds its target from Api.PictureAddr and passes it to
 * request, which sends a GET or a POST and returns the full body of a 200 reply through readAll.
 * The outcome reaches the listener through postSuccess or postFailure, which post to the one
 * main-looper Handler, so the public methods return at once. Any IOException on that path, a
 * non-200 status included, becomes onFailure with its message; sendException has no listener and
 * only logs.
 */
package com.jaltatix.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP calls to the picture server (see Api). Each call runs on its own thread; the listener is
 * called on the main thread.
 */
public class AppAction {
    private static final String TAG = AppAction.class.getSimpleName();
    /**
     * Milliseconds: 10 s to open the connection, 30 s to wait for data on each read.
     */
    private static final int ConnectTimeout = 10000;
    private static final int ReadTimeout = 30000;

    private static AppAction instance;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    private AppAction(Context context) {
        this.context = context;
    }

    public static synchronized AppAction getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no Activity; contexts
            // passed on later calls are ignored.
            instance = new AppAction(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Uploads a picture from senderId to recvId (a user for sendType 0, a group for 1); the
     * listener gets the server's answer.
     */
    public void uploadPicture(final long senderId, final long recvId, final String fileName, final File file,
                              final int sendType, final long sqlId, final ActionCallbackListener<String> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "uploadPicture sqlId:" + sqlId + " file:" + file);
                try {
                    // Read once so the null check and the URL use the same value; it stays null
                    // until Api.ResetPictureAddr has run with a usable login host.
                    String addr = Api.PictureAddr;
                    if (addr == null) {
                        postFailure(listener, "no picture server");
                        return;
                    }
                    // Only fileName needs encoding; the numbers are plain digits. Example:
                    // senderId 5, recvId 7, sendType 1, fileName "a b.jpg" give
                    // ...picture/upload?senderId=5&recvId=7&sendType=1&fileName=a+b.jpg.
                    String url = addr + Api.UploadPicture + "?senderId=" + senderId + "&recvId=" + recvId
                            + "&sendType=" + sendType + "&fileName=" + URLEncoder.encode(fileName, "UTF-8");
                    // The whole file is read into memory and sent as the POST body; a missing file
                    // fails here as an IOException before any connection is opened.
                    byte[] result = request(url, readFile(file));
                    postSuccess(listener, new String(result, "UTF-8"));
                } catch (IOException e) {
                    Log.e(TAG, "uploadPicture:" + e.getMessage());
                    postFailure(listener, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Downloads picture picId for userId from url (relative urls are taken from the picture server).
     */
    public void downloadPicture(final long userId, final long picId, final String fileName, final String url,
                                final ActionCallbackListener<byte[]> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "downloadPicture userId:" + userId + " picId:" + picId + " fileName:" + fileName + " url:" + url);
                try {
                    if (url == null) {
                        postFailure(listener, "no picture url");
                        return;
                    }
                    String fullUrl = url;
                    if (!url.startsWith("http") && Api.PictureAddr != null) {
                        fullUrl = Api.PictureAddr + (url.startsWith("/") ? url.substring(1) : url);
                    }
                    postSuccess(listener, request(fullUrl, null));
                } catch (IOException e) {
                    Log.e(TAG, "downloadPicture:" + e.getMessage());
                    postFailure(listener, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Reports a crash to the picture server. Before the first login the server is taken from the
     * saved login IP.
     */
    public void sendException(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String addr = Api.PictureAddr;
                    if (addr == null && AndroidUtil.loadSharedPreferences(context, "LoginMode", 1) != 1) {
                        addr = Api.getAddr(AndroidUtil.loadSharedPreferences(context, "Ip", "0.0.0.0"), Api.PicturePort);
                    }
                    if (addr == null) {
                        Log.e(TAG, "sendException: no server");
                        return;
                    }
                    // The reply body is read but not used; only a non-200 status or a network
                    // error counts as failure.
                    request(addr + Api.SendException, content.getBytes("UTF-8"));
                    Log.i(TAG, "sendException: sent");
                } catch (IOException e) {
                    Log.e(TAG, "sendException:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * GET when body is null, otherwise POST of body; returns the response body of a 200 answer.
     */
    private byte[] request(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(ConnectTimeout);
            connection.setReadTimeout(ReadTimeout);
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it; it must be set before getOutputStream.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status but 200, including other 2xx codes, is a failure and the body is not
                // read.
                throw new IOException("HTTP " + code);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and closes the stream even when a read fails, so
     * readFile needs no close of its own.
     */
    private byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * data and listener are captured at post time; the callback runs on the main thread after the
     * worker may already have ended.
     */
    private <T> void postSuccess(final ActionCallbackListener<T> listener, final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(data);
            }
        });
    }

    private void postFailure(final ActionCallbackListener<?> listener, final String errorEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorEvent);
            }
        });
    }
}
