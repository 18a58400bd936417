// Stand-in for cn.qqtheme.framework.picker.AddressPicker (AndroidPicker): province, city and county
// wheels over the list the caller parses from assets/city.json
// ([{"areaName","cities":[{"areaName","counties":[{"areaName"}]}]}]);
// on submit hands the three chosen areas, whose toString() is the area name, to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker extends WheelPicker {
    private final ArrayList<Province> provinces;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private OnAddressPickListener onAddressPickListener;
    private NumberPicker provinceWheel, cityWheel, countyWheel;

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    public static class Area {
        public String areaName;

        @Override
        public String toString() {
            return areaName;
        }
    }

    public static class Province extends Area {
        public List<City> cities;
    }

    public static class City extends Area {
        public List<County> counties;
    }

    public static class County extends Area {
    }

    public AddressPicker(Activity activity, ArrayList<Province> data) {
        super(activity);
        this.provinces = data;
    }

    /** Starts the wheels at the first areas whose names contain these (e.g. "福建", "厦门", "翔安"). */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = row();
        int p = find(provinces, selectedProvince);
        provinceWheel = wheel(names(provinces), p);
        int c = find(provinces.get(p).cities, selectedCity);
        cityWheel = wheel(names(provinces.get(p).cities), c);
        countyWheel = wheel(names(counties(p, c)), find(counties(p, c), selectedCounty));
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(cityWheel, names(provinces.get(newVal).cities), 0);
                setItems(countyWheel, names(counties(newVal, 0)), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(countyWheel, names(counties(provinceWheel.getValue(), newVal)), 0);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(provinceWheel, lp);
        row.addView(cityWheel, lp);
        row.addView(countyWheel, lp);
        return row;
    }

    private List<County> counties(int p, int c) {
        return provinces.get(p).cities.get(c).counties;
    }

    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) names[i] = areas.get(i).areaName;
        return names;
    }

    private static int find(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).areaName.contains(name)) return i;
        }
        return 0;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            int p = provinceWheel.getValue(), c = cityWheel.getValue();
            onAddressPickListener.onAddressPicked(provinces.get(p), provinces.get(p).cities.get(c),
                    counties(p, c).get(countyWheel.getValue()));
        }
    }
}
