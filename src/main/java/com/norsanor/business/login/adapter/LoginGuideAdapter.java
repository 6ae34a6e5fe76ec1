/*
 * Builds one full-width ImageView per page on demand and removes it when the pager releases the
 * page; the pager tracks each page by that ImageView. For each position, the image comes from the
 * first of three sources that applies.
 */
package com.norsanor.business.login.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.LoginPictureBean;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 登录引导页的图片：服务器下发的登录图片，已下载到本地（p0、p1…）的读本地，否则读网络；没有图片时显示一张默认图
 */
public class LoginGuideAdapter extends PagerAdapter {
    private ArrayList<LoginPictureBean> mPictures;
    private Activity mActivity;
    private int mWidth;

    public LoginGuideAdapter(ArrayList<LoginPictureBean> pictures, Activity activity, int width) {
        mPictures = pictures == null ? new ArrayList<LoginPictureBean>() : pictures;
        mActivity = activity;
        mWidth = width;
    }

    @Override
    public int getCount() {
        // At least one page, so an empty list still shows the default picture.
        return Math.max(1, mPictures.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String dir = FileUtils.getLoginImagePath();
        // Example: position 2 looks for a file named p2 in the login image directory; when there
        // is no directory, the local step is skipped.
        File local = dir == null ? null : new File(dir, "p" + position);
        if (local != null && local.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(local.getPath()));
        } else if (position < mPictures.size()) {
            ImageLoaderUtil.displayImage(mPictures.get(position).getImgUrl(), imageView, R.drawable.drawable_account_login_picture);
        } else {
            // Reached only for position 0 of an empty list, which is the single page getCount
            // reports.
            imageView.setImageResource(R.drawable.drawable_account_login_picture);
        }
        // Width is the one passed in; height fills the pager.
        container.addView(imageView, mWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
