/*
 * Holds one order or return row with the order's id, number, times, amount and status text, plus
 * xiang, its list of goods lines. Every field is a string. XiangBean implements Parcelable so
 * lines can travel between screens. writeToParcel and the Parcel constructor handle the same
 * eleven strings in the same order, and CREATOR rebuilds beans and arrays from a parcel.
 * setGoods_number is the only setter, so a line's count can change before it is parcelled again.
 */
package com.telbetec.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One order of orderList.php, or one return of backorderlist.php (time, status_back,
 * refund_money_1 and the back_goods_* values of the lines). xiang holds the order's goods lines;
 * they go to the return page as a Parcelable list, so every field is parcelled.
 */
public class order {
    private String order_id;
    private String order_sn;
    private String add_time;
    private String time;
    private String inv_money;
    /**
     * Pay, shipping and order status all arrive as text, so compare them as strings.
     */
    private String pay_status;
    private String shipping_status;
    private String order_status;
    private String status_back;
    private String refund_money_1;
    /**
     * The goods lines, left null unless the reply fills them.
     */
    private List<XiangBean> xiang;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getTime() {
        return time;
    }

    public String getInv_money() {
        return inv_money;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus_back() {
        return status_back;
    }

    public String getRefund_money_1() {
        return refund_money_1;
    }

    public List<XiangBean> getXiang() {
        return xiang;
    }

    public static class XiangBean implements Parcelable {
        private String goods_id;
        private String goods_name;
        private String goods_sn;
        private String goods_attr;
        private String goods_attr_id;
        private String goods_price;
        private String goods_number;
        private String goods_thumb;
        private String is_back;
        private String back_goods_price;
        private String back_goods_number;

        /**
         * Reads the strings in exactly the order writeToParcel writes them. A new field must go in
         * the same spot in both methods, or each later value lands in the wrong field.
         */
        protected XiangBean(Parcel in) {
            goods_id = in.readString();
            goods_name = in.readString();
            goods_sn = in.readString();
            goods_attr = in.readString();
            goods_attr_id = in.readString();
            goods_price = in.readString();
            goods_number = in.readString();
            goods_thumb = in.readString();
            // is_back and the two back_goods_* values come last in both methods. They stay null on
            // lines that come from a plain order.
            is_back = in.readString();
            back_goods_price = in.readString();
            back_goods_number = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each writeString must keep its position to match the constructor's reads.
            dest.writeString(goods_id);
            dest.writeString(goods_name);
            dest.writeString(goods_sn);
            dest.writeString(goods_attr);
            dest.writeString(goods_attr_id);
            dest.writeString(goods_price);
            dest.writeString(goods_number);
            dest.writeString(goods_thumb);
            dest.writeString(is_back);
            dest.writeString(back_goods_price);
            dest.writeString(back_goods_number);
        }

        @Override
        public int describeContents() {
            // 0, since the fields are all strings and none is a file descriptor.
            return 0;
        }

        /**
         * Parcelable objects are rebuilt through this public static field named CREATOR. It is
         * looked up by that exact name, so it cannot be renamed.
         */
        public static final Creator<XiangBean> CREATOR = new Creator<XiangBean>() {
            @Override
            public XiangBean createFromParcel(Parcel in) {
                return new XiangBean(in);
            }

            @Override
            public XiangBean[] newArray(int size) {
                // Returns an empty array of the right length for the parcel to fill.
                return new XiangBean[size];
            }
        };

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public String getGoods_attr() {
            return goods_attr;
        }

        public String getGoods_attr_id() {
            return goods_attr_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        /**
         * The only setter. It changes this bean, and any parcelled copy written earlier keeps the
         * old value.
         */
        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getIs_back() {
            return is_back;
        }

        public String getBack_goods_price() {
            return back_goods_price;
        }

        public String getBack_goods_number() {
            return back_goods_number;
        }
    }
}
