/*
 * md5 encodes the text as UTF-8, hashes it, then writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.telbetec.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** 32 lower-case hex digits of the MD5 digest of the UTF-8 bytes. */
    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : hash) {
                // The mask makes the byte unsigned and %02x pads it, so 0x0a gives "0a" and the
                // result always has 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped in an unchecked exception, so callers need no catch.
            throw new RuntimeException(e);
        }
    }
}
