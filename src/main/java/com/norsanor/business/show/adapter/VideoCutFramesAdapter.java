/*
 * Supplies a horizontal strip of square video-frame thumbnails for a cut timeline, where each item
 * stands for millisecondStep milliseconds of the video. Binding first looks for a cached frame
 * file whose path is built from the video file name and the item's millisecond offset. On a miss
 * it queues a job on a background HandlerThread that extracts the frame with MediaClient, then
 * hops back through recyclerView.post to show it. The ImageView tag carries the wanted path
 * between these steps, so a recycled view drops requests it no longer needs. The thread is started
 * and quit as the adapter and its RecyclerView attach and detach.
 */
package com.norsanor.business.show.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;

public class VideoCutFramesAdapter extends RecyclerView.Adapter<VideoCutFramesAdapter.FramesViewHolder> {

    private float millisecondStep;
    private Context context;
    private int duration;
    private String url;
    private RecyclerView recyclerView;
    private final int imgHeight, imgTopMargin;
    private HandlerThread handlerThread;
    private Handler threadHandler;

    public VideoCutFramesAdapter(Context context, RecyclerView recyclerView, String url, int duration, int screenMillisecond, int seekbarTopMargin, int thumbHalf) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.url = url;
        this.duration = duration;
        final Resources resources = context.getResources();
        final int video_cut_seekbar_edge_height = resources.getDimensionPixelSize(R.dimen.video_cut_seekbar_edge_height);
        // Seekbar height minus both edges and 26dp; used as both width and height of every
        // thumbnail, so the items are square.
        imgHeight = resources.getDimensionPixelSize(R.dimen.video_cut_seekbar_height) - video_cut_seekbar_edge_height * 2 - DisplayUtil.dip2px(26);
        // Offsets each image by the seekbar's top margin plus one edge height, placing it just
        // inside the bar's top edge.
        imgTopMargin = seekbarTopMargin + video_cut_seekbar_edge_height;
        // Milliseconds per item: the screen width minus both thumb halves spans screenMillisecond,
        // and each item is imgHeight pixels wide. E.g. 10000 ms over 1080 - 2*20 = 1040 px with
        // imgHeight 104 gives 1000 ms per item.
        millisecondStep = screenMillisecond * 1.0f / (DisplayUtil.getScreenWidth() - thumbHalf * 2) * imgHeight;

        // 新建一个线程，并开启
        handlerThread = new HandlerThread("frame", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        threadHandler = new Handler(handlerThread.getLooper());
    }

    // The frame thread lives while the adapter is set on a RecyclerView that is attached to a
    // window, and is started again when either comes back.
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            startFrameThread();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopFrameThread();
        }
    };

    /**
     * Creates a thread only when none exists, so repeated calls from the constructor, adapter
     * attach and window attach share one thread.
     */
    private void startFrameThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("frame", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            threadHandler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * quit() stops the looper, so frame jobs still queued are not run; clearing the field lets
     * startFrameThread build a fresh thread later.
     */
    private void stopFrameThread() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Also follows the RecyclerView's window attach state, so the thread stops while the list
        // is off screen even if the adapter stays set.
        recyclerView.addOnAttachStateChangeListener(windowListener);
        startFrameThread();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        stopFrameThread();
    }

    @Override
    public int getItemCount() {
        // A zero duration gives an empty strip; otherwise one item per step plus one. E.g. 10500
        // ms at 1000 ms per item gives (int)(10.5 + 1) = 11 items, for frames at 0 through 10000
        // ms.
        return duration == 0 ? 0 : (int) (duration / millisecondStep + 1);
    }

    @Override
    public FramesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The item is exactly one thumbnail wide, so item positions line up with millisecondStep.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(imgHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        FramesViewHolder framesViewHolder = new FramesViewHolder(relativeLayout);

        framesViewHolder.iv_frame = new ImageView(context);
        framesViewHolder.iv_frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
        layoutParams.topMargin = imgTopMargin;
        relativeLayout.addView(framesViewHolder.iv_frame, layoutParams);
        return framesViewHolder;
    }

    @Override
    public void onBindViewHolder(FramesViewHolder holder, int position) {
        // start points at the last separator itself, so the extracted name keeps its leading
        // separator; a missing dot uses the whole rest of the url.
        final int start = url.lastIndexOf(File.separator);
        int end = url.lastIndexOf(".");
        if (end == -1) {
            end = url.length();
        }
        final float frameMillisecond = position * millisecondStep;
        // Cache key: the temp "video" folder, the file name without its extension, "_" and the
        // float offset as text. E.g. position 3 at 1000 ms per item ends in "_3000.0".
        final String desUrl = FileUtils.getTempPath().concat("video" + File.separator).concat(url.substring(start, end)).concat("_").concat(String.valueOf(frameMillisecond));
        if (new File(desUrl).exists()) {
            ImageLoaderUtil.displayImage(desUrl, holder.iv_frame, Constants.ImageloadType.LOCALURL);
        } else {
            // Clears any frame left over from a recycled holder, and the tag records which frame
            // this view now waits for.
            holder.iv_frame.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            holder.iv_frame.setTag(desUrl);
            final ImageView frameView = holder.iv_frame;

            // Jobs run one at a time on the frame thread, in the order items are bound.
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips extraction when the hosting Activity is already finishing.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        threadHandler.removeCallbacks(this);
                        return;
                    }

                    try {
                        // The short pause lets a quickly scrolled view be rebound first, so the
                        // tag check below can drop the outdated request before the costly
                        // extraction.
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                    if (desUrl.equals(frameView.getTag())) {
                        // The offset is passed in seconds, and the call blocks until the frame has
                        // been written to desUrl.
                        MediaClient.getInstance(context).getFrameSync(url, frameMillisecond / 1000, desUrl);
                    } else {// item已经不在当前显示窗口内，直接返回,不需要做其它操作
                        return;
                    }
                    // Display has to happen on the view's thread. It looks the view up by tag
                    // rather than using frameView, so a view rebound in the meantime is not given
                    // the wrong frame.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = recyclerView.findViewWithTag(desUrl);
                            if (view != null) {
                                ImageLoaderUtil.displayImage(desUrl, ((ImageView) view), Constants.ImageloadType.LOCALURL);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Holds the one ImageView built in onCreateViewHolder.
     */
    public static class FramesViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_frame;

        public FramesViewHolder(View itemView) {
            super(itemView);
        }

    }
}
