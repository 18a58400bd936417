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

    public static class ResultBean {
        private String address_id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;
        private String zipcode;

        public String getAddress_id() {
            return address_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getZipcode() {
            return zipcode;
        }
    }
}
