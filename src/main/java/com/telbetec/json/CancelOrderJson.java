package com.telbetec.json;

/**
 * Reply of canncelOrder.php and confirmReceipt.php; code 1 means done.
 */
public class CancelOrderJson {
    private int code;

    public int getCode() {
        return code;
    }
}
