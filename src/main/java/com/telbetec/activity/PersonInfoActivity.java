/*
 * Loads the user's profile from the shop server into the form, and saves the name and sex fields
 * back when save is tapped. The sex comes back from SexActivity through onActivityResult. The
 * avatar is picked through PictureSelectorConfig, and each compressed image it returns is uploaded
 * by uploadHead. The server's answer gives an image path that is joined to the url prefix saved by
 * initData.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.telbetec.base.BaseActivity;
import com.telbetec.installPhoto.PictureSelectorConfig;
import com.telbetec.json.InfoJson;
import com.telbetec.json.Message2;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.RequestUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * 个人信息: name, sex (through SexActivity) and the avatar (picked through PictureSelector and
 * uploaded as the head image).
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView info_head_img;
    private TextView info_username;
    private EditText info_name;
    private TextView info_sex;
    private String userid;
    /**
     * Base prefix for head image paths from the profile response; it stays empty until initData
     * has answered, so avatars shown before that use the bare path.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        SetPageTitle("个人信息");
        // Sent as user_id with the profile, save and upload requests.
        userid = SpUtlis.hasLogin(this);
        info_head_img = (SimpleDraweeView) findViewById(R.id.info_head_img);
        info_username = (TextView) findViewById(R.id.info_username);
        info_name = (EditText) findViewById(R.id.info_name);
        info_sex = (TextView) findViewById(R.id.info_sex);
        info_head_img.setOnClickListener(this);
        findViewById(R.id.info_sex_layout).setOnClickListener(this);
        findViewById(R.id.info_save).setOnClickListener(this);
        initData();
    }

    private void initData() {
        OkHttpUtils.post().url("http://api.shop-service.example/app/user.php?act=user_info").addParams("user_id", userid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "个人信息" + response);
                InfoJson infoJson = GsonUtils.parseJSON(response, InfoJson.class);
                // A missing result is treated as a failed load, the same as an unparseable
                // response.
                if (infoJson != null && infoJson.getResult() != null) {
                    InfoJson.ResultBean result = infoJson.getResult();
                    info_username.setText(result.getUsername());
                    info_name.setText(result.getName());
                    info_sex.setText(result.getSex());
                    // Kept for uploadHead, whose answer holds only the path to add to this prefix.
                    url = result.getUrl();
                    // No avatar is drawn when the head image path is null or empty; the view keeps
                    // its default image.
                    if (result.getHeadimg() != null && !"".equals(result.getHeadimg())) {
                        FrescoUtils.displayImageRounded(url + result.getHeadimg(), info_head_img);
                    }
                } else {
                    ShowToastUtils.showToast(PersonInfoActivity.this, "信息获取失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_head_img://头像
                PictureSelectorConfig.initSingleConfig(this);
                break;
            case R.id.info_sex_layout://性别
                // Request code 3 is not checked in onActivityResult; the sex is recognised by
                // SexActivity's result codes instead.
                startActivityForResult(new Intent(this, SexActivity.class), 3);
                break;
            case R.id.info_save://保存
                // Sends the current text of both fields, so an unchanged field is sent again with
                // its old value.
                OkHttpUtils.post().url("http://api.shop-service.example/app/user.php?act=user_profile")
                        .addParams("user_id", userid)
                        .addParams("name", info_name.getText().toString().trim())
                        .addParams("sex", info_sex.getText().toString())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "保存信息" + response);
                        Message2 message2 = GsonUtils.parseJSON(response, Message2.class);
                        if (message2 != null) {
                            if ("".equals(message2.getErr_msg())) {
                                // On success the server's result text is shown as the toast.
                                ShowToastUtils.showToast(PersonInfoActivity.this, message2.getResult());
                            } else {
                                ShowToastUtils.showToast(PersonInfoActivity.this, message2.getErr_msg());
                            }
                        } else {
                            ShowToastUtils.showToast(PersonInfoActivity.this, "服务器错误");
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code the picture picker's result is checked under; cancelled picks
        // fail the RESULT_OK test.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : medias) {
                // Only compressed images are uploaded, each through its compressed file; an
                // uncompressed pick is skipped without notice.
                if (media.isCompressed()) {
                    uploadHead(media.getCompressPath());
                }
            }
        }
        // SexActivity: 5 女, 4 男
        if ((resultCode == 4 || resultCode == 5) && data != null) {
            info_sex.setText(data.getStringExtra("sexback"));
        }
    }

    /**
     * 上传头像: the picked file goes to user_headimg, which answers with the new head image path
     */
    private void uploadHead(String path) {
        File file = new File(path);
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.addFormDataPart("user_id", userid);
        // The file is sent as the "file" part with type image/png, whatever format the picked
        // image has.
        multipartBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        RequestUtils.post(this, "http://api.shop-service.example/app/user.php?act=user_headimg", multipartBuilder.type(MultipartBuilder.FORM)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status check, and any non-200 answer is only logged,
                // leaving the view unchanged.
                final String responseBody = response.body().string();
                Log.e("response", "修改头像" + responseBody);
                if (response.code() == 200) {
                    // This callback runs off the main thread, so parsing and view updates are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message2 message2 = GsonUtils.parseJSON(responseBody, Message2.class);
                            if (message2 != null) {
                                if ("".equals(message2.getErr_msg())) {
                                    // The result is a path relative to url, the same way initData
                                    // builds the avatar address.
                                    FrescoUtils.displayImageRounded(url + message2.getResult(), info_head_img);
                                    ShowToastUtils.showToast(PersonInfoActivity.this, "头像修改成功");
                                } else {
                                    ShowToastUtils.showToast(PersonInfoActivity.this, message2.getErr_msg());
                                }
                            } else {
                                ShowToastUtils.showToast(PersonInfoActivity.this, "服务器错误");
                            }
                        }
                    });
                }
            }
        });
    }
}
