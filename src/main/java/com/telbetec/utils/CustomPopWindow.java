/*
 * PopupWindowBuilder holds the content view, the size and the input-method mode; create() hands
 * the builder to the private constructor, which passes them to a new PopupWindow. CustomPopWindow
 * keeps only that window, so dissmiss() can close it.
 */
package com.telbetec.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by PopupWindowBuilder. create() builds it without showing it.
 */
public class CustomPopWindow {

    private PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // Width and height are 0 when size() was never called, since the int fields start at 0.
        mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height);
        mPopupWindow.setInputMethodMode(builder.inputMethodMode);
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View view;
        private int width;
        private int height;
        /**
         * INPUT_METHOD_FROM_FOCUSABLE is used unless setInputMethodMode replaces it.
         */
        private int inputMethodMode = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE;

        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            this.inputMethodMode = mode;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
