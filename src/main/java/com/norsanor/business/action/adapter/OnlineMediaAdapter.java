/*
 * Shows a list of online media categories, each row holding a subtitle and a nested list of that
 * category's children: a three-column image grid in picture mode or a checkable track list in
 * music mode. One mode, set through type() before binding, applies to every row, and each entry of
 * datas is cast to the picture or music bean to match it. Tapping an image returns its URL to the
 * hosting activity as a result and closes it. Tapping a track plays, pauses or resumes it through
 * one shared MediaPlayer. currentParentPosition and currentChildPosition hold the last selection
 * for the click handlers, updateMusicinfoState and getSelectMusicItem, and the host calls onPasue
 * and onDestory to pause and release the player.
 */
package com.norsanor.business.action.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.OnlineMusicInfo;
import com.valvira.m.matchu.bean.OnlinePicInfo;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.FixedHeightListView;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.business.show.bean.ShowNetBgMusic;
import com.norsanor.component.ui.view.AutoImgView;
import com.meg7.widget.FullyGridLayoutManager;

import java.io.IOException;
import java.util.List;

public class OnlineMediaAdapter<T extends ShowCommentBgInfo> extends RecyclerView.Adapter{

    /**
     * TYPE_PIC 图片
     * TYPE_MUSIC 音乐
     */
    public static final int TYPE_PIC = 17;
    public static final int TYPE_MUSIC = 18;

    private LayoutInflater inflate;
    private BaseActivity activity;
    private List<T> datas;
    /**
     * Defaults to picture mode, so every row binds as a picture row until type() says otherwise;
     * any other value binds only the subtitle.
     */
    private int type = TYPE_PIC;

    public OnlineMediaAdapter(BaseActivity activity,List<T> datas){
        this.activity = activity;
        this.datas = datas;

        inflate = LayoutInflater.from(activity);
    }

