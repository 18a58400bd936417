// Stands in for com.miot.android.Result of the Miotlink IoT platform SDK: the answer of every
// platform call. Code 1 is success, 0 failure; toString() gives
// "Result":{"code":..,"msg":..,"data":..}, a JSON member (shareDeviceActivity wraps it in braces).
package com.miot.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    private final int code;
    private final String msg;
    private final Object data;

    public Result(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            return "\"Result\":{}";
        }
        return "\"Result\":" + json;
    }
}
