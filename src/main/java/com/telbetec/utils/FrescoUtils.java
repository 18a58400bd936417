package com.telbetec.utils;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads an image URL into a SimpleDraweeView. A null URL leaves the view empty.
 */
public class FrescoUtils {

    public static void displayImage(String url, SimpleDraweeView view) {
        view.setImageURI(url);
    }

    /** The image cut to a circle. */
    public static void displayImageRounded(String url, SimpleDraweeView view) {
        view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        view.setImageURI(url);
    }
}
