/*
 * Hosts a StoreFragment in the store_contain container, placing it with tag "1" through a fragment
 * replace on each onCreate.
 */
package com.telbetec.www;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class StoreContainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_contain);
        initView();
    }

    private void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.store_contain,new StoreFragment(),"1").commit();
    }
}
