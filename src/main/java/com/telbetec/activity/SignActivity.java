/*
 * Drives a two-step sign-up screen. On start it loads an image captcha. The send-code button
 * checks the phone and captcha, then asks both the Miotlink SDK for a registration code and the
 * server for an SMS code. The register button, enabled only when the agreement box is ticked,
 * checks the form and registers with the SDK on a worker thread. The handler's message 1 then
 * posts the same account to the server, and success opens LoginActivity. Background threads and
 * the main thread share the handler, the map field and the saved form fields.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.Message4;
import com.telbetec.json.ProDeJson;
import com.telbetec.jsonParser.JsonParser;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MD5;
import com.telbetec.utils.MyDialog;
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

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private EditText sign_username;//手机号
    private EditText sign_mobile_code;//验证码
    private EditText sign_password;//密码
    private EditText sign_password_agin;//确认密码
    private TextView sign_btn;//注册
    private TextView sign_verify_tv;//获取验证码
    private TextView sign_protocol;//协议
    private CheckBox sign_cb;
    // SDK接口类
    private MiotlinkPlatform mmw_sdk;
    /**
     * Shared request map, replaced by mioGetVerifyCode and mioRegister before each worker thread
     * starts; the thread reads whatever map holds when its SDK call runs.
     */
    private Map<String, Object> map;
    /**
     * Seconds left on the send-code button; the countdown runnable lowers it once per second and
     * resets it to 100 when it passes zero.
     */
    int countdown = 100;//倒计时刷新
    /**
     * Saved by sign() so that handler case 1 can pass mobile_code and password_agin to
     * againRegister after the SDK call returns.
     */
    private String username, mobile_code, password, password_agin;
    /**
     * Assigned only in handler case 2, so it stays null until a send-code request has come back
     * and parsed; sign() passes it as it is.
     */
    private String mioVerifyCode;//妙联验证码
    private SimpleDraweeView imgVerify;//图形验证码
    private EditText editImgVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        SetPageTitle("注册");
        initUI();
        // Loads a captcha right away, since getVerify refuses to send a code without one.
        getImgVerify();
    }

    private void initUI() {
        editImgVerify = (EditText) findViewById(R.id.edit_img_verify);
        imgVerify = (SimpleDraweeView) findViewById(R.id.img_img_verify);
        imgVerify.setOnClickListener(this);
        sign_verify_tv = (TextView) findViewById(R.id.sign_verify);
        sign_verify_tv.setOnClickListener(this);
        sign_username = (EditText) findViewById(R.id.sign_username);
        sign_mobile_code = (EditText) findViewById(R.id.sign_mobile_code);
        sign_password = (EditText) findViewById(R.id.sign_password);
        sign_password_agin = (EditText) findViewById(R.id.sign_password_agin);
        sign_btn = (TextView) findViewById(R.id.sign_btn);
        sign_protocol = (TextView) findViewById(R.id.sign_protocol);
        sign_cb = (CheckBox) findViewById(R.id.sign_cb);
        sign_btn.setOnClickListener(this);
        sign_protocol.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        String phone = sign_username.getText().toString().trim();
        String imgCode = editImgVerify.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ShowToastUtils.showToast(this, "手机号不能为空！");
            return;
        }
        // Checks run in order: empty phone, empty captcha, then phone format, and the first
        // failure shows a toast and stops.
        if (TextUtils.isEmpty(imgCode)) {
            ShowToastUtils.showToast(this, "请输入图形验证码！");
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ShowToastUtils.showToast(this, "请输入正确的手机号！");
            return;
        }
        // The SDK code request and the SMS request start together and do not wait for each other.
        mioGetVerifyCode(phone);
        getVerificationCode(phone, imgCode);
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     * @param code  图形验证码
     */
    private void getVerificationCode(String phone, String code) {
        OkHttpUtils.post()
                .url("http://api.app.example/tool/sendCode.php")
                .addParams("mobilePhone", phone)
                .addParams("postCode", code)
                .addParams("sessionId", getSharedPreferences("data", MODE_PRIVATE).getString("username", "0"))
                .addParams("type", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError", "content==" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", "content==" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String msg = object.getString("message");
                            int error = object.getInt("error");
                            if (msg != null) {
                                ShowToastUtils.showToast(SignActivity.this, msg);
                            }
                            // error 0 starts the button countdown; any other value loads a fresh
                            // captcha image.
                            if (error == 0) {
                                sign_verify_tv.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Runs on the UI thread through post. Trace: 100 becomes
                                        // 99 and the button shows 99 and is locked; at 1 it
                                        // becomes 0 and shows 重新发送; one second later it becomes
                                        // -1, resets to 100, unlocks the button and stops
                                        // rescheduling, about 101 seconds in all.
                                        countdown--;
                                        if (countdown > 0) {
                                            sign_verify_tv.setText(countdown + "");
                                            sign_verify_tv.setClickable(false);//设置不可点击
                                        } else if (countdown == 0) {
                                            sign_verify_tv.setText("重新发送");
                                        } else {
                                            countdown = 100;
                                            sign_verify_tv.setClickable(true);//设置可点击
                                            return;
                                        }
                                        sign_verify_tv.postDelayed(this, 1000);

                                    }
                                });
                            } else {
                                getImgVerify();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 获取妙联注册验证码
     *
     * @param phone
     */
    private void mioGetVerifyCode(String phone) {
        // The Message is built here and filled on the worker thread, which then hands it to the
        // main-thread handler.
        final Message msg = new Message();
        map = new HashMap<>();
        map.put("username", phone);
        new Thread() {
            @Override
            public void run() {
                // Blocking SDK call kept off the main thread; its Result arrives in handler case
                // 2.
                Result result = MiotlinkPlatform.getInstance(SignActivity.this).miotlinkPlatform_getUserRegistionCode(map);
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 注册
     */
    private void sign() {
        username = sign_username.getText().toString().trim();
        mobile_code = sign_mobile_code.getText().toString().trim();
        password = sign_password.getText().toString().trim();
        password_agin = sign_password_agin.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ShowToastUtils.showToast(this, "手机号不能为空！");
            return;
        }
        // Format is checked only after the empty check, so an empty field always gets the
        // empty-field toast.
        if (!RegexValidateUtil.checkMobileNumber(username)) {
            ShowToastUtils.showToast(this, "请输入正确的手机号！");
            return;
        }
        if (TextUtils.isEmpty(mobile_code)) {
            ShowToastUtils.showToast(this, "验证码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ShowToastUtils.showToast(this, "密码不能为空！");
            return;
        }
        // Both password fields pass the same character check before they are compared, so a
        // mismatch toast means both were individually acceptable.
        if (!RegexValidateUtil.checkCharacter(password)) {
            ShowToastUtils.showToast(this, "请输入6-16位字母或数字！");
            return;
        }
        if (TextUtils.isEmpty(password_agin)) {
            ShowToastUtils.showToast(this, "请再次输入密码！");
            return;
        }
        if (!RegexValidateUtil.checkCharacter(password_agin)) {
            ShowToastUtils.showToast(this, "请输入6-16位字母或数字！");
            return;
        }
        if (!password.equals(password_agin)) {
            ShowToastUtils.showToast(this, "两次密码不一致！");
            return;
        }
        Log.e("注册妙联：", username);

        // The SDK gets the uppercase hex MD5 of the confirmed password, which equals password
        // after the check above; againRegister later gets the unhashed text.
        mioRegister(username, mioVerifyCode, MD5.md5(password_agin).toUpperCase());

    }

    /**
     * Created when the activity is constructed, so it runs messages on the main thread; both
     * message codes carry a Result in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is the SDK registration result, what 2 is the SDK registration code result.
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 1:
                    Log.e("测试", result + ",");
                    // 处理结果
                    againRegister(username, mobile_code, password_agin);
                    break;
                case 2:
                    /** 接收妙联注册验证码返回值 */
                    String strCode = result.getData().toString();
                    try {
                        mioVerifyCode = JsonParser.getVerfiCode(strCode);
                        Log.e("mioVerifyCode：", mioVerifyCode + "");
                    } catch (Exception e) {
                        Log.e("error：", mioVerifyCode + "mioVerifyCode");
                    }
                    break;
            }

        }
    };

    /**
     * 调用妙联注册接口
     *
     * @param username
     * @param verificationCode
     * @param password
     */
    private void mioRegister(String username, String verificationCode, String password) {

        // 妙联注册结果消息体
        final Message msg = new Message();
        // 获取SDK接口实例
        mmw_sdk = MiotlinkPlatform.getInstance(this);
        // A new map, so a worker thread still running from mioGetVerifyCode keeps its own
        // reference.
        map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("verificationCode", verificationCode);
        new Thread() {
            @Override
            public void run() {
                Result result = mmw_sdk.miotlinkPlatform_getRegirster(map);
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();


    }

    /**
     * 获取图形验证码
     */
    public void getImgVerify() {

        OkHttpUtils.post()
                .url("http://api.app.example/tool/show_code.php")
                .addParams("sessionId", getSharedPreferences("data", MODE_PRIVATE).getString("username", "0"))
                .build()
                .execute(new StringCallback() {
                    // Path of the image, read from the "img" field of the response.
                    private String verify;

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            verify = jsonObject.getString("img");
                            // The returned path is relative and is appended to the server host
                            // before Fresco shows it.
                            FrescoUtils.displayImage("http://api.app.example" + verify, imgVerify);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed request leaves the current captcha image in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     *
     * 服务端注册接口
     * @param username
     * @param mobilecode
     * @param password
     */
    private void againRegister(String username, final String mobilecode, String password) {
        Log.e("注册星禾：", username);
        OkHttpUtils.post()
                .url("http://api.app.example/app/register.php?act=register")
                .addParams("username", username)
                .addParams("mobile_code", mobilecode)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError", "onError==" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("sign", "sign==" + response);
                        // A response that GsonUtils cannot turn into Message4 yields null here and
                        // is reported as 服务器错误.
                        Message4 message = GsonUtils.parseJSON(response, Message4.class);
                        if (message != null) {
                            // On success the activity finishes after opening LoginActivity, so
                            // Back does not return to the form.
                            if (message.getError() == 0) {
                                ShowToastUtils.showToast(SignActivity.this, "注册成功");
                                Intent intent = new Intent(SignActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any non-zero error shows the server's own message text.
                                ShowToastUtils.showToast(SignActivity.this, message.getMessage());
                            }
                        } else {
                            ShowToastUtils.showToast(SignActivity.this, "服务器错误");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sign_verify://获取验证码
                getVerify();
                break;
            case R.id.img_img_verify://获取图形验证码
                getImgVerify();
                break;
            case R.id.sign_btn://注册
                // sign() runs only while the agreement box is ticked; otherwise the user gets a
                // toast and nothing is sent.
                if (sign_cb.isChecked()) {
                    sign();
                } else {
                    ShowToastUtils.showToast(this, "请同意用户协议");
                }

                break;
            case R.id.sign_protocol://用户协议
                // The dialog is built before the request finishes; its title and text are filled
                // in later, when the response arrives.
                final MyDialog dialog = new MyDialog(this);
                OkHttpUtils.post()
                        .url("http://api.app.example/json/article.php")
                        .addParams("article_id", "137")
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("response", "response" + response);
                                if (TextUtils.isEmpty(response)) {
                                } else {
                                    ProDeJson proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                                    // A null parse result gives null content and title, which
                                    // skips the update below.
                                    String content = proDeJson == null ? null : proDeJson.getContent();
                                    String title = proDeJson == null ? null : proDeJson.getTitle();
                                    // Strips three leading and four trailing characters:
                                    // "<p>abc</p>" (length 10) becomes substring(3, 6) = "abc".
                                    // The length check of at least 7 keeps substring from failing
                                    // on short content.
                                    if (content != null && title != null && content.length() >= 7) {
                                        String text = content.substring(3, content.length() - 4);
                                        dialog.setTitle(title);
                                        dialog.setMessage(text);
                                    }

                                }

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network failure shows a toast; the dialog keeps its default
                                // text.
                                ShowToastUtils.showToast(SignActivity.this, "网络连接失败");
                            }
                        });
                // The close button only dismisses this dialog; a response arriving afterwards
                // still sets its text.
                dialog.Close(new View.OnClickListener() {//关闭
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;

        }
    }
}
