/*
 * First password-recovery step: it shows a server-issued image captcha, requests an SMS code for
 * the entered phone number, and checks that code before moving on to FindEndActivity. The image
 * fetch and the SMS request share sessionId, which getImgVerify copies from the phone field.
 * Asking for the SMS code fires two independent calls at once: a platform-SDK request on a worker
 * thread, whose result reaches handler and is only logged, and an HTTP request, whose reply drives
 * the countdown on the send button. A successful code check passes the server-returned user id and
 * the phone number to the next screen as extras.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.Message4;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.KLog.KLog;
import com.telbetec.utils.RegexValidateUtil;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ======================================
 * 找回密码页
 * ======================================
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {
    private EditText find_username, find_mobile_code, editImgVerify;
    private TextView find_verify_tv;
    private TextView find_next_tv;
    private SimpleDraweeView imgVerify;
    private String sessionId;//图形验证码所属的sessionId
    /**
     * Seconds left on the send button. The countdown runnable lowers it once per tick and resets
     * it to 100 after it drops below zero, so each new countdown starts from 100 again.
     */
    int countdown = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        SetPageTitle(getResources().getString(R.string.find_top_name));
        initUI();
        // The captcha is requested before the user has typed anything, so its sessionId is
        // whatever the phone field holds at creation. Tapping the image fetches a new captcha
        // under the current number.
        getImgVerify();
    }

    private void initUI() {
        find_next_tv = (TextView) findViewById(R.id.find_next_tv);
        find_next_tv.setOnClickListener(this);
        find_verify_tv = (TextView) findViewById(R.id.find_verify);
        find_verify_tv.setOnClickListener(this);
        find_username = (EditText) findViewById(R.id.find_username);
        find_mobile_code = (EditText) findViewById(R.id.find_mobile_code);
        editImgVerify = (EditText) findViewById(R.id.edit_img_verify);
        imgVerify = (SimpleDraweeView) findViewById(R.id.img_img_verify);
        imgVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_next_tv://下一步

                findPassword();
                break;
            case R.id.img_img_verify:
                getImgVerify();
                break;
            case R.id.find_verify://获取验证码

                getVerify();
                break;
            default:
        }
    }

    public void getImgVerify() {
        // sessionId is overwritten on every fetch. If the phone number is edited after the image
        // loads, localGetVerify still sends the older number as sessionId until the image is
        // refreshed.
        sessionId = find_username.getText().toString();
        OkHttpUtils
                .post()
                .url("http://app-server.example/tool/show_code.php")
                .addParams("sessionId", sessionId)
                .build()
                .execute(new StringCallback() {
                    private String verify;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when "img" is absent; that is caught
                            // below and the image is left unchanged. The value is a path appended
                            // to the server host.
                            verify = jsonObject.getString("img");
                            FrescoUtils.displayImage("http://app-server.example" + verify, imgVerify);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Built during field initialisation on the main thread, so handleMessage runs there. Only what
     * == 2 from mioGetVerifyCode is handled, and its SDK result is just logged, with code 0
     * treated as failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 2:
                    if (result.getCode() == 0) {
                        Log.e("result_find", "失败" + "0");
                    } else {
                        Log.e("result_find", "数据" + result.getData().toString());
                    }
                    break;
            }
        }
    };

    private void mioGetVerifyCode(String mobile) {
        final Message msg = new Message();
        final Map<String, String> userMap = new HashMap<String, String>();
        userMap.put("username", mobile);
        // The SDK call runs on its own thread because it blocks. Its result comes back through
        // handler instead of touching the UI from this thread.
        new Thread() {
            public void run() {
                Result result = MiotlinkPlatform.getInstance(FindActivity.this).miotlinkPlatform_getUserRegistionCode(userMap);
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The checks run in order: phone present, captcha present, phone format valid. The first
     * failure shows a toast and returns, so no request goes out.
     */
    private void getVerify() {
        String mobile = find_username.getText().toString().trim();
        String imgCode = editImgVerify.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ShowToastUtils.showToast(this, "手机号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(imgCode)) {
            ShowToastUtils.showToast(this, "请输入图形验证码！");
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(mobile)) {
            ShowToastUtils.showToast(this, "请输入正确的手机号！");
            return;
        }
        // Both requests start without waiting for each other, and only the HTTP reply changes the
        // UI.
        mioGetVerifyCode(mobile);
        localGetVerify(mobile, imgCode);
    }

    private void localGetVerify(final String mobile, String imgCode) {
        OkHttpUtils
                .post()
                .url("http://app-server.example/tool/sendCode.php")
                .addParams("mobilePhone", mobile)
                .addParams("postCode", imgCode)
                .addParams("sessionId", sessionId)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            // getInt throws JSONException if "error" is missing. That skips both
                            // the message toast and the countdown, since the toast comes after
                            // this line.
                            int error = jsonObject.getInt("error");
                            if (message != null) {
                                ShowToastUtils.showToast(FindActivity.this, message);
                            }
                            if (error == 0) {
                                // A self-reposting one-second tick. Traced from countdown 100: the
                                // first run shows 99 and disables the button. The run after 1 is
                                // shown brings it to 0 and shows the resend label. One tick later
                                // countdown is -1, so it resets to 100 and makes the button
                                // clickable again, ending the chain.
                                find_verify_tv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        countdown--;
                                        if (countdown > 0) {
                                            find_verify_tv.setText(countdown + "");
                                            find_verify_tv.setClickable(false);
                                            find_verify_tv.postDelayed(this, 1000);
                                        } else if (countdown == 0) {
                                            find_verify_tv.setText("重新发送");
                                            find_verify_tv.postDelayed(this, 1000);
                                        } else {
                                            countdown = 100;
                                            find_verify_tv.setClickable(true);
                                        }
                                    }
                                });

                            } else {
                                // A rejected send reloads the captcha, so the next attempt uses a
                                // fresh image and sessionId.
                                getImgVerify();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Uses the same validation order as getVerify, but checks the SMS code instead of the captcha.
     * No request is sent unless all three checks pass.
     */
    private void findPassword() {
        String mobile = find_username.getText().toString().trim();
        String code = find_mobile_code.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ShowToastUtils.showToast(this, "手机号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ShowToastUtils.showToast(this, "result.getCode()验证码不能为空！");
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(mobile)) {
            ShowToastUtils.showToast(this, "请输入正确的手机号！");
            return;
        }
        localFindPsw(mobile, code);
    }

    private void localFindPsw(final String mobile, String code) {
        OkHttpUtils
                .post()
                .url("http://app-server.example/app/find_password.php?act=check_username")
                .addParams("u_name", mobile)
                .addParams("mobile_code", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged, and the user sees no toast.
                        Log.e("onError", "onError==" + e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("sign", "sign==" + response);
                        // A null from parseJSON falls through to the generic server-error toast
                        // below.
                        Message4 message = GsonUtils.parseJSON(response, Message4.class);
                        if (message != null) {
                            if (message.getError() == 0) {
                                KLog.e("message", "message==" + message.getContent());
                                ShowToastUtils.showToast(FindActivity.this, "验证码正确");
                                // On error 0, the content field is forwarded as user_id, which
                                // FindEndActivity sends back when resetting. finish removes this
                                // screen, so Back from the next step does not return here.
                                Intent intent = new Intent(FindActivity.this, FindEndActivity.class);
                                intent.putExtra("user_id", message.getContent());
                                intent.putExtra("username", mobile);
                                startActivity(intent);
                                finish();
                            } else {
                                ShowToastUtils.showToast(FindActivity.this, message.getMessage());
                            }
                        } else {
                            ShowToastUtils.showToast(FindActivity.this, "服务器错误");

                        }
                    }
                });
    }


}
