// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector): one chosen image, with the
// path of its compressed copy (none when compression was not asked for).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
