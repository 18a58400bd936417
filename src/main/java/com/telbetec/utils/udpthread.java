/*
 * A Thread that starts itself from its constructor, after starting the scan animation on the given
 * image. run does the network work off the main thread and posts every view change to a Handler on
 * the main looper. Each newly seen device id rebuilds the list's adapter from a copy of the items
 * found so far. After the window closes with no ids, the animation stops and both hint views
 * appear. ids and list are touched only by the worker thread.
 */
package com.telbetec.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.activity.ChooseActivity;
import com.telbetec.www.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Looks for devices on the LAN as soon as it is made: sends "0000" to the broadcast address of the
 * phone's WiFi network, port 8801, and for SCAN_TIME listens on port 8802 for the devices' reports
 * ('.'-separated, field 12 the device id). Each device found is added to the list; when none
 * answers, the empty hint shows.
 */
public class udpthread extends Thread {
    /**
     * Listening window in milliseconds, counted from just after the query is sent.
     */
    private static final int SCAN_TIME = 5000;

    private final Context ctx;
    private final ListView lv;
    private final ImageView scanImg;
    private final TextView hintView;
    private final TextView nullView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<HashMap<String, Object>> list = new ArrayList<>();

    public udpthread(Context ctx, ListView lv, ImageView scanImg, TextView hintView, TextView nullView) {
        this.ctx = ctx;
        this.lv = lv;
        this.scanImg = scanImg;
        this.hintView = hintView;
        this.nullView = nullView;
        scanImg.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.scan));
        start();
    }

    @Override
    public void run() {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String broadcast = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + ".255";
        DatagramSocket socket = null;
        try {
            // Created unbound so that setReuseAddress can be applied, since it must come before
            // bind.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(8802));
            socket.setBroadcast(true);
            byte[] query = "0000".getBytes("UTF-8");
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(broadcast), 8801));
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            long end = System.currentTimeMillis() + SCAN_TIME;
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                // The timeout is the time still left in the window, so a stream of replies cannot
                // stretch the scan past SCAN_TIME. Hitting the timeout ends the loop.
                socket.setSoTimeout((int) left);
                // The length is reset each time because receive shrinks it to the last packet's
                // size, which would cut a longer reply short.
                packet.setLength(1024);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // Splits on literal dots. Replies with fewer than 13 fields are ignored, and an id
                // already seen is skipped, so repeated replies add no row.
                String[] str = new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim().split("\\.");
                if (str.length >= 13 && !ids.contains(str[12])) {
                    ids.add(str[12]);
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("Title", "萨奇反渗透净水器B " + str[12]);
                    list.add(item);
                    // A copy is handed to the UI thread, so its adapter never sees the worker
                    // appending later items.
                    final ArrayList<HashMap<String, Object>> found = new ArrayList<>(list);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            lv.setAdapter(new ChooseActivity.ChooseAdapter(ctx, found));
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // Runs after the socket is closed, including after an IOException, so a failed scan also
        // shows the empty hint.
        if (ids.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scanImg.clearAnimation();
                    nullView.setText("没有发现设备");
                    nullView.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
