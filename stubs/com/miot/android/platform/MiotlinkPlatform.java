// Stands in for com.miot.android.platform.MiotlinkPlatform, the API of the Miotlink IoT platform SDK:
// the account side (registration code, register, login, password change, device sharing) and the
// device channel (sendDevice; the device's report comes back through MmwBroadCast.mmwDevice on the
// main thread). The platform here runs in the app's process on the data file
// stubs/com/miot/android/platform.json (read by path from the working directory): its users with
// their homes, rooms and devices ("pus"), and the state of each device, kept in memory from then on.
package com.miot.android.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miot.android.Result;
import com.miot.android.listener.MiotPlatformUIListener;
import com.miot.android.listener.MmwDevice;
import com.miot.android.receiver.MmwBroadCast;
import com.miot.android.util.MiotlinkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Runs the platform inside the app's process instead of reaching Miotlink's servers. Accounts,
 * shares and device states sit in one JSONObject, read lazily from platform.json relative to the
 * working directory and changed only in memory, so reset() or a new process loses every change.
 * The account and device calls run under LOCK. Commands never reach hardware: apply() edits the
 * stored state and builds the status report at once, and deliver() posts it to the main looper for
 * MmwBroadCast.mmwDevice and the UI listener.
 */
public class MiotlinkPlatform {

    static final String FILE = "stubs/com/miot/android/platform.json";

    // Report layouts, field:bytes, from the 5th byte of an F1 F1 F0 LEN ... SUM 7E frame.
    // "ro": the RO purifier of EndActivity, multi-byte fields low byte first; its last byte is the
    // work state myRecycleviewAdapter reads. "filter": the pre-filter of FilterActivity, high byte first.
    private static final String[] RO = {"power:1", "flash:1", "tdsOut:2", "tdsIn:2", "total:4", "purified:4",
            "pure:4", "ppTotal:1", "c1Total:1", "roTotal:1", "c2Total:1", "pp:1", "c1:1", "ro:1", "c2:1", "workState:1"};
    private static final String[] RO_FILTERS = {"pp", "c1", "ro", "c2"};
    private static final String[] FILTER = {"status:1", "cleanInterval:1", "cleanTime:1", "cleanDay:1",
            "cleanSeconds:1", "cleanButton:1", "inWaterStatus:1", "inWaterButton:1", "waterPurStatus:1",
            "closeStatus:1", "flowSpeed:2", "waterSum:2", "cleanPercent:2", "wastePercent:2", "total:2",
            "singleWaterMax:2", "singleWaterTime:2", "singleWaterTimeMax:2", "tds:2", "ppi:2", "alarmState:2",
            "ro:2", "cleanSum:2", "inWaterValve:2", "pressure:2", "temperature:1", "hot:1", "hotState:1",
            "alarm:4", "reserve:1"};

    private static final Object LOCK = new Object();
    private static JSONObject store;
    private static JSONObject user;
    private static final Map<String, String> codes = new HashMap<>();
    private static MiotlinkPlatform instance;
    private static volatile MiotPlatformUIListener uiListener;

    public MiotlinkPlatform(Context ctx) {
    }

    public static synchronized MiotlinkPlatform getInstance(Context ctx) {
        if (instance == null) {
            instance = new MiotlinkPlatform(ctx);
        }
        return instance;
    }

    /** Back to the data file with nobody logged in, as a new process of the app starts. */
    public static void reset() {
        synchronized (LOCK) {
            store = null;
            user = null;
            codes.clear();
        }
    }

    public void setMiotPlatformUIListener(MiotPlatformUIListener l) {
        uiListener = l;
    }

    public Result miotlinkPlatform_getUserRegistionCode(Map<String, ?> m) {
        synchronized (LOCK) {
            // The six-digit code, 100000 to 999999, is only kept in codes and returned in this
            // answer; nothing is sent to the user. A later request for the same name replaces it.
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            codes.put(str(m, "username"), code);
            try {
                return new Result(1, "ok", new JSONObject().put("resultCode", "1")
                        .put("data", new JSONObject().put("code", code)));
            } catch (JSONException e) {
                return new Result(0, e.getMessage(), e.getMessage());
            }
        }
    }

