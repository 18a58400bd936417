// Stands in for com.miot.android.util.MiotlinkUtil of the Miotlink IoT platform SDK: byteToStr turns
// a report (one char per byte) into hex text, two upper-case digits per byte.
package com.miot.android.util;

public class MiotlinkUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String byteToStr(String s) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            int b = s.charAt(i) & 0xFF;
            hex.append(HEX[b >> 4]).append(HEX[b & 0xF]);
        }
        return hex.toString();
    }
}
