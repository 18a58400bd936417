package com.telbetec.utils.DButils;

/**
 * One group of the shopping cart: the goods of one supplier.
 */
public class GroupData {

    private String sp_name;
    private boolean isGroupSelected;

    public GroupData(String sp_name) {
        this.sp_name = sp_name;
    }

    public String getSp_name() {
        return sp_name;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setIsGroupSelected(boolean isGroupSelected) {
        this.isGroupSelected = isGroupSelected;
    }
}
