/*
 * Shows the consent dialog for the privacy terms. Its text has two tappable ranges; each posts a
 * request for a numbered article and fills a fresh MyDialog with the article's title and trimmed
 * body. Cancel only shows a toast saying consent is required and leaves the dialog open. Confirm
 * calls the caller's ITRestorDialog.onRestor and then dismisses. onCreate must run initUI before
 * initData, because initData writes into tvPrivacy, which initUI looks up.
 */
package com.telbetec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telbetec.json.ProDeJson;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MyDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class privaceDialog extends Dialog implements View.OnClickListener {
    private CharSequence title;
    private TextView tvPrivacy;
    private Context context;
    private int themeResId;
    /**
     * Supplied by the creator and called on confirm without a null check, so it must not be null.
     */
    private ITRestorDialog itRestorDialog;

    public privaceDialog(Context context, int themeResId, ITRestorDialog itRestorDialog) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.itRestorDialog = itRestorDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pricace);
        initUI();
        initData();
    }

    private void initUI() {
        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_dialog_confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
    }

    private void initData() {
        // The span ranges below are fixed character offsets, so this string must be at least 48
        // characters or setSpan throws; changing the text means moving the offsets.
        String privacyTip = context.getString(R.string.string_privacy);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyTip);
        //设置点击事件
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The dialog is created before the request so the close listener can be attached
                // at once; the title and body are set later, in onResponse.
                MyDialog articleDialog = new MyDialog(context);
                OkHttpUtils
                        .post()
                        .url("http://service.example/json/article.php")
                        .addParams("article_id", "137")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ShowToastUtils.showToast(context, "网络连接失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("response", "response" + response);
                                // An empty reply is ignored, and the dialog keeps what it already
                                // shows.
                                if (TextUtils.isEmpty(response)) return;
                                // If proDeJson is null, both fields stay null and nothing is set.
                                ProDeJson proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                                String content = proDeJson == null ? null : proDeJson.getContent();
                                String articleTitle = proDeJson == null ? null : proDeJson.getTitle();
                                if (content != null && articleTitle != null && content.length() >= 7) {
                                    // Drops the first 3 and last 4 characters; for a 20 character
                                    // body this keeps indices 3 to 15, 13 characters. Content
                                    // shorter than 7 characters, like a reply that does not parse,
                                    // leaves the dialog as it was.
                                    content = content.substring(3, content.length() - 4);
                                    articleDialog.setTitle(articleTitle);
                                    articleDialog.setMessage(content);
                                }
                            }
                        });
                // The close control dismisses this same dialog.
                articleDialog.Close(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        articleDialog.dismiss();
                    }
                });
            }
        };
        // Links characters 35 through 40; with SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either
        // edge is not included.
        spannableString.setSpan(serviceSpan, 35, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same flow as the first span, but with a different article id.
                MyDialog articleDialog = new MyDialog(context);
                OkHttpUtils
                        .post()
                        .url("http://service.example/json/article.php")
                        .addParams("article_id", "134")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ShowToastUtils.showToast(context, "网络连接失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("response", "response" + response);
                                if (TextUtils.isEmpty(response)) return;
                                ProDeJson proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                                String content = proDeJson == null ? null : proDeJson.getContent();
                                String articleTitle = proDeJson == null ? null : proDeJson.getTitle();
                                if (content != null && articleTitle != null && content.length() >= 7) {
                                    content = content.substring(3, content.length() - 4);
                                    articleDialog.setTitle(articleTitle);
                                    articleDialog.setMessage(content);
                                }
                            }
                        });
                articleDialog.Close(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        articleDialog.dismiss();
                    }
                });
            }
        };
        // Links characters 42 through 47, leaving character 41 between the two links untapped.
        spannableString.setSpan(privacySpan, 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spans respond to taps only because LinkMovementMethod is set on the next line.
        tvPrivacy.setText(spannableString);
        //开始响应点击事件
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the value in this class's field instead of passing it to the Dialog superclass.
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                // The dialog stays open, so the user must confirm to go on.
                ShowToastUtils.showToast(context, "需要获得您的同意后才可继续使用示例APP提供的服务！");
                break;
            case R.id.tv_dialog_confirm:
                // The listener runs before dismiss, while the dialog is still showing.
                itRestorDialog.onRestor();
                dismiss();
                break;
        }
    }

    public interface ITRestorDialog {
        public void onRestor();
    }
}
