// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector): the kind of media to
// choose; the app chooses images only.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
