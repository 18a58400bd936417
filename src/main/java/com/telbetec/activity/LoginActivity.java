/*
 * Logs the user in, first on the shop server and then on the Miotlink platform, and opens
 * MainTabNewActivity once the platform answers. The server login stores the session, username and
 * password. The platform login runs on a worker thread and hands its Result to the main-thread
 * handler, which saves the cuid and moves on. A saved login is replayed automatically, but only
 * after the privacy dialog has been accepted on an earlier launch and when no "logout" extra is
 * present.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.base.BaseActivity;
import com.telbetec.dialogs.privaceDialog;
import com.telbetec.json.Message4;
import com.telbetec.jsonParser.JsonParser;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MD5;
import com.telbetec.utils.RegexValidateUtil;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录页: logs in on the shop server and on the Miotlink platform, then opens the main tabs.
 * A saved login goes straight through, except when a screen sends the user here with "logout".
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String CODE = "code";

    private EditText login_username;//手机号
    private EditText login_password;//密码
    /**
     * The "data" preferences hold the privacy acceptance and pre-fill the username field.
     */
    private SharedPreferences data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SetPageTitle("登录");
        // The "privacy" flag in this file gates both the dialog and the automatic login.
        data = getSharedPreferences("data", MODE_PRIVATE);
        login_username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_sign).setOnClickListener(this);
        findViewById(R.id.login_find).setOnClickListener(this);
        login_username.setText(data.getString("username", ""));

        // On the launch that shows the privacy dialog no automatic login runs, even if a saved
        // login exists.
        if (!data.getBoolean("privacy", false)) {
            privaceDialog dialog = new privaceDialog(this, R.style.MyDialog, new privaceDialog.ITRestorDialog() {
                @Override
                public void onRestor() {
                    data.edit().putBoolean("privacy", true).commit();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else if (SpUtlis.hasLogin(this) != null && getIntent().getStringExtra("logout") == null) {
            // Replays the username and password that the last successful login saved through
            // SpUtlis.
            login(data.getString("username", ""), data.getString("password", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn://登录
                // Both fields are trimmed, so spaces around the phone number or the password are
                // dropped.
                String name = login_username.getText().toString().trim();
                String pass = login_password.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ShowToastUtils.showToast(this, "手机号不能为空！");
                    return;
                }
                // The empty check runs first, so an empty field gets its own message rather than
                // the format error.
                if (!RegexValidateUtil.checkMobileNumber(name)) {
                    ShowToastUtils.showToast(this, "请输入正确的手机号！");
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    ShowToastUtils.showToast(this, "密码不能为空！");
                    return;
                }
                login(name, pass);
                break;
            case R.id.login_sign://注册
                startActivity(new Intent(this, SignActivity.class));
                break;
            case R.id.login_find://忘记密码
                startActivity(new Intent(this, FindActivity.class));
                break;
        }
    }

    /**
     * 服务端登录, then the platform login
     */
    private void login(final String name, final String pass) {
        // On success this stores the login content and credentials, then starts the platform
        // login; any failure only shows a toast and stays on this screen.
        OkHttpUtils.post()
                .url("http://api.app.example/app/user.php?act=act_login")
                .addParams("username", name)
                .addParams("password", pass)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError", "login==" + e.getMessage());
                        ShowToastUtils.showToast(LoginActivity.this, "服务器错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("login", "login==" + response);
                        Message4 message = GsonUtils.parseJSON(response, Message4.class);
                        if (message != null) {
                            // error 0 means success; otherwise the server's message is shown.
                            if (message.getError() == 0) {
                                SpUtlis.setLogin(LoginActivity.this, message.getContent());
                                SpUtlis.put(LoginActivity.this, "username", name);
                                SpUtlis.put(LoginActivity.this, "password", pass);
                                // The platform receives the password as an upper-case MD5 hex
                                // string, while the shop server got it as typed.
                                mioLogin(name, MD5.md5(pass).toUpperCase());
                            } else {
                                ShowToastUtils.showToast(LoginActivity.this, message.getMessage());
                            }
                        } else {
                            ShowToastUtils.showToast(LoginActivity.this, "服务器错误");
                        }
                    }
                });
    }

    /**
     * Runs on the main thread, so the Result from mioLogin's worker thread can start the next
     * activity here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Result result = (Result) msg.obj;
                    // cuid stays empty when the platform login fails, and the main tabs still open
                    // with that empty value.
                    String cuid = "";
                    if (result.getCode() == 1) {
                        cuid = JsonParser.getLoginCuid(result.getData().toString());
                        SpUtlis.put(LoginActivity.this, "cuid", cuid);
                    } else {
                        Log.e("妙联登录失败", result + "");
                    }
                    Intent intent = new Intent(LoginActivity.this, MainTabNewActivity.class);
                    intent.putExtra("cuid", cuid);
                    startActivity(intent);
                    // finish() removes the login screen, so back from the main tabs does not
                    // return here.
                    finish();
                    break;
            }
        }
    };

    /**
     * 妙联登录
     */
    private void mioLogin(String name, String md5Password) {
        // Final so the worker thread can read it; the keys are the ones miotlinkPlatform_getLogin
        // is given.
        final Map<String, Object> map = new HashMap<>();
        map.put("username", name);
        map.put("password", md5Password);
        // The platform call blocks, so it runs off the main thread and reports back through
        // handler with what = 1.
        new Thread() {
            @Override
            public void run() {
                Result result = MiotlinkPlatform.getInstance(LoginActivity.this).miotlinkPlatform_getLogin(map);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