    public Result miotlinkPlatform_getRegirster(Map<String, ?> m) {
        synchronized (LOCK) {
            String name = str(m, "username");
            if (findUser("name", name) != null) {
                return new Result(0, "用户已存在", "用户已存在");
            }
            if (!str(m, "verificationCode").equals(codes.get(name))) {
                return new Result(0, "验证码错误", "验证码错误");
            }
            try {
                JSONArray users = users();
                long id = 10000;
                for (int i = 0; i < users.length(); i++) {
                    id = Math.max(id, users.getJSONObject(i).optLong("id"));
                }
                JSONObject u = new JSONObject().put("email", "").put("httpsResourceUrl", "")
                        .put("id", String.valueOf(id + 1)).put("mobile", name).put("name", name).put("nickname", name)
                        .put("password", str(m, "password"))
                        .put("regTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("resourceUrl", "").put("userData", "").put("homes", new JSONArray())
                        .put("shares", new JSONArray());
                users.put(u);
                codes.remove(name);
                return new Result(1, "注册成功", u.getString("id"));
            } catch (JSONException e) {
                return new Result(0, e.getMessage(), e.getMessage());
            }
        }
    }

    /** data: the user with the homes, rooms and devices it owns or that were shared with it. */
    public Result miotlinkPlatform_getLogin(Map<String, ?> m) {
        synchronized (LOCK) {
            JSONObject u = findUser("name", str(m, "username"));
            if (u == null || !u.optString("password").equals(str(m, "password"))) {
                return new Result(0, "用户名或密码错误", "用户名或密码错误");
            }
            user = u;
            return new Result(1, "登录成功", loginData(u));
        }
    }

    /** Sets a new password; data is the user's cuid. */
    public Result miotlinkPlatform_updateUser(Map<String, ?> m) {
        synchronized (LOCK) {
            JSONObject u = findUser("name", str(m, "name"));
            if (u == null) {
                return new Result(0, "用户不存在", "用户不存在");
            }
            put(u, "password", str(m, "password"));
            return new Result(1, "修改成功", u.optString("id"));
        }
    }

    public Result miotlinkPlatform_getShareList(Map<String, ?> m) {
        synchronized (LOCK) {
            JSONObject owner = findUser("id", str(m, "ownerCuId"));
            if (owner == null) {
                return new Result(0, "用户不存在", new JSONArray());
            }
            return new Result(1, "ok", owner.optJSONArray("shares"));
        }
    }

    public Result miotlinkPlatform_addShare(Map<String, ?> m) {
        synchronized (LOCK) {
            JSONObject owner = findUser("id", str(m, "ownerCuId"));
            JSONObject other = findUser("name", str(m, "shareName"));
            if (owner == null || other == null || owner == other) {
                return new Result(0, "用户不存在", "用户不存在");
            }
            JSONArray shares = owner.optJSONArray("shares");
            for (int i = 0; i < shares.length(); i++) {
                if (shares.optJSONObject(i).optString("id").equals(other.optString("id"))) {
                    return new Result(0, "已分享", shares);
                }
            }
            try {
                shares.put(new JSONObject().put("id", other.optString("id")).put("name", other.optString("name")));
            } catch (JSONException e) {
                return new Result(0, e.getMessage(), e.getMessage());
            }
            return new Result(1, "分享成功", shares);
        }
    }

    /** shareCuIds: one cuid or several separated by commas. */
    public Result miotlinkPlatform_deleteShare(Map<String, ?> m) {
        synchronized (LOCK) {
            JSONObject owner = findUser("id", str(m, "ownerCuId"));
            if (owner == null) {
                return new Result(0, "用户不存在", "用户不存在");
            }
            JSONArray shares = owner.optJSONArray("shares");
            JSONArray kept = new JSONArray();
            String ids = "," + str(m, "shareCuIds") + ",";
            for (int i = 0; i < shares.length(); i++) {
                if (!ids.contains("," + shares.optJSONObject(i).optString("id") + ",")) {
                    kept.put(shares.optJSONObject(i));
                }
            }
            put(owner, "shares", kept);
            return new Result(1, "删除成功", kept);
        }
    }

    public void miotlinkPlatform_logout() {
        synchronized (LOCK) {
            user = null;
        }
    }

    /**
     * Sends "uart" (hex text) to the device "puId" of the logged-in user. The device applies the
     * frame to its state and answers with a status report, delivered on the main thread.
     */
    public Result miotlinkPlatform_sendDevice(Map<String, ?> m) {
        String puId = str(m, "puId");
        List<String> reports;
        synchronized (LOCK) {
            // Online state comes only from the pu's state field in the data file, where 0 is
            // offline, and nothing here ever changes it. A device marked offline there stays
            // offline for good.
            JSONObject pu = user == null ? null : findPu(loginData(user), puId);
            JSONObject device = store().optJSONObject("devices") == null ? null
                    : store().optJSONObject("devices").optJSONObject(puId);
            if (pu == null || pu.optInt("state") == 0 || device == null) {
                return new Result(0, "设备不在线", "设备不在线");
            }
            reports = apply(device, hexToBytes(str(m, "uart")));
        }
        if (reports == null) {
            return new Result(0, "指令无效", "指令无效");
        }
        // The report already exists when this returns, but it is posted to the main looper.
        // Listeners therefore see it only after sendDevice has returned, even when the call was
        // made on the main thread.
        deliver(Integer.valueOf(puId), reports);
        return new Result(1, "发送成功", puId);
    }

    private static void deliver(final Integer puId, final List<String> reports) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String report : reports) {
                    MmwDevice device = MmwBroadCast.mmwDevice;
                    if (device != null) {
                        device.reciverDevice(puId, report);
                    }
                    MiotPlatformUIListener l = uiListener;
                    if (l != null) {
                        try {
                            l.onReceiverDevice(puId.toString(), MiotlinkUtil.byteToStr(report));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /** Applies a frame to the device; returns its reports (one char per byte), or null when it ignores the frame. */
    private static List<String> apply(JSONObject device, byte[] frame) {
        List<String> reports = new ArrayList<>();
        String kind = device.optString("kind");
        if ("c".equals(kind)) {
            // The Saatchi C purifier answers its "+ipd" query with two 7-byte segments:
            // id, TDS (2), 2 bytes, flow in litres (2); 01 the inlet, 02 the outlet.
            if (!latin1(frame).startsWith("+ipd")) {
                return null;
            }
            reports.add(latin1(new byte[]{1, (byte) (device.optInt("tdsIn") >> 8), (byte) device.optInt("tdsIn"), 0, 0,
                    (byte) (device.optInt("flowIn") >> 8), (byte) device.optInt("flowIn")}));
            reports.add(latin1(new byte[]{2, (byte) (device.optInt("tdsOut") >> 8), (byte) device.optInt("tdsOut"), 0, 0,
                    (byte) (device.optInt("flowOut") >> 8), (byte) device.optInt("flowOut")}));
            return reports;
        }
        // F1 F1 CMD LEN DATA[LEN] SUM 7E, SUM = (CMD + LEN + the data) & 0xFF
        if (frame.length < 6 || (frame[0] & 0xFF) != 0xF1 || (frame[1] & 0xFF) != 0xF1
                || frame.length != (frame[3] & 0xFF) + 6 || (frame[frame.length - 1] & 0xFF) != 0x7E) {
            return null;
        }
        int cmd = frame[2] & 0xFF;
        int sum = cmd + (frame[3] & 0xFF);
        int value = 0;
        for (int i = 4; i < frame.length - 2; i++) {
            sum += frame[i] & 0xFF;
            value = (value << 8) | (frame[i] & 0xFF);
        }
        if ((sum & 0xFF) != (frame[frame.length - 2] & 0xFF)) {
            return null;
        }
        if ("ro".equals(kind)) {
            if (cmd == 0x02) {                                   // power off / on
                put(device, "power", value);
            } else if (cmd == 0x03 && value >= 1 && value <= 4) { // filter PP, C1, RO, C2 replaced
                String filter = RO_FILTERS[value - 1];
                put(device, filter, device.optInt(filter + "Total"));
            } else if (cmd == 0x04 && value == 1) {              // clear the filtered volume
                put(device, "total", 0);
            } else if (cmd != 0xF0) {
                return null;
            }
            reports.add(report(device, RO, true));
        } else if ("filter".equals(kind)) {
            if (cmd == 0x02) {                 // flush duration, s
                put(device, "cleanTime", value);
            } else if (cmd == 0x03) {          // days between flushes
                put(device, "cleanInterval", value);
                put(device, "cleanDay", value);
            } else if (cmd == 0x04) {          // flush valve: a flush runs cleanTime seconds
                put(device, "cleanButton", value);
                put(device, "cleanSeconds", value == 1 ? device.optInt("cleanTime") : 0);
            } else if (cmd == 0x05) {          // inlet valve
                put(device, "inWaterButton", value);
                put(device, "inWaterStatus", value);
            } else if (cmd == 0x07) {          // m³ between flushes
                put(device, "cleanPercent", value);
            } else if (cmd == 0x08) {          // max single draw, L
                put(device, "singleWaterMax", value);
            } else if (cmd == 0x09) {          // max single draw time, min
                put(device, "singleWaterTimeMax", value);
            } else if (cmd == 0x0D) {          // clear the alarm
                put(device, "alarm", 0);
                put(device, "alarmState", 0);
            } else if (cmd != 0xF0) {
                return null;
            }
            reports.add(report(device, FILTER, false));
        } else {
            return null;
        }
        return reports;
    }

    private static String report(JSONObject device, String[] layout, boolean lowFirst) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String field : layout) {
            String name = field.substring(0, field.indexOf(':'));
            int size = Integer.parseInt(field.substring(field.indexOf(':') + 1));
            long v = device.optLong(name);
            for (int i = 0; i < size; i++) {
                data.write((int) (v >> (8 * (lowFirst ? i : size - 1 - i))) & 0xFF);
            }
        }
        byte[] d = data.toByteArray();
        byte[] frame = new byte[d.length + 6];
        frame[0] = (byte) 0xF1;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) 0xF0;
        frame[3] = (byte) d.length;
        int sum = 0xF0 + d.length;
        for (int i = 0; i < d.length; i++) {
            frame[4 + i] = d[i];
            sum += d[i] & 0xFF;
        }
        frame[frame.length - 2] = (byte) sum;
        frame[frame.length - 1] = 0x7E;
        return latin1(frame);
    }

