/*
 * Immutable pair of border color and width, read by AutoImgView.setCircleBitmapWithBorder to
 * outline a circular image.
 */
package com.norsanor.component.ui.view;

/**
 * 图片边框参数: 颜色与宽度(像素)
 */
public class BorderParam {

    private int color;
    private float width;

    public BorderParam(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
