/*
 * Pages through full-screen zoomable PhotoViews, one per item. Each page is loaded from an image
 * resource id list or from a list of CoverUri or Photo objects, depending on which constructor was
 * used. The page count is fixed at construction, so AlbumViewPagerUtil builds a fresh adapter
 * after removing an item. Tapping a page finishes the hosting activity unless
 * setEnableActivityFinish(false) was called.
 */
package com.valvira.m.matchu.util.photo.alubm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.view.photoview.PhotoView;
import com.valvira.m.matchu.view.photoview.PhotoViewAttacher;

import java.util.List;

public class AlbumViewPagerAdapter<T> extends PagerAdapter {

    private int count ;
    private Type mType ;
    private List<T> listUri ;
    private List<Integer> listImageId;
    private boolean enableActivityFinish = true;

    private Activity activity;
    
    /**
     * Passed to displayImageWithPreview for every image loaded through the network path.
     */
    private Drawable defaultDrawable;

    /**
     * 适配类型
     *
     */
    public enum Type {
        IMGID, URI;
    }


    public AlbumViewPagerAdapter(Activity activity,List<Integer> listImageId) {
        this.activity = activity;
        this.listImageId = listImageId;
        this.mType = Type.IMGID;
        this.count = listImageId.size();
        defaultDrawable = activity.getResources().getDrawable(R.mipmap.default_img);
    }
    
    /**
     * isNetwork 用于区别界面是否走网络
     * @param activity
     */
    public AlbumViewPagerAdapter(Activity activity,List<T> listUri, boolean isNetwork) {
        this.activity = activity;
        this.listUri = listUri;
        // URI mode. Whether an item loads from disk or network is decided per item in
        // typeLoadImgTransaction: by CoverUri.isNetwork(), while Photo items always use the
        // preview loader.
        this.mType = Type.URI;
        this.count = listUri.size();
        defaultDrawable = activity.getResources().getDrawable(R.mipmap.default_img);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A new PhotoView per page; destroyItem removes it again. isViewFromObject matches by
        // identity because this method returns the view itself as the page key.
        PhotoView photoView = new PhotoView(container.getContext());
        typeLoadImgTransaction(photoView, position);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View arg0, float arg1, float arg2) {
				// Read at tap time, so a later setEnableActivityFinish call also affects pages
				// already created.
				if (enableActivityFinish) {
					activity.finish();
				}
			}
		});
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 类型匹配加载数据
     *
     * @param photoView
     * @param position
     */
    private void typeLoadImgTransaction(ImageView photoView, int position) {
        // Example: a CoverUri whose isNetwork is false loads its uri as a local file, and a Photo
        // loads getImgUrl through the preview loader. Any other item type leaves the page empty.
        switch (mType) {
            case IMGID:
                photoView.setImageResource(listImageId.get(position));
                break;
            case URI:
            	T info = listUri.get(position);
            	if(info instanceof CoverUri){
            		CoverUri coverUri = (CoverUri) info;
            		if (!coverUri.isNetwork()) {
            			ImageLoaderUtil.displayImage(coverUri.getUri(), photoView, Constants.ImageloadType.LOCALURL);
            		} else {
            			ImageLoaderUtil.displayImageWithPreview(coverUri.getUri(), photoView, defaultDrawable);
            		}
                }else if(info instanceof Photo){
                	
                	Photo photo = (Photo) info;
                	ImageLoaderUtil.displayImageWithPreview(photo.getImgUrl(), photoView, defaultDrawable);
                }
                break;
        }

    }


	public void setEnableActivityFinish(boolean enableActivityFinish) {
		this.enableActivityFinish = enableActivityFinish;
	}
}
