package com.telbetec.json;

/**
 * Promotion QR code: status 0 means img holds the image URL.
 */
public class QrJson {
    private int status;
    private String img;

    public int getStatus() {
        return status;
    }

    public String getImg() {
        return img;
    }
}
