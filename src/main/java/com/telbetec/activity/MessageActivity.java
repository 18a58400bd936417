/*
 * Shows the notice list. onCreate builds the list, the swipe layout and the adapter, then initData
 * posts once to the notice endpoint. A response with an empty err_msg has its result entries
 * appended to messList, the whole list reversed and the adapter refreshed. Tapping a row opens
 * ProDeActivity with that row's id as the contentid extra. TimeJson describes the response shape
 * and is also parsed by ProDeActivity for a single notice.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.base.BaseActivity;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.TimeUtils;
import com.telbetec.utils.adapter.MySwipeRefresh;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        MySwipeRefresh.OnLoadListener {

    private TextView mess_null_tv;
    private String[] cancel;
    private ListView message_list;
    private MessAdapter messAdapter;
    private MySwipeRefresh swipeLayout;

    /**
     * Rows drawn by MessAdapter, in the order left after initData reverses them; the item click
     * reads the same list by position, so the two stay aligned.
     */
    ArrayList<TimeJson.ResultBean> messList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        SetPageTitle("消息中心");
        cancel = new String[] {"删除"};
        initUi();
        initListView();
        initData();
    }

    private void initUi() {
        message_list = (ListView) findViewById(R.id.message_list);
        mess_null_tv = (TextView) findViewById(R.id.mess_null_tv);
        swipeLayout = (MySwipeRefresh) findViewById(R.id.refresh_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.btn_bacg);
    }

    //下拉刷新的方法
    @Override
    public void onRefresh() {
        // Pull-down refresh only clears the spinner; no request is sent, so the list keeps its
        // current content.
        swipeLayout.setRefreshing(false);
    }

    //加载更多的方法
    @Override
    public void onLoad() {
        // After a 2000 ms delay, redraws the list from whatever messList holds and clears the
        // loading state; no new data is fetched here.
        swipeLayout.postDelayed(new Runnable() {
            @Override public void run() {
                messAdapter.notifyDataSetChanged();
                swipeLayout.setLoading(false);
            }
        }, 2000);
    }

    private void initListView() {
        messAdapter = new MessAdapter();
        message_list.setAdapter(messAdapter);
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes messList directly, the same list getView draws from, so
                // the id belongs to the tapped notice.
                String contentId = messList.get(position).getId();
                Intent intent = new Intent(MessageActivity.this, ProDeActivity.class);
                // ProDeActivity loads the notice detail whenever a contentid extra is present.
                intent.putExtra("contentid", contentId);
                startActivity(intent);
            }
        });
    }

    class MessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messList.size();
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
            // Rows are inflated once and their three text views cached in the tag; a recycled row
            // reuses the cached holder.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.mess_list_item, null);

                holder.mess_item_title = (TextView) convertView
                        .findViewById(R.id.mess_item_title);
                holder.mess_item_content = (TextView) convertView
                        .findViewById(R.id.mess_item_content);
                holder.mess_item_time = (TextView) convertView
                        .findViewById(R.id.mess_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TimeJson.ResultBean resultBean = messList.get(position);
            holder.mess_item_title.setText(resultBean.getTitle());
            holder.mess_item_content.setText(resultBean.getContent());
            Log.e("message","" + resultBean.getContent());
            // The time field is a long; it is turned into its decimal string and formatted by
            // TimeUtils before display.
            String standardDate = TimeUtils.getStandardDate(String.valueOf(resultBean.getTime()));
            holder.mess_item_time.setText(standardDate);
            return convertView;
        }
    }
    /**
     * Gson target for the notice endpoints: an empty err_msg means success, and result holds the
     * notice entries, each with an id, title, content and numeric time.
     */
    public class TimeJson {

        private String err_msg;
        private List< ResultBean > result;

        public String getErr_msg() {
            return err_msg;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
        }

        public List< ResultBean > getResult() {
            return result;
        }

        public void setResult(List< ResultBean > result) {
            this.result = result;
        }

        public class ResultBean {
            private String id;
            private String title;
            private String content;
            private long time;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }

    private void initData() {
        OkHttpUtils.post().url("http://shop.example/app/notice.php?act=notice")
                .build().execute( new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the list and the empty-state view are
                // unchanged.
                ShowToastUtils.showToast(MessageActivity.this, "网络连接失败");
            }

            @Override public void onResponse(String response, int id) {
                Log.e("消息中心","response" + response);
                MessageActivity.TimeJson jsonBean = GsonUtils.parseJSON(response, MessageActivity.TimeJson.class);
                String err_msg = jsonBean.getErr_msg();
                // A non-empty err_msg is passed over silently: no toast, and the empty-state view
                // keeps its current visibility.
                if (TextUtils.isEmpty(err_msg)) {
                    List< MessageActivity.TimeJson.ResultBean > resultList = jsonBean.getResult();
                    if (resultList.size() > 0) {
                        messList.addAll(resultList);
                        // reverse flips the entire list, so after one load a server order of a, b,
                        // c is shown as c, b, a; another call to initData would also flip the
                        // items loaded before.
                        Collections.reverse(messList);
                        mess_null_tv.setVisibility(View.GONE);
                        messAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result only shows the empty-state text; messList and the
                        // adapter are left as they were.
                        mess_null_tv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        }

    class ViewHolder {
        TextView mess_item_title;
        TextView mess_item_content;
        TextView mess_item_time;
    }
}
