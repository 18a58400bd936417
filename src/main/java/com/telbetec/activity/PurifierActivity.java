package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetec.base.BaseActivity;
import com.telbetec.json.DeviceInfo2;
import com.telbetec.www.R;

import cn.com.broadlink.blnetwork.BLNetwork;

/**
 * 软水机/净水机: a BroadLink-connected device ("FAC_MAC"). Its settings open SetActivity, which
 * sends its frames through mBlNetwork with the request keys api_id and command.
 */
public class PurifierActivity extends BaseActivity {
    public static String api_id = "api_id";
    public static String command = "command";
    public static BLNetwork mBlNetwork = new BLNetwork();

    private DeviceInfo2 info;
    private int homeset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purifier);
        info = (DeviceInfo2) getIntent().getSerializableExtra("FAC_MAC");
        homeset = getIntent().getIntExtra("homeset", 0);
        SetPageTitle(info.getName());
        ((TextView) findViewById(R.id.purifier_raw)).setText("反冲洗倒计时：" + info.getRaw() + "天");
        ((TextView) findViewById(R.id.purifier_quality)).setText("再生激活剩余量：" + info.getQuality() + "m³");
        findViewById(R.id.purifier_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurifierActivity.this, SetActivity.class);
                intent.putExtra("code", setCode());
                intent.putExtra("mac", info.getMac());
                startActivity(intent);
            }
        });
    }

    /**
     * Which rows SetActivity shows: softeners (5) salt only, purifiers (7) the basic rows, central
     * softeners (9, 12) all of them, central purifiers (11) the flow rows.
     */
    private int setCode() {
        switch (homeset) {
            case 5:
                return 1;
            case 9:
            case 12:
                return 3;
            case 11:
                return 4;
            default:
                return 2;
        }
    }
}
