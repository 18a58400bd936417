// Stand-in for a WiFi water purifier on the phone's LAN (the device side of the app's UDP exchanges, not a library).
// Runs and tests put the phone at 127.0.0.1, so its LAN is 127.0.0.0/24 and its broadcast address 127.0.0.255,
// where this device listens; it sends nothing outside 127.0.0.0/8.
// - Port 8801: a query ("0000") is answered with the device's report, sent to the asker's address, port 8802.
//   The device also sends its report to 127.0.0.255:8802 every `period` ms (on one machine the phone's own
//   sender socket on 8801 cannot be bound beside the device's).
//   Report: "tin.tin.jMl.jMl.jL.jL.tout.tout.cMl.cMl.cL.cL.id", each pair a 16-bit value high byte first:
//   inlet TDS, purified ml and litres, outlet TDS, pure ml and litres; then the device id.
// - Port 7001: WiFi configuration (com.telbetec.esptouch.EsptouchTask): two bytes (length of the phone's ip, of the
//   SSID), then per byte of ip+SSID+password a 6-byte code (0x00, crc-high|data-high nibbles, 0x01, index, 0x00,
//   crc-low|data-low nibbles; crc = CRC-8 reflected 0x8c of data and index). When SSID and password are those of
//   the device's network, it joins and answers at the phone's ip, port 18266, with its 6-byte BSSID.
// Start: new LanDevice(id, bssid, apSsid, apPassword).start(), or java landevice.LanDevice id ssid password.
package landevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class LanDevice {
    private static final String ADDRESS = "127.0.0.255";

    private final String id;
    private final byte[] bssid;
    private final String apSsid;
    private final String apPassword;
    /** The device's readings. */
    private final int tdsIn = 180, tdsOut = 12, purifiedMl = 500, purifiedLitres = 860, pureMl = 250, pureLitres = 320;
    public volatile long period = 5000;
    private DatagramSocket lan;
    private DatagramSocket config;
    private volatile boolean running;

    public LanDevice(String id, byte[] bssid, String apSsid, String apPassword) {
        this.id = id;
        this.bssid = bssid;
        this.apSsid = apSsid;
        this.apPassword = apPassword;
    }

    public LanDevice start() throws SocketException {
        lan = bind(8801);
        config = bind(7001);
        running = true;
        thread(new Runnable() {
            public void run() {
                serveQueries();
            }
        });
        thread(new Runnable() {
            public void run() {
                announce();
            }
        });
        thread(new Runnable() {
            public void run() {
                serveConfig();
            }
        });
        return this;
    }

    public void stop() {
        running = false;
        lan.close();
        config.close();
    }

    private String report() {
        int[] v = {tdsIn, purifiedMl, purifiedLitres, tdsOut, pureMl, pureLitres};
        StringBuilder sb = new StringBuilder();
        for (int x : v) {
            sb.append(x >> 8 & 0xff).append('.').append(x & 0xff).append('.');
        }
        return sb.append(id).toString();
    }

    private void serveQueries() {
        DatagramPacket p = new DatagramPacket(new byte[256], 256);
        while (running) {
            try {
                p.setLength(256);
                lan.receive(p);
                if ("0000".equals(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim())) {
                    send(lan, report().getBytes(StandardCharsets.UTF_8), p.getAddress(), 8802);
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void announce() {
        while (running) {
            try {
                send(lan, report().getBytes(StandardCharsets.UTF_8), InetAddress.getByName(ADDRESS), 8802);
                Thread.sleep(period);
            } catch (IOException | InterruptedException e) {
                // closed by stop()
            }
        }
    }

    private void serveConfig() {
        DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
        while (running) {
            try {
                p.setLength(1024);
                config.receive(p);
                byte[] d = p.getData();
                int n = (p.getLength() - 2) / 6;
                if (p.getLength() < 2 || n < (d[0] & 0xff) + (d[1] & 0xff)) continue;
                byte[] text = new byte[n];
                boolean ok = true;
                for (int k = 0; k < n && ok; k++) {
                    int o = 2 + 6 * k;
                    int data = (d[o + 1] & 0x0f) << 4 | (d[o + 5] & 0x0f);
                    int crc = (d[o + 1] & 0xf0) | (d[o + 5] & 0xf0) >> 4;
                    int index = d[o + 3] & 0xff;
                    ok = d[o] == 0 && d[o + 2] == 1 && d[o + 4] == 0 && index < n && crc == crc8(data, index);
                    if (ok) text[index] = (byte) data;
                }
                if (!ok) continue;
                int ipLen = d[0] & 0xff, ssidLen = d[1] & 0xff;
                String ip = new String(text, 0, ipLen, StandardCharsets.UTF_8);
                String ssid = new String(text, ipLen, ssidLen, StandardCharsets.UTF_8);
                String password = new String(text, ipLen + ssidLen, n - ipLen - ssidLen, StandardCharsets.UTF_8);
                if (ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && apSsid.equals(ssid) && apPassword.equals(password)) {
                    send(config, bssid, InetAddress.getByName(ip), 18266);
                }
            } catch (IOException e) {
                // closed by stop(), or an ip that is no address
            }
        }
    }

    private static int crc8(int data, int index) {
        int crc = 0;
        for (int b : new int[]{data, index}) {
            crc ^= b;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }

    private static void send(DatagramSocket s, byte[] b, InetAddress to, int port) throws IOException {
        if (to.isLoopbackAddress()) {
            s.send(new DatagramPacket(b, b.length, to, port));
        }
    }

    private static DatagramSocket bind(int port) throws SocketException {
        DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), port));
        } catch (IOException e) {
            throw new SocketException(e.getMessage());
        }
        return s;
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "LanDevice");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        new LanDevice(args[0], new byte[]{0x18, (byte) 0xfe, 0x34, 0x01, 0x02, 0x03}, args[1], args[2]).start();
        Thread.currentThread().join();
    }
}
