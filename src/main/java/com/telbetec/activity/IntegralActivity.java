/*
 * Shows a points total and a list of point changes for the user id read through SpUtlis.hasLogin,
 * loaded from a web endpoint and reloaded by pull-down. onCreate shows a loading dialog, reads the
 * username extra, and builds the list with a header view before starting the request. The request
 * callback fills the header's total, replaces the shared arrayList and notifies IntegralAdapter,
 * which renders each entry from that list. Both the success and error paths dismiss the dialog and
 * stop the refresh spinner. A pull within ten seconds of the last accepted one reloads nothing.
 */
package com.telbetec.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.TimeUtils;
import com.telbetec.utils.adapter.MySwipeRefresh;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class IntegralActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MySwipeRefresh swipeRefresh;
    private String user_id;
    private LoadingProgressDialog lpd;
    private TextView integral_number;
    private ListView listview;
    private IntegralAdapter adapter;
    private String username;
    /**
     * Shared between the request callback, which replaces its contents, and IntegralAdapter, which
     * reads it; notifyDataSetChanged has to follow any change.
     */
    private ArrayList<IntegralList.ListBean> arrayList = new ArrayList<>();
    private View headview;
    private TextView integral_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        // The dialog is shown before anything else and is dismissed only in the request callbacks.
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        user_id = SpUtlis.hasLogin(this);
        if (getIntent() != null) {
            username = getIntent().getStringExtra("username");
        }

        // initUi runs first because initData's callback writes to integral_number, adapter and
        // swipeRefresh, all of which initUi creates.
        initUi();
        initData();
    }

    /**
     * Posts act=list with the user id; each call issues a new request, and nothing cancels an
     * earlier one still in flight.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url("http://shop.example/json/user_integral.php")
                .addParams("act", "list")
                .addParams("user_id", user_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the previous list and total stay as they were; only the
                        // dialog and the spinner are cleared.
                        lpd.dismiss();
                        swipeRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "积分列表" + response);
                        // The JSON is mapped onto IntegralList by field name: integral and list,
                        // and pay_points, change_desc and change_time for each entry.
                        IntegralList integralList = GsonUtils.parseJSON(response, IntegralList.class);
                        integral_number.setText(integralList.getIntegral());
                        // An empty list leaves the rows already shown in place rather than
                        // clearing them.
                        if (integralList.getList().size() > 0) {
                            // Calling clear and then addAll replaces the entries while keeping the
                            // same list object that the adapter reads.
                            arrayList.clear();
                            arrayList.addAll(integralList.getList());
                            adapter.notifyDataSetChanged();
                        }
                        lpd.dismiss();
                        swipeRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                    }
                });
    }

    //上次刷新的时间
    private long lastRefreshTime;

    /**
     * Accepts a pull only if more than 10 000 ms have passed since the last accepted one;
     * lastRefreshTime starts at 0, so the first pull always reloads. For example, if a pull was
     * accepted at t=100 000, a pull at t=105 000 gives 5 000, which is not above 10 000, so only
     * the spinner is stopped; a pull at t=111 000 reloads.
     */
    @Override
    public void onRefresh() {
        try {
            if ((System.currentTimeMillis() - lastRefreshTime) > 1000 * 10) {
                Log.e("onRefresh", "onRefresh=");
                initData();
                // The time is recorded when the request starts, not when it finishes.
                lastRefreshTime = System.currentTimeMillis();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUi() {
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.btn_bacg);
        swipeRefresh.setOnRefreshListener(this);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inflated with a null parent, so the layout params on the header's XML root are not
        // applied.
        headview = getLayoutInflater().inflate(R.layout.integralheadview, null);
        integral_number = (TextView) headview.findViewById(R.id.integral_number);
        integral_name = (TextView) headview.findViewById(R.id.integral_name);
        // username comes from the intent extra read in onCreate; it is set once here and the
        // response never changes it.
        integral_name.setText("用户：" + username);
        listview = (ListView) findViewById(R.id.ingegral_list);
        // The header is added before setAdapter; on older platform versions, adding it afterwards
        // throws.
        listview.addHeaderView(headview);
        adapter = new IntegralAdapter();
        listview.setAdapter(adapter);


    }

    class IntegralList {

        private String integral;
        private List<ListBean> list;

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public class ListBean {

            private String pay_points;
            private String change_desc;
            private String change_time;

            public String getPay_points() {
                return pay_points;
            }

            public void setPay_points(String pay_points) {
                this.pay_points = pay_points;
            }

            public String getChange_desc() {
                return change_desc;
            }

            public void setChange_desc(String change_desc) {
                this.change_desc = change_desc;
            }

            public String getChange_time() {
                return change_time;
            }

            public void setChange_time(String change_time) {
                this.change_time = change_time;
            }
        }
    }

    /**
     * Renders arrayList; because the ListView wraps this adapter together with the header, the
     * positions passed in count from the first data row, not from the header.
     */
    class IntegralAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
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
            // Rows are recycled: a new row is inflated and its three TextViews are cached in a
            // ViewHolder stored as the tag, while a reused row gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.integralitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.integral_title);
                holder.time = (TextView) convertView.findViewById(R.id.integral_time);
                holder.how = (TextView) convertView.findViewById(R.id.integral_how);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IntegralList.ListBean listBean = arrayList.get(position);
            holder.title.setText(listBean.getChange_desc());
            //时间戳转换成时间
            String dateTimeFromMillisecond = TimeUtils.getDateTimeFromMillisecond(Long.parseLong(listBean.getChange_time()) * 1000);
            holder.time.setText(dateTimeFromMillisecond);
            holder.how.setText(listBean.getPay_points());
            return convertView;
        }
    }

    /**
     * Holds the cached lookups for one row, so that getView does not search the row's views on
     * every bind.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        TextView how;
    }

}
