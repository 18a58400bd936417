/*
 * Shows the devices returned by DButils.queryData as a list and opens a detail screen when one is
 * tapped. onCreate must run initUi and initListView before initData, because initData uses
 * fac_null_tv and myAdapter, which those two methods assign. The list field is shared by the
 * adapter and the click handler, and both read it by row position. A device's name decides two
 * things: how its row is laid out and which activity a tap opens.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.telbetec.json.DeviceInfo2;
import com.telbetec.utils.DButils.DButils;
import com.telbetec.www.R;

import java.util.ArrayList;

public class FacilityActivity extends Activity {

    private ListView list_view;
    private TextView fac_null_tv;
    private MyAdapter myAdapter;
	ArrayList<DeviceInfo2> list = new ArrayList<DeviceInfo2>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility);
        initUi();
        initListView();
        initData();
    }

    /**
     * Refills the existing list in place instead of replacing it, so the adapter keeps reading the
     * same object. The empty-state text is shown only when the query returned no rows, and the
     * adapter is then told to redraw.
     */
    private void initData() {
        list.clear();
        ArrayList<DeviceInfo2> list2 = DButils.queryData(this);
        list.addAll(list2);
        if (list.size() > 0) {
            fac_null_tv.setVisibility(View.GONE);
        } else {
            fac_null_tv.setVisibility(View.VISIBLE);
        }
       myAdapter.notifyDataSetChanged();
	}

	private void initUi() {
        fac_null_tv = (TextView) findViewById(R.id.fac_null_tv);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initListView() {
        list_view = (ListView) findViewById(R.id.fac_list);
        myAdapter = new MyAdapter();
        list_view.setAdapter(myAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match list indexes because getCount returns list.size(), so this
                // lookup stays in range for any row shown.
                DeviceInfo2 info = list.get(position);
                String name = info.getName();
                // The first two name constants open PurifierActivity with the tapped DeviceInfo2
                // under "FAC_MAC" and a "homeset" value of 9 or 7. The third opens EndActivity
                // with no extras, and any other name opens EndActivity2 with no extras.
                if(name.equals("萨奇中央软水机")){
                    Intent intent = new Intent(BMapManager.getContext(), PurifierActivity.class);
                    intent.putExtra("FAC_MAC", info);
                    intent.putExtra("homeset", 9);
                    startActivity(intent);
                }else if(name.equals("萨奇中央净水机")){
                    Intent intent = new Intent(BMapManager.getContext(), PurifierActivity.class);
                    intent.putExtra("FAC_MAC", info);
                    intent.putExtra("homeset",  7);
                    startActivity(intent);
                }else if(name.equals("萨奇中央反渗透净水器A")){
                    Intent intent = new Intent(BMapManager.getContext(), EndActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(BMapManager.getContext(), EndActivity2.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0, so callers must read rows from list directly,
     * as the click handler does.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (list.size() > 0) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled row views by storing a ViewHolder as the view's tag, so findViewById
         * runs only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.home_list_item, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.home_item_name);
                holder.home_all_tv = (TextView) convertView.findViewById(R.id.home_all_tv);
                holder.home_raw_tv = (TextView) convertView.findViewById(R.id.home_raw_tv);
                holder.home_quality_tv = (TextView) convertView.findViewById(R.id.home_quality_tv);
                holder.home_item_img = (ImageView) convertView.findViewById(R.id.home_item_img);
				holder.home_layout_tv = (LinearLayout) convertView.findViewById(R.id.home_layout_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's LinearLayout is hidden on every bind, whether the view is new or recycled.
            holder.home_layout_tv.setVisibility(View.GONE);
            DeviceInfo2 info = list.get(position);
            String name = info.getName();
            // The first two name constants use the ruanshuiji image and label raw in days and
            // quality in m³. Every other device uses end2, labels all in L, and labels raw and
            // quality in TDS.
            if(name.equals("萨奇中央软水机") || name.equals("萨奇中央净水机")){
                holder.item_name.setText(name);
                holder.home_item_img.setImageResource(R.drawable.ruanshuiji);
                holder.home_all_tv.setText("反冲洗倒计时：" + info.getRaw() + "天");
                holder.home_raw_tv.setText("再生激活剩余量：" + info.getQuality() + "m³");
            }else {
                holder.home_item_img.setImageResource(R.drawable.end2);
                holder.home_all_tv.setText("总通水量：" + info.getAll() + "L");
                holder.home_raw_tv.setText("水质：" + info.getRaw() + "TDS");
                holder.home_quality_tv.setText("原水水质：" + info.getQuality() + "TDS");
                holder.item_name.setText(name);
            }
			return convertView;
        }
    }
    /**
     * Holds the looked-up child views of one row so that later binds of that row can skip the
     * lookups.
     */
    class ViewHolder {
        TextView item_name;
        TextView home_all_tv;
        TextView home_raw_tv;
        TextView home_quality_tv;
        ImageView home_item_img;
		 LinearLayout home_layout_tv;
	}
}
