/*
 * Marks a pending device link in SpUtlis once the user taps next, then opens EspTouchActivity.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telbetec.base.BaseActivity;
import com.telbetec.esptouch.EspTouchActivity;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;

/**
 * 添加新设备: how to make a new device wait for its WiFi, then on to the WiFi configuration.
 */
public class ChooseDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_detail);
        SetPageTitle("添加新设备");
        findViewById(R.id.choose_detail_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the WiFi screen opens, and finish() keeps the back
                // button from returning here.
                SpUtlis.setLink(ChooseDetailActivity.this, true);
                startActivity(new Intent(ChooseDetailActivity.this, EspTouchActivity.class));
                finish();
            }
        });
    }
}
