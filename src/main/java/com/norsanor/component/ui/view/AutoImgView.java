/*
 * A Fresco SimpleDraweeView that turns a source type plus a string into a Uri and loads it,
 * optionally resizing its aspect ratio to the loaded image. It can also show an in-memory bitmap
 * by clearing the controller and placing the bitmap in the hierarchy's placeholder slot, with
 * optional round or circular clipping. The progressive rendering flag is read each time setImage
 * builds a request, so it must be set before that call.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 按类型显示图片的 Fresco 图片控件: 网络地址、本地文件路径或资源 id(十进制字符串)
 */
public class AutoImgView extends SimpleDraweeView {

    /**
     * 图片来源类型
     */
    public enum ImageType {
        /**
         * 网络图片地址
         */
        NET,
        /**
         * 本地文件路径
         */
        FILE,
        /**
         * 资源 id, 如 "2130903085"
         */
        RES
    }

    /**
     * Read only when setImage builds a request; changing it does not affect an image that is
     * already loading.
     */
    private boolean progressiveRenderingEnabled = false;

    public AutoImgView(Context context) {
        super(context);
    }

    public AutoImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageType type, String value) {
        setImage(type, value, false);
    }

    /**
     * @param type        图片来源类型
     * @param value       地址、路径或资源 id; 为空时只显示占位图
     * @param adjustRatio 为 true 时图片加载完成后按图片的宽高比调整控件的宽高比
     */
    public void setImage(ImageType type, String value, boolean adjustRatio) {
        Uri uri = toUri(type, value);
        if (uri == null) {
            // A null or empty value clears the controller, so any earlier image is dropped and
            // only the hierarchy's placeholder remains.
            setController(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(progressiveRenderingEnabled)
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController());
        if (adjustRatio) {
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Zero dimensions are skipped so the ratio is never divided by zero; an 800 by
                    // 400 image gives an aspect ratio of 2.0.
                    if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                        setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                    }
                }
            });
        }
        setController(builder.build());
    }

    private static Uri toUri(ImageType type, String value) {
        if (type == null || TextUtils.isEmpty(value)) {
            return null;
        }
        switch (type) {
            case FILE:
                // Values that already carry a file or content scheme are parsed as they are; a
                // bare path such as /sdcard/a.jpg goes through Uri.fromFile, which adds the file
                // scheme.
                if (value.startsWith("file:") || value.startsWith("content:")) {
                    return Uri.parse(value);
                }
                return Uri.fromFile(new File(value));
            case RES:
                return Uri.parse("res:///" + value);
            case NET:
            // NET and any other type are parsed directly, so a value without a scheme yields a Uri
            // Fresco may not load.
            default:
                return Uri.parse(value);
        }
    }

    /**
     * 显示一张 bitmap, 按 params 做圆角或圆形
     */
    public void setBitmap(Bitmap bitmap, RoundingParams params) {
        // The controller is cleared first so no loaded image covers the placeholder that holds the
        // bitmap.
        setController(null);
        getHierarchy().setRoundingParams(params);
        // A null bitmap removes the placeholder, leaving the view empty.
        getHierarchy().setPlaceholderImage(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * 以圆形加边框显示一张 bitmap
     */
    public void setCircleBitmapWithBorder(Bitmap bitmap, BorderParam border) {
        RoundingParams params = RoundingParams.asCircle();
        if (border != null) {
            // With a null border the bitmap is still drawn as a circle, just without an outline.
            params.setBorder(border.getColor(), border.getWidth());
        }
        setBitmap(bitmap, params);
    }

    public void setRoundParams(RoundingParams params) {
        // Changes only the clipping, for whatever image or placeholder is currently shown.
        getHierarchy().setRoundingParams(params);
    }

    /**
     * 网络图片是否渐进式显示, 对之后的 setImage 生效
     */
    public void setIsProgressiveRenderingEnabled(boolean enabled) {
        this.progressiveRenderingEnabled = enabled;
    }
}
