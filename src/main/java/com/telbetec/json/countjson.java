package com.telbetec.json;

/**
 * Cart count of flow.php step=count; count is a whole number as a string.
 */
public class countjson {
    private int error;
    private String count;

    public int getError() {
        return error;
    }

    public String getCount() {
        return count;
    }
}
