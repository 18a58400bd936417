/*
 * Shows the payment result page by setting the success layout and the page title through
 * BaseActivity.
 */
package com.telbetec.activity;

import android.os.Bundle;

import com.telbetec.base.BaseActivity;
import com.telbetec.www.R;

public class SuccessPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_pay);
        SetPageTitle("支付");
    }
}
