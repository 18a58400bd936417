/*
 * Holds one goods line (store, attribute, price, name, image, quantity, attribute id, sp_name and
 * rec_id) plus an in-memory selection flag, and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same field order: eight
 * strings, then num. The selection flag is not written to the parcel, so a copy rebuilt through
 * CREATOR always starts unselected.
 */
package com.telbetec.utils.DButils;

import android.os.Parcel;
import android.os.Parcelable;

public class StroeData implements Parcelable {

    String attr;
    String goods_img;
    int num;
    String store_id;
    String shop_price;
    String goods_name;
    String goods_attr_id;
    String sp_name;
    String rec_id;


    /**
     * num arrives as an Integer and is unboxed into the int field, so passing null for it throws
     * NullPointerException.
     */
    public StroeData(String store_id, String attr, String shop_price,

                     String goods_name, String goods_img, Integer num, String goods_attr_id, String
                             sp_name, String rec_id) {
        this.store_id = store_id;
        this.attr = attr;
        this.shop_price = shop_price;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.num = num;
        this.goods_attr_id = goods_attr_id;
        this.sp_name = sp_name;
        this.rec_id = rec_id;
    }

    public StroeData() {

    }

    public boolean isChildSelected() {
        return isChildSelected;
    }

    public void setIsChildSelected(boolean isChildSelected) {
        this.isChildSelected = isChildSelected;
    }

    /**
     * Defaults to false; only the getter and setter change it, and it survives only while the same
     * object is kept.
     */
    private boolean isChildSelected;  //记录商品的状态

    public String getGoods_attr_id() {
        return goods_attr_id;
    }

    public void setGoods_attr_id(String goods_attr_id) {
        this.goods_attr_id = goods_attr_id;
    }

    public String getSp_name() {
        return sp_name;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two lines on
     * either side shifts values into the wrong fields, e.g. attr would receive the store_id
     * string.
     */
    protected StroeData(Parcel in) {
        store_id = in.readString();
        attr = in.readString();
        shop_price = in.readString();
        goods_name = in.readString();
        goods_img = in.readString();
        goods_attr_id = in.readString();
        sp_name = in.readString();
        rec_id = in.readString();
        // num is read last because it is written last, after all eight strings.
        num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(store_id);
        dest.writeString(attr);
        dest.writeString(shop_price);
        dest.writeString(goods_name);
        dest.writeString(goods_img);
        dest.writeString(goods_attr_id);
        dest.writeString(sp_name);
        dest.writeString(rec_id);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild StroeData from a Parcel;
     * newArray supplies typed arrays when a list or array of them is unparcelled.
     */
    public static final Creator<StroeData> CREATOR = new Creator<StroeData>() {
        @Override
        public StroeData createFromParcel(Parcel in) {
            return new StroeData(in);
        }

        @Override
        public StroeData[] newArray(int size) {
            return new StroeData[size];
        }
    };
}
