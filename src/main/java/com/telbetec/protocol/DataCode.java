package com.telbetec.protocol;

import com.telbetec.util.ByteUtil;

/**
 * One byte of the provisioning data with its position. Its six bytes are three pairs, each pair
 * one value that DatumCode.getU8s joins high byte first:
 * 0x00 | crc high nibble, data high nibble;
 * 0x01 | index (so this value is 0x100 + index and tells the position);
 * 0x00 | crc low nibble, data low nibble.
 * crc is the CRC-8 (polynomial 0x31, reflected, start 0) of the data byte followed by the index.
 */
public class DataCode {

    private final char u8;
    private final int index;

    public DataCode(char u8, int index) {
        this.u8 = u8;
        this.index = index;
    }

    public byte[] getBytes() {
        byte[] data = ByteUtil.splitUint8To2bytes(u8);
        byte[] crc = ByteUtil.splitUint8To2bytes(crc8(new byte[]{(byte) u8, (byte) index}));
        return new byte[]{
                0x00, ByteUtil.combine2bytesToOne(crc[0], data[0]),
                0x01, (byte) index,
                0x00, ByteUtil.combine2bytesToOne(crc[1], data[1])};
    }

    private static char crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8c;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (char) crc;
    }
}
