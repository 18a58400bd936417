/*
 * Binds a JSONArray of products to a RecyclerView, one row per element, and shows each element's
 * "goods_name". A click on a row is forwarded with its position to the OnItemClickListener set
 * beforehand. The JSONObject constructor keeps only the context, so allProducts stays an empty
 * array and the list shows no rows.
 */
package com.telbetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetec.www.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chooseProductAdapter extends RecyclerView.Adapter<chooseProductAdapter.MyViewHolder> {

    private final Context mContext;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * Starts as an empty array, so the JSONObject constructor still leaves getItemCount at zero.
     */
    private JSONArray allProducts = new JSONArray();

    public chooseProductAdapter(Context context, JSONArray allProducts) {
        mContext = context;
        // This may be null; getItemCount then returns 0.
        this.allProducts = allProducts;
    }

    public chooseProductAdapter(Context mContext, JSONObject jsonObject) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup group, int i) {
        // The inflater uses the parent's context, not mContext.
        inflater = LayoutInflater.from(group.getContext());
        View itemView = inflater.inflate(R.layout.item_chooseproduct, group, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (allProducts.length() != 0) {
            try {
                // An element without "goods_name" leaves the text that a recycled holder already
                // shows. A non-object element throws JSONException, which is only printed.
                if (allProducts.getJSONObject(position).has("goods_name")) {
                    holder.tvChooseProduct.setText(allProducts.getJSONObject(position).getString("goods_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The click is wired only if a listener was set before this row was bound; rows bound
        // earlier get none.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured at bind time.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (allProducts != null) {
            return allProducts.length();
        }
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvChooseProduct;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvChooseProduct = (TextView) itemView.findViewById(R.id.tv_chooseProduct);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
