/*
 * Lets the user pick photos, with at least two needed and new picks capped at nine, then renders
 * them into an mp4 slideshow that ends on a logo, and returns the file path, duration and
 * selection to the caller. Selection changes arrive as EventBus events from the two adapters and
 * are kept in mLastSelected, which the chosen-strip adapter shares by reference. On the right
 * header button, background Bolts tasks write numbered JPEG frames into a temp folder, one task
 * per photo plus one for the logo. When all of them finish, MediaClient merges the frames, and
 * stored completion sources let onDestroy cancel pending work and kill an active merge.
 */
package com.valvira.m.matchu.util.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.media.event.ChosenPhotoClickEvent;
import com.valvira.m.matchu.util.media.event.LocalPhotoClickEvent;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.userinfo.ImgGridItemDecoration;
import com.norsanor.sdk.ffmpeg.FFmpegCallback;
import com.norsanor.sdk.ffmpeg.MediaClient;
import com.norsanor.sdk.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class LocalPhotosToVideoActivity extends BaseActivity {

    /**
     * Seconds each photo and the logo add to the reported duration; the success result sends
     * (selected count + 1) * DURACION * 1000, so three photos report 8000 ms.
     */
    public static final int DURACION = 2;
    public static final int SPAN_SIZE = 4;
    /**
     * Frames written per photo and for the logo; photo i (from 0) owns frames i*10+1 to i*10+10,
     * so three photos fill img001 to img030 and the logo fills img031 to img040.
     */
    public static final int IMAGE_LOOP = 10;
    public static final String FILENAME_PERFIX = "img";
    private static final int MIN_IMAGE_NUM = 2;
    public static final int IMG_PX = 640;

    /**
     * Cap on new picks in the local grid, also used as the denominator of the counter text.
     */
    private final int SELECT_MAX = 9;
    private RecyclerView photo_gridview_chosen;
    private RecyclerView photo_gridview;
    private TextView photo_gridview_chosen_num;
    /**
     * Gallery items from the "extra" intent extra; the local grid adapter receives this same list.
     */
    private ArrayList<ImageItem> mDatas = new ArrayList<>();
    /**
     * Selected photos; the chosen-strip adapter is handed this list itself, so its addItem and
     * removeItem change it directly.
     */
    private ArrayList<ImageItem> mLastSelected = new ArrayList<>();
    private LinearLayoutManager chosenListManager;
    private GridLayoutManager localListManager;
    private LocalPhotosToVideoLocalPhotosAdapter localAdapter;
    private LocalPhotosToVideoChosenPhotosAdapter chosenAdapter;
    /**
     * Closing frames per photo that blend into the next image or the logo; the other IMAGE_LOOP
     * frames repeat the still.
     */
    private final int LAST_TRANS = 3;
    /**
     * Subfolder under FileUtils.getTempPath() holding the numbered frames; it is emptied after
     * each merge attempt and on destroy.
     */
    final String TEMP_DIR = "image2video";
    /**
     * Keeps the right header button from starting a second merge while one runs; cleared when
     * frame generation fails or the merge finishes.
     */
    private boolean isMergeing;
    /**
     * Created when a merge is scheduled and only ever cancelled, by cleanTasks; the UI-thread
     * merge step checks it so no work is done after the screen is gone.
     */
    private Task.TaskCompletionSource mMergetTaskCompletionSource;
    /**
     * One source per frame task of each merge started; cleanTasks cancels them, and they are
     * cleared after a merge attempt ends.
     */
    private ArrayList<Task.TaskCompletionSource> mTaskCompletionSources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photos_to_video);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops selection events reaching this screen; the temp frames are
        // then removed whatever state the merge was in.
        EventBus.getDefault().unregister(this);
        cleanTasks();
        ImageTools.deleteAllPhoto(FileUtils.getTempPath() + TEMP_DIR + File.separator);
        super.onDestroy();
    }


    private void cleanTasks() {
        // A non-null merge source means a merge was scheduled, so the media client is killed
        // before the source is cancelled.
        if (mMergetTaskCompletionSource != null) {
            MediaClient.getInstance(this).kill();
            mMergetTaskCompletionSource.trySetCancelled();
        }
        if (mTaskCompletionSources != null && mTaskCompletionSources.size() > 0) {
            // trySetCancelled leaves sources that have already finished as they are instead of
            // throwing.
            for (Task.TaskCompletionSource tcs : mTaskCompletionSources) {
                tcs.trySetCancelled();
            }
        }
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        // Both extras are read as serialized ArrayLists; "draft_extra" may be absent, and its
        // items are copied into mLastSelected.
        mDatas = (ArrayList<ImageItem>) intent.getSerializableExtra("extra");
        ArrayList<ImageItem> lastSelected = (ArrayList<ImageItem>) intent.getSerializableExtra("draft_extra");
        if (lastSelected != null) {
            mLastSelected.addAll(lastSelected);
        }
        //将上次选择过的图片置为选择状态
        if (mLastSelected != null && mLastSelected.size() > 0) {
            // For each previously selected item, the first equal gallery item is flagged as
            // selected so the grid shows it ticked.
            for (int i = 0; i < mLastSelected.size(); i++) {
                for (int j = 0; j < mDatas.size(); j++) {
                    if (mDatas.get(j).equals(mLastSelected.get(i))) {
                        mDatas.get(j).setSelected(true);
                        break;
                    }
                }
            }
        }

    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText(R.string.processing_local_photos_page_title);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a merge runs; the selection is rebuilt from both lists at click
                // time.
                if (!isMergeing) {
                    imagesToVedio(getSelectedImages());
                }
            }
        });
        // The header back button and the hardware back key both go through
        // getBackToChoseFromOther, which returns the current selection.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBackToChoseFromOther();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        photo_gridview_chosen = (RecyclerView) findViewById(R.id.photo_gridview_chosen);
        photo_gridview = (RecyclerView) findViewById(R.id.photo_gridview);
        photo_gridview_chosen_num = (TextView) findViewById(R.id.photo_gridview_chosen_num);

        // The counter starts from the restored selection, e.g. three draft photos show 3 of 9.
        photo_gridview_chosen_num.setText(getString(R.string.processing_local_photos_num, mLastSelected.size(), SELECT_MAX));

        localListManager = new GridLayoutManager(this, SPAN_SIZE);
        photo_gridview.setHasFixedSize(true);
        photo_gridview.setLayoutManager(localListManager);
        photo_gridview.addItemDecoration(new ImgGridItemDecoration(SPAN_SIZE, 0));
        localAdapter = new LocalPhotosToVideoLocalPhotosAdapter(mDatas, activity);
        photo_gridview.setAdapter(localAdapter);

        chosenListManager = new LinearLayoutManager(activity);
        chosenListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photo_gridview_chosen.setLayoutManager(chosenListManager);
        // Passing mLastSelected itself means strip edits and getSelectedImages work on the same
        // list.
        chosenAdapter = new LocalPhotosToVideoChosenPhotosAdapter(activity, mLastSelected);
        photo_gridview_chosen.setAdapter(chosenAdapter);
        
    }

    @Override
    protected void onLoad() {
        super.onLoad();
    }

    @Override
    protected void onListener() {
        super.onListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @SuppressLint("StringFormatMatches")
    public void onEventMainThread(LocalPhotoClickEvent event) {
        // Handles a tap in the local grid; selectedNum is counted before the change, so the
        // counter shows selectedNum + 1 or - 1, e.g. four selected plus an unselected tap gives 5
        // of 9.
        if (event != null && event.getPhoto() != null) {
            int selectedNum = getSelectedImages().size();
            if (!event.getPhoto().isSelected()) {
                if (selectedNum < SELECT_MAX) {
                    chosenAdapter.addItem(event.getPhoto());
                    localAdapter.manageItem(event.getPhoto(), true);
                    photo_gridview_chosen_num.setText(activity.getString(R.string.processing_local_photos_num, selectedNum + 1, SELECT_MAX));
                } else {
                    // At the cap the tap is refused and the item is forced back to unselected.
                    UIHelper.toastMessage(activity, activity.getString(R.string.processing_local_photos_max, SELECT_MAX));
                    localAdapter.manageItem(event.getPhoto(), false);
                }

            } else {
                chosenAdapter.removeItem(event.getPhoto());
                localAdapter.manageItem(event.getPhoto(), false);
                photo_gridview_chosen_num.setText(activity.getString(R.string.processing_local_photos_num, selectedNum - 1, SELECT_MAX));
            }
        }
    }

    public void onEventMainThread(ChosenPhotoClickEvent event) {
        // Handles a tap in the chosen strip by removing the photo from the strip and unticking it
        // in the grid.
        if (event != null) {
            int selectedNum = getSelectedImages().size();
            if (event.getPhoto() != null) {
                chosenAdapter.removeItem(event.getPhoto());
                localAdapter.manageItem(event.getPhoto(), false);
                photo_gridview_chosen_num.setText(activity.getString(R.string.processing_local_photos_num, selectedNum - 1, SELECT_MAX));
                // The strip shares mLastSelected, so removeItem has already taken out the first
                // equal entry; this loop removes one more equal entry, if any, and then returns.
                for (int i = 0; i < mLastSelected.size(); i++) {
                    if (mLastSelected.get(i).equals(event.getPhoto())) {
                        mLastSelected.remove(i);
                        return;
                    }
                }
            }
        }
    }



    //把图片转为能直接合成的格式
    public static Bitmap getFixedBitmap(String filePath) {
        // Decodes the bounds only, to scale the longer side to IMG_PX while keeping the aspect
        // ratio (1280x960 becomes 640x480), then centres the result on a 640x640 white square so
        // every frame is the same size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filePath, opts);
        int raw_width = opts.outWidth;
        int raw_height = opts.outHeight;
        int oW, oH;
        if (raw_width > raw_height) {
            oW = IMG_PX;
            oH = (int) (raw_height * (IMG_PX / (float) raw_width));
        } else {
            oH = IMG_PX;
            oW = (int) (raw_width * (IMG_PX / (float) raw_height));
        }
        Bitmap raw = ImageTools.pathToBitmap(filePath, oW, oH);

        Bitmap whiteBg = BitmapFactory.decodeResource(IApplication.getInstance().getResources(), R.mipmap.white_bg).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap background = Bitmap.createScaledBitmap(whiteBg, IMG_PX, IMG_PX, false);
        Canvas canvas = new Canvas(background);
        int picDegree = ImageTools.readPicDegree(filePath);
        // At a stored orientation of 90 or 270 degrees the sizes are swapped before the offsets
        // are taken, so the example draws at left 80, top 0 instead of left 0, top 80.
        if (picDegree == 90 || picDegree == 270) {
            int temp = oW;
            oW = oH;
            oH = temp;
        }
        int drawLeft = (IMG_PX - oW) / 2;
        int drawTop = (IMG_PX - oH) / 2;
        canvas.drawBitmap(raw, drawLeft, drawTop, null);
        return background;
    }

    /**
     * Draws the translucent copy of pre made by ImageTools.getTransparentBitmap over next and
     * returns next itself, which is changed in place.
     */
    private Bitmap mixTransitionBitmap(Bitmap pre, Bitmap next, int tran) {
        Bitmap alpha = ImageTools.getTransparentBitmap(pre, tran);
        Canvas canvas = new Canvas(next);
        canvas.drawBitmap(alpha, 0, 0, null);
        return next;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // Back is consumed here so the activity always finishes with a result that carries the
        // selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getBackToChoseFromOther();
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    private void getBackToChoseFromOther() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", getSelectedImages());
        intent.putExtras(bundle);
        // Result code 0, the value of RESULT_CANCELED, with the selection under "action", so the
        // caller can restore it without a video.
        setResult(0, intent);
        finish();
    }

    /**
     * Starts with every item of mLastSelected, then appends each selected grid item not equal to
     * any of them; mLastSelected [A, B] with grid picks A and C gives [A, B, C].
     */
    @NonNull
    private ArrayList<ImageItem> getSelectedImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        images.addAll(mLastSelected);
        for (ImageItem item : localAdapter.getDatas()) {
            boolean isEqual = false;
            if (item.isSelected()) {
                for (int j = 0; j < mLastSelected.size(); j++) {
                    if (item.equals(mLastSelected.get(j))) {
                        isEqual = true;
                        break;
                    }
                }
                if (!isEqual) {
                    images.add(item);
                }
            }
        }
        return images;
    }

    @Override
    protected String getPageName() {
        return "本地照片合成视频页面";
    }

    /**
     * Calls the factory synchronously on the current thread; a faulted task becomes a
     * RuntimeException (checked errors wrapped), a cancelled one a RuntimeException around
     * CancellationException, and the catch wraps whatever is thrown once more.
     */
    private void runTask(Callable<Task<?>> callable) {
        try {
            Task<?> task = callable.call();
            if (task.isFaulted()) {
                Exception error = task.getError();
                if (error instanceof RuntimeException) throw (RuntimeException) error;
                else throw new RuntimeException(error);
            } else if (task.isCancelled()) {
                throw new RuntimeException(new CancellationException());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Needs at least MIN_IMAGE_NUM photos; otherwise a toast is shown and nothing is scheduled.
     */
    private void imagesToVedio(final ArrayList<ImageItem> images) {
        if (images == null || images.size() == 0) {
            UIHelper.toastMessage(activity, "没有选择");
            return;
        }

        if (images.size() < MIN_IMAGE_NUM) {
            UIHelper.toastMessage(activity, getString(R.string.processing_local_photos_min, MIN_IMAGE_NUM));
            return;
        }
        // From here the loading overlay is shown and isMergeing stays true until the frame-failure
        // path or the merge's onFinish resets it.
        isMergeing = true;
        showLoading();
        // The timestamp gives each merge its own output name.
        final String fileName = "norsanor_image_merge_video" + System.currentTimeMillis() + ".mp4";
        final ArrayList<Task<Void>> tasks = new ArrayList<>();

        // Each photo's frames are built on a background thread, and the outcome is mirrored onto a
        // fresh source; whenAll waits on that source, and cleanTasks can cancel it early.
        for (int i = 0; i < images.size(); i++) {
            Task.TaskCompletionSource tcs = Task.create();
            Task<Void> task = tcs.getTask();
            linkTask(Task.callInBackground(new ImageCallable(images, i)), tcs);
            tasks.add(task);
            mTaskCompletionSources.add(tcs);
        }
        // The logo frames get their own task; its numbers start after the last photo frame, so it
        // can run in parallel with the photo tasks.
        Task.TaskCompletionSource tcs = Task.create();
        Task<Void> task = tcs.getTask();
        linkTask(Task.callInBackground(new LogoCallable(images)), tcs);
        tasks.add(task);
        mTaskCompletionSources.add(tcs);
        runTask(new Callable<Task<?>>() {
            @Override
            public Task<?> call() throws Exception {
                // Assigned before whenAll is chained, so the posted merge step always finds a
                // source to check.
                mMergetTaskCompletionSource = Task.create();
                Task<Void> task = mMergetTaskCompletionSource.getTask();
                // The continuation runs after all frame tasks have finished, whether they
                // succeeded or failed. It checks the result and the merge is only posted to the
                // UI thread when every frame task succeeded.
                return Task.whenAll(tasks)
                        .continueWith(new mergePhotosToVideo(fileName, tasks));
            }
        });
    }

    /**
     * Copies the outcome of work onto tcs as an error, a cancellation or a null result; the try
     * variants leave a source already cancelled by cleanTasks unchanged.
     */
    private void linkTask(Task<?> work, final Task.TaskCompletionSource tcs) {
        work.continueWith(new Continuation() {
            @Override
            public Object then(Task t) throws Exception {
                if (t.isFaulted()) {
                    tcs.trySetError(t.getError());
                } else if (t.isCancelled()) {
                    tcs.trySetCancelled();
                } else {
                    tcs.trySetResult(null);
                }
                return null;
            }
        });
    }

    /**
     * Continuation on whenAll of the frame sources; Bolts reports that combined task as faulted if
     * any source faulted, otherwise as cancelled if any was cancelled.
     */
    private class mergePhotosToVideo implements Continuation {
        private String fileName;
        private ArrayList<Task<Void>> tasks;

        public mergePhotosToVideo(String fileName, ArrayList<Task<Void>> tasks) {
            this.fileName = fileName;
            this.tasks = tasks;
        }

        @Override
        public Object then(final Task task) throws Exception {
            // A cancelled combined task means cleanTasks ran, so nothing more is done.
            if (task.isCancelled()) {
                return null;
            }
            // The continuation may run off the UI thread, so the UI work and the merge call are
            // posted to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the activity may have been destroyed
                    // between posting and running.
                    if (mMergetTaskCompletionSource.getTask().isCancelled()) {
                        return;
                    }
                    // On a frame failure the same cleanup as in the merge's onFinish runs, and no
                    // merge is started.
                    if (task.isFaulted()) {
                        Log.e("mergeImagesToVideo", "frame generation failed", task.getError());
                        UIHelper.toastMessage(activity, "合成失败");
                        hideLoading();
                        isMergeing = false;
                        mTaskCompletionSources.clear();
                        ImageTools.deleteAllPhoto(FileUtils.getTempPath() + TEMP_DIR + File.separator);
                        return;
                    }
                    // The input pattern expands to img001.jpg, img002.jpg and so on, so frame
                    // numbers must run from 1 without gaps; nine photos plus the logo give img001
                    // to img100.
                    MediaClient.getInstance(activity).mergeImagesToVideo(FileUtils.getTempPath() + TEMP_DIR + File.separator + FILENAME_PERFIX + "%03d" + ".jpg", FileUtils.getVideoPath() + File.separator + fileName, new FFmpegCallback() {
                        @Override
                        protected void onSuccess(String log) {
                            Intent intent = new Intent();
                            // Duration and selection are recomputed from the lists at success
                            // time; three photos report (3 + 1) * 2 * 1000 = 8000 ms, with the
                            // output path under "extra".
                            intent.putExtra("time", ((getSelectedImages().size() + 1) * DURACION * 1000));
                            intent.putExtra("extra", FileUtils.getVideoPath() + File.separator + fileName);
                            intent.putExtra("index", getSelectedImages());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        protected void onFailure(String log) {
                            // The failure toast only appears while this activity is the current
                            // one.
                            if (IApplication.getInstance().getCurrentActivity() == activity) {
                                UIHelper.toastMessage(activity, "合成失败");
                                Log.d("mergeImagesToVideo", log);
                            }
                        }

                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        protected void onFinish() {
                            // Runs after success or failure: resets the merge state and empties
                            // the temp frames, and if the user has left this screen, deletes the
                            // produced video as well.
                            super.onFinish();
                            hideLoading();
                            isMergeing = false;
                            mTaskCompletionSources.clear();
                            ImageTools.deleteAllPhoto(FileUtils.getTempPath() + TEMP_DIR + File.separator);
                            if (IApplication.getInstance().getCurrentActivity() != activity) {
                                ImageTools.deleteAllPhoto(FileUtils.getTempPath() + TEMP_DIR + File.separator);
                                FileUtils.deleteFile(new File(FileUtils.getVideoPath() + File.separator + fileName));
                            }
                        }

                        @Override
                        protected void onProgress(String log) {
                            super.onProgress(log);
                        }
                    });
                }
            });
            return null;
        }
    }

    /**
     * 处理Logo
     */
    private class LogoCallable implements Callable {

        /**
         * Writes the logo's IMAGE_LOOP frames after all the photo frames: the first is decoded
         * from the resource and saved, and the rest copy it, so with three photos img031 is saved
         * and img032 to img040 are copies made after it.
         */
        private ArrayList<ImageItem> images;

        public LogoCallable(ArrayList<ImageItem> images) {
            this.images = images;
        }

        @Override
        public Object call() throws Exception {
            for (int j = 1; j <= IMAGE_LOOP; j++) {
                int totalImage = images.size() * IMAGE_LOOP;
                String firstName = String.format(FILENAME_PERFIX + "%03d" + ".jpg", totalImage + 1);
                if (j == 1) {
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.local_pic_to_vedio_logo);
                    ImageTools.savePhotoToSDCard(logo, FileUtils.getTempPath() + TEMP_DIR, firstName, "");
                } else {
                    String name = String.format(FILENAME_PERFIX + "%03d" + ".jpg", totalImage + j);
                    FileUtils.copyfile(new File(FileUtils.getTempPath() + TEMP_DIR + File.separator + firstName), new File(FileUtils.getTempPath() + TEMP_DIR + File.separator + name), true);
                }
            }
            return null;
        }
    }

    /**
     * 处理每张图片的帧
     */
    private class ImageCallable implements Callable {

        /**
         * Writes the ten frames for the photo at imageIndex, starting at frame imageIndex *
         * IMAGE_LOOP + 1.
         */
        private ArrayList<ImageItem> images;
        private int imageIndex;

        public ImageCallable(ArrayList<ImageItem> images, int imageIndex) {
            this.images = images;
            this.imageIndex = imageIndex;
        }

        @Override
        public Object call() throws Exception {
            // The fixed 640x640 bitmap of this photo is reused for the still frames and as the
            // fading layer of every transition frame.
            final Bitmap raw = getFixedBitmap(images.get(imageIndex).imagePath);
            for (int j = 0; j < IMAGE_LOOP; j++) {
                // For imageIndex 1, j = 0 writes img011, j = 1 to 6 copy it to img012 to img017,
                // and j = 7 to 9 write blended frames img018 to img020.
                String name = String.format(FILENAME_PERFIX + "%03d" + ".jpg", j + 1 + imageIndex * IMAGE_LOOP);
                String firstName = String.format(FILENAME_PERFIX + "%03d" + ".jpg", imageIndex * IMAGE_LOOP + 1);
                if (j == 0) {//第一帧
                    ImageTools.savePhotoToSDCard(raw, FileUtils.getTempPath() + TEMP_DIR, firstName, "");
                } else if (j > 0 && j < IMAGE_LOOP - LAST_TRANS) {//重复第一帧
                    // Copying needs the first frame already saved, which the j == 0 step earlier
                    // in the same loop provides.
                    FileUtils.copyfile(new File(FileUtils.getTempPath() + TEMP_DIR + File.separator + firstName), new File(FileUtils.getTempPath() + TEMP_DIR + File.separator + name), true);
                } else if (j >= IMAGE_LOOP - LAST_TRANS || j <= IMAGE_LOOP - 1) {//过度与最后一个图片
                    // The last photo blends into a 640x640 logo; every other photo blends into the
                    // next photo's fixed bitmap, decoded again for each transition frame.
                    if (imageIndex == images.size() - 1) {//最后一个图片与logo合成
                        Bitmap logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.local_pic_to_vedio_logo).copy(Bitmap.Config.ARGB_8888, true), IMG_PX, IMG_PX, false);
                        // The tran argument falls from 30 to 20 to 10 over j = 7, 8 and 9.
                        Bitmap trans = mixTransitionBitmap(raw, logo, (IMAGE_LOOP - j) * 10);
                        ImageTools.savePhotoToSDCard(trans, FileUtils.getTempPath() + TEMP_DIR, name, "");
                    } else {//过渡帧
                        Bitmap next = getFixedBitmap(images.get(imageIndex + 1).imagePath);
                        Bitmap trans = mixTransitionBitmap(raw, next, (IMAGE_LOOP - j) * 10);
                        ImageTools.savePhotoToSDCard(trans, FileUtils.getTempPath() + TEMP_DIR, name, "");
                    }

                }


            }
            return null;
        }
    }
}
