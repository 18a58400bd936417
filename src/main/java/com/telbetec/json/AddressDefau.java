package com.telbetec.json;

/**
 * Default address of order.php?act=default_address. province, city and district are plain text
 * that the order page joins into one line.
 */
public class AddressDefau {
    private String err_msg;
    private ResultBean result;

    public String getErr_msg() {
        return err_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    /** An address as in the list, with its region names. */
    public static class ResultBean extends Address.ResultBean {
        private String province;
        private String city;
        private String district;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }
    }
}
