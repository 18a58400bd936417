/*
 * Holds a profile reply in one ResultBean with the name, the two avatar parts, the level text and
 * the supplier uid and code. The avatar address is url and headimg joined in that order.
 */
package com.telbetec.json;

/**
 * Profile of user.php?act=personal_data. The avatar is url + headimg; daili is the level text,
 * "代理商" for an agent.
 */
public class Message3 {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String url;
        private String headimg;
        /**
         * Compare with equals("代理商") to decide agent-only behaviour. Any other text counts as a
         * non-agent.
         */
        private String daili;
        /**
         * Supplier uid and code are both text, not numbers.
         */
        private String supplierUid;
        private String supplierCode;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getDaili() {
            return daili;
        }

        public String getSupplierUid() {
            return supplierUid;
        }

        public String getSupplierCode() {
            return supplierCode;
        }
    }
}
