/*
 * Shows the add-share layout and sets its page title through the BaseActivity helper; it does
 * nothing else.
 */
package com.telbetec.activity;

import android.os.Bundle;

import com.telbetec.base.BaseActivity;
import com.telbetec.www.R;

public class addShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addshare);
        SetPageTitle("添加分享");

    }
}
