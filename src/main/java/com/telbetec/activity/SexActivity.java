/*
 * Lets the user pick a sex and returns the text of the picked label to the caller under the
 * sexback extra, then closes. The result code tells the choices apart: 5 for the women row and 4
 * for the man row. A caller can therefore branch on the code or read the text.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetec.base.BaseActivity;
import com.telbetec.www.R;

public class SexActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The text these labels show in the layout is exactly what is sent back. Changing the layout
     * text changes the value the caller receives.
     */
    private TextView women_tv,man_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        SetPageTitle("性别");
        findViewById(R.id.sex_women_layout).setOnClickListener(this);
        findViewById(R.id.sex_man_layout).setOnClickListener(this);

        women_tv = (TextView) findViewById(R.id.sex_women_tv);
        man_tv = (TextView) findViewById(R.id.sex_man_tv);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sex_women_layout:
                String women = women_tv.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("sexback",women);
                // Result code 5 marks the women choice. The caller must check for this value, not
                // RESULT_OK.
                setResult(5, intent);
                finish();
                break;
            case R.id.sex_man_layout:
                String man = man_tv.getText().toString();
                Intent manIntent = new Intent();
                manIntent.putExtra("sexback",man);
                setResult(4,manIntent);
                finish();
                break;
        }
    }
}
