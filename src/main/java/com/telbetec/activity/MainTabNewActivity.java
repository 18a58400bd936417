/*
 * Hosts a three-tab bottom bar whose tabs swap a home fragment, a store fragment and a personal
 * fragment inside one container. onCreate reads the launching intent's extras, builds the tab
 * entries and then attaches the fragments. The cuid extra goes to the home fragment as an argument
 * and can also be read through getCuid.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.telbetec.bean.TabEntity;
import com.telbetec.www.HomeFragment2;
import com.telbetec.www.MeFragment;
import com.telbetec.www.R;
import com.telbetec.www.StoreFragment;

import java.util.ArrayList;

public class MainTabNewActivity extends AppCompatActivity {
    ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"设备", "商城", "我的"};
    /**
     * Parallel to titles and iconSelectIds: index i of each array forms tab i, so all three must
     * keep the same length and the order of the fragments added in addFragment.
     */
    private int[] iconUnselectIds = { R.drawable.equipment, R.drawable.store,  R.drawable.me};
    private int[] iconSelectIds = { R.drawable.equipmentpree,R.drawable.storepree, R.drawable.mepree,};
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private CommonTabLayout tabLayout;

    private int order,endcode;
    private String cuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_new_activity);
        Intent intent = getIntent();
        if(intent!=null){
            order = intent.getIntExtra("order",0);
            endcode = intent.getIntExtra("end",0);
            cuid=intent.getStringExtra("cuid");
        }

        // initTab must run first, because it finds tabLayout and fills tabs, and addFragment
        // passes both to setTabData.
        initTab();
        addFragment();
        // An end extra of 11 opens index 1, the store fragment, instead of the first tab; this has
        // to come after setTabData.
        if (endcode == 11) {
            tabLayout.setCurrentTab(1);
        }
    }
    public String getCuid(){
        return cuid;
    }


    private void initTab() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_3);
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new TabEntity(titles[i], iconSelectIds[i], iconUnselectIds[i]));
        }
    }

    private void addFragment() {
        HomeFragment2 homeFragment=new HomeFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("cuid",cuid);
        homeFragment.setArguments(bundle);
        fragments.add(homeFragment);
        fragments.add(new StoreFragment());
        fragments.add(new MeFragment());
        tabLayout.setTabData(tabs, getSupportFragmentManager(), R.id.fl_change, fragments);
    }

}
