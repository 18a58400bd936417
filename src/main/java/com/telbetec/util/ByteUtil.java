package com.telbetec.util;

import java.nio.charset.Charset;

/**
 * Byte helpers of the provisioning codes. A "u8" is an unsigned value held in a char.
 */
public class ByteUtil {

    /**
     * The UTF-8 bytes of s.
     */
    public static byte[] getBytesByString(String s) {
        return s.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The unsigned value 0..255 of b.
     */
    public static char convertByte2Uint8(byte b) {
        return (char) (b & 0xff);
    }

    /**
     * Lower-case hex of the unsigned value of b, without padding: 0x0a gives "a".
     */
    public static String convertByte2HexString(byte b) {
        return Integer.toHexString(b & 0xff);
    }

    /**
     * Joins two bytes into one value, high byte first: 0x01, 0x05 give 0x105.
     */
    public static char combine2bytesToU8(byte high, byte low) {
        return (char) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * Splits a value 0..255 into its high and low nibble: 0xa5 gives {0x0a, 0x05}.
     */
    public static byte[] splitUint8To2bytes(char uint8) {
        return new byte[]{(byte) ((uint8 & 0xf0) >> 4), (byte) (uint8 & 0x0f)};
    }

    /**
     * Joins two nibbles into one byte: 0x0a, 0x05 give 0xa5.
     */
    public static byte combine2bytesToOne(byte high, byte low) {
        return (byte) (((high & 0x0f) << 4) | (low & 0x0f));
    }
}
