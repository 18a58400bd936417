/*
 * Holds a payment reply as one ResultBean of five strings: partner id, prepay id, nonce, timestamp
 * and sign. They are copied into the payment request.
 */
package com.telbetec.json;

/**
 * WeChat reply of order.php: the values that go into the PayReq.
 */
public class WxPay {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as text, in the same form the request takes it.
         */
        private String timestamp;
        /**
         * Passed on unchanged, like the other four values.
         */
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
