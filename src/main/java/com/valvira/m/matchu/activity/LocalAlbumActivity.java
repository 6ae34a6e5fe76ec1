/*
 * Lets the user pick local pictures in two steps: a two-column grid of albums loaded off the main
 * thread, then a four-column grid of one album's pictures, opened when a LoaclAlbumEvent names an
 * album position. Picks are kept in selectImgs through the add and remove methods, and their paths
 * are returned when the user confirms. In video mode the album's pictures go to a separate picker
 * instead, and its answer comes back through onActivityResult. The finish override doubles as back
 * navigation from the picture grid to the album grid.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.event.LoaclAlbumEvent;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.util.photo.alubm.AlbumGridViewAdapter;
import com.valvira.m.matchu.util.photo.alubm.PhotoGridViewAdapter;
import com.valvira.m.matchu.util.photo.alubm.helper.AlbumHelper;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageBucket;
import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.business.show.ShowUiHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片页面
 */
public class LocalAlbumActivity extends BaseActivity
{

    public static final String PHOTO_NUMBER = "PHOTONUMBER";

    public static final String LOCAL_ALBUM = "localAlbum";

    public static final String BACKIMAGENAME = "BACKIMAGENAME";

    public static final int BACK_IMAGE_NAME_CODE = 2014714;

    private RecyclerView aGView;

    private RecyclerView pGView;

    private AlbumGridViewAdapter albumAdapter;

    private AlbumHelper helper;

    private List<ImageBucket> imagesBucketList;

    /**
     * Set true by the confirm button or by setFetchUrlSuccess, so that finish closes the screen
     * even while the picture grid is visible.
     */
    private boolean fetchUrlSuccess;

    /**
     * Stays -1 when the caller passes no PHOTO_NUMBER; a value of 1 hides the confirm button, and
     * the value is handed to every PhotoGridViewAdapter.
     */
    private int photoNumber = -1;

    private RecyclerView.LayoutManager mLayoutManagerA;

    private RecyclerView.LayoutManager mLayoutManagerP;

    private int mType;

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_FOR_VIDEO = 1;

    public static Bitmap bimap;

    /**
     * Pictures picked in the picture grid, changed only through addSelectImgs and
     * removeSelectImgs; their paths become the LOCAL_ALBUM result.
     */
    private ArrayList<ImageItem> selectImgs = new ArrayList<ImageItem>();