    /**
     * 设置类型
     * @param type
     */
    public OnlineMediaAdapter type(int type){
        // The mode is read in onBindViewHolder, so a change only reaches rows bound after it.
        this.type = type;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout root's params, so width and height are
        // set here by hand.
        View itemView = inflate.inflate(R.layout.item_online_media_lib, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pPostion) {
        // The subtitle is set before the null checks, so a row whose children are missing still
        // shows its description.
        final ItemHolder itemHolder = (ItemHolder)holder;
        itemHolder.subTv.setText(datas.get(pPostion).getDescription());
        switch (type){
            case TYPE_PIC:
                final OnlinePicInfo picInfo = (OnlinePicInfo) datas.get(pPostion);
                if(picInfo == null || picInfo.getChildren() == null)
                    return;

                final int dp_5 = DisplayUtil.dip2px(5);
                itemHolder.contentRcy.setLayoutManager(new FullyGridLayoutManager(activity,3));
                // Holders are recycled, so the decoration is added only on a holder's first bind;
                // adding it on each bind would stack another 5dp margin every time. Each side gets
                // dp_5, so neighbouring cells sit 10dp apart.
                if(itemHolder.picDecoration == null) {
                    itemHolder.picDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            outRect.left = dp_5;
                            outRect.right = dp_5;
                            outRect.top = dp_5;
                            outRect.bottom = dp_5;
                        }
                    };
                    itemHolder.contentRcy.addItemDecoration(itemHolder.picDecoration);
                }
                // A new inner adapter is built on every bind and reads the children of the row
                // being bound.
                itemHolder.contentRcy.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = new AutoImgView(activity);
                        // Each cell is a third of the screen wide and, with aspect ratio 1,
                        // square; images are center-cropped to fill it.
                        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth()/3,ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((AutoImgView)view).setAspectRatio(1f);
                        ((AutoImgView)view).getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

                        return new RecyclerView.ViewHolder(view) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                        final AutoImgView img = (AutoImgView)holder.itemView;
                        img.setImage(AutoImgView.ImageType.NET,picInfo.getChildren().get(position).getImgUrl());

                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pPostion is the outer row index captured at bind time. The
                                // child's URL goes back under "BACKIMAGENAME" with "is_net" true,
                                // and the activity then finishes.
                                currentChildPosition = position;
                                currentParentPosition = pPostion;
                                Intent intent = new Intent();
                                intent.putExtra("BACKIMAGENAME",picInfo.getChildren().get(position).getImgUrl());
                                intent.putExtra("is_net",true);
                                activity.setResult(17,intent);
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return picInfo.getChildren().size();
                    }
                });
                break;
            case TYPE_MUSIC:
                final OnlineMusicInfo musicInfo = (OnlineMusicInfo) datas.get(pPostion);
                if(musicInfo == null || musicInfo.getChildren() == null)
                    return;
                // Music rows hide the grid and show the list instead.
                itemHolder.contentRcy.setVisibility(View.GONE);
                itemHolder.contentList.setVisibility(View.VISIBLE);

                itemHolder.contentList.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return musicInfo.getChildren().size();
                    }

                    @Override
                    public OnlineMusicInfo getItem(int position) {
                        return musicInfo.getChildren().get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        MusicHolder holder = null;
                        // A fresh row view is inflated and its MusicHolder stored as the tag; a
                        // recycled view fetches its holder from the tag, so the view lookups run
                        // once per row view.
                        if(convertView == null){
                            convertView =  inflate.inflate(R.layout.adapter_local_music_item,null);
                            holder = new MusicHolder(convertView);
                            convertView.setTag(holder);
                        }else{
                            holder = (MusicHolder)convertView.getTag();
                        }

                        holder.titleTv.setText(musicInfo.getChildren().get(position).getDescription());
                        // A null remark is replaced by an empty string.
                        holder.nameTv.setText(musicInfo.getChildren().get(position).getRemark() == null?"":musicInfo.getChildren().get(position).getRemark());

                        // A new listener on each bind captures this list adapter, so the click can
                        // refresh the list, together with the outer and inner positions.
                        holder.itemView.setOnClickListener(new MusicItemClick(this,pPostion,position));

                        // The check mark marks the selected track whether it is playing or paused.
                        // Any other state hides it, which is how it clears after
                        // updateMusicinfoState resets the old track.
                        if(musicInfo.getChildren().get(position).getState() == ShowNetBgMusic.STATE_PLAYING || musicInfo.getChildren().get(position).getState() == ShowNetBgMusic.STATE_PAUSE){
                            holder.selectImg.setVisibility(View.VISIBLE);
                        }else{
                            holder.selectImg.setVisibility(View.GONE);
                        }
                        return convertView;
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas == null? 0 : datas.size();
    }

    /**
     * picDecoration remembers the decoration already added to contentRcy, so it is added once per
     * holder.
     */
    private class ItemHolder extends RecyclerView.ViewHolder{
        TextView subTv;
        IRecyclerView contentRcy;
        FixedHeightListView contentList;
        RecyclerView.ItemDecoration picDecoration;

        public ItemHolder(View itemView) {
            super(itemView);
            subTv = (TextView)itemView.findViewById(R.id.item_sub_title_tv);
            contentRcy = (IRecyclerView)itemView.findViewById(R.id.recycler_view);
            contentList = (FixedHeightListView)itemView.findViewById(R.id.list_view);
        }
    }

    /**
     * Reuses the local music item layout: the toggle and duration views are hidden, and iv_play
     * becomes a check mark.
     */
    private class MusicHolder extends RecyclerView.ViewHolder{
        TextView titleTv,nameTv;
        ImageView selectImg;

        public MusicHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.rl_toggle).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_duration).setVisibility(View.GONE);
            titleTv = (TextView)itemView.findViewById(R.id.tv_title);
            nameTv = (TextView)itemView.findViewById(R.id.tv_artist);
            selectImg = (ImageView)itemView.findViewById(R.id.iv_play);
            selectImg.setImageResource(R.mipmap.check_mark);
        }
    }

///////////////////////////////MUSIC/////////////////////////////////////
private MediaPlayer mPlayer;
/**
 * -1 in either field means nothing is selected. Picture clicks and track clicks both write them.
 */
