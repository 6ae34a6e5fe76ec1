/*
 * Shows one album's photos in a three-column paged grid; tapping a photo opens a browser over the
 * loaded list. onIntent reads the album, the status type and the personal id. The header shows the
 * album name and, only for an editable album, an edit button; that button opens the album edit
 * screen with request code 1, and its returned album replaces mAlbum and renames the title. onInit
 * points the grid at album/getAlbumPhotos with the album id as the parameter, and onLoad fetches
 * the first page.
 */
package com.norsanor.business.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.UserAlbumBean;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.PageGridRecyclerLayout;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 相册中的照片，点击照片进入浏览
 */
public class UserPhotoActivity extends BaseActivity {
    /**
     * Album read from "ALBUMBEAN"; when it is null, the grid still requests photos with albumId 0.
     */
    private UserAlbumBean mAlbum;
    private Constants.StatusType mStatusType;
    private long mPersonalId;
    private PageGridRecyclerLayout<Photo> pageGridRecyclerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photo);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        mAlbum = (UserAlbumBean) intent.getSerializableExtra("ALBUMBEAN");
        mStatusType = (Constants.StatusType) intent.getSerializableExtra("STATUSTYPE");
        // Is 0 when "PERSONALID" is absent; it is only passed on to the edit screen, together with
        // mStatusType.
        mPersonalId = intent.getLongExtra("PERSONALID", 0);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        // A missing album gives an empty title, and the edit button appears only when there is an
        // album and getCanEdit is true.
        btn_title.setText(mAlbum == null ? "" : mAlbum.getName());
        if (mAlbum != null && mAlbum.getCanEdit()) {
            btn_right.setText(R.string.album_bottom_dialog_edit);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 is the value onActivityResult checks for to pick up the
                    // edited album.
                    PhotoUIHelper.showUserAddOrUpdataAlbum(activity, mAlbum, mStatusType, mPersonalId, 1);
                }
            });
        } else {
            btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen hands the saved album back (with RESULT_CANCELED).
        if (requestCode == 1 && data != null) {
            mAlbum = (UserAlbumBean) data.getSerializableExtra(UserAddOrUpdataAlbumActivity.USERALBUMBEAN);
            // btn_title is the inherited header title view, so the new name shows without
            // rebuilding the header.
            btn_title.setText(mAlbum.getName());
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        pageGridRecyclerLayout = (PageGridRecyclerLayout<Photo>) findViewById(R.id.pageGridRecyclerLayout);
        // Three columns; onCreateHolder divides the adapter width by the same 3 to size each cell.
        pageGridRecyclerLayout.setColumn(3);
        pageGridRecyclerLayout.setAdapter(new PhotoAdapter(activity, pageGridRecyclerLayout.getRecyclerView()));
        pageGridRecyclerLayout.setUrl("album/getAlbumPhotos");
        pageGridRecyclerLayout.setToken(new TypeToken<List<Photo>>() {
        });
        pageGridRecyclerLayout.getMap().put("albumId", mAlbum == null ? 0 : mAlbum.getId());
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        pageGridRecyclerLayout.initData();
    }

    @Override
    protected String getPageName() {
        return "相册照片";
    }

    private class PhotoAdapter extends BaseRecyclerViewAdapter<Photo> {

        PhotoAdapter(BaseActivity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_user_photo_item, parent, false);
            // Makes each cell square: its height is set to a third of the adapter's width,
            // matching the column width.
            view.getLayoutParams().height = width / 3;
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            final Photo photo = data.get(position);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.user_photo_iv);
            ImageLoaderUtil.displayImage(photo.getImgUrl(), imageView, R.mipmap.default_img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the whole loaded list to the browser, plus the URL of the photo that
                    // was tapped.
                    PhotoUIHelper.showUserPhoto_Browse(activity, data, photo.getImgUrl());
                }
            });
        }
    }
}
