/*
 * Static helpers that read local audio and video entries from the MediaStore external content
 * provider through one ContentResolver. Both list methods first ask for a scan of the external
 * storage root. The scan runs asynchronously, so the query right after it may not see files the
 * scan adds. Each method walks the cursor, builds info objects and keeps those that pass the first
 * filter given, or a default filter, then closes the cursor in finally. A null or empty cursor, or
 * an exception, is logged, and the list built so far is returned, never null.
 * getLocalFirstVideoThumbnail skips the scan and returns the thumbnail of the first video that
 * passes the default filter, or null.
 */
package com.valvira.m.matchu.util.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader {
    private static final String TAG = MediaLoader.class.getName();
    /**
     * This is set when the class loads, so IApplication.getInstance() must already return the
     * application before MediaLoader is first used.
     */
    private static ContentResolver contentResolver = IApplication.getInstance().getContentResolver();

    /**
     * 获取音频列表的方法封装
     */
    public static List<MusicInfo> getMusicList(MediaFilter... filter) {
        //扫描指定的文件夹
        mediaScan();
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA
                , MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        // The MIME values are written into the selection, so no selection args are passed.
        String where = MediaStore.Audio.Media.MIME_TYPE + " in ('audio/mpeg','audio/x-ms-wma') and " + MediaStore.Audio.Media.IS_MUSIC + " > 0 ";
        //查询音频 并返回游标
        String sortOrder = MediaStore.Audio.Media.DATA;
        // Rows come back sorted by file path.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, sortOrder);
        ArrayList<MusicInfo> musicList = new ArrayList<>();
        try {
            if (null == cursor) {
                Logger.sLog();
                Logger.d(TAG, "Music Loader cursor == null");
            } else if (!cursor.moveToFirst()) {
                Logger.sLog();
                Logger.d(TAG, "Music Loader cursor.moveToFirst() returns false.");
            } else {
                int displayNameCol = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int albumCol = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int idCol = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int durationCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int sizeCol = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int artistCol = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int urlCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // Only the first filter is used, and any further ones are ignored.
                MediaFilter filter1 = filter.length > 0 ? filter[0] : new DefaultAudioFilter();
                // A do-while loop is used because moveToFirst has already placed the cursor on the
                // first row.
                do {
                    String title = cursor.getString(displayNameCol);
                    String album = cursor.getString(albumCol);
                    long id = cursor.getLong(idCol);
                    int duration = cursor.getInt(durationCol);
                    long size = cursor.getLong(sizeCol);
                    String artist = cursor.getString(artistCol);
                    String url = cursor.getString(urlCol);

                    MusicInfo musicInfo = new MusicInfo(id, title);
                    musicInfo.setAlbum(album);
                    musicInfo.setDuration(duration);
                    musicInfo.setSize(size);
                    musicInfo.setArtist(artist);
                    musicInfo.setUrl(url);

                    if (filter1.isMatchFilter(musicInfo)) {
                        musicList.add(musicInfo);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.sLog();
            Logger.d(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return musicList;
    }

    public static List<VideoInfo> getVideoList(MediaFilter... filter) {
        //扫描指定的文件夹
        mediaScan();
        // The projection has no _ID column, so each VideoInfo is created with id 0 and isSelected
        // false.
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION};
        //查询视频 并返回游标
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        ArrayList<VideoInfo> videoList = new ArrayList<>();
        try {
            if (null == cursor) {
                Logger.sLog();
                Logger.d(TAG, "Video Loader cursor == null");
            } else if (!cursor.moveToFirst()) {
                Logger.sLog();
                Logger.d(TAG, "Video Loader cursor.moveToFirst() returns false.");
            } else {
                int urlCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                int displayNameCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                int durationCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                int sizeCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                MediaFilter filter1 = filter.length > 0 ? filter[0] : new DefaultVideoFilter();
                do {
                    String filePath = cursor.getString(urlCol);
                    String fileName = cursor.getString(displayNameCol);
                    // Duration is read as text and parsed. A null or non-numeric value makes
                    // Long.parseLong throw, which ends the walk through the catch below.
                    String duration = cursor.getString(durationCol);
                    long fileSize = cursor.getLong(sizeCol);
                    VideoInfo localVideo = new VideoInfo(0, Long.parseLong(duration), fileName, filePath, fileSize, false);

                    if (filter1.isMatchFilter(localVideo)) {
                        videoList.add(localVideo);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.sLog();
            Logger.d(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return videoList;
    }

    /**
     * Returns null when no row passes the filter, the cursor is null or empty, or an exception is
     * caught.
     */
    public static Bitmap getLocalFirstVideoThumbnail() throws NullPointerException {
        Bitmap _bitmap = null;
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
        //查询视频 并返回游标
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            if (null == cursor) {
                Logger.sLog();
                Logger.d(TAG, "Video Loader cursor == null");
            } else if (!cursor.moveToFirst()) {
                Logger.sLog();
                Logger.d(TAG, "Video Loader cursor.moveToFirst() returns false.");
            } else {
                // first video that passes the default filter
                do {
                    int urlCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                    int durationCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

                    String filePath = cursor.getString(urlCol);
                    String duration = cursor.getString(durationCol);
                    // Only the path and duration are set, because the default video filter reads
                    // nothing else.
                    VideoInfo _videoInfo = new VideoInfo();
                    _videoInfo.setUrl(filePath);
                    _videoInfo.setDuration(Long.parseLong(duration));
                    if (new DefaultVideoFilter().isMatchFilter(_videoInfo)) {
                        // The first match ends the search. createVideoThumbnail can return null,
                        // and the method then returns null.
                        _bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.sLog();
            Logger.d(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return _bitmap;
    }

    /**
     * Scans the whole external storage root. The callback only logs, and nothing here waits for
     * the scan to finish.
     */
    public static void mediaScan() {
        if (Environment.getExternalStorageDirectory() != null) {
            MediaScannerConnection.scanFile(IApplication.getInstance(),
                    new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("MediaScanWork", "file " + path +
                                    " was scanned seccessfully: " + uri);
                        }
                    });
        }
    }

    public static class DefaultAudioFilter implements MediaFilter {
        @Override
        public boolean isMatchFilter(MediaInfo mediaInfo) {
            // Keeps audio of at least 2000 ms whose title does not contain "norsanor". For example,
            // 1999 ms is dropped.
            return mediaInfo != null && !mediaInfo.getTitle().contains("norsanor") && mediaInfo.getDuration() >= 1000 * 2;
        }
    }

    public static class DefaultVideoFilter implements MediaFilter {
        @Override
        public boolean isMatchFilter(MediaInfo mediaInfo) {
            // Keeps videos from 1000 ms up to 1000*60*60*5 = 18,000,000 ms (5 hours) with a
            // non-empty path that does not contain "norsanor". The product fits easily in an int.
            return mediaInfo != null && mediaInfo.getDuration() > 0 && !TextUtils.isEmpty(mediaInfo.getUrl())
                    && !mediaInfo.getUrl().contains("norsanor") && mediaInfo.getDuration() >= 1000 * 1 && mediaInfo.getDuration() <= 1000 * 60 * 60 * 5;
        }
    }
}
