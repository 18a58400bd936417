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

    public static class ResultBean {
        private String id;
        private String name;
        private String goods_sn;
        private String shop_price;
        private String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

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
