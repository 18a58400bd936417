/*
 * Shows one news category as a list. newInstance stores the category id in the arguments, and
 * onCreate reads it and starts a POST for that category. The response is parsed into TestJson2
 * items that are appended to pagelist. onCreateView builds the ListView and its PageAdapter, and
 * the response handler calls notifyDataSetChanged on that adapter so rows appear once data
 * arrives. Each row shows an item's title and last_time.
 */
package com.telbetec.www;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telbetec.json.TestJson2;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PageFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the category id and onCreate reads it back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    private String mCatId;
    /**
     * Backing list for PageAdapter; responses are appended to it and never cleared.
     */
    ArrayList<TestJson2> pagelist = new ArrayList<>();
    private LayoutInflater inflater;
    private PageAdapter pageAdapter;

    /**
     * newInstance constructor for creating fragment with arguments.
     *
     * @param catId Category id of the news list.
     * @return A new instance of fragment PageFragment.
     */
    public static PageFragment newInstance(String catId) {
        // Instances need these arguments, since onCreate reads getArguments() without a null
        // check.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE, catId);
        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCatId = getArguments().getString(ARG_PAGE);
        // The request starts in onCreate, before the view exists; the response handler relies on
        // pageAdapter, which onCreateView assigns.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PageFragment");
    }

    private void initData() {
        OkHttpUtils.post().url("http://news.portal.example//app.php?m=ad&a=news_center").addParams("catid", mCatId).addParams("per_page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures only show a toast; the list keeps its current rows.
                        ShowToastUtils.showToast(getContext(), "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "page分页" + response);
                        // The anonymous TypeToken subclass carries the generic type
                        // ArrayList<TestJson2> past erasure, so Gson builds typed elements.
                        ArrayList<TestJson2> testJsons = GsonUtils.parseJSONArray(response, new TypeToken<ArrayList<TestJson2>>() {
                        }.getType());

                        pagelist.addAll(testJsons);
                        pageAdapter.notifyDataSetChanged();
                    }
                });

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ListView listView = (ListView) view.findViewById(R.id.Page_listview);
        pageAdapter = new PageAdapter();
        listView.setAdapter(pageAdapter);
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView time;
    }

    class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows pagelist, so new rows appear after notifyDataSetChanged.
            return pagelist.size();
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
            ViewHolder viewHolder = null;
            View v = null;
            // Inflates a row and caches its two text views in a ViewHolder stored as the view's
            // tag; recycled rows reuse the holder and skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = inflater.inflate(R.layout.pageitem, null);
                viewHolder.title = (TextView) v.findViewById(R.id.page_item_title);
                viewHolder.time = (TextView) v.findViewById(R.id.page_item_time);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            TestJson2 testJson2 = pagelist.get(position);
            viewHolder.title.setText(testJson2.getTitle());
            viewHolder.time.setText(testJson2.getLast_time());

            return v;
        }
    }
}
