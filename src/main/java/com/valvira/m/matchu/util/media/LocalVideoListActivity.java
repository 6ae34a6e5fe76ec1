/*
 * Screen that lists local videos in a three-column grid and lets the user pick one to cut. onLoad
 * reads the video list from MediaLoader on a worker thread, then sends MSG_VIDEO_READY to the
 * handler built in onInit. That handler hides the loading view and attaches a LocalVideoAdapter,
 * but only when the list is non-empty. The right header button opens the cutting screen with the
 * path of the last tapped video. A result for request code 104 is repacked into this screen's own
 * result, and the screen then finishes.
 */
package com.valvira.m.matchu.util.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.show.ShowUiHelper;
import com.meg7.widget.FullyGridLayoutManager;

import java.util.ArrayList;

public class LocalVideoListActivity extends BaseActivity {

    public final static String TAG = "com.valvira.m.matchu.CUT_VIDEO";
    private ArrayList<VideoInfo> mVideoInfo;
    private Handler mHandler;
    private LocalVideoAdapter mLocalMusicAdapter;
    /**
     * Tells the handler that the worker thread has filled mVideoInfo.
     */
    private final int MSG_VIDEO_READY = 0x261;
    private RecyclerView rv_local_video_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_media_list);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.title_local_video);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only for a non-empty list, so the mVideoInfo checks, tested
                // first, keep getLastSlectedPosition from being called on a null adapter.
                if(mVideoInfo != null && mVideoInfo.size() > 0 && mLocalMusicAdapter.getLastSlectedPosition() >= 0) {
                    ShowUiHelper.goVideoCutActivity(activity, mVideoInfo.get(mLocalMusicAdapter.getLastSlectedPosition()).getUrl());
                }
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        rv_local_video_list = (RecyclerView)findViewById(R.id.rv_local_media_list);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_VIDEO_READY:
                        hideLoading();
                        // The layout manager is set even for an empty list, in which case no
                        // adapter is attached and the grid stays blank.
                        rv_local_video_list.setLayoutManager(new FullyGridLayoutManager(activity, 3));
                        if(mVideoInfo != null && mVideoInfo.size() > 0){
                            mLocalMusicAdapter = new LocalVideoAdapter(activity, mVideoInfo);
                            rv_local_video_list.setAdapter(mLocalMusicAdapter);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                // The cast holds because getVideoList builds and returns an ArrayList. The result
                // is empty, not null, when the query fails.
                mVideoInfo = (ArrayList<VideoInfo>) MediaLoader.getVideoList();
                // The handler was created in onInit, so it must exist before this thread gets
                // here.
                mHandler.sendEmptyMessage(MSG_VIDEO_READY);
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data the screen stays open and nothing is returned.
        if(data == null) return;
        switch (requestCode){
            // The video path, cover path and selected tags from the cutting screen are copied
            // under the same keys, isVideo is added, and the result goes back to this screen's
            // caller.
            case 104:
                Intent intent = new Intent();
                intent.putExtra("isVideo", true);
                intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                intent.putExtra("videoFacePath", data.getStringExtra("videoFacePath"));
                intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "本地视频列表界面";
    }
}
