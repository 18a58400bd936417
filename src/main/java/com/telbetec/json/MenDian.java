package com.telbetec.json;

/**
 * One pickup point of pickup_point.php. logo is host/path without a scheme, or null.
 */
public class MenDian {
    private String shop_name;
    private String phone;
    private String province;
    private String city;
    private String logo;

    public String getShop_name() {
        return shop_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getLogo() {
        return logo;
    }
}
