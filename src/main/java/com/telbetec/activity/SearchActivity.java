/*
 * Search screen for stores. It lists past picks read from the local SQLite table "Search", and as
 * the user types it posts the trimmed text to a remote search endpoint and lists the results. A
 * tap on either list opens DetailsActivity with the store id under "STORE_DETIAL". A tap on a
 * remote result first records that store in history through initDB, then finishes this screen.
 * onCreate must call initUi before initSearch and initData, because the text watcher and the
 * history loader use the adapters and views that initUi creates. mSearchHistory and popuSearch are
 * the lists behind the two adapters, and store_id and name carry the tapped result into initDB.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.json.Search;
import com.telbetec.utils.CustomPopWindow;
import com.telbetec.utils.DButils.SearchDB;
import com.telbetec.utils.DButils.SearchData;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索的  Activity
 */

public class SearchActivity extends Activity implements View.OnClickListener {

    private EditText editSearch;
    private ListView search_list, popuListview;
    private RelativeLayout search_top;
    private TextView search_clear;
    /**
     * Backs SearchAdapter, newest first, because initData reads rows ordered by id descending.
     */
    private List<SearchData> mSearchHistory = new ArrayList<>();
    private SearchAdapter searchAdapter;
    private popuAdapter popuAdapter;
    private SQLiteDatabase rd;
    /**
     * Backs popuAdapter. It is emptied on every text change and refilled only by a response that
     * still matches the current text.
     */
    private List<Search.ResultBean> popuSearch = new ArrayList<>();
    private ListView ordre_popu_listview;
    private LinearLayout linear_history;
    /**
     * One ContentValues object is reused for every insert. Both of its keys are overwritten each
     * time, so no value carries over from an earlier store.
     */
    private ContentValues values;
    private CustomPopWindow popWindow;
    /**
     * store_id and name are set by a result tap immediately before initDB reads them; they are not
     * otherwise kept in step with any list.
     */
    private String store_id;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        rd = new SearchDB(this).getReadableDatabase();
        values = new ContentValues();

