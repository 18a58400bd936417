/*
 * Holds the collection reply: err_msg, plus one ResultBean per collected goods carrying its
 * collection record id, goods id, name, price text and image.
 */
package com.telbetec.json;

import java.util.List;

/**
 * Favourites of user.php?act=collection: err_msg ("" on success) and the collected goods.
 */
public class CollJson {
    private String err_msg;
    private List<ResultBean> result;

    public String getErr_msg() {
        return err_msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * rec_id names the collection entry itself, which is separate from goods_id, the goods it
         * points to.
         */
        private String rec_id;
        private String goods_id;
        private String goods_name;
        /**
         * The price is text, so it must be parsed before any arithmetic.
         */
        private String shop_price;
        private String goods_img;

        public String getRec_id() {
            return rec_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getGoods_img() {
            return goods_img;
        }
    }
}
