package com.telbetec.esptouch;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.telbetec.protocol.DatumCode;
import com.telbetec.util.ByteUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Gives a device that waits for its WiFi the network's SSID and password. The phone's ip, the SSID
 * and the password go as one DatumCode in a UDP packet to the LAN's broadcast address, port 7001,
 * again and again, headed by two bytes: the length of the ip and of the SSID. A device that joins
 * the network answers on port 18266 with its 6-byte BSSID.
 */
public class EsptouchTask implements IEsptouchTask {
    private static final int DEVICE_PORT = 7001;
    private static final int PHONE_PORT = 18266;
    private static final int TIMEOUT = 10000;
    private static final int INTERVAL = 300;

    private final String mApSsid;
    private final String mApPassword;
    private final Context mContext;
    private volatile boolean mInterrupted;
    private volatile DatagramSocket mSocket;

    public EsptouchTask(String apSsid, String apPassword, Context context) {
        mApSsid = apSsid;
        mApPassword = apPassword;
        mContext = context;
    }

    @Override
    public boolean execute() throws RuntimeException {
        return executeForResult().isSuc();
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String net = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + ".";
        String phoneIp = net + ((ip >> 24) & 0xFF);
        byte[] datum = new DatumCode(mApSsid + mApPassword, phoneIp).getBytes();
        byte[] data = new byte[2 + datum.length];
        data[0] = (byte) ByteUtil.getBytesByString(phoneIp).length;
        data[1] = (byte) ByteUtil.getBytesByString(mApSsid).length;
        System.arraycopy(datum, 0, data, 2, datum.length);
        try {
            mSocket = new DatagramSocket(null);
            mSocket.setReuseAddress(true);
            mSocket.bind(new InetSocketAddress(PHONE_PORT));
            mSocket.setBroadcast(true);
            mSocket.setSoTimeout(INTERVAL);
            DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(net + "255"), DEVICE_PORT);
            DatagramPacket answer = new DatagramPacket(new byte[64], 64);
            long end = System.currentTimeMillis() + TIMEOUT;
            while (!mInterrupted && System.currentTimeMillis() < end) {
                mSocket.send(packet);
                try {
                    mSocket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (answer.getLength() >= 6) {
                    StringBuilder bssid = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        String hex = ByteUtil.convertByte2HexString(answer.getData()[i]);
                        bssid.append(hex.length() == 1 ? "0" + hex : hex);
                    }
                    return new EsptouchResult(true, bssid.toString());
                }
            }
        } catch (IOException e) {
            // interrupted (socket closed) or no network
        } finally {
            if (mSocket != null) {
                mSocket.close();
            }
        }
        return new EsptouchResult(false, null);
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
        if (mSocket != null) {
            mSocket.close();
        }
    }
}
