/*
 * Holds an address reply as err_msg plus one ResultBean. Consignee, mobile, province, city, street
 * and zipcode are plain strings, but district is a nested object. The district name is therefore
 * read in two steps, getDistrict().getRegion_name().
 */
package com.telbetec.json;

/**
 * One address of user.php?act=address_info. Here district is an object that carries the
 * region name.
 */
public class AdressDetail {
    private String err_msg;
    private ResultBean result;

    public String getErr_msg() {
        return err_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String consignee;
        private String mobile;
        private String province;
        private String city;
        /**
         * Left null unless the reply fills it, so reading region_name needs a null check here
         * first.
         */
        private DistrictBean district;
        private String address;
        private String zipcode;

        public String getConsignee() {
            return consignee;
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

        public DistrictBean getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getZipcode() {
            return zipcode;
        }

        /**
         * Only the name of the region is kept from the nested object.
         */
        public static class DistrictBean {
            private String region_name;

            public String getRegion_name() {
                return region_name;
            }
        }
    }
}
