/*
 * Shows the settings screen: a rounded header picture passed in by the launching intent, the
 * installed version, and rows that open other screens, run an upgrade check, load an article into
 * a dialog or log out. onCreate reads the picture URL before initUi, so the URL is ready when the
 * views are set up. A single onClick switch handles every row registered in initUi. The two
 * article rows post an id to the same endpoint and fill their dialog later, when the reply
 * arrives.
 */
package com.telbetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.ProDeJson;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MyDialog;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.Upgrade.UpgradeUtils;
import com.telbetec.utils.Upgrade.VersionUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Header picture URL from the ME_HEAD extra; it stays null when the extra is absent, and then
     * no picture is loaded.
     */
    private String headUrl;
    private SimpleDraweeView sett_head_img;
    /**
     * Installed version string, read in initUi and shown after the 当前版本 label.
     */
    private String currVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SetPageTitle("设置");

        if(getIntent()!=null){
            headUrl = getIntent().getStringExtra("ME_HEAD");
        }
        initUi();
    }

    private void initUi() {
        findViewById(R.id.setting_personinfo).setOnClickListener(this);
        findViewById(R.id.setting_btn_exit).setOnClickListener(this);
        sett_head_img = (SimpleDraweeView) findViewById(R.id.sett_head_img);
        // Loading is skipped for a null URL, so a screen opened without the extra simply shows no
        // loaded picture.
        if(headUrl!=null) {
            FrescoUtils.displayImageRounded(headUrl, sett_head_img);
        }
        findViewById(R.id.sett_update).setOnClickListener(this);
        findViewById(R.id.setting_problem).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_password).setOnClickListener(this);
        findViewById(R.id.setting_agreement).setOnClickListener(this);
        findViewById(R.id.setting_clause).setOnClickListener(this);
        currVersion = VersionUtils.getCurrVersion(this);
        TextView version = (TextView) findViewById(R.id.version);
        version.setText("当前版本"+currVersion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_personinfo:   //个人信息
                Intent personInfoIntent = new Intent(this,PersonInfoActivity.class);
                startActivity(personInfoIntent);
                // This screen is finished after personal info is opened, so leaving that screen
                // does not come back to this settings screen.
                finish();
                break;
            case R.id.sett_update:  //版本更新
                // The update row passes the update endpoint and the flag true to the shared
                // upgrade checker, which does the actual work.
                UpgradeUtils.checkUpgrade(this, "http://app-server.example/app/app_update.php?act=app", true);
                break;
            case R.id.setting_problem:  //常见问题
                Intent problemIntent = new Intent(this,ProblemActivity.class);
                startActivity(problemIntent);
                break;
            case R.id.setting_feedback: //意见反馈
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.setting_password: //重置密码
                Intent findIntent = new Intent(this, FindActivity.class);
                startActivity(findIntent);
                break;
            case R.id.setting_agreement:    //服务协议
                // The dialog is built before the request is sent, and its title and message are
                // set only in the callback. It is left unfilled when the request fails, because
                // onError does nothing, or when the reply is empty or lacks a title or content.
                final MyDialog agreementDialog = new MyDialog(this);
                // Article 137 is requested here and article 134 for the clause row. Both replies
                // are parsed and trimmed the same way.
                OkHttpUtils.post().url("http://app-server.example/json/article.php").addParams("article_id", "137").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "response" + response);
                        if(TextUtils.isEmpty(response)){
                            return;
                        }
                        ProDeJson  proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                        String content = proDeJson.getContent();
                        String title = proDeJson.getTitle();
                        // Both fields must be present before anything is shown. The trim drops the
                        // first 3 and last 4 characters: a 12-character content keeps indices 3 to
                        // 7, five characters. Content shorter than 7 characters makes substring
                        // throw.
                        if (content!=null&&title!=null){
                            // drop the wrapper around the article content
                            String text = content.substring(3, content.length() - 4);
                            agreementDialog.setTitle(title);
                            agreementDialog.setMessage(text);
                        }
                    }
                });
                // Close receives the listener that dismisses this same dialog instance, which is
                // why the dialog is declared final.
                agreementDialog.Close(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        agreementDialog.dismiss();
                    }
                });
                break;
            case R.id.setting_clause:   //服务条款
                final MyDialog clauseDialog = new MyDialog(this);
                OkHttpUtils.post().url("http://app-server.example/json/article.php").addParams("article_id", "134").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "response" + response);
                        if(TextUtils.isEmpty(response)){
                            return;
                        }
                         ProDeJson  proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                        String content = proDeJson.getContent();
                        String title = proDeJson.getTitle();
                        // Same rule as the agreement reply: title and content are both required,
                        // and the first 3 and last 4 characters of the content are dropped.
                        if (content!=null&&title!=null){
                            // drop the wrapper around the article content
                            String text = content.substring(3, content.length() - 4);
                            clauseDialog.setTitle(title);
                            clauseDialog.setMessage(text);
                        }
                    }
                });
                clauseDialog.Close(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        clauseDialog.dismiss();
                    }
                });
                break;
            case R.id.setting_btn_exit: //退出账号
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确定退出当前账号吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout order: the stored login is set to null, the platform session is
                        // logged out, a result is handed back, and only then is the login screen
                        // opened.
                        SpUtlis.setLogin(SettingActivity.this, null);
                        MiotlinkPlatform miotlinkPlatform = new MiotlinkPlatform(SettingActivity.this);
                        miotlinkPlatform.miotlinkPlatform_logout();
                        Intent intent = new Intent();
                        // The result is set before finish, so the calling activity receives
                        // RESULT_CANCELED with an empty intent when this screen closes.
                        setResult(RESULT_CANCELED, intent);
                        Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                });
                // With a null listener the cancel button only closes the dialog and leaves the
                // account logged in.
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }
    }
    
}
