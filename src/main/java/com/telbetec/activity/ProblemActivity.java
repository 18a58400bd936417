/*
 * Lists frequently asked question articles and opens one when tapped. onCreate binds the ListView
 * to ProAdapter in initUi before initData starts the request, because the response callback calls
 * notifyDataSetChanged on that adapter. Parsed Projson entries go into the shared array field,
 * which backs both the rows and the click handler.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.Projson;
import com.telbetec.utils.GsonUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ProblemActivity extends BaseActivity{
    private ListView lv;
    /**
     * Backing list for the rows, filled only by the response callback, so the list stays empty
     * until the request returns.
     */
    ArrayList<Projson> array=new ArrayList<>();
    private ProAdapter proAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        SetPageTitle("常见问题");
        initUi();
        initData();
    }

    private void initData() {
        // Posts a fixed category id to the article list endpoint. The failure callback does
        // nothing, so the list stays empty on error.
        OkHttpUtils
                .post()
                .addParams("cat_id","23")
                .url("http://api.example/json/article_list.php")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("常见问题","response"+response);
                        // The body is read as a JSON array of Projson. Entries are appended rather
                        // than replacing earlier ones, then the adapter redraws.
                        ArrayList<Projson> arrayJson= GsonUtils.parseJSONArray(response,new TypeToken<ArrayList<Projson>>(){}.getType());
                        array.addAll(arrayJson);
                        proAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initUi() {
        lv = (ListView) findViewById(R.id.problem_listview);
        proAdapter=new ProAdapter();
        lv.setAdapter(proAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes array directly, which holds because the list has no header
                // views. The article id reaches ProDeActivity as the article_id extra.
                Projson data=array.get(position);
                Intent intent=new Intent(ProblemActivity.this,ProDeActivity.class);
                intent.putExtra("article_id",data.getArticle_id());
                startActivity(intent);
            }
        });
    }
    class ProAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return array.size();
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
            // A row is inflated only when no recycled view is passed in. Recycled rows reuse the
            // TextView cached in their tag, so each row view gets one holder.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.prolayout,null);
                holder.title= (TextView) convertView.findViewById(R.id.pro_item_tv);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            Projson data=array.get(position);
            // Concatenating with an empty string turns a null title into the text "null" instead
            // of throwing.
            holder.title.setText(""+data.getTitle());
            return convertView;
        }
    }
    class ViewHolder{
        TextView title;
    }
}
