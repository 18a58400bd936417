/*
 * Fills three WheelView pickers. The first two share a list of the strings "0" to "9", and the
 * third gets the eight entries of PLANETS2. Each wheel is given an offset of 1, and the first two
 * get starting selections of 3 and 2. A selection listener is attached to the first wheel only.
 */
package com.telbetec.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telbetec.utils.WheelView;
import com.telbetec.www.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FanActivity extends AppCompatActivity {

    ArrayList<String> list = new ArrayList<String>();
    private static final String[] PLANETS = new String[]{"Mercury", "Venus", "Earth", "Mars",
            "Jupiter", "Uranus", "Neptune",
            "Pluto"};
    private static final String[] PLANETS2 = new String[]{"", "", "",
            "", "", "", "", ""};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        initUi();

    }

    private void initUi() {
        // Ten iterations give the ten digit strings, and the same list object backs both wv and
        // wv2.
        for (int i = 0; i < 10; i++) {
            list.add("" + i);
        }

        WheelView wv = (WheelView) this.findViewById(R.id.main_wv);
        WheelView wv2 = (WheelView) this.findViewById(R.id.main_wv2);
        WheelView wv3 = (WheelView) this.findViewById(R.id.main_wv3);

        wv.setOffset(1);
        wv2.setOffset(1);
        wv3.setOffset(1);
        wv.setSeletion(3);
        wv2.setSeletion(2);
        wv.setItems(list);
        wv2.setItems(list);
        wv3.setItems(Arrays.asList(PLANETS2));

        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

            }
        });

    }


}
