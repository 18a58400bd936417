/*
 * Sends feedback text for the logged-in user to a remote endpoint. The user id is read once at
 * creation, through SpUtlis.hasLogin. Tapping add_tv checks the text, then posts it with action
 * and user_id. The JSON reply is parsed into FeekJson, and its status decides whether the screen
 * closes.
 */
package com.telbetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.telbetec.base.BaseActivity;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedbackActivity  extends BaseActivity{
    private EditText feedback;
    private String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SetPageTitle("反馈");
        user_id = SpUtlis.hasLogin(this);
        feedback = (EditText) findViewById(R.id.feedback_edit);
         findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 final String content = feedback.getText().toString();
                 // TextUtils.isEmpty blocks only empty input, so text made of spaces alone is
                 // still sent.
                 if(TextUtils.isEmpty(content)){
                     ShowToastUtils.showToast(FeedbackActivity.this,"内容不能为空");
                 }else {
                     OkHttpUtils
                             .post()
                             .url("http://api.example/json/apply.php")
                             .addParams("action", "fankui")
                             .addParams("user_id",user_id)
                             .addParams("content", content)
                             .build()
                             .execute(new StringCallback() {
                                 @Override
                                 public void onError(Call call, Exception e, int id) {

                                 }

                                 @Override
                                 public void onResponse(String response, int id) {
                                     Log.e("反馈","response"+ response);
                                     // The raw reply is logged first, then mapped onto FeekJson's
                                     // status and message fields.
                                     FeekJson json = GsonUtils.parseJSON(response, FeekJson.class);
                                     // Status 0 counts as success: the server message is shown and
                                     // the screen closes. On any other status the message is shown
                                     // and the user can edit and send again.
                                     if(json.getStatus() == 0){
                                         ShowToastUtils.showToast(FeedbackActivity.this,json.getMessage());
                                         finish();
                                     }else {
                                         ShowToastUtils.showToast(FeedbackActivity.this,json.getMessage());
                                     }
                                 }
                             });
                 }
             }
         });


    }
    /**
     * Shape of the server reply. Its field names status and message are the keys read back from
     * the response JSON.
     */
    public class FeekJson{

        private int status;
        private String message;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
