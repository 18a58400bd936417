/*
 * Builds and sends an installation order form covering customer details, install region and date,
 * and one or more products, each with a model, barcode digits and installation photos. Product
 * rows are kept as child views of layoutProductInfo, with parallel lists holding each row's photo
 * paths and grid adapters; all three must stay index-aligned. Each row's item id is used as the
 * activity request code, so picker and viewer results are routed back to the right row. Submitting
 * validates the form, uploads each product's photos separately, collects the returned upload
 * arrays, and once every slot is filled posts the whole order as JSON.
 */
package com.telbetec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.telbetec.adapter.chooseProductAdapter;
import com.telbetec.base.BaseActivity;
import com.telbetec.city.AssetsUtils;
import com.telbetec.dialogs.signoutDialog;
import com.telbetec.installPhoto.GridViewAdapter;
import com.telbetec.installPhoto.MainConstant;
import com.telbetec.installPhoto.PictureSelectorConfig;
import com.telbetec.installPhoto.PlusImageActivity;
import com.telbetec.utils.MyGridView;
import com.telbetec.utils.RequestUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe: 安装报单
 */
public class InstallActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_agent_code)
    TextView tvAgentCode;
    @BindView(R.id.ed_customer_phone)
    EditText edCustomerPhone;
    @BindView(R.id.lin_install_date)
    LinearLayout linInstallDate;
    @BindView(R.id.gridView_install_photo)
    MyGridView gridViewInstallPhoto;
    @BindView(R.id.delete_menu)
    TextView deleteMenu;
    @BindView(R.id.lin_product)
    LinearLayout linProduct;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.product_info)
    LinearLayout productInfo;
    @BindView(R.id.lin_addproduction)
    LinearLayout linAddproduction;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ed_customer_name)
    EditText edCustomerName;
    @BindView(R.id.tv_install_address)
    TextView tvInstallAddress;
    @BindView(R.id.lin_install_address)
    LinearLayout linInstallAddress;
    @BindView(R.id.ed_detail_address)
    EditText edDetailAddress;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_install_date)
    TextView tvInstallDate;
    @BindView(R.id.tv_product_num)
    TextView tvProductNum;

    /**
     * Container of product rows; child i is validated, routed results and submitted together with
     * picArrayList.get(i), adapterArrayList.get(i) and uploadArrayList.get(i).
     */
    @BindView(R.id.layout_product_info)
    LinearLayout layoutProductInfo;
    @BindView(R.id.pro_info)
    TextView proInfo;
    private LayoutInflater inflater;
    /**
     * Last date chosen in the date dialog, formatted as yyyy-MM-dd; it is also written into the
     * target TextView, which is what submit reads.
     */
    private String date;
    @BindView(R.id.tv_product_id)
    TextView tvProductId;

    private View popuView;
    /**
     * Product-model popup currently shown; replaced each time initPopu runs and dismissed from the
     * item, cancel and backdrop handlers.
     */
    private PopupWindow popu;

    /**
     * Photo paths for the first product row; it is the list stored at index 0 of picArrayList, so
     * rows added later get their own lists.
     */
    private ArrayList<String> mPicList = new ArrayList<>();
    private GridViewAdapter mGridViewAddImgAdapter;//展示上传的图片
    @BindView(R.id.tv_product_itemid)
    TextView tvProductItemid;
    private ArrayList<ArrayList<String>> picArrayList = new ArrayList<>();   //存放所有产品的照片
    /**
     * Index i holds the adapter whose grid belongs to child i of layoutProductInfo, so removals
     * must be made here and in picArrayList at the same index.
     */
    private ArrayList<GridViewAdapter> adapterArrayList = new ArrayList<>();   //存放所有gridViewAdapter
    private InputMethodManager imm;
    private String newcity;
    private String newprovince;
    private String newregion_name;

    /**
     * Holds whichever response was parsed most recently, whether from the product list or from a
     * photo upload; it is overwritten by each callback.
     */
    private JSONObject jsonObject;

    private JSONArray mJson = new JSONArray();

    /**
     * Number of product rows; addProduction increments it and uses the new value as the added
     * row's item id, and deletion decrements it.
     */
    private int itemCount = 1;
    /**
     * Agent code passed in the launching intent under "supplierCode"; shown in tvAgentCode and
     * sent as supplier_code.
     */
    private String supplierCode;
    private String message;
    /**
     * Product models returned by getProductName; null until that response arrives, and whatever it
     * holds is what the model popup lists.
     */
    private JSONArray productData;
    private JSONObject data;
    /**
     * One slot per product, filled by the matching upload callback with the server's upload array;
     * submit runs only after no slot is null, and entry i becomes product i's img field.
     */
    private ArrayList<JSONArray> uploadArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field visible by shifting the window instead of resizing the
        // long form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_install);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Read before initView, which shows the code only when it is non-empty.
        supplierCode = getIntent().getStringExtra("supplierCode");
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // inflated layout and initView uses them right after.
        ButterKnife.bind(this);

        SetPageTitle("安装报单");
        inflater = LayoutInflater.from(this);
        initView();
    }

    /**
     * Sets up the first product row from the bound views: its photo list and adapter become index
     * 0 of the parallel lists, and its item id is 0, so picker and viewer results for it come back
     * with request code 0. It also starts the product-model request.
     */
    private void initView() {
        tvProductNum.setText("(" + itemCount + ")");
        if (!TextUtils.isEmpty(supplierCode)) {
            tvAgentCode.setText(supplierCode);
        }
        tvProductItemid.setText("0");
        picArrayList.add(mPicList);

        mGridViewAddImgAdapter = new GridViewAdapter(this, mPicList);
        adapterArrayList.add(mGridViewAddImgAdapter);
        gridViewInstallPhoto.setAdapter(mGridViewAddImgAdapter);
        // The grid's last cell is treated as the add slot while the row is below the photo limit;
        // once the list is full, that cell holds a photo, so it opens the viewer like any other
        // cell.
        gridViewInstallPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是最后一个，跳转至选择图片界面
                if (position == parent.getChildCount() - 1) {
                    // At the limit there is no add cell, so a tap on the last cell views that
                    // photo instead of picking more.
                    if (mPicList.size() == MainConstant.MAX_SELECT_PIC_NUM) {
                        viewPluImg(position, mPicList, Integer.parseInt(tvProductItemid.getText().toString()));
                    } else {
                        // Asks the picker for only the remaining capacity; for example, with a
                        // limit of N and 3 photos already chosen, up to N minus 3 more can be
                        // picked. The row's item id is the request code.
                        selectPic(MainConstant.MAX_SELECT_PIC_NUM - mPicList.size(), Integer.parseInt(tvProductItemid.getText().toString()));
                    }
                } else {
                    viewPluImg(position, mPicList, Integer.parseInt(tvProductItemid.getText().toString()));
                }
            }
        });

        // Fetched here so the model list is usually ready before the user opens the popup; nothing
        // retries it.
        getProductName();
    }


    // 获取产品型号
    private void getProductName() {
        // Posts an empty id and keeps the "data" array of the reply in productData; failures are
        // ignored and non-200 replies leave productData unchanged.
        RequestUtils.post(this, "http://install.example/app/product.php", new FormEncodingBuilder()
                .add("id","")
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final int code = response.code();
                Log.e("Product_code", "" + code);
                final String responseBody = response.body().string();
                Log.e("Product_response", responseBody);
                // ReturnCode, ErrorCode and ErrorMessage are read with getString, so a reply
                // missing any of them throws and productData is not set.
                if (code == 200) {
                    try {
                        jsonObject = new JSONObject(responseBody);
                        String returnCode = jsonObject.getString("ReturnCode");
                        String errorCode = jsonObject.getString("ErrorCode");
                        String errorMessage = jsonObject.getString("ErrorMessage");
                        productData = jsonObject.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles the bound controls of the first product row and the form buttons; rows added later
     * attach their own listeners in addProduction.
     */
    @OnClick({R.id.lin_addproduction, R.id.lin_install_address, R.id.lin_install_date, R.id.lin_product, R.id.tv_cancel, R.id.tv_submit})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.lin_addproduction:
                addProduction();
                break;

            case R.id.lin_install_address:
                onAddressPicker();
                break;

            case R.id.lin_install_date:
                showDatePickDialog(DateType.TYPE_YMD, tvInstallDate);
                break;

            case R.id.lin_product:
                // Closes the keyboard so the bottom popup is not covered by it.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edCustomerName.getWindowToken(), 0);
                }
                initPopu("选择产品型号", productData, tvProductName, tvProductId);
                // Blocks a second tap from opening another popup; the popup's item, cancel and
                // dismiss handlers make it clickable again.
                linProduct.setClickable(false);
                break;


            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_submit:
                // Checks run in screen order and stop at the first empty field, so only one
                // message is shown per tap.
                if (TextUtils.isEmpty(edCustomerName.getText().toString())) {
                    toast("请输入客户姓名！");
                    return;
                }
                if (TextUtils.isEmpty(edCustomerPhone.getText().toString())) {
                    toast("请输入客户联系电话！");
                    return;
                }
                if (TextUtils.isEmpty(tvInstallAddress.getText().toString())) {
                    toast("请选择安装地区！");
                    return;
                }
                if (TextUtils.isEmpty(edDetailAddress.getText().toString())) {
                    toast("请输入详细安装地址！");
                    return;
                }
                if (TextUtils.isEmpty(tvInstallDate.getText().toString())) {
                    toast("请选择安装日期！");
                    return;
                }

                // Each row needs a model, a barcode and at least one photo; the photo check uses
                // picArrayList.get(i), which relies on row i and list i describing the same
                // product.
                for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
                    View childAt = layoutProductInfo.getChildAt(i);
                    TextView tv_productName = (TextView) childAt.findViewById(R.id.tv_product_name);
                    TextView tv_productId = (TextView) childAt.findViewById(R.id.tv_product_id);

                    EditText ed_barcode = (EditText) childAt.findViewById(R.id.ed_barcode);
                    if (TextUtils.isEmpty(tv_productName.getText().toString().trim())) {
                        toast("请选择产品型号！");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_barcode.getText().toString().trim())) {
                        toast("请输入条形码后六位！");
                        return;
                    }
                    if (picArrayList.get(i).size() <= 0) {
                        toast("请上传" + tv_productName.getText().toString().trim() + "的安装照片！");
                        return;
                    }
                }
                // Submission goes through photo upload first; the order itself is posted from the
                // upload callbacks once all have succeeded.
                uploadPhoto();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a bottom popup listing productData and writes the chosen goods_name and goods_id into
     * the TextViews passed in, so the same popup serves whichever row opened it. Every exit path
     * restores clickability on the first row's selector and on the lin_product of every child row.
     */
    private void initPopu(String title, final JSONArray productData, final TextView tvProductName, final TextView tvProductId) {
        //获取PopupWindow视图
        popuView = getLayoutInflater().inflate(R.layout.pop_choose_product, null);
        TextView tv_title = (TextView) popuView.findViewById(R.id.tv_title);
        tv_title.setText(title);

        // The backdrop and cancel button are routed to this activity's onClick, which dismisses
        // the popup.
        popuView.findViewById(R.id.info_dimess_layout).setOnClickListener(this);
        popuView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        RecyclerView recycle_chooseProduct = (RecyclerView) popuView.findViewById(R.id.recycle_chooseProduct);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_chooseProduct.setLayoutManager(linearLayoutManager);

        final chooseProductAdapter adapter = new chooseProductAdapter(this, productData);
        recycle_chooseProduct.setAdapter(adapter);

        //声明和初始化PopupWindow
        popu = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Translucent black backdrop drawn behind the list.
        int color = 0xb0000000;
        ColorDrawable drawable = new ColorDrawable(color);
        popu.setBackgroundDrawable(drawable);

        popu.setAnimationStyle(R.style.popwin_anim_style);
        adapter.setOnItemClickListener(new chooseProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Reads goods_name and goods_id from the tapped entry of the same array the
                    // adapter was built with, so position indexes both.
                    tvProductName.setText(productData.getJSONObject(position).getString("goods_name"));
                    tvProductId.setText(productData.getJSONObject(position).getString("goods_id"));
                    for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
                        View childAt = layoutProductInfo.getChildAt(i);
                        LinearLayout lin_product = (LinearLayout) childAt.findViewById(R.id.lin_product);
                        lin_product.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                popu.dismiss();
            }
        });
        popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
        // Registered after showAtLocation; dismissing by item, cancel or backdrop all ends here
        // and restores clickability.
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                linProduct.setClickable(true);
                for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
                    View childAt = layoutProductInfo.getChildAt(i);
                    LinearLayout lin_product = (LinearLayout) childAt.findViewById(R.id.lin_product);
                    lin_product.setClickable(true);
                }
                popu.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_dimess_layout:
            case R.id.tv_cancel:
                linProduct.setClickable(true);
                for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
                    View childAt = layoutProductInfo.getChildAt(i);
                    LinearLayout lin_product = (LinearLayout) childAt.findViewById(R.id.lin_product);
                    lin_product.setClickable(true);
                }
                popu.dismiss();
                break;
        }
    }


    /**
     * Resets uploadArrayList to one null per product, then sends one multipart request per product
     * that has photos, with part names "$_file" followed by the photo's index. Each successful
     * reply stores its "upload" array in that product's slot on the UI thread, and the reply that
     * fills the last null slot starts submit. For example, with three products the list goes from
     * [null, null, null] to [a, null, c] and then to [a, b, c], and only that last step submits.
     */
    private void uploadPhoto() {
        uploadArrayList.clear();
        // Pre-sizing with nulls lets replies arrive in any order and still land at their product's
        // index.
        uploadArrayList.addAll(Collections.<JSONArray>nCopies(picArrayList.size(), null));
        for (int j = 0; j < picArrayList.size(); j++) {
            // Captured per iteration so each callback writes to its own product's slot.
            final int index = j;
            ArrayList<String> strings = picArrayList.get(j);
            Log.e("picList", strings.size() + "," + strings);

            if (strings.size() > 0) {
                // 每个产品的照片单独上传
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                for (int i = 0; i < strings.size(); i++) {
                    File file = new File(strings.get(i));
                    MediaType fileType = MediaType.parse("image/png");
                    // Every file is declared as image/png whatever its actual format.
                    multipartBuilder.addFormDataPart("$_file" + i, file.getName(), RequestBody.create(fileType, file));
                }
                RequestUtils.post(this, "http://install.example/app/upload.php", multipartBuilder.type(MultipartBuilder.FORM)
                        .build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Callbacks run off the UI thread, so the toast is posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("数据提交失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        final int code = response.code();
                        Log.e("upload_code", "" + code);
                        final String responseBody = response.body().string();
                        Log.e("upload_response", responseBody);
                        if (code == 200) {
                            try {
                                jsonObject = new JSONObject(responseBody);
                                data = jsonObject.getJSONObject("data");
                                message = jsonObject.getString("msg");
                                // Parsed again from the raw body into a local, since the shared
                                // jsonObject field may be overwritten by another product's reply
                                // before the posted runnable runs.
                                final JSONArray upload = new JSONObject(responseBody).getJSONObject("data").getJSONArray("upload");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set and checked on the UI thread, so two replies cannot
                                        // both see a full list and submit twice.
                                        uploadArrayList.set(index, upload);
                                        if (!uploadArrayList.contains(null)) {
                                            submit();
                                        }
                                    }
                                });
                                Log.e("uploadArrayList", "" + uploadArrayList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                if ("".equals(message)) {

                                } else {

                                }
                                Looper.loop();
                            }
                        }.start();
                    }
                });
            }
        }

    }

    /**
     * Posts the order on a new thread, reading every field and row from the views and pairing row
     * i with uploadArrayList.get(i) as its img. A 200 reply with an empty ErrorMessage counts as
     * success and closes the screen; any other reply or any exception shows a failure toast. The
     * thread prepares a Looper so those toasts can be shown from it.
     */
    private void submit() {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    URL url = new URL("http://install.example/app/install_order.php");
                    JSONObject jsonObject = new JSONObject();
                    JSONArray productsList = new JSONArray();
                    for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
                        JSONObject object = new JSONObject();
                        View childAt = layoutProductInfo.getChildAt(i);
                        TextView tv_productName = (TextView) childAt.findViewById(R.id.tv_product_name);
                        TextView tv_productId = (TextView) childAt.findViewById(R.id.tv_product_id);
                        EditText ed_barcode = (EditText) childAt.findViewById(R.id.ed_barcode);
                        try {
                            // product_type is the goods_id held in the row's hidden id view, not
                            // the displayed name.
                            object.put("product_type", tv_productId.getText().toString());
                            object.put("bar_code", ed_barcode.getText().toString());
                            object.put("img", uploadArrayList.get(i));
                            productsList.put(i, object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("productsList", "" + productsList);
                    jsonObject.put("supplier_code", tvAgentCode.getText().toString());
                    jsonObject.put("name", edCustomerName.getText().toString());
                    jsonObject.put("mobile", edCustomerPhone.getText().toString());
                    jsonObject.put("region", tvInstallAddress.getText().toString());
                    jsonObject.put("address", edDetailAddress.getText().toString());
                    jsonObject.put("install_date", tvInstallDate.getText().toString());
                    jsonObject.put("product", productsList);
                    String body = jsonObject.toString();

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect step is limited to 5 seconds; no read timeout is set.
                    connection.setConnectTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");// 提交模式
                    connection.setRequestProperty("User-Agent", "Fiddler");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Charset", "UTF-8");

                    OutputStream os = connection.getOutputStream();
                    // Encoded with the platform default charset.
                    os.write(body.getBytes());
                    os.close();

                    Log.e("ClientKey", "" + jsonObject);
                    int responseCode = connection.getResponseCode();
                    Log.e("ResponseCode", responseCode + "-");
                    if (responseCode == 200) {

                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String line;
                        String myJSON = "";
                        // Lines are joined without separators, which is enough for parsing JSON.
                        while ((line = br.readLine()) != null) {
                            myJSON += line;
                        }
                        JSONObject json = new JSONObject(myJSON);
                        Log.e("JsonHttpHelper", myJSON);
                        String returnCode = json.getString("ReturnCode");
                        String errorCode = json.getString("ErrorCode");
                        String errorMessage = json.getString("ErrorMessage");
                        Log.e("errorMessage", TextUtils.isEmpty(errorMessage) + "," + errorMessage + "123");
                        // Success is decided by an empty ErrorMessage alone; ReturnCode and
                        // ErrorCode are read but not checked.
                        if (TextUtils.isEmpty(errorMessage)) {
                            toast("安装报单上传成功！");
                            finish();
                        } else {
                            toast(errorMessage);
                        }
                        br.close();
                    } else {
                        Toast.makeText(getApplicationContext(), "数据提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据提交失败", Toast.LENGTH_SHORT).show();
                }
                Looper.loop();
            }
        }.start();
    }

    // 添加产品型号和安装照片
    private void addProduction() {
        itemCount++;
        // A fresh list per row; the grid and popup listeners below capture it, not the first row's
        // field of the same name.
        final ArrayList<String> mPicList = new ArrayList<>();
        picArrayList.add(mPicList);
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_productioninfo, null);
        TextView delete_menu = (TextView) linearLayout.findViewById(R.id.delete_menu);
        delete_menu.setVisibility(View.VISIBLE);


        final LinearLayout lin_product = (LinearLayout) linearLayout.findViewById(R.id.lin_product);
        final TextView tv_productName = (TextView) linearLayout.findViewById(R.id.tv_product_name);
        final TextView tv_productId = (TextView) linearLayout.findViewById(R.id.tv_product_id);
        EditText ed_barcode = (EditText) linearLayout.findViewById(R.id.ed_barcode);
        final TextView tv_productItemId = (TextView) linearLayout.findViewById(R.id.tv_product_itemid);
        // This id is both the row's request code and, minus 1, its index for deletion.
        tv_productItemId.setText(itemCount + "");
        TextView tv_productNum = (TextView) linearLayout.findViewById(R.id.tv_product_num);
        tv_productNum.setText("(" + itemCount + ")");
        //添加安装照片
        MyGridView gridView = (MyGridView) linearLayout.findViewById(R.id.gridView_install_photo);

        GridViewAdapter adapter = new GridViewAdapter(this, mPicList);
        adapterArrayList.add(adapter);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是最后一个，跳转至选择图片界面
                if (position == parent.getChildCount() - 1) {
                    if (mPicList.size() == MainConstant.MAX_SELECT_PIC_NUM) {
                        viewPluImg(position, mPicList, Integer.parseInt(tv_productItemId.getText().toString()));
                    } else {
                        selectPic(MainConstant.MAX_SELECT_PIC_NUM - mPicList.size(), Integer.parseInt(tv_productItemId.getText().toString()));
                    }
                } else {
                    viewPluImg(position, mPicList, Integer.parseInt(tv_productItemId.getText().toString()));
                }
            }
        });

        // Same popup as the first row, but it writes into this row's name and id views.
        lin_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edCustomerName.getWindowToken(), 0);
                }
                initPopu("选择产品型号", productData, tv_productName, tv_productId);
                lin_product.setClickable(false);
            }
        });

        // After confirmation, removes index item id minus 1 from both lists, removes the view,
        // then renumbers every row 1 to n. For example, rows with ids 0, 2 and 3: deleting id 2
        // removes index 1, and the two remaining rows become 1 and 2.
        delete_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signoutDialog dialog = new signoutDialog(InstallActivity.this, R.style.MyDialog, new signoutDialog.OnSignoutListener() {
                    @Override
                    public void onSignout() {
                        Log.e("测试arraylist", picArrayList + "," + adapterArrayList + "," + tv_productItemId.getText().toString());
                        // 删除产品型号的时候
                        TextView tv_productItemId = (TextView) linearLayout.findViewById(R.id.tv_product_itemid);
                        picArrayList.remove(Integer.parseInt(tv_productItemId.getText().toString()) - 1);
                        adapterArrayList.remove(Integer.parseInt(tv_productItemId.getText().toString()) - 1);
                        layoutProductInfo.removeView(linearLayout);
                        itemCount--;
                        // Keeps displayed numbers and request codes matching each row's position
                        // after a removal.
                        for (int i = 1; i <= layoutProductInfo.getChildCount(); i++) {
                            View child = layoutProductInfo.getChildAt(i - 1);
                            TextView tv_productNum = (TextView) child.findViewById(R.id.tv_product_num);
                            tv_productNum.setText("(" + i + ")");
                            TextView tv_itemId = (TextView) child.findViewById(R.id.tv_product_itemid);
                            tv_itemId.setText(i + "");
                        }
                    }
                });
                dialog.setTitle("提示");
                dialog.setMessage("确认删除这条产品信息吗？");
                dialog.setCancelable(false);
                dialog.show();

            }
        });
        layoutProductInfo.addView(linearLayout);
    }

    // 弹出省市县三级联动
    public void onAddressPicker() {
        try {
            ArrayList<AddressPicker.Province> data = new ArrayList<>();
            data.addAll(JSON.parseArray(AssetsUtils.readText(this, "city.json"), AddressPicker.Province.class));
            AddressPicker picker = new AddressPicker(this, data);
            picker.setAnimationStyle(R.style.popwin_anim_style);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {

                    tvInstallAddress.setText(province + " " + city + " " + county);
                    tvInstallAddress.setTextColor(getResources().getColor(R.color.black));

                    // Splits the joined text back into three parts; the province loses its last
                    // character only if longer than 2, so a 3-character name becomes 2 characters
                    // and a 2-character one is kept, while the city always loses its last
                    // character.
                    String[] newaddress = tvInstallAddress.getText().toString().trim().split(" ");
                    String province1 = newaddress[0];
                    String city1 = newaddress[1];
                    String region_name1 = newaddress[2];
                    newregion_name = region_name1;
                    if (province1.length() > 2) {
                        newprovince = province1.substring(0, province1.length() - 1);
                    } else {
                        newprovince = province1;
                    }
                    newcity = city1.substring(0, city1.length() - 1);
                }
            });
            picker.show();
        } catch (Exception e) {
            ShowToastUtils.showToast(this, e.toString());
        }
    }

    // 弹出日期
    private void showDatePickDialog(DateType type, final TextView tv_date) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(10);
        //设置标题
        dialog.setTitle("请选择安装日期");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置初始日期
        try {
            if (!TextUtils.isEmpty(tv_date.getText().toString())) {
                // A parse failure only skips presetting, so the dialog opens at its own default
                // date.
                dialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd").parse(tv_date.getText().toString()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Same pattern as the parsing above, so a date written here parses back cleanly
                // next time.
                InstallActivity.this.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
                tv_date.setText(InstallActivity.this.date);
                tv_date.setTextColor(getResources().getColor(R.color.black));
            }
        });
        dialog.show();
    }

    /**
     * 查看大图 属于安装报单
     */
    private void viewPluImg(int position, ArrayList<String> picArrayList, int requestCode) {
        Intent intent = new Intent(this, PlusImageActivity.class);
        intent.putStringArrayListExtra(MainConstant.IMG_LIST, picArrayList);
        intent.putExtra(MainConstant.POSITION, position);
        startActivityForResult(intent, requestCode);
    }

    // 选择图片
    private void selectPic(int maxTotal, int requestCode) {
        PictureSelectorConfig.initMultiConfig(this, maxTotal, requestCode);
    }

    /**
     * 展示新添加的图片
     */
    private void refreshAdapter(List<LocalMedia> localMediaList, ArrayList<String> mPicList, GridViewAdapter mGridViewAddImgAdapter) {
        String compressPath;
        for (LocalMedia media : localMediaList) {
            if (media.isCompressed()) {
                compressPath = media.getCompressPath();
                mPicList.add(compressPath);
                mGridViewAddImgAdapter.notifyDataSetChanged();
                Log.e("compressPath", compressPath + ",");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
                View childAt = layoutProductInfo.getChildAt(i);
                TextView tv_itemId = (TextView) childAt.findViewById(R.id.tv_product_itemid);
                if (String.valueOf(requestCode).equals(tv_itemId.getText().toString())) {
                    refreshAdapter(PictureSelector.obtainMultipleResult(data), picArrayList.get(i), adapterArrayList.get(i));
                }
            }
        }
        for (int i = 0; i < layoutProductInfo.getChildCount(); i++) {
            View childAt = layoutProductInfo.getChildAt(i);
            TextView tv_itemId = (TextView) childAt.findViewById(R.id.tv_product_itemid);
            if (String.valueOf(requestCode).equals(tv_itemId.getText().toString())) {
                // 查看大图页面返回的结果
                if (resultCode == MainConstant.RESULT_CODE_VIEW_IMG) {
                    ArrayList<String> arrayList = data.getStringArrayListExtra(MainConstant.IMG_LIST);
                    // The list is cleared and refilled instead of being replaced, so the object in
                    // picArrayList is the one the row's grid listener captured and the adapter was
                    // built with.
                    picArrayList.get(i).clear();
                    picArrayList.get(i).addAll(arrayList);
                    adapterArrayList.get(i).notifyDataSetChanged();

                }
            }
        }


    }

}
