/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout once, wires every
 * clickable row to onClick and builds a customer-service PopupWindow. Each onResume recounts
 * devices and, when a user id is stored, posts that id to the server. The response fills in the
 * name, avatar and role label, and the role decides which rows are visible. Clicks open other
 * activities; the service row dims the window, shows the popup and fetches a phone number using a
 * SHA-1 token, and the popup's call button dials that number after a runtime CALL_PHONE check. The
 * wave animation runs only between onResume and onPause.
 */
package com.telbetec.www;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.activity.AddActivity;
import com.telbetec.activity.CollectActivity;
import com.telbetec.activity.InstallActivity;
import com.telbetec.activity.IntegralActivity;
import com.telbetec.activity.MenDianActivity;
import com.telbetec.activity.MessageActivity;
import com.telbetec.activity.OrderActivity;
import com.telbetec.activity.PersonInfoActivity;
import com.telbetec.activity.QRcodeActivity;
import com.telbetec.activity.SettingActivity;
import com.telbetec.activity.SpActivity;
import com.telbetec.activity.UpgradeActivity;
import com.telbetec.json.Message3;
import com.telbetec.utils.DButils.DButils;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.WaveHelper;
import com.telbetec.utils.WaveView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 */
public class MeFragment extends Fragment implements View.OnClickListener {


