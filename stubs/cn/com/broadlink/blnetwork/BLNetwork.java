// Stand-in for cn.com.broadlink.blnetwork.BLNetwork (BroadLink network SDK): requestDispatch takes a JSON
// request and answers JSON with the result under "code" (0 = done). It plays the BroadLink-connected devices
// of the data file beside it (stubs/cn/com/broadlink/blnetwork/devices.json, read by path from the working
// directory): "probe_list" (api_id 11) lists them, "device_state" (16) gives a mac's status, and a
// "passthrough" (9000) frame to a mac is checked by that device, and taken or refused.
package cn.com.broadlink.blnetwork;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BLNetwork {
    /** Request not understood: not JSON, or another api_id/command. */
    private static final int ERR_REQUEST = -1;
    /** No device answers at the request's mac: none there, or off line. */
    private static final int ERR_DEVICE = -2;
    /** The device refused the frame: length, marks, checksums, command or value wrong. */
    private static final int ERR_FRAME = -3;

    public String requestDispatch(String json) {
        try {
            JSONObject request = new JSONObject(json);
            JSONObject devices = new JSONObject(new String(Files.readAllBytes(
                    Paths.get("stubs/cn/com/broadlink/blnetwork/devices.json")), StandardCharsets.UTF_8));
            int api = request.optInt("api_id");
            String command = request.optString("command");
            String status = devices.getJSONObject("status").optString(request.optString("mac"), null);
            if (api == 11 && "probe_list".equals(command)) {
                return new JSONObject(answer(0)).put("list", devices.getJSONArray("list")).toString();
            }
            if (api == 16 && "device_state".equals(command)) {
                return status == null ? answer(ERR_DEVICE) : new JSONObject(answer(0)).put("status", status).toString();
            }
            if (api != 9000 || !"passthrough".equals(command)) {
                return answer(ERR_REQUEST);
            }
            if (status == null || "OFFLINE".equals(status)) {
                return answer(ERR_DEVICE);
            }
            byte[] frame = parseHex(request.optString("data", ""));
            return answer(frame != null && takes(frame) ? 0 : ERR_FRAME);
        } catch (JSONException | IOException e) {
            return answer(ERR_REQUEST);
        }
    }

    /**
     * Frame: 5a 5c, total length at byte 2, inner part from byte 17 (df fd len 19 cmd data... sum de),
     * sum of bytes 17 to length-5 at length-4, de, sum of bytes 0 to length-3 at length-2, a5.
     */
    private static boolean takes(byte[] f) {
        int n = f.length;
        if (n < 28 || u(f[0]) != 0x5a || u(f[1]) != 0x5c || u(f[2]) != n || u(f[n - 1]) != 0xa5
                || u(f[n - 3]) != 0xde || u(f[17]) != 0xdf || u(f[18]) != 0xfd || u(f[20]) != 0x19) {
            return false;
        }
        if (sum(f, 17, n - 5) != u(f[n - 4]) || sum(f, 0, n - 3) != u(f[n - 2])) {
            return false;
        }
        int cmd = u(f[21]);
        byte[] data = new byte[n - 4 - 22];
        System.arraycopy(f, 22, data, 0, data.length);
        switch (cmd) {
            case 0x04: // clock: hour, minute
                if (data.length != 2 || u(data[0]) > 23 || u(data[1]) > 59) return false;
                break;
            case 0x17: // backwash every 1-40 days
                if (data.length != 2 || u(data[0]) < 1 || u(data[0]) > 40) return false;
                break;
            case 0x06: // continuous output limit, 0-120 min
                if (data.length != 2 || u(data[0]) > 120) return false;
                break;
            case 0x07: // instantaneous flow cut-off, hundredths of m³/h, 16 bit
            case 0x22: // start water supply (no value)
                if (data.length != 2) return false;
                break;
            case 0x2b: // salt reminder, 10-100 kg
                if (data.length != 2 || u(data[0]) < 10 || u(data[0]) > 100) return false;
                break;
            case 0x31: // vacation mode 00 off / 01 on
                if (data.length != 2 || u(data[0]) > 1) return false;
                break;
            case 0x29: // backwash total: 00 00 2a, m³, hundredths
                if (data.length != 5 || u(data[2]) != 0x2a || u(data[4]) > 99) return false;
                break;
            default:
                return false;
        }
        return true;
    }

    private static int sum(byte[] f, int from, int to) {
        int s = 0;
        for (int i = from; i <= to; i++) {
            s += u(f[i]);
        }
        return s & 0xff;
    }

    private static int u(byte b) {
        return b & 0xff;
    }

    private static byte[] parseHex(String hex) {
        if (hex.length() % 2 != 0) return null;
        byte[] b = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return b;
    }

    private static String answer(int code) {
        return "{\"code\":" + code + "}";
    }
}
