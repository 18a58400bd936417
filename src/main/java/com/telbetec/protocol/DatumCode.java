/*
 * Builds one DataCode per byte of the ip followed by the ssid, tagging each with its position, and
 * serializes them as one byte array. getBytes concatenates the six-byte codes in index order;
 * toString and getU8s both rebuild that array and reformat it, as hex text or as pairs combined
 * into u8 values.
 */
package com.telbetec.protocol;

import com.telbetec.esptouch.ICodeData;
import com.telbetec.util.ByteUtil;

/**
 * Encodes the ip followed by the ap ssid: every byte becomes one DataCode
 * of six bytes.
 */
public class DatumCode implements ICodeData {

    final private DataCode[] mDataCodes;

    public DatumCode(String apSsid, String ip) {
        byte[] ipSsidBytes = ByteUtil.getBytesByString(ip + apSsid);

        mDataCodes = new DataCode[ipSsidBytes.length];
        char[] ds = new char[mDataCodes.length];

        for (int i = 0; i < ds.length; i++) {
            // Each signed byte is widened to its unsigned 0..255 value before encoding.
            ds[i] = ByteUtil.convertByte2Uint8(ipSsidBytes[i]);
        }


        for (int i = 0; i < mDataCodes.length; i++) {
            // The index i goes with each value so every code carries its position in the sequence.
            mDataCodes[i] = new DataCode(ds[i], i);
        }
    }

    @Override
    public byte[] getBytes() {
        // each DataCode takes six bytes
        byte[] datumBytes = new byte[mDataCodes.length * 6];
        for (int i = 0; i < mDataCodes.length; i++) {
            byte[] datumCodeBytes = mDataCodes[i].getBytes();

            // Code i fills bytes i*6 through i*6+5; with 3 codes the array has 18 bytes.
            System.arraycopy(datumCodeBytes, 0, datumBytes, i * 6, 6);
        }
        return datumBytes;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        byte[] bytes = getBytes();
        for (int i = 0; i < bytes.length; i++) {
            String text = ByteUtil.convertByte2HexString(bytes[i]);

            stringBuilder.append("0x");
            // Single-digit hex results get a leading 0 so every byte prints as two digits.
            if (text.length() == 1) {
                stringBuilder.append("0");

            }
            stringBuilder.append(text);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    @Override
    public char[] getU8s() {
        byte[] bytes = getBytes();
        // Consecutive bytes are paired, so each six-byte DataCode yields 3 u8 values; 2 codes give
        // 12 bytes and 6 values.
        int len = bytes.length / 2;
        char[] u8s = new char[len];

        for (int i = 0; i < len; i++) {
            byte u8_h = bytes[2 * i];
            byte u8_l = bytes[2 * i + 1];
            u8s[i] = ByteUtil.combine2bytesToU8(u8_h, u8_l);
        }
        return u8s;
    }
}
