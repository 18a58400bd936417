/*
 * Shows the logged-in user's promotion QR code, or an upgrade prompt when the server has none.
 * onCreate shows a loading dialog, empties Fresco's caches, reads the user id, binds the views and
 * the upgrade button, and only then calls initData, whose callbacks use those views. The server's
 * status decides which of the two layouts is visible, and the dialog is dismissed in both
 * callbacks.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.QrJson;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class QRcodeActivity extends BaseActivity {

    private SimpleDraweeView img;
    private String user_id;
    private QrJson qrJson;
    private ImagePipeline imagePipeline;
    private LoadingProgressDialog lpd;
    private RelativeLayout qr_common;
    private RelativeLayout qr_agent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        SetPageTitle("示例推广二维码");
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        // 清理内存和磁盘中的图片缓存，确保二维码重新加载
        imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
        imagePipeline.clearDiskCaches();
        // This becomes the user_id request parameter, so it has to be read before initData builds
        // the request.
        user_id = SpUtlis.hasLogin(this);
        img = (SimpleDraweeView) findViewById(R.id.qr_code_img);
        qr_common = (RelativeLayout) findViewById(R.id.qr_common);
        qr_agent = (RelativeLayout) findViewById(R.id.qr_agent);

        findViewById(R.id.qr_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QRcodeActivity.this, UpgradeActivity.class);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // Asks the code endpoint for this user's code with act set to "code". The response is
        // parsed as QrJson.
        OkHttpUtils
                .post()
                .url("http://api.example/mobile/code.php")
                .addParams("user_id", user_id)
                .addParams("act", "code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lpd.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "二维码" + response);

                        qrJson = GsonUtils.parseJSON(response, QrJson.class);
                        int status = qrJson.getStatus();
                        Log.e("status:", "" + status);
                        Log.e("imgUrl：", "" + qrJson.getImg());

                        // Status 0 means an image URL came back: it is loaded into the drawee and
                        // the agent layout is shown. Any other status shows the common layout and
                        // a toast saying there is no promotion code.
                        if (status == 0) {
                            FrescoUtils.displayImage(qrJson.getImg(), img);
                            qr_common.setVisibility(View.GONE);
                            qr_agent.setVisibility(View.VISIBLE);
                        } else {
                            qr_common.setVisibility(View.VISIBLE);
                            qr_agent.setVisibility(View.GONE);
                            ShowToastUtils.showToast(QRcodeActivity.this, "无推广二维码");
                        }
                        // Dismissed at the end of the response path, as in onError, so the dialog
                        // closes whichever callback runs.
                        lpd.dismiss();
                    }
                });
    }
}
