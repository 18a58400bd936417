package com.telbetec.utils.DButils;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The cart line travels to checkout as a Parcelable: every field must come back in place. */
@RunWith(RobolectricTestRunner.class)
public class StroeDataTest {

    @Test
    public void cartLineSurvivesTheParcel() {
        StroeData line = new StroeData("12", "蓝色", "99.00", "滤芯", "a.png", 3, "7,8", "商家", "41");
        Parcel p = Parcel.obtain();
        line.writeToParcel(p, 0);
        p.setDataPosition(0);
        StroeData back = StroeData.CREATOR.createFromParcel(p);
        assertEquals("12", back.getStore_id());
        assertEquals("蓝色", back.getAttr());
        assertEquals("99.00", back.getShop_price());
        assertEquals("滤芯", back.getGoods_name());
        assertEquals("a.png", back.getGoods_img());
        assertEquals("7,8", back.getGoods_attr_id());
        assertEquals("商家", back.getSp_name());
        assertEquals("41", back.getRec_id());
        assertEquals(3, back.getNum());
    }
}
