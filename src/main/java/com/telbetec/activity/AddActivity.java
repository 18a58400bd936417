/*
 * Shows the logged-in user's shipping addresses and lets them either pick one or open it for
 * editing. Every time the screen resumes, initData clears addlist, posts the user id to the
 * address-management endpoint and refills the list. AddAdapter draws rows from addlist and marks
 * the row whose id equals user_address as the default. When launched with the "aff" extra set to
 * 7, tapping a row returns that address to the caller. Otherwise the tap opens AddDetailActivity
 * in detail mode. The add button opens AddDetailActivity in add mode.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.json.Address;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddActivity extends Activity implements View.OnClickListener {
    private ListView add_list;
    private AddAdapter addAdapter;
    /**
     * Rows shown by AddAdapter; the click handler also indexes it by position, so both depend on
     * rows mapping one-to-one onto this list.
     */
    ArrayList<Address.ResultBean> addlist = new ArrayList<>();
    private TextView add_null_tv;
    /**
     * Id of the user's default address from the last response; getView compares each row's
     * address_id against it to decide whether to show the default badge.
     */
    private String user_address;
    /**
     * Launch mode read from the "aff" extra; it is 0 when the extra is absent, so a row tap opens
     * the detail screen unless the caller passed 7.
     */
    private int aff_chose;
    private LoadingProgressDialog lpd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // The dialog is shown once here and dismissed in either callback of initData, so it stays
        // up until the first request finishes.
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        initUi();
        // initListView creates addAdapter, which initData in onResume needs in order to call
        // notifyDataSetChanged.
        initListView();
    }

    private void initUi() {
        findViewById(R.id.add_address_img).setOnClickListener(this);
        add_list = (ListView) findViewById(R.id.add_list);
        add_null_tv = (TextView) findViewById(R.id.add_null_tv);
        aff_chose = getIntent().getIntExtra("aff",0);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        addAdapter = new AddAdapter();
        add_list.setAdapter(addAdapter);
        add_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               //选择地址
               if(aff_chose == 7){
                   Address.ResultBean bean = addlist.get(position);
                   Intent intent = new Intent();
                   intent.putExtra("Serializable",bean);
                   // Result code 10 tells the caller a selection was made; the chosen bean travels
                   // under the key "Serializable".
                   setResult(10,intent);
                   finish();
                   //地址详情
               }else{
                   Intent xiangqing_intent = new Intent(AddActivity.this,AddDetailActivity.class);
                   // The value 6 switches AddDetailActivity into detail mode, where it loads the
                   // address named by ADD_SER.
                   xiangqing_intent.putExtra("addedit",6);
                   xiangqing_intent.putExtra("ADD_SER",addlist.get(position).getAddress_id());
                   startActivity(xiangqing_intent);
               }

           }
       });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so adds, edits and deletes made in
        // AddDetailActivity appear when that screen finishes.
        initData();
    }

    private void initData() {
        // Clearing before the request matters because onResponse appends with addAll; without it
        // each resume would duplicate every row.
        addlist.clear();
        addAdapter.notifyDataSetChanged();
        String userId = SpUtlis.hasLogin(this);
        //地址管理
        OkHttpUtils.post().url("http://shop.example/app/order.php?act=address_manage").addParams("user_id", userId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("e","e="+e);
                lpd.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("error","地址列表"+response);
                Address address = GsonUtils.parseJSON(response, Address.class);
                if(address != null){
                    // An empty err_msg marks success; any other value shows the empty-list label
                    // and a "no address" toast.
                    if("".equals(address.getErr_msg())){
                        List<Address.ResultBean> result = address.getResult();
                        user_address = address.getUser_address();
                        // When the result list is empty, nothing is appended and add_null_tv keeps
                        // whatever visibility it already had.
                        if(result.size() > 0){
                            addlist.addAll(result);
                            addAdapter.notifyDataSetChanged();
                            add_null_tv.setVisibility(View.GONE);
                        }
                    }else{
                        add_null_tv.setVisibility(View.VISIBLE);
                        ShowToastUtils.showToast(AddActivity.this,"没有地址信息");
                    }
                }
                // Dismissed whether or not the response parsed, so an unparseable reply does not
                // leave the dialog up.
                lpd.dismiss();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_address_img:
                // No "addedit" extra is passed, so AddDetailActivity opens as an empty add form.
                startActivity(new Intent(this,AddDetailActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds rows straight from addlist; getItem and getItemId return fixed values, and the item
     * click handler reads addlist itself.
     */
    class AddAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return addlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
          // A recycled row keeps its ViewHolder in the view's tag, so the findViewById lookups run
          // only when a row is first inflated.
          if(convertView == null){
              holder = new ViewHolder();
              convertView = getLayoutInflater().inflate(R.layout.add_list_item,null);
              holder.add_name = (TextView) convertView.findViewById(R.id.add_item_name);
              holder.add_phone = (TextView) convertView.findViewById(R.id.add_item_phone);
              holder.add_adress = (TextView) convertView.findViewById(R.id.add_item_address);
              holder.add_item_defau = (TextView) convertView.findViewById(R.id.add_item_defau);
              convertView.setTag(holder);
          } else{
              holder = (ViewHolder) convertView.getTag();
          }
            Address.ResultBean bean = addlist.get(position);
            // Both branches set the visibility because a recycled row may still show the badge
            // from the address it displayed before.
            if(bean.getAddress_id().equals(user_address)){
                holder.add_item_defau.setVisibility(View.VISIBLE);
            }else{
                holder.add_item_defau.setVisibility(View.GONE);
            }

            holder.add_name.setText(bean.getName());
            holder.add_phone.setText(bean.getMobile());
            // Street address and zip code share one line, separated by a space.
            holder.add_adress.setText(bean.getAddress()+" "+bean.getZipcode());
            return convertView;
        }
    }
    class ViewHolder {
        TextView add_name;
        TextView add_phone;
        TextView add_adress;
        TextView add_item_defau;
    }
}
