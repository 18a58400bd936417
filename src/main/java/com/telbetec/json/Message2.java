package com.telbetec.json;

/**
 * Reply with err_msg ("" on success) and a result string, such as the new rec_id of a collection.
 */
public class Message2 {
    private String err_msg;
    private String result;

    public String getErr_msg() {
        return err_msg;
    }

    public String getResult() {
        return result;
    }
}
