/*
 * Lists background-music choices for the video editor. Two fixed entries are built first, id 0 for
 * recording and id 1 for picking local music. Tapping an entry clears the previous choice,
 * deleting the recorded file if that choice was the id 0 entry, and pauses playback. Tapping the
 * chosen entry again deselects it; tapping another one opens the record or local screen, or plays
 * it. Network music is saved into the music folder as name plus suffix by a DownloadThread kept in
 * mDownloadTasks, and plays on success only if its position still equals nowPosition. The
 * highlight is toggled directly on visible views found by the tag "img_" plus id, not through
 * notify calls.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.show.activity.VideoEditActivity;
import com.norsanor.business.show.bean.BackgroundMusic;
import com.norsanor.business.show.bean.ShowMusic;
import com.norsanor.business.show.bean.ShowNetBgMusic;
import com.norsanor.business.show.view.VideoBackgroundMusicView;
import com.norsanor.sdk.http.download.DownloadTask;
import com.norsanor.sdk.service.network.DownloadThread;
import com.norsanor.sdk.task.Task;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoBackgroundMusicAdapter extends RecyclerView.Adapter<VideoBackgroundMusicAdapter.BackgroundMusicHolder> {

    private VideoEditActivity activity;
    private RecyclerView recyclerView;
    private ArrayList<ShowMusic> musics;
    private ArrayList<ShowNetBgMusic> netMusics;
    private LayoutInflater inflater;

    /**
     * The currently chosen entry, null when nothing is chosen; it is compared with equals when
     * binding and clicking.
     */
    private ShowMusic music;
    /**
     * Position of the last tapped entry, -1 before any tap; download callbacks compare their own
     * position with it.
     */
    private int nowPosition = -1;

    /**
     * Threads of downloads that are still running; callbacks remove entries and stopDownloads
     * interrupts them.
     */
    private Set<DownloadThread> mDownloadTasks;

    public VideoBackgroundMusicAdapter(VideoEditActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(activity);
        mDownloadTasks = new HashSet<DownloadThread>();
        // The list is built here, so getItemCount never sees null.
        arrangeData();
    }

    public ShowMusic getMusic() {
        return music;
    }

    public ArrayList<ShowMusic> getMusics() {
        return musics;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public BackgroundMusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_background_music, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnTouchListener(new TouchEffect.TouchChildDark(0, 1, TouchEffect.COLOR_WHITE, TouchEffect.COLOR_GRAY));
        BackgroundMusicHolder holder = new BackgroundMusicHolder(view);
        holder.iv_img = (VideoBackgroundMusicView) view.findViewById(R.id.iv_img);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);

        return holder;
    }

    @Override
    public void onBindViewHolder(BackgroundMusicHolder holder, int position) {
        ShowMusic backgroundMusic = musics.get(position);
        // Built-in entries use a bundled icon; network entries load their image URL with a
        // fallback icon.
        if (backgroundMusic instanceof BackgroundMusic) {
            holder.iv_img.setImageResource(((BackgroundMusic) backgroundMusic).getImgResId());
        } else if (backgroundMusic instanceof ShowNetBgMusic) {
            ImageLoaderUtil.displayImage(backgroundMusic.getImgUrl(), holder.iv_img, R.mipmap.video_music_other);
        }

        // setMusicSelect finds this view by this tag later, so an id that is not unique would make
        // it match a different entry.
        holder.iv_img.setTag("img_" + backgroundMusic.getId());
        // Recomputed on every bind so recycled views always show the right selection.
        holder.iv_img.setSelect(backgroundMusic.equals(music));
        holder.tv_name.setText(backgroundMusic.getName());
        // The position is captured at bind time and used for both the list lookup and nowPosition.
        holder.itemView.setOnClickListener(new OnItemClick(position));
    }

    private final class OnItemClick implements View.OnClickListener {
        private final int position;

        private OnItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Set before any branch, even for the record and local entries. If a download started
            // at position 3 and the user then taps position 0, the download still finishes but
            // does not play.
            nowPosition = position;
            ShowMusic currentMusic = musics.get(position);
            // 之前已经选择了音乐
            if (music != null) {
                // 为录音时，要删除录音文件
                if (music.getId() == 0) {
                    // Id 0 is the record entry that arrangeData creates as a BackgroundMusic.
                    String musicUrl = ((BackgroundMusic) music).getMusicUrl();
                    if (!TextUtils.isEmpty(musicUrl)) {
                        File musicFile = new File(musicUrl);
                        if (musicFile.exists()) {
                            musicFile.delete();
                        }
                    }
                    ((BackgroundMusic) music).setMusicUrl(null);
                }
                // 暂停播放
                activity.pauseBackgroundMusicPlayer();
            }
            // 相同的音乐
            if (currentMusic.equals(music)) {
                // Tapping the chosen entry deselects it, hides the seek bar and empties the audio
                // path.
                setMusicSelect(currentMusic, false);
                music = null;
                activity.setMusicSeekbarVisiable(false);
                activity.setAudioPath("");
            } else {
                // Ids 0 and 1 are the fixed entries from arrangeData; every other id is treated as
                // playable music.
                switch (currentMusic.getId()) {
                    case 0:
                        // 弹出录音界面
                        activity.showVoiceRecordView();
                        break;
                    case 1:
                        // 从本地获取音乐
                        UIHelper.toLocalMusicListActivity(activity, activity.getVideoDuration() / 1000F, 1);
                        break;
                    default:
                        // 播放选中的音乐
                        playNewMusic(currentMusic, position);
                        if (!activity.isOnlyVedio()) {
                            activity.setMusicSeekbarVisiable(!activity.isOnlyVedio());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Moves the highlight from the old choice to the new one before deciding how to play it.
     */
    public void playNewMusic(ShowMusic newMusic, final int position) {
        setMusicSelect(music, false);
        music = newMusic;
        setMusicSelect(newMusic, true);
        if (newMusic instanceof ShowNetBgMusic) {// 网络背景音乐
            // Built the same way as the download target below, so a file fetched earlier is found
            // and played at once without network access.
            String mp3Path = getDownloadMusicPath(newMusic);
            File mp3 = new File(mp3Path);
            final ShowNetBgMusic newMusicNet = (ShowNetBgMusic) newMusic;
            if (mp3.exists()) {// 文件已经下载完成
                activity.playBackgroundMusic(mp3Path);
                newMusicNet.setState(ShowNetBgMusic.STATE_DOWNLOADED);
                activity.setAudioPath(mp3Path);
            } else {// 文件还没下载到本地
                // A download starts only from the not-downloading states, so repeated taps while a
                // download runs start one thread only.
                if (newMusicNet.getState() != ShowNetBgMusic.STATE_DOWNLOADED && newMusicNet.getState() != ShowNetBgMusic.STATE_DOWNLOADING) {
                    UIHelper.toastMessage(activity, "正在获取音乐……");
                    newMusicNet.setState(ShowNetBgMusic.STATE_DOWNLOADING);// 正在下载
                    final String downloadMp3Path = FileUtils.getMusicPath() + newMusicNet.getName() + "."
                            + FileUtils.getFileSuffix(newMusicNet.getUrl());
                    final DownloadTask task = new DownloadTask(newMusicNet.getUrl(), FileUtils.getMusicPath(), newMusicNet.getName() + "."
                            + FileUtils.getFileSuffix(newMusicNet.getUrl()));
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The callbacks read the position and stopDownloads reads the music back out
                    // of these params.
                    params.put("taskPosition", position);
                    params.put("music", newMusicNet);
                    task.setParams(params);
                    task.setTaskListener(new Task.DefaultTaskListener() {
                        @Override
                        public void onTaskSuccess(Map<String, Object> params) {
                            newMusicNet.setState(ShowNetBgMusic.STATE_DOWNLOADED);// 下载完成
                            mDownloadTasks.remove(Thread.currentThread());
                            // 判断下载的条目是否仍为当前选中的条目
                            int taskPosition = (Integer) task.getParams().get("taskPosition");
                            // Plays only when the finished download is still the selected entry.
                            if (taskPosition == nowPosition) {
                                activity.playBackgroundMusic(downloadMp3Path);
                                activity.setAudioPath(downloadMp3Path);
                            }
                        }

                        @Override
                        public void onTaskFailure(Map<String, Object> params) {
                            UIHelper.toastMessage(activity, "获取音乐失败");
                            // The state is reset so the next tap on this entry tries the download
                            // again.
                            newMusicNet.setState(ShowNetBgMusic.STATE_UNDOWNLOAD);// 文件没有下载完成
                            mDownloadTasks.remove(Thread.currentThread());
                            int taskPosition = (Integer) task.getParams().get("taskPosition");
                            if (taskPosition == nowPosition) {// 下载失败的条目仍为当前选中的条目
                                activity.setAudioPath("");// 置空下载的音乐文件地址
                            }
                        }
                    });

                    DownloadThread downloadThread = new DownloadThread(task);
                    // Tracked before it starts, so stopDownloads can reach it as soon as it is
                    // running.
                    mDownloadTasks.add(downloadThread);
                    downloadThread.start();
                }
            }
        } else {// 录音或是其他本地背景音乐
            activity.playBackgroundMusic(newMusic.getUrl());
        }
    }

    /**
     * Restores the highlight and resumes the player for the current choice; does nothing when
     * nothing is chosen.
     */
    public void playOldMusic() {
        if (music != null) {
            setMusicSelect(music, true);
            activity.continueBackgroundMusicPlayer();
        }
    }

    /**
     * Only views currently attached to the RecyclerView are found; off-screen ones pick up the
     * state from onBindViewHolder when bound.
     */
    private void setMusicSelect(ShowMusic music, boolean isSelect) {
        if (music != null) {
            VideoBackgroundMusicView preBackgroundMusicView = (VideoBackgroundMusicView) recyclerView.findViewWithTag("img_" + music.getId());
            if (preBackgroundMusicView != null) {
                preBackgroundMusicView.setSelect(isSelect);
            }
        }
    }

    /**
     * The ids set here are the ones the click switch treats as record (0) and local pick (1).
     */
    private void arrangeData() {
        musics = new ArrayList<ShowMusic>();
        BackgroundMusic music = new BackgroundMusic();
        music.setId(0);
        music.setName("录音");
        music.setImgResId(R.mipmap.video_music_record);
        musics.add(music);

        BackgroundMusic music1 = new BackgroundMusic();
        music1.setId(1);
        music1.setName("本地音乐");
        music1.setImgResId(R.mipmap.video_music_local);
        musics.add(music1);
    }

    public static class BackgroundMusicHolder extends RecyclerView.ViewHolder {
        VideoBackgroundMusicView iv_img;
        TextView tv_name;

        public BackgroundMusicHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Interrupts each tracked thread and deletes the file at its download path unless its music is
     * marked downloaded. Exceptions are swallowed per thread so one bad entry does not stop the
     * loop.
     */
    public void stopDownloads() {
        Set<DownloadThread> downloadTasks = mDownloadTasks;
        for (DownloadThread downloadTask : downloadTasks) {
            downloadTask.interrupt();
            try {
                ShowNetBgMusic music = (ShowNetBgMusic) downloadTask.getTask().getParams().get("music");
                if (music.getState() != ShowNetBgMusic.STATE_DOWNLOADED) {
                    String path = getDownloadMusicPath(music);
                    File dir = new File(path);
                    dir.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    private String getDownloadMusicPath(ShowMusic music) {
        // Null music gives a null path; otherwise the result is the music folder plus name, a dot
        // and the URL's suffix.
        return music == null ? null : FileUtils.getMusicPath() + music.getName() + "." + FileUtils.getFileSuffix(music.getUrl());
    }

    /**
     * Returns the same set the adapter adds to and removes from.
     */
    public Set<DownloadThread> getDownloadTasks() {
        return mDownloadTasks;
    }

    /**
     * The position of the last tap, or -1 if no entry has been tapped yet.
     */
    public int getNowPosition() {
        return nowPosition;
    }

}
