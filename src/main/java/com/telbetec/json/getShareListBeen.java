package com.telbetec.json;

/**
 * Share list of a device. Only the item type is named by the code; the list itself is built
 * by JsonUtils.getSharPhoneList.
 */
public class getShareListBeen {

    public static class DataBean {
    }
}
