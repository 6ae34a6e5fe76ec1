/*
 * Serves the app's MediaStore queries from three static lists of rows that tests fill. install
 * clears the lists and registers the provider for the media authority. The add methods append one
 * row per file. query picks a list by the URI's path and copies the requested columns into a
 * MatrixCursor. The lists are static, so rows stay visible to every provider instance until the
 * next install, and install must come before the add calls.
 */
package com.norsanor.business.show;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store as a test gives it: the image, video and audio files a test puts on the storage card,
 * answered to the app's MediaStore queries with the columns each query asks for.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * One row per file, keyed by column name. A row's position plus one is its _ID, so ids start
     * at 1 within each kind.
     */
    private static final List<Map<String, Object>> images = new ArrayList<>();
    private static final List<Map<String, Object>> videos = new ArrayList<>();
    private static final List<Map<String, Object>> audio = new ArrayList<>();

    /** Registers the provider for the "media" authority, with no files. */
    public static void install() {
        images.clear();
        videos.clear();
        audio.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    public static void addImage(File file, String album) {
        Map<String, Object> row = row(file, images.size() + 1);
        // The bucket id is the album name's hashCode, so images added under the same name share a
        // bucket.
        row.put(MediaStore.Images.Media.BUCKET_ID, album.hashCode());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        images.add(row);
    }

    public static void addVideo(File file, long durationMillis) {
        Map<String, Object> row = row(file, videos.size() + 1);
        row.put(MediaStore.Video.Media.DURATION, durationMillis);
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        videos.add(row);
    }

    public static void addMusic(File file, String title, long durationMillis) {
        Map<String, Object> row = row(file, audio.size() + 1);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DURATION, durationMillis);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        audio.add(row);
    }

    private static Map<String, Object> row(File file, int id) {
        // Holds the columns every kind shares. LinkedHashMap keeps insertion order, and query uses
        // that order for its columns when no projection is given.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // File times are in milliseconds and this column is in seconds, so 5,250 ms becomes 5.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        // Thumbnail URIs also contain "/images/", so that test comes first and answers them with
        // no rows. Any unmatched path gets no rows too.
        List<Map<String, Object>> rows = path.contains("/thumbnails") ? new ArrayList<>()
                : path.contains("/images/") ? images : path.contains("/video/") ? videos
                : path.contains("/audio/") ? audio : new ArrayList<>();
        // Without a projection, the first row's keys name the columns. An empty kind still needs
        // at least one column, so it gets _ID alone.
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[]{MediaStore.MediaColumns._ID} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        // Every row of the kind goes out in the order it was added, with selection and sort order
        // not applied. A column a row lacks reads as null.
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The writing operations change nothing, so the app only ever reads the rows tests add.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