    /**
     * Built in initUi around the wave view; started in onResume and cancelled in onPause, so it
     * animates only while the page is visible.
     */
    private WaveHelper mWaveHelper;
    /**
     * Passed together with mBorderWidth to WaveView.setBorder in initUi.
     */
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 0;
    private SimpleDraweeView me_user_img;
    /**
     * Read once, when the layout is first inflated; when it is null, onResume skips the server
     * profile request.
     */
    private String userid;
    /**
     * Last profile returned by the server; stays null until a response parses, and onClick reads
     * its name for the integral page.
     */
    private Message3.ResultBean result;
    private RelativeLayout me_up;
    private RelativeLayout fragmentInstall;
    private LinearLayout linFourth;
    private TextView me_daili;
    private TextView me_username;
    /**
     * headUrl and headImg are joined into the avatar address, which goes both to Fresco and to the
     * extra sent to SettingActivity.
     */
    private String headUrl;
    private String headImg;
    private TextView me_userhow;
    /**
     * Built once in initPopu and reused for every service-row click.
     */
    private PopupWindow popu;
    private View popuView;
    private TextView callnumber;
    /**
     * Copied from the popup's number text when the call button is pressed, then read by callPhone.
     */
    private String phonenumber;
    private TextView service_popu_call;
    private String supplierUid;
    /**
     * Set from the profile response and passed to InstallActivity; null until that response
     * arrives.
     */
    private String supplierCode;
    /**
     * Cached root view: later onCreateView calls return it without inflating again, so initUi and
     * initPopu run once per fragment instance.
     */
    private View layout;
    /**
     * Kept from onCreateView so that initPopu can inflate the popup after the layout exists.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_me, container, false);
            // userid is read only here, inside the first-inflation branch.
            userid = SpUtlis.hasLogin(getContext());
            // initUi must run before onResume, because onResume starts the mWaveHelper that initUi
            // creates.
            initUi();
            initPopu();
        }

        return layout;
    }

    private void initPopu() {
        // Inflated with a null parent because a PopupWindow supplies its own container.
        popuView = inflater.inflate(R.layout.popu_service, null);
        callnumber = (TextView) popuView.findViewById(R.id.detial_popu_pra);
        popu = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key dismiss it.
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        popu.setBackgroundDrawable(drawable);
        popu.setOutsideTouchable(true);
        popu.setFocusable(true);
        // Undoes the 0.4 dimming that onClick applies before showing the popup, whichever way the
        // popup is dismissed.
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getActivity().getWindow().setAttributes(attributes);
            }
        });
        service_popu_call = (TextView) popuView.findViewById(R.id.service_popu_call);
        // The popup's call button shares this fragment's onClick dispatcher.
        service_popu_call.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userid != null) {
            // Reloaded on every resume, so changes made in activities opened from this page show
            // on return.
            initData();
        }


        mWaveHelper.start();
        MobclickAgent.onPageStart("Mefragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        mWaveHelper.cancel();
        MobclickAgent.onPageEnd("Mefragment");
    }

    private void initData() {
        // The displayed total adds a count kept in the "size" preference (0 when absent) to the
        // database count.
        int size = getContext().getSharedPreferences("size", Context.MODE_PRIVATE).getInt("size", 0);
        Log.e("device_size", size + "a");

        int count = DButils.Count(getContext());
        // count + size is summed as ints before string concatenation, so count 3 and size 2
        // display "5个智能设备", not "32".
        me_userhow.setText(count + size + "个" + "智能设备");
        // The callback runs after the request completes; failures land in the empty onError and
        // leave the views as they were.
        OkHttpUtils.post().url("http://api.shop-service.example/app/user.php?act=personal_data").addParams("user_id", userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("person_response", "" + response);
                        // A body lacking either substring is treated as an expired login and never
                        // reaches Gson.
                        if (response.contains("daili") && response.contains("name")) {
                            Message3 message = GsonUtils.parseJSON(response, Message3.class);
                            if (message != null) {
                                result = message.getResult();
                                if (result != null) {
                                    supplierUid = result.getSupplierUid();
                                    supplierCode = result.getSupplierCode();
                                    me_username.setText(result.getName());
                                    // The avatar, role label and role-dependent rows are updated
                                    // only when the image base url is non-empty; otherwise just
                                    // the default head image is set.
                                    if (!result.getUrl().equals("")) {
                                        headUrl = result.getUrl();
                                        headImg = result.getHeadimg();
                                        // The full image address is the base url followed by the
                                        // head image path.
                                        FrescoUtils.displayImageRounded(headUrl + headImg, me_user_img);
                                        me_daili.setText("星云" + result.getDaili());
                                        // For the 代理商 role, the apply-to-become-agent row is
                                        // hidden and the installer row and fourth row are shown;
                                        // any other role gets the reverse.
                                        if (result.getDaili().equals("代理商")) {
                                            me_up.setVisibility(View.GONE);
                                            fragmentInstall.setVisibility(View.VISIBLE);
                                            linFourth.setVisibility(View.VISIBLE);
                                        } else {
                                            me_up.setVisibility(View.VISIBLE);
                                            fragmentInstall.setVisibility(View.GONE);
                                            linFourth.setVisibility(View.GONE);
                                        }
                                    } else {
                                        me_user_img.setImageResource(R.drawable.head);
                                    }

                                } else {
                                    ShowToastUtils.showToast(getContext(), "信息获取失败");
                                }


                            } else {
                                ShowToastUtils.showToast(getContext(), "服务器错误");
                            }

                        } else {
                            ShowToastUtils.showToast(getContext(), "请重新登录");
                        }

                    }
                });
    }

    /**
     * Registers this fragment as click listener on each entry row, keeps references to the views
     * that initData changes, and configures the wave view with two fill colours and a square
     * shape.
     */
    private void initUi() {
        layout.findViewById(R.id.frament_me_setting).setOnClickListener(this);
        layout.findViewById(R.id.frament_me_pre_integral).setOnClickListener(this);
        layout.findViewById(R.id.me_order_layout).setOnClickListener(this);
        layout.findViewById(R.id.me_add).setOnClickListener(this);
        layout.findViewById(R.id.me_coll).setOnClickListener(this);
        layout.findViewById(R.id.me_facility).setOnClickListener(this);
        layout.findViewById(R.id.me_mess).setOnClickListener(this);
        layout.findViewById(R.id.me_shop).setOnClickListener(this);
        layout.findViewById(R.id.erweima).setOnClickListener(this);
        layout.findViewById(R.id.frament_me_next).setOnClickListener(this);
        fragmentInstall = ((RelativeLayout) layout.findViewById(R.id.frament_me_install));
        fragmentInstall.setOnClickListener(this);
        linFourth = (LinearLayout) layout.findViewById(R.id.lin_fourth);
        me_daili = ((TextView) layout.findViewById(R.id.me_daili));
        me_up = ((RelativeLayout) layout.findViewById(R.id.me_up));
        me_up.setOnClickListener(this);
        layout.findViewById(R.id.me_serviece).setOnClickListener(this);
        me_user_img = (SimpleDraweeView) layout.findViewById(R.id.me_user_img);
        me_username = (TextView) layout.findViewById(R.id.me_username);
        me_userhow = (TextView) layout.findViewById(R.id.me_userhow);
        me_user_img.setOnClickListener(this);
        WaveView waveView = (WaveView) layout.findViewById(R.id.wave);
        waveView.setBorder(mBorderWidth, mBorderColor);
        waveView.setWaveColor(
                Color.parseColor("#ACE6FE"),
                Color.parseColor("#51C5FA"));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        // The helper is created here but started only in onResume.
        mWaveHelper=new WaveHelper(waveView);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed are ignored.
        Intent intent;
        switch (v.getId()) {
            case R.id.frament_me_pre_integral:
                intent = new Intent(getContext(), IntegralActivity.class);
                // The username extra is added only after a profile has loaded.
                if (result != null) {
                    String username = result.getName();
                    intent.putExtra("username", username);
                }

                startActivity(intent);

                break;
            case R.id.frament_me_setting:
                //设置
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                settingIntent.putExtra("ME_HEAD",headUrl+headImg);
                // Request code 0; onActivityResult finishes the host activity whenever
                // SettingActivity returns any data, whatever the request code.
                startActivityForResult(settingIntent,0);
                break;
            case R.id.frament_me_next:
                startActivity(new Intent(getContext(), PersonInfoActivity.class));
                break;
            case R.id.me_order_layout:
                //所有订单
                startActivity(new Intent(getContext(), OrderActivity.class));
                break;
            case R.id.me_add:
                //新增
                startActivity(new Intent(getContext(), AddActivity.class));
                break;
            case R.id.me_coll:
                //收藏
                startActivity(new Intent(getContext(), CollectActivity.class));
                break;
            case R.id.me_facility:
                //智能设备
                startActivity(new Intent(getContext(), SpActivity.class));
                break;
            case R.id.me_mess:
                //消息中心
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            case R.id.me_shop:
                //我的门店
                startActivity(new Intent(getContext(), MenDianActivity.class));
                break;
            case R.id.me_up:
                //申请成为代理
                startActivity(new Intent(getContext(), UpgradeActivity.class));
                break;
            case R.id.erweima:
                //二维码
                startActivity(new Intent(getContext(), QRcodeActivity.class));
                break;
            case R.id.frament_me_install:
                //安装工
                intent = new Intent(getContext(), InstallActivity.class);
                // supplierCode comes from the last profile response.
                intent.putExtra("supplierCode", supplierCode);
                startActivity(intent);
                break;
            case R.id.me_serviece:
                // Dims the host window to 40% opacity while the popup is open; the popup's dismiss
                // listener restores it.
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 0.4f;
                getActivity().getWindow().setAttributes(attributes);
                //客服电话
                popu.setAnimationStyle(R.style.popwin_anim_style);
                popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
                // The number is fetched after the popup is shown, so the popup text updates when
                // the response arrives.
                initPhone();
                break;
            case R.id.me_user_img:
                //个人信息
                startActivity(new Intent(getContext(), PersonInfoActivity.class));
                break;
            case R.id.service_popu_call:
                // The dialled number is whatever the popup text holds at tap time, trimmed of
                // surrounding whitespace.
                phonenumber = callnumber.getText().toString().trim();
                initCall();
                break;
        }
    }