    /**
     * Video-mode selection handed to the video picker and replaced by the "action" list it sends
     * back with a result other than RESULT_OK, so reopening an album starts from it.
     */
    private ArrayList<ImageItem> chosenImgs = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishing_album_gridview);
        // Registration lets onEventMainThread receive album taps; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onIntent(Intent intent)
    {
        super.onIntent(intent);
        photoNumber = intent.getIntExtra(PHOTO_NUMBER, -1);
        mType = intent.getIntExtra("type", TYPE_NORMAL);
    }

    /**
     * Reads mType and photoNumber, so onIntent must have filled them before the header is built.
     */
    @Override
    protected void initialHeader(final HeaderButton btn_left, TextView btn_title, HeaderButton btn_right)
    {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("本地相册");
        if (mType == TYPE_FOR_VIDEO) {
            btn_right.setVisibility(View.GONE);
        }
        btn_right.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(android.view.View arg0)
            {
                // With nothing picked, only a toast is shown. Otherwise each picked item's path is
                // collected and its selected flag is cleared, and the list is returned with result
                // code 103. fetchUrlSuccess is raised first, so the finish override closes the
                // screen rather than stepping back to the album grid.
                if (selectImgs == null || selectImgs.size() <= 0) {
                    UIHelper.toastMessage(activity, R.string.toast_picture_not_choose);
                }
                else {
                    List<String> list = new ArrayList<String>();
                    for (ImageItem imageItem : selectImgs) {
                        list.add(imageItem.imagePath);
                        imageItem.setSelected(false);
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(LOCAL_ALBUM, (ArrayList<String>)list);
                    setResult(103, intent);
                    fetchUrlSuccess = true;
                    finish();
                }
            }
        });
        if (photoNumber == 1) {
            btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        aGView = (RecyclerView)findViewById(R.id.album_gridView_id);
        mLayoutManagerA = new GridLayoutManager(activity, 2);
        aGView.setLayoutManager(mLayoutManagerA);
        aGView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // 15 px on every side of each album cell, so two neighbouring cells sit 30 px
                // apart.
                outRect.set(15, 15, 15, 15);
            }
        });
        pGView = (RecyclerView)findViewById(R.id.photo_gridView_id);
        mLayoutManagerP = new GridLayoutManager(activity, 4);
        pGView.setLayoutManager(mLayoutManagerP);
        pGView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                // 1 px per side gives a 2 px gap between neighbouring pictures.
                outRect.set(1, 1, 1, 1);
            }
        });
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // AlbumHelper is built and queried on a worker thread; the views are touched only
                // inside runOnUiThread.
                helper = new AlbumHelper(activity);
                imagesBucketList = helper.getImagesBucketList(false);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An empty or null bucket list still gets an adapter, after the prompt
                        // text is shown.
                        if (imagesBucketList == null || imagesBucketList.size() < 1) {
                            showText("赶快去拍照吧");
                        }
                        albumAdapter = new AlbumGridViewAdapter(activity, width, imagesBucketList);
                        aGView.setAdapter(albumAdapter);
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    @Override
    public void finish()
    {
        // While the picture grid shows and no result was returned, finish only swaps back to the
        // album grid. For example, back from an opened album returns to the album list, and a
        // second back clears the helper and closes.
        if (pGView.getVisibility() == View.VISIBLE && !fetchUrlSuccess) {
            pGView.setVisibility(View.GONE);
            aGView.setVisibility(View.VISIBLE);
        }
        else {
            if (helper != null) {
                helper.clear();
                helper = null;
            }
            super.finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setFetchUrlSuccess(boolean fetchUrlSuccess)
    {
        this.fetchUrlSuccess = fetchUrlSuccess;
    }

    public int getPhotoNumber()
    {
        return photoNumber;
    }

    public ArrayList<ImageItem> getSelectImgs()
    {
        return selectImgs;
    }

    public void addSelectImgs(ImageItem selectImg)
    {
        selectImgs.add(selectImg);
    }

    public void removeSelectImgs(ImageItem selectImg)
    {
        selectImgs.remove(selectImg);
    }

    public void onEventMainThread(LoaclAlbumEvent event)
    {
        if (event == null) return;
        if (imagesBucketList != null) {
            // event.getPosition() indexes imagesBucketList, so it must be a valid bucket position.
            List<ImageItem> imageList = imagesBucketList.get(event.getPosition()).imageList;
            // An empty album still switches to the picture grid and shows a toast.
            if (imageList == null || imageList.size() < 1) {
                aGView.setVisibility(View.GONE);
                pGView.setVisibility(View.VISIBLE);
                UIHelper.toastMessage(activity, R.string.toast_picture_no);
            }
            else {
                if (mType == TYPE_FOR_VIDEO) {
                    // Video mode leaves both grids as they are and hands the pictures, plus the
                    // kept chosenImgs, to the video picker.
                    PhotoUIHelper.showLocalPhotosForVideo(activity, (ArrayList<ImageItem>)imageList, chosenImgs);
                }
                else {
                    aGView.setVisibility(View.GONE);
                    pGView.setVisibility(View.VISIBLE);
                    // Each opened album gets a new adapter that receives this activity and
                    // photoNumber.
                    PhotoGridViewAdapter photoAtaper = new PhotoGridViewAdapter(photoNumber, imageList, this, pGView);
                    pGView.setAdapter(photoAtaper);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Forwards a video result as RESULT_OK with its path, cover path and tags. finish runs
            // through the override, so the screen closes only if the picture grid is not showing
            // or fetchUrlSuccess is set.
            case 101:
                if (resultCode == RESULT_OK && data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isVideo", true);
                    intent.putExtra("videoPath", data.getStringExtra("videoPath"));
                    intent.putExtra("videoFacePath", data.getStringExtra("videoFacePath"));
                    intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE_FOR_VIDEO:
                if (resultCode == RESULT_OK) {
                    // On OK the kept selection is dropped. A non-empty "extra" then opens the
                    // video preview with its time (-1 if absent) and the "index" items.
                    chosenImgs.clear();
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("extra"))) {
                        int time = data.getIntExtra("time", -1);
                        ShowUiHelper.goVideoPreviewFromLocalAlbumActivity(activity, data.getStringExtra("extra"), time,
                            (ArrayList<ImageItem>)data.getSerializableExtra("index"));
                    }
                }
                else if (data != null) {
                    // On any other result the returned "action" list replaces chosenImgs; a
                    // missing list keeps the old one.
                    ArrayList<ImageItem> selected = (ArrayList<ImageItem>)data.getSerializableExtra("action");
                    if (selected != null) {
                        chosenImgs = selected;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName()
    {
        return "本地相册页";
    }
}
