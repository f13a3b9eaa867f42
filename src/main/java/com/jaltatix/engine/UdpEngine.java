/*
 * Sends UDP datagrams through one socket shared by all callers of the singleton; synchronized on
 * the instance, socket creation and sends never overlap. The host is resolved on each call with
 * InetAddress.getByName, and any lookup or send failure reaches the caller as an IOException.
 */
package com.jaltatix.engine;

import com.jaltatix.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpEngine {
    private static final String TAG = UdpEngine.class.getSimpleName();
    private static UdpEngine instance;
    private DatagramSocket socket;

    private UdpEngine() {
    }

    public static synchronized UdpEngine getInstance() {
        if (instance == null) {
            instance = new UdpEngine();
        }
        return instance;
    }

    public synchronized void sendUdpData(String host, int port, byte[] data) throws IOException {
        if (socket == null) {
            socket = new DatagramSocket();
        }
        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
        socket.send(packet);
        Log.d(TAG, "sendUdpData:" + host + ":" + port + " length:" + data.length);
    }
}
