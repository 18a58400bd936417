/*
 * Holds a cart reply as an int error and a result. The result's goods_list has one GoodsListBeanX
 * per supplier, and each of those has its own goods_list of cart lines. The same name refers to
 * two lists of different types at two levels. Totalling the cart means looping over suppliers,
 * then lines, and multiplying the parsed goods_price by the parsed goods_number: "12.50" and "3"
 * give 37.50.
 */
package com.telbetec.json;

import java.util.List;

/**
 * Cart of flow.php act=selcart: one GoodsListBeanX per supplier, each with its cart lines.
 * goods_number is a whole number as a string.
 */
public class SpJson {
    private int error;
    private ResultBean result;

    public int getError() {
        return error;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Outer list: one entry per supplier.
         */
        private List<GoodsListBeanX> goods_list;

        public List<GoodsListBeanX> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBeanX {
            private String supplier_name;
            /**
             * Inner list: the cart lines under this supplier, a different type from the outer list
             * with the same name.
             */
            private List<GoodsListBean> goods_list;

            public String getSupplier_name() {
                return supplier_name;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public static class GoodsListBean {
                /**
                 * The cart line's own id, which is separate from goods_id since one goods can
                 * appear on several lines.
                 */
                private String rec_id;
                private String goods_id;
                /**
                 * Spec id and its display text, for the spec chosen on this line.
                 */
                private String goods_attr_id;
                private String goods_attr;
                private String goods_name;
                /**
                 * Unit price as text, multiplied by the parsed goods_number to give the line
                 * total.
                 */
                private String goods_price;
                private String goods_number;
                private String goods_thumb;

                public String getRec_id() {
                    return rec_id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_attr_id() {
                    return goods_attr_id;
                }

                public String getGoods_attr() {
                    return goods_attr;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getGoods_number() {
                    return goods_number;
                }

                public String getGoods_thumb() {
                    return goods_thumb;
                }
            }
        }
    }
}