        // Order matters here: initData calls notifyDataSetChanged on searchAdapter and changes
        // search_clear, which initUi creates.
        initUi();
        initSearch();
        initData();
    }

    private void initUi() {
        search_list = (ListView) findViewById(R.id.search_list);
        search_top = (RelativeLayout) findViewById(R.id.search_top);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        search_clear = (TextView) findViewById(R.id.search_clear);
        search_clear.setOnClickListener(this);
        searchAdapter = new SearchAdapter();
        search_list.setAdapter(searchAdapter);

        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                // position indexes mSearchHistory directly, because SearchAdapter shows that list in
                // the same order.
                intent.putExtra("STORE_DETIAL", mSearchHistory.get(position).getStore_id());
                startActivity(intent);
            }
        });
        linear_history = (LinearLayout) findViewById(R.id.linear_history);
        ordre_popu_listview = (ListView) findViewById(R.id.ordre_popu_listview);
        popuAdapter = new popuAdapter();
        ordre_popu_listview.setAdapter(popuAdapter);
        ordre_popu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With an empty result list there is nothing to open, so the tap is ignored.
                if (popuSearch.size()>0) {
                    Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                    store_id = popuSearch.get(position).getId();
                    name = popuSearch.get(position).getName();
                    // initDB reads store_id and name, so it must come after both are assigned, and
                    // before finish ends the activity.
                    initDB();
                    intent.putExtra("STORE_DETIAL", store_id);
                    ordre_popu_listview.setVisibility(View.GONE);
                    startActivity(intent);
                    // Finishing means that going back from the details screen skips this search
                    // screen.
                    finish();
                }
            }
        });
    }

    private void initSearch() {
        editSearch = (EditText) findViewById(R.id.et_search_input);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Old results are dropped at once on every edit, before any new response arrives,
                // so results for earlier text never stay on screen.
                popuSearch.clear();
                popuAdapter.notifyDataSetChanged();
                // Empty text shows the history again and sends no request. Text made only of
                // spaces is not empty here, so it is still sent, trimmed to an empty string.
                if (TextUtils.isEmpty(s)) {
                    ordre_popu_listview.setVisibility(View.GONE);
                    linear_history.setVisibility(View.VISIBLE);
                    search_list.setVisibility(View.VISIBLE);

                    return;
                }
                // content is final so the response callback can compare it with whatever the field
                // holds when the answer comes back.
                final String content = s.toString().trim();
                // Uri.encode percent-encodes the query text, so for example "a b&c" is sent as
                // "a%20b%26c" and cannot split the query string.
                OkHttpUtils
                        .post()
                        .url("http://api.shop.example/app/search.php?act=search&content=" + Uri.encode(content))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("response","搜索历史"+response);
                                // An answer for text the user has since changed is dropped.
                                if (!content.equals(editSearch.getText().toString().trim())) {
                                    return;
                                }
                                // Only an empty err_msg counts as success; any other value,
                                // including null, takes the toast branch.
                                Search search = GsonUtils.parseJSON(response, Search.class);
                                String err_msg = search.getErr_msg();
                                if ("".equals(err_msg)) {
                                    List<Search.ResultBean> result = search.getResult();
                                    // Results take the history's place on screen.
                                    linear_history.setVisibility(View.GONE);
                                    // Results replace popuSearch, so two answers for the same
                                    // text do not list it twice.
                                    popuSearch.clear();
                                    popuSearch.addAll(result);
                                    ordre_popu_listview.setVisibility(View.VISIBLE);
                                    popuAdapter.notifyDataSetChanged();
                                } else {
                                    ShowToastUtils.showToast(SearchActivity.this, err_msg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds a popup from order_popu and wires its list through handleListView. After that the
     * popuAdapter field refers to the popup list's adapter, and both adapters read popuSearch.
     */
    private void initPopu() {
        View view = getLayoutInflater().inflate(R.layout.order_popu, null);
        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setInputMethodMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .create();
        handleListView(view);
    }

    private void handleListView(View view) {
        popuListview = (ListView) view.findViewById(R.id.ordre_popu_listview);
        popuAdapter = new popuAdapter();
        popuListview.setAdapter(popuAdapter);
        popuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popuSearch.size()>0) {
                    Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                    store_id = popuSearch.get(position).getId();
                    name = popuSearch.get(position).getName();
                    initDB();
                    intent.putExtra("STORE_DETIAL", store_id);
                    // The popup is dismissed before the new activity starts and this one finishes.
                    popWindow.dissmiss();
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    //从数据库读取搜索历史
    private void initData() {
        // Clearing first means reloading does not list each stored row twice.
        mSearchHistory.clear();
        Cursor cursor = rd.query("Search", null, null, null, null, null, "id DESC");
        // On an empty table moveToFirst returns false, so the loop body never runs and
        // search_clear keeps the visibility the layout gives it.
        boolean flag = cursor.moveToFirst();
        while (flag) {
            String storeId = cursor.getString(cursor.getColumnIndex("store_id"));
            String storeName = cursor.getString(cursor.getColumnIndex("name"));
            mSearchHistory.add(new SearchData(storeName, storeId));
            searchAdapter.notifyDataSetChanged();
            // The clear control is shown only once at least one history row exists.
            search_clear.setVisibility(View.VISIBLE);
            flag = cursor.moveToNext();
        }
        cursor.close();
    }

    //记录尚未保存的店铺到搜索历史
    private void initDB() {
        // Looks up an existing row for this store_id and inserts only when none matches. Tapping
        // the same store twice therefore leaves one history row.
        Cursor cursor = rd.query("Search", null, "store_id=?", new String[]{store_id}, null, null, null);
        if (!cursor.moveToNext()) {
            values.put("store_id", store_id);
            values.put("name", name);
            rd.insert("Search", null, values);
        }
        cursor.close();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel://返回按钮
                finish();
                break;
            case R.id.search_clear://清除搜索历史
                // A null where-clause deletes every row in the table. The in-memory list and the
                // clear control are then reset to match.
                rd.delete("Search", null, null);
                mSearchHistory.clear();
                search_clear.setVisibility(View.GONE);
                searchAdapter.notifyDataSetChanged();
                break;
        }
    }

    //搜索的  记录adapter
    class SearchAdapter extends BaseAdapter {


        /**
         * This holds the holder of the row drawn most recently; each row's own holder is stored in
         * its view's tag and read back on reuse.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return mSearchHistory.size();
        }

        @Override
        public Object getItem(int position) {
            // Click handling indexes mSearchHistory by position directly, so it never goes through
            // this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.search_item, null);
                viewHolder.search_history = (TextView) convertView.findViewById(R.id.search_history);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row gets its text overwritten here, so it never shows a stale name.
            viewHolder.search_history.setText(mSearchHistory.get(position).getName());
            return convertView;
        }
    }

    /**
     * Both adapters inflate search_item, so they share this holder type for its single text view.
     */
    class ViewHolder {
        TextView search_history;
    }

    //接口搜索的  分类adapter
    class popuAdapter extends BaseAdapter {


        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return popuSearch.size();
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.search_item, null);
                viewHolder.search_history = (TextView) convertView.findViewById(R.id.search_history);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position indexes popuSearch, which must not change between the notify call and this
            // draw; both run on the UI thread.
            viewHolder.search_history.setText(popuSearch.get(position).getName());
            return convertView;
        }
    }
}
