/*
 * RecyclerView adapter for a grid of local videos that shows each one's duration, thumbnail and a
 * selection mark, and allows at most one selected row. The constructor starts a worker thread that
 * creates a thumbnail for each video in list order, stores it on the VideoInfo and sends the index
 * to mHandler. mHandler then calls notifyItemChanged so the row rebinds with its image. Until
 * then, or when no thumbnail could be made, the row shows a default image. The VideoInfo objects
 * are shared with the caller, and their selected flags are changed in place.
 */
package com.valvira.m.matchu.util.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.norsanor.sdk.utils.StringUtils;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Message code that the worker uses to tell mHandler which row now has a thumbnail, with the
     * index passed in arg1.
     */
    private final int GET_A_THUMBNAIL=111;
    private List<VideoInfo> mData;
    private LayoutInflater mLayoutInflater;
    private BaseActivity mContext;
    /**
     * Stays -1 until the first tap, then holds the row tapped last, even when that tap turned its
     * selection off.
     */
    private int mLastSlectedPosition = -1;
    private Handler mHandler;

    public LocalVideoAdapter(BaseActivity context, List<VideoInfo> data){
        this.mContext = context;
        this.mData = data;
        this.mLayoutInflater = LayoutInflater.from(context);
        // A Handler built without a Looper is bound to the constructing thread's looper.
        // notifyItemChanged then runs on that thread, so the adapter must be built on the UI
        // thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case GET_A_THUMBNAIL:
                        notifyItemChanged(msg.arg1);
                        break;

                }
            }
        };

        // This is called only after mHandler exists, because the worker thread sends to it.
        getThumbnails();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_local_video_item, null);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        final VideoHolder _videoHolder = (VideoHolder) holder;
        final VideoInfo _videoInfo = mData.get(position);
        _videoHolder.tv_video_duration.setText(StringUtils.timeStr(_videoInfo.getDuration()));
        _videoHolder.tv_my_select.setVisibility(_videoInfo.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // The thumbnail is null until the worker stores it, and it stays null if
        // createVideoThumbnail returned null.
        if(mData.get(position).getThumbnail() != null) {
            _videoHolder.iv_video_tumbnail.setImageBitmap(mData.get(position).getThumbnail());
        }else {
            _videoHolder.iv_video_tumbnail.setImageResource(R.mipmap.default_img);
        }
        _videoHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps one row selected. For example, with row 2 selected, a tap on row 5 clears
                // row 2 and refreshes it, then turns row 5 on. A second tap on row 5 only turns it
                // off again.
                if (mLastSlectedPosition >= 0 && mLastSlectedPosition != position) {
                    mData.get(mLastSlectedPosition).setIsSelected(false);
                    LocalVideoAdapter.this.notifyItemChanged(mLastSlectedPosition);
                }
                mLastSlectedPosition = position;
                _videoInfo.setIsSelected(!_videoInfo.isSelected());
                LocalVideoAdapter.this.notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void getThumbnails(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mData.size() is read on every pass, so a list that is empty or grows is walked
                // as it is at that moment.
                for (int i = 0; i < mData.size(); i++) {
                    try {
                        Bitmap localBitmap = ThumbnailUtils.createVideoThumbnail(mData.get(i).getUrl(), MediaStore.Video.Thumbnails.MINI_KIND);
                        mData.get(i).setThumbnail(localBitmap);
                        Message msg = Message.obtain();
                        msg.what = GET_A_THUMBNAIL;
                        msg.arg1 = i;
                        mHandler.sendMessage(msg);
                    }catch (Exception localException){
                        localException.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public int getLastSlectedPosition(){
        return mLastSlectedPosition;
    }

    private class VideoHolder extends RecyclerView.ViewHolder {
        View item_layout;
        ImageView iv_video_tumbnail;
        TextView tv_video_duration;
        ImageView tv_my_select;
        public VideoHolder(View itemView) {
            super(itemView);
            item_layout = itemView.findViewById(R.id.item_layout);
            iv_video_tumbnail = (ImageView)itemView.findViewById(R.id.iv_video_tumbnail);
            tv_video_duration = (TextView)itemView.findViewById(R.id.tv_video_duration);
            tv_my_select = (ImageView)itemView.findViewById(R.id.tv_my_select);
        }
    }
}
