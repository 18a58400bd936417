package com.telbetec.json;

import java.util.List;

/**
 * Goods of one section, classify.php?act=goods_list.
 */
public class StoreItem {
    private String err_msg;
    private List<ResultBean> result;

    public String getErr_msg() {
        return err_msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /** A goods: the id and name of a search result, with its number, price and image. */
    public static class ResultBean extends Search.ResultBean {
        private String goods_sn;
        private String shop_price;
        private String img;

        public String getGoods_sn() {
            return goods_sn;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getImg() {
            return img;
        }
    }
}
