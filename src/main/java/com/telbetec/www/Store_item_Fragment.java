package com.telbetec.www;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.utils.FrescoUtils;

public class Store_item_Fragment extends Fragment {
    private LayoutInflater inflater;
    private View layout;
    private SimpleDraweeView item_img;
    private String src;
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_store_item_, container, false);
            item_img = (SimpleDraweeView) layout.findViewById(R.id.store_item_img);
            FrescoUtils.displayImage("http://" + src, item_img);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id.equals("0")) {
                    }
                }
            });

        }
        return layout;
    }


    /**
     * The values travel in arguments rather than constructor fields, so the framework restores
     * them when it recreates the fragment.
     */
    public static Store_item_Fragment newInstance(String src, String id) {
        Store_item_Fragment f = new Store_item_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("src", src);
        bundle.putString("id", id);
        f.setArguments(bundle);
        return f;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            src = getArguments().getString("src");
            id = getArguments().getString("id");
        }

    }
}
