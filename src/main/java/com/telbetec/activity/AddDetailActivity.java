/*
 * Form screen for one shipping address that serves both adding a new address and viewing or
 * editing an existing one. With "addedit" set to 6 and an address id in "ADD_SER", initUi shows
 * the delete, set-default and edit-save controls, and initDetail fills the fields from the server.
 * The region is chosen with an AddressPicker built from the assets file city.json. Both the picker
 * callback and the loaded detail set newprovince, newcity and newregion_name, which saveAddress
 * posts together with the text fields. Saving posts to either the add endpoint (keyed by user_id)
 * or the edit endpoint (keyed by address_id). Successful saves and deletes finish the activity, so
 * AddActivity reloads its list on resume.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.telbetec.city.AssetsUtils;
import com.telbetec.json.AdressDetail;
import com.telbetec.json.Message2;
import com.telbetec.json.Message4;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.RegexValidateUtil;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class AddDetailActivity extends Activity implements View.OnClickListener {
   private RelativeLayout add_save_layout;
   private RelativeLayout add_deletet_layout;
   private TextView add_title_tv;
   private EditText add_phone;
   private EditText add_name;
   private EditText add_zip;
   private EditText add_detail;
   /**
    * The region parts sent on save are stored without province and city suffix characters; they
    * stay null until either initDetail or the picker sets them.
    */
   private String newcity;
   private String newregion_name;
   private String newprovince;
   /**
    * The logged-in user's id, read once in onCreate; it is posted by the add, set-default and
    * delete requests.
    */
   private String userid;
   private TextView add_save_tv;
   private TextView add_region_tv;

   //地址id
   private String add_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_detail);
        userid = SpUtlis.hasLogin(this);
        initUi();
    }

    private void initUi() {
        // Defaults to 0 when the extra is missing, which leaves the screen in add mode with empty
        // fields.
        int addit = getIntent().getIntExtra("addedit",0);
        add_save_layout = (RelativeLayout) findViewById(R.id.add_save_layout);
        add_save_layout.setOnClickListener(this);
        add_deletet_layout = (RelativeLayout) findViewById(R.id.add_deletet_layout);
        findViewById(R.id.add_deletet).setOnClickListener(this);
        findViewById(R.id.add_defaul).setOnClickListener(this);
        add_title_tv = (TextView) findViewById(R.id.add_title_tv);
        add_save_tv = (TextView) findViewById(R.id.add_save_tv);
        add_region_tv = (TextView) findViewById(R.id.add_region_tv);
        findViewById(R.id.add_tv).setOnClickListener(this);
        findViewById(R.id.add_region_layout).setOnClickListener(this);
        findViewById(R.id.base_back).setOnClickListener(this);
        add_name = (EditText) findViewById(R.id.add_name);
        add_phone = (EditText) findViewById(R.id.add_phone);
        add_zip = (EditText) findViewById(R.id.add_zip);
        add_detail = (EditText) findViewById(R.id.add_detail);
        // Detail mode hides the add-save layout, shows the delete layout and the edit-save button;
        // only in this mode does add_save_tv get a click listener.
        if(addit == 6){
            add_save_layout.setVisibility(View.GONE);
            add_deletet_layout.setVisibility(View.VISIBLE);
            add_save_tv.setVisibility(View.VISIBLE);
            add_save_tv.setOnClickListener(this);
            add_title_tv.setText("地址详情");
            add_id = getIntent().getStringExtra("ADD_SER");
            initDetail();
        }
    }

    private void initDetail() {
        //地址详情
        OkHttpUtils.post().url("http://shop.example/app/user.php?act=address_info&address_id="+add_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                AdressDetail details = GsonUtils.parseJSON(response, AdressDetail.class);
                if(details != null){
                    // An empty err_msg marks success; otherwise the user sees a server-error toast
                    // and the fields stay empty.
                    if("".equals(details.getErr_msg())){
                      AdressDetail.ResultBean result = details.getResult();
                        if(result != null){
                            add_name.setText(result.getConsignee());
                            add_phone.setText(result.getMobile());
                           newprovince = result.getProvince();
                           newcity = result.getCity();
                           // The label appends province and city suffix characters to the bare
                           // names, so it matches the suffix-stripped form the picker callback
                           // stores in the same fields.
                           newregion_name = result.getDistrict().getRegion_name();
                            add_region_tv.setText(newprovince+"省 "+newcity+"市 "+newregion_name);
                            add_detail.setText(result.getAddress());
                            add_zip.setText(result.getZipcode());
                        }
                    }else{
                        ShowToastUtils.showToast(AddDetailActivity.this,"服务器错误");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //设为默认地址
            case R.id.add_defaul:
                setDefaultAddress();
                break;
            //删除地址
            case R.id.add_deletet:
                // Deletion runs only on the positive button; the negative button has no listener
                // and simply dismisses the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("您确定要删除该地址吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress();
                    }
                }).setNegativeButton("取消",null).show();
                break;
            //保存添加地址
            case R.id.add_tv:
                // Add mode: the new address is tied to the user id.
                saveAddress("user_id",userid,"http://shop.example/app/user.php?act=saveAddress");
                break;
            //保存编辑
            case R.id.add_save_tv:
                // Edit mode: the existing address is identified by the id that initDetail loaded.
                saveAddress("address_id",add_id,"http://shop.example/app/user.php?act=edit_address");
                break;
            //城市选择
            case R.id.add_region_layout:
                onAddressPicker();
                break;
            case R.id.base_back:
                finish();
                break;
            default:
                break;
        }
    }
    //设为默认地址
    private void setDefaultAddress() {
        OkHttpUtils.post().url("http://shop.example/app/user.php?act=set_address")
                .addParams("user_id",userid)
                .addParams("address_id",add_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                Message2 message2 = GsonUtils.parseJSON(response,Message2.class);
                if(message2 != null){
                    String result = message2.getResult();
                    // A non-empty result string is shown as the success message; otherwise the
                    // server's err_msg is shown instead.
                    if(!"".equals(result)){
                        ShowToastUtils.showToast(AddDetailActivity.this,result);
                    }else{
                        ShowToastUtils.showToast(AddDetailActivity.this,message2.getErr_msg());
                    }
                }else{
                    ShowToastUtils.showToast(AddDetailActivity.this,"服务器错误");
                }
            }
        });
    }

    //删除地址
    private void deleteAddress() {
        OkHttpUtils.post().url("http://shop.example/app/user.php?act=delAddress")
                .addParams("user_id",userid)
                .addParams("address_id",add_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                Message4 message4 = GsonUtils.parseJSON(response,Message4.class);
                if(message4 != null){
                    // An error code of 0 means the delete succeeded; the activity finishes so
                    // AddActivity reloads on resume and the row disappears.
                    if(message4.getError()==0){
                        ShowToastUtils.showToast(AddDetailActivity.this,message4.getContent());
                        finish();
                    }else{
                        ShowToastUtils.showToast(AddDetailActivity.this, message4.getMessage());
                    }
                }else{
                    ShowToastUtils.showToast(AddDetailActivity.this,"服务器错误");
                }
            }
        });
    }

    //保存编辑/添加
    private void saveAddress(String param,String id,String url) {
        // Checks run in order, and the first failure shows a toast and stops. For example, a
        // filled name with an empty phone reports only the phone. The request is sent only when
        // every field passes and the phone matches RegexValidateUtil.checkMobileNumber.
        String consignee = add_name.getText().toString().trim();
        String mobile = add_phone.getText().toString().trim();
        // The region check uses the label text, not the newprovince/newcity/newregion_name fields
        // that are actually posted.
        String region = add_region_tv.getText().toString().trim();
        String address = add_detail.getText().toString().trim();
        String zipcode = add_zip.getText().toString().trim();
        if (TextUtils.isEmpty(consignee)) {
            ShowToastUtils.showToast(this, "收货人不能为空！");
        } else if (TextUtils.isEmpty(mobile)) {
            ShowToastUtils.showToast(this, "手机号不能为空！");
        } else if (!RegexValidateUtil.checkMobileNumber(mobile)) {
            ShowToastUtils.showToast(this, "请输入正确的手机号！");
        } else if (TextUtils.isEmpty(region)) {
            ShowToastUtils.showToast(this, "地区不能为空！");
        } else if (TextUtils.isEmpty(address)) {
            ShowToastUtils.showToast(this, "街道地址不能为空！");
        } else if (TextUtils.isEmpty(zipcode)) {
            ShowToastUtils.showToast(this, "邮政编码不能为空！");
        } else {
            // The caller's key/id pair comes first, so the same request body serves both the add
            // and the edit endpoints.
            OkHttpUtils.post().url(url)
                    .addParams(param, id)
                    .addParams("consignee",consignee)
                    .addParams("mobile",mobile)
                    .addParams("province",newprovince)
                    .addParams("city",newcity)
                    .addParams("district",newregion_name)
                    .addParams("address",address)
                    .addParams("zipcode",zipcode)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }
                @Override
                public void onResponse(String response, int id) {
                    Log.e("error","地址保存"+response);
                    Message4 message4 = GsonUtils.parseJSON(response, Message4.class);
                    if(message4 != null){
                        int error = message4.getError();
                        Log.e("error","error"+error);
                        Log.e("getContent","getContent"+message4.getContent());
                        // Error 0 means success; finishing returns to AddActivity, which reloads
                        // the list in onResume.
                        if(error == 0){
                            ShowToastUtils.showToast(AddDetailActivity.this, "保存成功");
                            finish();
                        }else{
                            ShowToastUtils.showToast(AddDetailActivity.this, message4.getMessage());
                        }
                    }else{
                        ShowToastUtils.showToast(AddDetailActivity.this, "服务器错误");
                    }
                }
            });
        }
    }

    public void onAddressPicker() {
        // Reading the asset, parsing it with fastjson or building the picker can throw; any
        // exception is caught and its text shown as a toast instead of a picker.
        try {
            ArrayList<AddressPicker.Province> data = new ArrayList<>();
            String json = AssetsUtils.readText(this, "city.json");
            data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
            AddressPicker picker = new AddressPicker(this,data);
            // Sets the picker's initial selection before it is shown.
            picker.setSelectedItem("福建", "厦门", "翔安");
            // 设置动画
            picker.setAnimationStyle(R.style.popwin_anim_style);
            //监听
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                    // The label is built from the three picked objects joined by spaces, then read
                    // back and split. This assumes none of the names contains a space, so that
                    // split yields exactly three parts.
                    add_region_tv.setText(province +" "+city+" "+county);
                    String region = add_region_tv.getText().toString().trim();
                    String[] split = region.split(" ");
                    String provinceName = split[0];
                    String cityName = split[1];
                    newregion_name = split[2];
                    // A province name longer than 2 characters loses its last character: a
                    // 3-character name becomes its first 2. A 2-character name is kept whole.
                    if(provinceName.length()>2){
                        // 去掉末尾的省/市
                        newprovince = provinceName.substring(0, provinceName.length() - 1);
                    }else{
                        newprovince = provinceName;
                    }
                    // The city name always loses its last character, for example 3 characters
                    // become 2. The county name is kept whole as newregion_name.
                    newcity = cityName.substring(0, cityName.length() - 1);
                }
            });
            picker.show();
        } catch (Exception e) {
            ShowToastUtils.showToast(this, e.toString());
        }
    }

}