private int currentParentPosition = -1,currentChildPosition = -1;
    /**
     * The parent bean and the child track are looked up when the listener is built at bind time,
     * so realInfo is the object whose state a click toggles.
     */
    private class MusicItemClick implements View.OnClickListener {

        OnlineMusicInfo musicInfo,realInfo;
        BaseAdapter adapter;
        int parentPosition,position;

        public MusicItemClick(BaseAdapter listAdapter,int parentPosition,int childPosition) {
            this.musicInfo = (OnlineMusicInfo) datas.get(parentPosition);

            this.adapter = listAdapter;
            this.position = childPosition;
            this.parentPosition = parentPosition;

            this.realInfo = musicInfo.getChildren().get(childPosition);
        }

        @Override
        public void onClick(View v) {

            // A tap on a playing track pauses it, and a tap on a paused track resumes it where it
            // stopped. Any other state starts a new selection from the beginning. For example,
            // tapping track A plays it, tapping A again pauses it, a third tap resumes it, and
            // then tapping B resets A to STATE_NONE and starts loading B.
            if(realInfo.getState() == ShowNetBgMusic.STATE_PLAYING
                    || realInfo.getState() == ShowNetBgMusic.STATE_PAUSE){

                if(realInfo.getState() == ShowNetBgMusic.STATE_PLAYING){
                    realInfo.setState(ShowNetBgMusic.STATE_PAUSE);
                    pause();

                }else if(realInfo.getState() == ShowNetBgMusic.STATE_PAUSE){
                    realInfo.setState(ShowNetBgMusic.STATE_PLAYING);
                    try {
                        play(realInfo,false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // The previous selection is cleared before this one is marked, so at most one
                // track holds a playing or paused state.
                updateMusicinfoState(parentPosition,position);
                try {
                    play(realInfo,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // When the selection moves to another row, the old and new outer rows are both rebound
            // so the old row's list drops its check mark. The tapped row's own list is refreshed
            // just below in either case.
            if(parentPosition != currentParentPosition){
                notifyItemChanged(currentParentPosition);
                notifyItemChanged(parentPosition);
            }
            adapter.notifyDataSetChanged();
            // updateMusicinfoState reads the old selection, so the fields may change only after it
            // has run.
            currentParentPosition = parentPosition;
            currentChildPosition = position;
        }
    }

    /**
     * Pauses only while playing; a null or idle player is left alone.
     */
    private void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Builds the player lazily, on first use or after onDestory. For a new track the player is
     * stopped and reset to idle before the URL is set. It is then prepared asynchronously and
     * started in the prepared callback, so play returns before any sound begins. Without newPlay
     * it simply resumes with start.
     */
    private void play(OnlineMusicInfo realInfo,boolean newPlay) throws IOException {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        if(newPlay) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.setDataSource(realInfo.getAudioUrl());
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }else{
            mPlayer.start();
        }
    }

    /**
     * Negative positions skip a step, which covers the -1 held before any selection.
     */
    private void updateMusicinfoState(int parentPos,int childPos){
        if(currentChildPosition >= 0 && currentParentPosition >= 0) {
            ((OnlineMusicInfo) datas.get(currentParentPosition)).getChildren().get(currentChildPosition).setState(ShowNetBgMusic.STATE_NONE);
        }
        if(parentPos >= 0 && childPos >=0) {
            ((OnlineMusicInfo) datas.get(parentPos)).getChildren().get(childPos).setState(ShowNetBgMusic.STATE_PLAYING);
        }
    }

    /**
     * Returns the child at the stored selection, or null when nothing has been selected.
     */
    public OnlineMusicInfo getSelectMusicItem(){
        if(currentParentPosition >= 0 && currentChildPosition >= 0) {
            return ((OnlineMusicInfo) datas.get(currentParentPosition)).getChildren().get(currentChildPosition);
        }else{
            return null;
        }
    }

    /////////////////////////生命周期///
    public void onPasue(){
        // Pauses playback when the host pauses; the track's stored state is left unchanged.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Releasing and nulling the player lets the next play build a fresh one.
     */
    public void onDestory(){
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

}
