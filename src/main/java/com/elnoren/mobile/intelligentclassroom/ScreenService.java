package com.elnoren.mobile.intelligentclassroom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

/**
 * Finds classroom screens: listens for the screens' announcements (a json ScreenInfo per UDP
 * packet) on the local network and hands each to GroupScreenActivity as a broadcast.
 */
public class ScreenService extends Service {
    /**
     * UDP port, bound on every local address.
     */
    public static final int PORT = 21888;
    public DatagramSocket socket;
    public Thread listener;

    @Override
    public void onCreate() {
        super.onCreate();
        // receive blocks, so listening runs on its own thread, off the main one.
        listener = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "screen-finder");
        listener.start();
    }

    private void listen() {
        // One buffer for every packet; bytes of a packet beyond 4096 are discarded.
        byte[] buffer = new byte[4096];
        try {
            socket = new DatagramSocket(PORT);
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Only the received length is decoded, so bytes left over from a longer earlier
                // packet are never included.
                publish(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // closed in onDestroy, or the port is taken
        }
    }

    public void publish(String json) {
        Intent intent = new Intent(GroupScreenActivity.ACTION_SCREEN_RECEIVER);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("screen_info", json);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (socket != null) {
            // Closing makes the blocked receive throw, which ends the listening thread.
            socket.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not offered.
        return null;
    }
}
