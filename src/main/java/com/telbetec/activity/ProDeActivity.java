/*
 * Shows the title and body of one item in two text views, taken from one of two sources chosen by
 * the launching intent. When a contentid extra is present, as MessageActivity sends, the
 * notice-detail endpoint is queried and its first result is shown. Otherwise article_id is posted
 * to the article endpoint, and the parsed ProDeJson is shown with its outer paragraph tags cut
 * off.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.telbetec.base.BaseActivity;
import com.telbetec.json.ProDeJson;
import com.telbetec.utils.GsonUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ProDeActivity extends BaseActivity {

    private String article_id;
    private TextView prode_tiele;
    private TextView prode_content;
    private String contentid;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_de);
        SetPageTitle("详情");
        Intent i = getIntent();
        if (i != null) {
            article_id = i.getStringExtra("article_id");
            contentid = i.getStringExtra("contentid");
        }
        // initUi must come before either request, because both callbacks write into prode_tiele
        // and prode_content.
        initUi();
        // contentid takes priority: if both extras are given, article_id is ignored.
        if (contentid != null) {
            initNoticeData();
        } else
            initData();
    }
    private void initNoticeData() {
        OkHttpUtils.post()
                .url("http://shop.example/app/notice.php")
                .addParams("id",contentid)
                .addParams("act","notice_detail")
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, leaving both text views as the layout set them.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("问题详情", "response" + response);
                        // The notice detail reuses MessageActivity.TimeJson, so it has the same
                        // err_msg and result shape as the notice list.
                        MessageActivity.TimeJson jsonBean = GsonUtils.parseJSON(response, MessageActivity.TimeJson.class);
                         String err_msg = jsonBean.getErr_msg();
                        if (TextUtils.isEmpty(err_msg)) {
                            List< MessageActivity.TimeJson.ResultBean > resultList = jsonBean.getResult();
                            // Only the first entry is shown; an empty result or a non-empty
                            // err_msg leaves the views unchanged.
                            if (resultList.size()>0){
                                MessageActivity.TimeJson.ResultBean resultBean = resultList.get(0);
                                prode_tiele.setText(resultBean.getTitle());
                                prode_content.setText(resultBean.getContent());
                            }
                        }
                    }
                });
    }

    private void initData() {
        OkHttpUtils.post()
                .url("http://shop.example/json/article.php")
                .addParams("article_id",article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("问题详情", "response" + response);
                        ProDeJson proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                        // A null parse result ends the callback before any view is touched.
                        if (proDeJson == null) {
                            return;
                        }
                        // Example of the trimming that follows: content <p>Hello</p> has length
                        // 12, so substring(3, 8) yields Hello; a 6-character string such as abcdef
                        // is shown unchanged, and a null content passes through as null.
                        String content = proDeJson.getContent();
                        String title = proDeJson.getTitle();
                        // The content comes wrapped in <p>...</p>; shorter content is shown as it is.
                        String body = content == null || content.length() < 7 ? content : content.substring(3, content.length() - 4);
                        prode_tiele.setText(title);
                        prode_content.setText(body);
                    }
                });

    }

    private void initUi() {
        prode_tiele = (TextView) findViewById(R.id.prode_tiele);
        prode_content = (TextView) findViewById(R.id.prode_content);

    }
}
