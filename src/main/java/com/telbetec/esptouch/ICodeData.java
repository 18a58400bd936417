/*
 * Declares getU8s, returning a char array, and getBytes, returning a byte array.
 */
package com.telbetec.esptouch;

public interface ICodeData {
    char[] getU8s();
    byte[]getBytes();
}
