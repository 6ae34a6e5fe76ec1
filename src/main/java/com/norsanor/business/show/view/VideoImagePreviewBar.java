/*
 * Shows up to ten video frame thumbnails in a centred horizontal row, with a larger bordered
 * preview image that follows the finger and shows the frame under it. setFrames builds the row and
 * posts creation of the preview, and addFrame fills empty cells afterward. onTouchEvent maps the
 * touch x to a cell, moves the preview and notifies every OnSelecteChangeListener when the
 * selected index changes. The frames list is shared by all of these and must be set by setFrames
 * before addFrame or getPositionTime are called.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.norsanor.sdk.video.IFrameInfo;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * 显示视频预览图的条
 */
public class VideoImagePreviewBar extends RelativeLayout {

    private ArrayList<OnSelecteChangeListener> onSelecteChangeListeners;

    public void addOnSelecteChangeListener(OnSelecteChangeListener onSelecteChangeListener) {
        onSelecteChangeListeners.add(onSelecteChangeListener);
    }

    /**
     * imgs for preview
     */
    private static final int IMG_COUNT = 10;
    private LinearLayout linearLayout;
    private VideoImagePreviewView previewView;
    private int previewSize;//preview 预览框的大小
    private int paddingHorizontal;//盖住底部条两端的距离
    private int previewMinTranslationX;//当前位置不能小于最小
    private int previewMaxTranslationX;//当前位置不能大于最大

    /**
     * Starts at 0, so touching the first cell before any other reports no change.
     */
    private int currentPosition;//选中的位置
    private ArrayList<IFrameInfo> frames;// 装入所有帧

    public VideoImagePreviewBar(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoImagePreviewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoImagePreviewBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        onSelecteChangeListeners=new ArrayList<>();
        paddingHorizontal=DisplayUtil.dip2px(27);
    }

    public synchronized void setFrames(final ArrayList<IFrameInfo> frames) {
        if (frames != null && !frames.isEmpty()) {
            //只要10个
            this.frames = new ArrayList<IFrameInfo>();
            // Only the first ten frames are kept, in a new list, so later addFrame calls do not
            // touch the caller's list.
            int size=Math.min(frames.size(),IMG_COUNT);
            for (int i=0;i<size;i++){
                this.frames.add(frames.get(i));
            }

            // Example: a 1080 px screen with 81 px padding gives (1080 - 162) / 10 = 91 px per
            // cell after integer division.
            final int imgSize = (DisplayUtil.getScreenWidth() - paddingHorizontal * 2) / IMG_COUNT;
            final Context context = getContext();
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            //想要居中设置这个方法，又想保持图片铺满，只能用这个方法了
            linearLayout.setBaselineAligned(false);
            LayoutParams ll_params = new LayoutParams(
                    imgSize * IMG_COUNT, imgSize
            );
            ll_params.addRule(CENTER_IN_PARENT);
            addView(linearLayout, ll_params);
            // All ten cells are created even with fewer frames; the empty ones get a frame_i tag
            // so addFrame can find them by index.
            for (int i = 0; i < IMG_COUNT; i++) {
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(imageView, new LinearLayout.LayoutParams(
                        imgSize, imgSize));
                if (i < size) {
                    ImageLoaderUtil.displayImage(frames.get(i).getPath(), imageView, Constants.ImageloadType.LOCALURL);
                } else {
                    imageView.setTag("frame_" + i);
                }
            }
            // Posted to run later on the UI thread, reading the bar's measured size at that point.
            post(new Runnable() {
                @Override
                public void run() {
                    previewView = new VideoImagePreviewView(context);
                    previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The preview side is the larger of one cell plus 10 dp and one cell plus both
                    // paddings minus 5 dp, capped at the bar height.
                    previewSize=Math.min(getMeasuredHeight(),Math.max(imgSize+DisplayUtil.dip2px(10),imgSize+paddingHorizontal*2-DisplayUtil.dip2px(5)));//刚好可以选择一个图片
                    LayoutParams preview_params=new LayoutParams(
                            previewSize, previewSize
                    );
                    preview_params.addRule(CENTER_VERTICAL);
                    addView(previewView, preview_params);
                    ImageLoaderUtil.displayImage(frames.get(0).getPath(), previewView, Constants.ImageloadType.LOCALURL);
                    // The minimum offset centres the preview on the first cell, and the maximum
                    // mirrors it from the right edge. These cell positions assume the row starts
                    // paddingHorizontal from the left, which holds when the bar is as wide as the
                    // screen.
                    previewMinTranslationX=paddingHorizontal+imgSize/2 - previewSize/2;
                    previewMaxTranslationX=getMeasuredWidth()-previewSize-previewMinTranslationX;
                    ViewHelper.setTranslationX(previewView, previewMinTranslationX);
                }
            });

        }
    }

    /**
     * 在setFrames之后追加帧，填充尚未显示图片的位置
     * @param frame 新加的帧
     */
    public synchronized void addFrame(IFrameInfo frame){
        // Needs setFrames to have run first. The current size is the index of the next empty cell,
        // whose tag setFrames set; once ten frames exist, further frames are dropped.
        int size=frames.size();
        if (size<IMG_COUNT) {
            frames.add(frame);
            ImageView imageView = (ImageView) findViewWithTag("frame_" + size);
            if (imageView != null) {
                ImageLoaderUtil.displayImage(frame.getPath(), imageView, Constants.ImageloadType.LOCALURL);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // touchEvent callbacks are ignored until frames exist. previewView is only created in the
        // posted runnable, so touches before that run are ignored as well.
        if (frames == null || previewView == null) {
            return false;
        }
        int pointX = (int) event.getX();
        // The preview is centred on the finger but kept between the first and last cell positions.
        ViewHelper.setTranslationX(previewView,
                Math.max(previewMinTranslationX,
                        Math.min(previewMaxTranslationX,
                        pointX - previewSize / 2)));
        // Example: width 1080 and padding 81 give 91 px cells, so x = 300 maps to (300 - 81) / 91
        // = 2; the result is then clamped to the loaded frames.
        int position = (pointX - paddingHorizontal) / ((getMeasuredWidth()-paddingHorizontal*2) / IMG_COUNT);
        position=Math.max(0,Math.min(position,this.frames.size()-1));
        // Listeners and the preview image update only when the index changes, not on every move.
        if (currentPosition != position) {
            IFrameInfo info = this.frames.get(position);
            String imgUrl = info.getPath();
            ImageLoaderUtil.displayImage(imgUrl, previewView, Constants.ImageloadType.LOCALURL);
            if (onSelecteChangeListeners.size() > 0) {
                for (OnSelecteChangeListener onSelecteChangeListener : onSelecteChangeListeners) {
                    onSelecteChangeListener.onSelecteChange(position, info.getTime(), imgUrl);
                }
            }
            currentPosition = position;
        }
        return true;
    }

    /**
     * The index refers to the loaded frames, at most ten.
     */
    public int getPositionTime(int position) {
        return frames.get(position).getTime();
    }

    public interface OnSelecteChangeListener {
        void onSelecteChange(int position, int time, String path);
    }
}