    private static JSONObject loginData(JSONObject u) {
        try {
            JSONObject data = new JSONObject(u.toString());
            data.remove("shares");
            JSONArray homes = data.getJSONArray("homes");
            JSONArray users = users();
            for (int i = 0; i < users.length(); i++) {
                JSONObject owner = users.getJSONObject(i);
                JSONArray shares = owner.optJSONArray("shares");
                for (int j = 0; j < shares.length(); j++) {
                    if (shares.getJSONObject(j).optString("id").equals(u.optString("id"))) {
                        JSONArray shared = owner.getJSONArray("homes");
                        for (int k = 0; k < shared.length(); k++) {
                            homes.put(new JSONObject(shared.getJSONObject(k).toString()));
                        }
                    }
                }
            }
            return data;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject findPu(JSONObject data, String puId) {
        JSONArray homes = data.optJSONArray("homes");
        for (int i = 0; i < homes.length(); i++) {
            JSONArray rooms = homes.optJSONObject(i).optJSONArray("rooms");
            for (int j = 0; j < rooms.length(); j++) {
                JSONArray pus = rooms.optJSONObject(j).optJSONArray("pus");
                for (int k = 0; k < pus.length(); k++) {
                    if (pus.optJSONObject(k).optString("id").equals(puId)) {
                        return pus.optJSONObject(k);
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject store() {
        if (store == null) {
            try {
                store = new JSONObject(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                store = new JSONObject();
            }
        }
        return store;
    }

    private static JSONArray users() {
        if (store().optJSONArray("users") == null) {
            put(store(), "users", new JSONArray());
        }
        return store().optJSONArray("users");
    }

    private static JSONObject findUser(String key, String value) {
        JSONArray users = users();
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString(key).equals(value)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return new byte[0];
        }
        return bytes;
    }

    private static String latin1(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return new String(chars);
    }
}
