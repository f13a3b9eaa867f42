package com.jaltatix.api;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Addresses of the HTTP servers beside the PoC server: the picture server (pictures and
 * exception reports) and the patrol server. They run on the host of the login server.
 */
public class Api {
    private static final String TAG = Api.class.getSimpleName();

    public static final int PicturePort = 29998;
    public static final int PatrolPort = 29997;

    public static final String UploadPicture = "picture/upload";
    public static final String SendException = "exception";

    public static String PictureAddr;
    public static String PatrolAddr;

    /**
     * Called after login, once PocService.LoginUrl holds the server address.
     */
    public static void ResetPictureAddr() {
        PictureAddr = getAddr(PocService.LoginUrl, PicturePort);
        Log.i(TAG, "PictureAddr:" + PictureAddr);
    }

    public static void ResetPatrolAddr() {
        PatrolAddr = getAddr(PocService.LoginUrl, PatrolPort);
        Log.i(TAG, "PatrolAddr:" + PatrolAddr);
    }

    /**
     * "http://host:port/" for the host of serverUrl ("1.2.3.4", "host:29999" or
     * "http://host:29999/"); null when there is no host.
     */
    static String getAddr(String serverUrl, int port) {
        if (serverUrl == null) {
            return null;
        }
        String host = serverUrl.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int end = host.indexOf('/');
        if (end >= 0) {
            host = host.substring(0, end);
        }
        end = host.indexOf(':');
        if (end >= 0) {
            host = host.substring(0, end);
        }
        if (host.length() == 0 || host.equals("0.0.0.0")) {
            return null;
        }
        return "http://" + host + ":" + port + "/";
    }
}
