/*
 * Holds a goods-detail reply as err_msg plus one ResultBean. The bean carries display text, image
 * and description addresses, prices and stock, and the attr list of specs. Every price and count
 * is text, so arithmetic needs parsing first. The price for a chosen spec is shop_price plus that
 * spec's attr_price: "100.00" with "20" gives 120.00. A spec with attr_price "" adds nothing and
 * must be treated as zero rather than parsed.
 */
package com.telbetec.json;

import java.util.List;

/**
 * Goods detail of goods.php?act=goods_details. rec_id is the collection id, "" when the goods
 * is not collected; goods_desc is the URL of the description page. Prices are strings.
 */
public class Detial {
    private String err_msg;
    private ResultBean result;

    public String getErr_msg() {
        return err_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Compare with "" to decide whether the goods is already collected. Any other value is the
         * entry to remove when uncollecting.
         */
        private String rec_id;
        private String goods_name;
        private String goods_brief;
        private String goods_img;
        private String goods_desc;
        private String shop_price;
        private String price_min;
        private String price_max;
        private String market_price;
        /**
         * Stock count as text, parsed before checking a wanted quantity against it.
         */
        private String goods_number;
        private String supplier_name;
        /**
         * Left null unless the reply fills it, so a loop over it should check first.
         */
        private List<AttrBean> attr;

        public String getRec_id() {
            return rec_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_brief() {
            return goods_brief;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getPrice_min() {
            return price_min;
        }

        public String getPrice_max() {
            return price_max;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public List<AttrBean> getAttr() {
            return attr;
        }

        /**
         * One spec of the goods; attr_price is added to shop_price, "" when there is no surcharge.
         */
        public static class AttrBean {
            /**
             * The spec's id, as distinct from attr_value, which is its display text.
             */
            private String goods_attr_id;
            private String attr_value;
            /**
             * An empty string here must be handled before parsing, or the number conversion fails.
             */
            private String attr_price;

            public String getGoods_attr_id() {
                return goods_attr_id;
            }

            public String getAttr_value() {
                return attr_value;
            }

            public String getAttr_price() {
                return attr_price;
            }
        }
    }
}
