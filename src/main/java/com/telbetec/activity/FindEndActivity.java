/*
 * Second password-recovery step: it takes the user_id and username extras set by FindActivity,
 * validates a new password typed twice, and then resets it in two places at once. The platform-SDK
 * account is updated on a worker thread with an upper-cased MD5 of the password, and the result is
 * reported through handler. Separately, an HTTP reset request sends the password as typed together
 * with user_id. Only success of the HTTP request clears the stored login and opens LoginActivity.
 * The two calls do not wait for each other, so one may succeed while the other fails.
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

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.Message4;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.KLog.KLog;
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

public class FindEndActivity extends BaseActivity implements View.OnClickListener {
    private EditText findend_password, findend_password_agin;
    private String user_id;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_end);

        SetPageTitle("找回密码");
        findend_password = (EditText) findViewById(R.id.findend_password);
        findend_password_agin = (EditText) findViewById(R.id.findend_password_agin);
        findViewById(R.id.findend_ok).setOnClickListener(this);
        // Both extras come from FindActivity.localFindPsw and are null if this activity is started
        // without them.
        user_id = getIntent().getStringExtra("user_id");
        username = getIntent().getStringExtra("username");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findend_ok://确定
                findPassword();
                break;
            default:
        }
    }

    /**
     * Built on the main thread, so results from mioChangePsw are handled there. Code 0 shows a
     * failure toast, and code 1 stores the returned data string under the "cuid" preference key.
     * Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 1:
                    if (result.getCode() == 0) {
                        KLog.e("result_find_end", "失败" + "0");
                        ShowToastUtils.showToast(FindEndActivity.this, "设备账号密码修改失败");
                    } else if (result.getCode() == 1) {
                        KLog.e("result_find_end", "成功" + "1");
                        KLog.e("result_find_end", "数据" + result.getData().toString());
                        String cuid = result.getData().toString();
                        SpUtlis.put(FindEndActivity.this, "cuid", cuid);
                    }
                    break;
            }
        }
    };

    /**
     * Validation stops at the first failure: both fields present, each passing checkCharacter,
     * then the two equal. Because each field is checked on its own first, an invalid second entry
     * is reported before any mismatch.
     */
    private void findPassword() {
        String password = findend_password.getText().toString().trim();
        String password_agin = findend_password_agin.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ShowToastUtils.showToast(this, "密码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password_agin)) {
            ShowToastUtils.showToast(this, "密码不能为空！");
            return;
        }
        if (!RegexValidateUtil.checkCharacter(password)) {
            ShowToastUtils.showToast(this, "请输入6-16位字母或数字！");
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
        // Both fields are equal at this point, so password_agin stands for the confirmed password
        // in both requests.
        mioChangePsw(username, password_agin);
        OkHttpUtils
                .post()
                .url("http://app-server.example/app/find_password.php?act=reset_password")
                .addParams("password", password_agin)
                .addParams("user_id", user_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ShowToastUtils.showToast(FindEndActivity.this, "服务器错误");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("sign", "sign==" + response);
                        Message4 message = GsonUtils.parseJSON(response, Message4.class);
                        if (message != null) {
                            if (message.getError() == 0) {
                                // Clearing the stored login before opening LoginActivity forces a
                                // fresh sign-in with the new password. finish drops this screen
                                // from the back stack.
                                SpUtlis.setLogin(FindEndActivity.this, null);
                                ShowToastUtils.showToast(FindEndActivity.this, "密码修改成功");
                                Intent intent = new Intent(FindEndActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ShowToastUtils.showToast(FindEndActivity.this, message.getMessage());
                            }
                        } else {
                            ShowToastUtils.showToast(FindEndActivity.this, "服务器错误");
                        }
                    }
                });


    }

    private void mioChangePsw(final String name, final String password) {
        MiotlinkPlatform mmw_SDK = MiotlinkPlatform.getInstance(FindEndActivity.this);
        final Map<String, String> userMap = new HashMap<String, String>();
        // The map is filled and the blocking SDK call made off the main thread. The Result travels
        // back as msg.obj with what == 1, the only case handler acts on.
        new Thread() {
            @Override
            public void run() {
                userMap.put("name", name);
                // The SDK receives an upper-cased MD5 string of the password, whereas the HTTP
                // reset sends the password as typed.
                userMap.put("password", MD5.md5(password).toUpperCase());
                Result result = mmw_SDK.miotlinkPlatform_updateUser(userMap);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }


}
