/*
 * Gives every subclass a shared frame: a vertical root holding a title bar and a back button, with
 * the subclass's own layout appended below. Overriding setContentView(int) sends subclass layouts
 * into that root. The static context lets toast be called without an activity reference.
 */
package com.telbetec.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.www.R;

/**
 * 用来管理Activity的标题布局
 */
public class BaseActivity extends AppCompatActivity {
    private TextView title;
    protected LinearLayout rootView;
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This passes a View to the superclass overload, so the int override below is not reached
        // here.
        rootView = (LinearLayout) inflateView(R.layout.activity_base);
        setContentView(rootView);

        // Holds the most recently created activity; toast uses it until another subclass's
        // onCreate replaces it.
        context = this;
        title = (TextView) rootView.findViewById(R.id.base_title);
        RelativeLayout back = (RelativeLayout) rootView.findViewById(R.id.base_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected View inflateView(int resId) {
        // Inflated with no parent, so the layout's own root params are dropped;
        // setContentViewToRoot supplies match_parent params instead.
        return getLayoutInflater().inflate(resId, null);
    }

    protected void setContentViewToRoot(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Needs this class's onCreate to have run, since rootView is set there, so subclasses call
        // it after super.onCreate.
        setContentViewToRoot(inflateView(layoutResID));
    }

    protected void SetPageTitle(String pageTitle) {
        // Valid only after onCreate, which looks up the title view.
        title.setText(pageTitle);
    }

    public static void toast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
