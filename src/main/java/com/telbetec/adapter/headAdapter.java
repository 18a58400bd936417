/*
 * Feeds the home screen's device list in a RecyclerView, with swipe menus, one row per
 * DeviceInfo2. Each bind copies the row into the fields deviceInfo, name3 and facilityid1, then
 * picks an icon and texts from the facility id. Ids "1" to "4" form one group; an id equal to the
 * one saved in the "facilityID" preferences forms the other. Row taps, swipe delete and swipe
 * rename go to OnItemClickListener with the bound position; the two menu actions then close the
 * swipe layout. state_list is read only for logging.
 */
package com.telbetec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetec.json.DeviceInfo2;
import com.telbetec.www.R;

import java.util.ArrayList;

import swipe.SwipeItemLayout;

public class headAdapter extends RecyclerView.Adapter<headAdapter.MyViewholder> {

    private ArrayList<DeviceInfo2> list;
    private LayoutInflater inflater;
    private Context mContext;
    ArrayList<String> state_list;
    private OnItemClickListener onItemClickListener;
    /**
     * These hold the last bound row and keep their values from one onBindViewHolder call to the
     * next.
     */
    private String name3;
    private String facilityid1;
    private DeviceInfo2 deviceInfo;

    public headAdapter(Context context, ArrayList<DeviceInfo2> deviceList,
                       ArrayList<String> state_list) {
        this.list = deviceList;
        this.state_list = state_list;
        this.mContext = context;
        // A single inflater is built from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.home_list_item,viewGroup,false);
        MyViewholder myViewholder = new MyViewholder(view);
        return myViewholder;
    }

    @Override
    public void onBindViewHolder(final MyViewholder holder,final int position) {
        // With an empty list the fields keep earlier values, but getItemCount then returns 0, so
        // no bind happens.
        if(list.size() > 0){
            deviceInfo = list.get(position);
            name3 = deviceInfo.getName();
            facilityid1 = deviceInfo.getFacilityid();
        }
        // The id comes from the "facilityID" file under key "facilityID", and is empty when unset.
        // The ids "1" to "4" are tested first, so a saved id of "2" still takes the first branch.
        // A null facilityid1 fails both tests.
        SharedPreferences facilityID = mContext.getSharedPreferences("facilityID", Context.MODE_PRIVATE);
        String savedFacilityID = facilityID.getString("facilityID", "");
         // Ids "1" to "4" pick an icon and clear home_quality_tv, which a recycled view may hold
         // from the sqyh row. A row matching neither branch keeps the previous row's name, image
         // and texts.
         if("1".equals(facilityid1)||"2".equals(facilityid1)||"3".equals(facilityid1)||"4".equals(facilityid1)){
             holder.item_name.setText(name3);
            if("1".equals(facilityid1)){
                holder.home_item_img.setImageResource(R.drawable.ruanshuiji);
            }else if("3".equals(facilityid1)){
                holder.home_item_img.setImageResource(R.drawable.zyr);
            }else if("2".equals(facilityid1)){
                holder.home_item_img.setImageResource(R.drawable.purifier);
            }else if("4".equals(facilityid1)){
                holder.home_item_img.setImageResource(R.drawable.zyj);
            }
            // In this branch getRaw is shown as days until backflush and getQuality as remaining
            // m³. In the other branch they are inlet and outlet TDS.
            holder.home_all_tv.setText("反冲洗倒计时："+deviceInfo.getRaw()+"天");
            holder.home_raw_tv.setText("再生激活剩余量："+deviceInfo.getQuality()+"m³");
            holder.home_quality_tv.setText("");
             Log.e("再生激活剩余量:",deviceInfo+","+deviceInfo.getQuality()+"m³");
             // Logs the sizes of state_list and the device list; this is the only place state_list
             // is used.
             Log.e("state_list","state_list"+state_list.size()+","+list.size());
        }else if(savedFacilityID.equals(facilityid1)){
             holder.home_item_img.setImageResource(R.drawable.sqyh);
             // In this branch getAll is shown as total flow in litres, and getRaw and getQuality
             // as inlet and outlet TDS.
             holder.home_all_tv.setText("总通水量："+deviceInfo.getAll()+"L");
             holder.home_raw_tv.setText("进水TDS："+deviceInfo.getRaw());
             holder.home_quality_tv.setText("出水TDS："+deviceInfo.getQuality());
             holder.item_name.setText(name3);
         }

        // Clicks are wired only when a listener was set before binding.
        if(null != onItemClickListener){
            holder.item_linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(holder.itemView,position);

                }
            });

            // Rename is wired only inside this check, so a layout without right_menu also gets no
            // rename action.
            if(holder.mRightMenu != null){
                holder.mRightMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemDeleteClick(holder.itemView,position);
                        // The swipe row is closed after the callback, so the reused view does not
                        // stay open.
                        holder.mSwipeItemLayout.close();
                        }
                    });
                if(holder.mRenameMenu != null){
                    holder.mRenameMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickListener.onItemRenameClick(holder.itemView,position);
                            holder.mSwipeItemLayout.close();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, or 0 for an empty list.
        if(list.size() > 0){
            return list.size();
        }else{
            return 0;
        }
    }

    class MyViewholder extends RecyclerView.ViewHolder{
        ImageView home_item_img;
        TextView item_name;
        TextView home_item_state;
        TextView home_all_tv;
        TextView home_raw_tv;
        TextView home_quality_tv;
        SwipeItemLayout mSwipeItemLayout;
        LinearLayout item_linearLayout;
        View mRightMenu;
        View mRenameMenu;

        public MyViewholder(View view){
            super(view);
            item_name = (TextView) view.findViewById(R.id.home_item_name);
            home_all_tv = (TextView) view.findViewById(R.id.home_all_tv);
            home_raw_tv = (TextView) view.findViewById(R.id.home_raw_tv);
            home_quality_tv = (TextView) view.findViewById(R.id.home_quality_tv);
            home_item_state = (TextView) view.findViewById(R.id.home_item_state);
            home_item_img = (ImageView) view.findViewById(R.id.home_item_img);
            mSwipeItemLayout = (SwipeItemLayout) view.findViewById(R.id.swipe_layout);
            item_linearLayout = (LinearLayout) view.findViewById(R.id.item_linearLayout);
            // Either menu view may be null if the layout lacks it, which is why bind checks both.
            mRightMenu = view.findViewById(R.id.right_menu);
            mRenameMenu = view.findViewById(R.id.rename_menu);
        }
    }
    /**
     * Each callback receives the row's item view and the position captured when it was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemDeleteClick(View view, int position);
        void onItemRenameClick(View view, int position);
    }
}
