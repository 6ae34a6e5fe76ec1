/*
 * Applies a colour filter to a bitmap. Each FilterType constant pairs a name, a mipmap preview
 * resource, a display label and a numeric type code. getFilterBitmap passes that code and the
 * bitmap to FilterUtils.filterWithGPU and returns its result as is.
 */
package com.valvira.m.matchu.util.photo.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvira.m.matchu.R;
import com.norsanor.sdk.image.FilterUtils;

public class ImageFilterHelper {

    public static Bitmap getFilterBitmap(Context context, FilterType filterType, Bitmap src) {

        return FilterUtils.filterWithGPU(context, src, filterType.type);
    }


    public enum FilterType {
        Defaults("defaults", R.mipmap.filter_normal, "原图", 0),
        LiuNian("LiuNian", R.mipmap.filter_earlybird, "留念", 10),
        Lomo("Lomo", R.mipmap.filter_brannan, "lomo风", 4),
        KeRen("KeRen", R.mipmap.filter_nashville, "童话", 5),
        XianHuo("XianHuo", R.mipmap.filter_amaro, "光泽", 9),
        ZhanPian("ZhanPian", R.mipmap.filter_rise, "暖洋洋", 8),
        BLACK("black", R.mipmap.filter_blackwhite, "黑白", 6);

        /**
         * The second argument is a mipmap resource id, although it is stored as ordinal. The third
         * is the display label, stored as imageName.
         */
        FilterType(String name, int ordinal, String imageName, int type) {
            this.name = name;
            this.ordinal = ordinal;
            this.imageName = imageName;
            this.type = type;

        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances, so this setter and the others here change
         * the value for every user of that constant.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored resource id, not the constant's position, which Enum's own final
         * ordinal() method still returns.
         */
        public int getOrdinal() {
            return ordinal;
        }

        public void setOrdinal(int ordinal) {
            this.ordinal = ordinal;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private String name;
        private int ordinal;
        private String imageName;
        private int type;
    }


}
