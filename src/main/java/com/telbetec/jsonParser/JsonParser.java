/*
 * Turns JSON response strings into plain values and PulistInfo objects using org.json. The
 * constructor stores a Context in a static field, and the static methods read that field when a
 * response reports failure, so an instance should be built before those methods run.
 * getPulistDataJson fills a user record and hands its "homes" array to getHomeDataJson, which in
 * turn passes each home's "rooms" array to getRoomJsonData. Parse failures are printed and
 * swallowed, so callers get empty strings or partly filled objects rather than exceptions.
 */
package com.telbetec.jsonParser;

import android.content.Context;
import android.util.Log;

import com.telbetec.json.PulistInfo;
import com.telbetec.utils.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * Shared by every static method; each new JsonParser replaces it, so toasts use whichever
     * context was stored last.
     */
    private static Context context;

    public  JsonParser(Context context){
        JsonParser.context=context;
    }


    /**
     * Only a resultCode of "1" takes the success path; any other value shows the response's
     * errorMsg as a toast.
     */
    public static void getRegister(String json) {
        String code = "";
        String errorMsg;

        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.getString("resultCode");

            if (resultCode.equals("1")) {
                 // All double quotes are stripped before parsing, so a data string like
                 // {"code":"5"} becomes {code:5}, which org.json's tokener still reads as unquoted
                 // names and values.
                 String data = jsonObject.getString("data").replaceAll("\"", "");
                JSONObject jsonData = new JSONObject(data);
                code = jsonData.getString("code");


            } else {
                 errorMsg = jsonObject.getString("errorMsg");
                ShowToastUtils.showToast(context,errorMsg);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns "" unless resultCode is "1" and the data object holds a code; a missing resultCode
     * or errorMsg throws, is caught, and also yields "".
     */
    public static String getVerfiCode(String json) {
        String code = "";
        String errorMsg;

        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.getString("resultCode");
            // getString converts a numeric resultCode to text, so both 1 and "1" pass the check
            // below.
            Log.e("resultCode:",resultCode);
            if (resultCode.equals("1")) {
               String data = jsonObject.getString("data").replaceAll("\"", "");
                JSONObject jsonData = new JSONObject(data);
                code = jsonData.getString("code");

            } else {
                errorMsg = jsonObject.getString("errorMsg");
                ShowToastUtils.showToast(context,errorMsg);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getLoginCuid(String json) {

        // Stays "" when the input is not an object or has no "id".
        String id = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    public static PulistInfo getPulistDataJson(String json) {
        // Fields are set in order, so a missing key stops the rest: if "name" is absent, nickname
        // through homes stay unset.
        PulistInfo pulistInfo = new PulistInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            pulistInfo.setEmail(jsonObject.getString("email"));
            pulistInfo.setHttpsResourceUrl(jsonObject.getString("httpsResourceUrl"));
            pulistInfo.setId(jsonObject.getString("id"));
            pulistInfo.setMobile(jsonObject.getString("mobile"));
            pulistInfo.setName(jsonObject.getString("name"));
            pulistInfo.setNickname(jsonObject.getString("nickname"));
            pulistInfo.setPassword(jsonObject.getString("password"));
            pulistInfo.setRegTime(jsonObject.getString("regTime"));
            pulistInfo.setResourceUrl(jsonObject.getString("resourceUrl"));
            pulistInfo.setUserData(jsonObject.getString("userData"));
            // The home list is parsed last; a missing "homes" array leaves homes unset while all
            // earlier fields keep their values.
            pulistInfo.setHomes(getHomeDataJson(jsonObject.getJSONArray("homes")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pulistInfo;
    }

    public static List<PulistInfo.HomesBean> getHomeDataJson(JSONArray jsonArray) {
         List<PulistInfo.HomesBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // a malformed home is skipped, the rest are still parsed
            try {
                 JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                PulistInfo.HomesBean homesBean = new PulistInfo.HomesBean();
                homesBean.setHttpsResourceUrl(jsonObject.getString("httpsResourceUrl"));
                homesBean.setName(jsonObject.getString("name"));
                homesBean.setUserData(jsonObject.getString("userData"));
                // masterId is read as an int, so a text value that is not a number makes getInt
                // throw and this home is dropped.
                homesBean.setMasterId(jsonObject.getInt("masterId"));
                homesBean.setId(jsonObject.getString("id"));
                homesBean.setResourceUrl(jsonObject.getString("resourceUrl"));
                homesBean.setRooms(getRoomJsonData(jsonObject.getJSONArray("rooms")));
                list.add(homesBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Unlike homes, rooms are never dropped: optString gives "" and optInt gives 0 for any absent
     * field.
     */
    public static List<PulistInfo.HomesBean.RoomsBean> getRoomJsonData(JSONArray rooms) {

        List<PulistInfo.HomesBean.RoomsBean>  list=new ArrayList<>();
        for (int i=0;i<rooms.length();i++){
            PulistInfo.HomesBean.RoomsBean room= new PulistInfo.HomesBean.RoomsBean();
            JSONObject jsonObject = rooms.optJSONObject(i);
            room.setUserData(jsonObject.optString("userData"));
            room.setResourceUrl(jsonObject.optString("resourceUrl"));
            room.setId(jsonObject.optString("id"));
            room.setName(jsonObject.optString("name"));
            room.setFloor(jsonObject.optInt("floor"));
            room.setHttpsResourceUrl(jsonObject.optString("httpsResourceUrl"));
            room.setType(jsonObject.optString("type"));
            room.setHomeId(jsonObject.optString("homeId"));

            list.add(room);
                  }
        return list;
    }
}