    /**
     * Returns the lowercase hex SHA-1 of the text's bytes in the platform default charset: 40
     * characters for the 20-byte digest, or "" if the algorithm is unavailable.
     */
    public static String SHA1(String text) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 gives "ff" rather
                // than a sign-extended value.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A gives "a", which is padded to "0a"
                // to keep two digits per byte.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initPhone() {
        // The token sent with the request is the SHA-1 of the user id followed by a fixed suffix.
        String userid_sha1 = userid + "TOKEN_SALT_PLACEHOLDER";
        String token = SHA1(userid_sha1);
        OkHttpUtils.post().url("http://api.shop-service.example/json/service_phone.php").addParams("user_id", userid)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "服务电话" + response);
                        PhoneJson phoneJson = GsonUtils.parseJSON(response, PhoneJson.class);
                        // A failed parse, or a missing or empty service_phone, leads to the error
                        // toast and disables the popup's call button.
                        String service_phone = phoneJson == null ? null : phoneJson.getService_phone();
                        if (service_phone != null && !service_phone.isEmpty()) {
                            callnumber.setText(service_phone);
                        } else {
                            ShowToastUtils.showToast(getContext(), "电话错误");
                            service_popu_call.setEnabled(false);
                        }
                    }
                });

    }

    /**
     * From Android 6.0 (M), CALL_PHONE is a runtime permission. If it is not yet granted, the call
     * continues in onRequestPermissionsResult under request code 222; otherwise the call starts
     * and the popup closes at once.
     */
    private void initCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 222);
            } else {
                callPhone();
                popu.dismiss();
            }
        } else {
            // Before M the permission is granted at install time, so the call proceeds directly.
            callPhone();
            popu.dismiss();
        }

    }

    /**
     * Starts an ACTION_CALL intent for the stored number, which dials without a confirmation
     * screen; a null or empty number shows the error toast instead.
     */
    private void callPhone() {
        if (phonenumber != null && !phonenumber.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri phone = Uri.parse("tel:" + phonenumber);
            intent.setData(phone);
            startActivity(intent);
        } else {
            ShowToastUtils.showToast(getContext(), "电话错误");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 222 matches the request made in initCall; only the first result is checked because only
        // CALL_PHONE was requested.
        if (requestCode == 222) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
                popu.dismiss();
            } else {
                // On denial the popup stays open.
                ShowToastUtils.showToast(getContext(), "请打开拨打电话权限！");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data, from any request code, closes the host activity.
        if (data!=null){
            getActivity().finish();
        }
    }

     /**
      * Gson target for the service-phone response; the field name matches the JSON key
      * service_phone.
      */
     class PhoneJson {
        private String service_phone;

        public String getService_phone() {
            return service_phone;
        }

        public void setService_phone(String service_phone) {
            this.service_phone = service_phone;
        }
    }
}
