/*
 * Collects a user's agent application and posts it to the agent endpoint: contact name, phone,
 * company name, company address, region and two consent checkboxes. The user id is read from
 * SpUtlis.hasLogin at creation and sent with the form. Tapping the region row opens a
 * province/city/county picker loaded from the city.json asset and writes the choice into a text
 * view. Tapping the protocol link fetches an article and fills a MyDialog with its title and body.
 * Submitting validates the fields, posts them, and parses the reply into UpJson to decide whether
 * to close the screen.
 */
package com.telbetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.telbetec.base.BaseActivity;
import com.telbetec.city.AssetsUtils;
import com.telbetec.json.ProDeJson;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MyDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the picked region; only the address picker fills it, and submit reads it as-is,
     * untrimmed.
     */
    private TextView add_region_tv;
    private EditText up_name, up_add, up_company, up_phone;
    private CheckBox up_cb, up_cb2;
    /**
     * Read once in onCreate and sent as the user_id parameter of the application.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        SetPageTitle("代理商信息");
        user_id = SpUtlis.hasLogin(this);
        initUi();
    }

    private void initUi() {
        add_region_tv = (TextView) findViewById(R.id.add_region_tv);
        up_name = (EditText) findViewById(R.id.up_name);
        up_phone = (EditText) findViewById(R.id.up_phone);
        up_company = (EditText) findViewById(R.id.up_company);   // 公司名称
        up_add = (EditText) findViewById(R.id.up_add);
        up_cb = (CheckBox) findViewById(R.id.up_cb);
        up_cb2 = (CheckBox) findViewById(R.id.up_cb2);

        // All three tappable views route to onClick, which dispatches on view id.
        findViewById(R.id.add_region_layout).setOnClickListener(this);
        findViewById(R.id.sign_protocol).setOnClickListener(this);
        findViewById(R.id.up_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_protocol:
                // The dialog is created before the request returns; the callback fills in its
                // title and message later, while the close listener is attached right away.
                final MyDialog agreementDialog = new MyDialog(this);
                OkHttpUtils
                        .post()
                        .url("http://agent-api.example/json/article.php")
                        .addParams("article_id", "136")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("response", "response" + response);
                                // An empty body leaves the dialog with whatever title and message
                                // it already had.
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                ProDeJson proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                                String content = proDeJson.getContent();
                                String title = proDeJson.getTitle();
                                // Both fields must be non-empty; otherwise the dialog text is left
                                // unchanged.
                                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
                                    // Drops the first three and last four characters of the
                                    // content, e.g. "<p>Terms</p>" (length 12) becomes
                                    // substring(3, 8) = "Terms".
                                    String text = content.substring(3, content.length() - 4);
                                    agreementDialog.setTitle(title);
                                    agreementDialog.setMessage(text);
                                }
                            }
                        });
                agreementDialog.Close(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreementDialog.dismiss();
                    }
                });
                break;
            case R.id.add_region_layout:
                // 省市县选择
                onAddressPicker();
                break;
            case R.id.up_btn:
                initAgent();
                break;
            default:
                break;

        }

    }

    /**
     * Reads the form, checks it and submits it. Checks run in a fixed order (name, phone, company,
     * address, region, agent box, agreement box) and stop at the first failure, so the user sees
     * one message per tap and nothing is sent until all of them pass.
     */
    private void initAgent() {
        // The other fields are trimmed, so input of only spaces counts as empty; the region text
        // is not trimmed.
        String add_region = add_region_tv.getText().toString();
        String company = up_company.getText().toString().trim();
        String name = up_name.getText().toString().trim();
        String address = up_add.getText().toString().trim();
        String phone = up_phone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ShowToastUtils.showToast(UpgradeActivity.this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ShowToastUtils.showToast(UpgradeActivity.this, "电话不能为空");
            return;
        }
        if (TextUtils.isEmpty(company)) {
            ShowToastUtils.showToast(UpgradeActivity.this, "公司名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ShowToastUtils.showToast(UpgradeActivity.this, "公司地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(add_region)) {
            ShowToastUtils.showToast(UpgradeActivity.this, "区域不能为空");
            return;
        }
        if (!up_cb.isChecked()) {
            ShowToastUtils.showToast(UpgradeActivity.this, "请选中成为代理商");
            return;
        }
        if (!up_cb2.isChecked()) {
            ShowToastUtils.showToast(UpgradeActivity.this, "请同意用户协议");
            return;
        }
        // Field mapping: the picked region is sent as address, the typed company address as
        // conpany_address, and supplier_status is always 1.
        OkHttpUtils
                .post()
                .url("http://agent-api.example/json/apply.php")
                .addParams("action", "apply") //功能
                .addParams("user_id", user_id) //用户id
                .addParams("supplier_name", company) // 公司名称
                .addParams("contacts_name", name) // 姓名
                .addParams("tel", phone) // 电话
                .addParams("address", add_region) // 区域
                .addParams("supplier_status", "1")
                .addParams("conpany_address", address) // 公司地址
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ShowToastUtils.showToast(UpgradeActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("升级代理商", "response" + response);
                        // Status 0 means accepted: the server message is shown and the screen
                        // closes. Any other status shows the message and keeps the form open for
                        // another try.
                        UpJson upJson = GsonUtils.parseJSON(response, UpJson.class);
                        int status = upJson.getStatus();
                        if (status == 0) {
                            ShowToastUtils.showToast(UpgradeActivity.this, upJson.getMessage());
                            finish();
                        } else {
                            ShowToastUtils.showToast(UpgradeActivity.this, upJson.getMessage());
                        }

                    }
                });
    }

    /**
     * 地址选择器
     */
    public void onAddressPicker() {
        // Any exception while reading or parsing city.json or building the picker is swallowed,
        // and the picker then does not appear.
        AddressPicker picker = null;
        try {
            ArrayList<AddressPicker.Province> data = new ArrayList<>();
            String json = AssetsUtils.readText(this, "city.json");
            // city.json must hold a JSON array whose elements map to AddressPicker.Province;
            // fastjson builds the province list from it.
            data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
            picker = new AddressPicker(this, data);
            // Preselects a default province, city and county when the picker opens.
            picker.setSelectedItem("福建", "厦门", "翔安");
            picker.setAnimationStyle(R.style.popwin_anim_style);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city,
                        AddressPicker.County county) {
                    // Joins the string forms of the three picked levels with no separator, and
                    // submit sends this text as the region.
                    add_region_tv.setText("" + province + city + county);
                }
            });
            picker.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reply model for the apply request: status 0 means success and any other value means failure,
     * and message is shown to the user either way.
     */
    public class UpJson {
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
