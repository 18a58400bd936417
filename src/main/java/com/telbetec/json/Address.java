package com.telbetec.json;

import java.io.Serializable;
import java.util.List;

/**
 * Address list of order.php?act=address_manage. user_address is the id of the default address.
 * A ResultBean travels back to the order page as the "Serializable" extra.
 */
public class Address {
    private String err_msg;
    private String user_address;
    private List<ResultBean> result;

    public String getErr_msg() {
        return err_msg;
    }

    public String getUser_address() {
        return user_address;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String address_id;
        private String name;
        private String mobile;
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

        public String getAddress() {
            return address;
        }

        public String getZipcode() {
            return zipcode;
        }
    }
}
