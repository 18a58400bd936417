package com.telbetec.json;

/**
 * Alipay reply of order.php: result is the signed order string handed to PayTask.
 */
public class Pay {
    private String result;

    public String getResult() {
        return result;
    }
}
