/*
 * Full-screen popup gallery over a list of CoverUri images that lets the user page through them,
 * delete the current one or mark it as the cover. The four-argument constructor inflates the
 * layout and wires every view through initView; the one-argument constructor only inflates and
 * leaves the views unwired. Paging and deletion go through a pager set up by AlbumViewPagerUtil,
 * while count, coverPosition and the "n/count" label are kept in step with it by hand. Deletions
 * and cover changes are reported to an optional ImageViewerListener.
 */
package com.meg7.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.util.photo.alubm.AlbumViewPagerUtil;
import com.valvira.m.matchu.util.photo.alubm.HackyViewPager;

import java.util.ArrayList;

/**
 * 图片查看器
 */
public class ImageViewer {
    private HackyViewPager viewPager;
    private TextView numTv;
    private Button delBtn, setBtn;
    /**
     * Index of the cover image; a negative value hides the set-cover button, and deleting an
     * earlier image moves it down by one.
     */
    private int coverPosition=0;
    private BaseActivity mActivity;
    /**
     * Images left; decremented on each delete and used as the label's denominator.
     */
    private int count;
    private int currentPosition=0;
    private PopupWindow mPopupWindow;
    private View mContentView = null;
    private ImageViewerListener imageViewerListener;
    private ArrayList<CoverUri> mPosters;

    public ImageViewer(BaseActivity activity){
        mActivity = activity;
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_publishing_seealbum_viewpager, null);
    }

    /**
     * mPosters is a raw ArrayList stored as the CoverUri list; initView reads its size at once, so
     * it must not be null.
     */
    public ImageViewer(BaseActivity activity,ArrayList mPosters,int currentPosition,int coverPosition) {
        this(activity);
        this.mPosters = mPosters;
        this.currentPosition = currentPosition;
        this.coverPosition = coverPosition;
        initView();
    }

    private void initView(){
        viewPager = (HackyViewPager) mContentView.findViewById(R.id.view_pager);
        delBtn = (Button) mContentView.findViewById(R.id.delete);
        setBtn = (Button) mContentView.findViewById(R.id.select);
        numTv = (TextView) mContentView.findViewById(R.id.number_text);

        // 封面位置为负时隐藏设置封面按钮
        if(coverPosition<0){
            setBtn.setVisibility(View.GONE);
        }

        AlbumViewPagerUtil.intoViewPagerSetAdapterIsUriType(mActivity, viewPager, mPosters,
                false, currentPosition);
        AlbumViewPagerUtil.setEnableActivityFinish(false);
        count = mPosters.size();
        // The label is 1-based: starting at index 0 of 5 images shows 1/5.
        numTv.setText((currentPosition + 1) + "/" + count);
        if(coverPosition==currentPosition){
            setBtn.setText(R.string.cancel_cover);
        }else{
            setBtn.setText(R.string.set_to_be_cover);
        }

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = 0;
                // This local shadows the field and reads the pager's live page, since the field
                // only records the page the viewer opened on.
                int currentPosition = AlbumViewPagerUtil.getUtil().getvPager().getCurrentItem();
                // Keeps coverPosition on the same image: deleting after the cover leaves it,
                // deleting the cover resets it to 0, deleting before it shifts it down. E.g. cover
                // 3, delete page 1: cover becomes 2.
                if(coverPosition<currentPosition){
                    num = AlbumViewPagerUtil.deleteItemImgView(mActivity, false);
                }else if(coverPosition==currentPosition){
                    num = AlbumViewPagerUtil.deleteItemImgView(mActivity, false);
                    coverPosition = 0;
                    if(imageViewerListener!=null){
                        imageViewerListener.onCoverSetChanged(coverPosition, true);
                    }
                }else{
                    coverPosition = coverPosition - 1;
                    num = AlbumViewPagerUtil.deleteItemImgView(mActivity, false);
                    if(imageViewerListener!=null){
                        imageViewerListener.onCoverSetChanged(coverPosition, true);
                    }
                }

                // The listener gets num as returned by deleteItemImgView, before it is turned into
                // the label's 1-based value.
                if(imageViewerListener!=null){
                    imageViewerListener.onImgDelete(num);
                }

                // If the helper returns 3 after deleting from 4 images, count drops to 3, num
                // becomes 4 and is capped to 3, and the label reads 3/3. When count reaches 0 the
                // popup closes.
                count--;
                num++;
                if (num > count) {
                    num = count;
                }
                if (count==0) {
                    dismiss();
                }
                numTv.setText(num + "/" + count);
            }
        });

        // 设置封面
        setBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cover is taken from the pager's live page, and the listener hears of it
                // before the popup closes.
                coverPosition = AlbumViewPagerUtil.getUtil().getvPager().getCurrentItem();
                mActivity.showText("设置成功！");
                setBtn.setText("已是封面");
                if(imageViewerListener!=null){
                    imageViewerListener.onCoverSetChanged(coverPosition, true);
                }
                dismiss();
            }
        });

        // Only page selection matters here: it refreshes the label and the cover button's text.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPhotoBean( position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Uses the count field, so after deletions the denominator shows the remaining images.
     */
    private void currentPhotoBean(int position) {
        numTv.setText((position + 1) + "/" + count);
        if (position == coverPosition) {
            setBtn.setText("已是封面");
        } else {
            setBtn.setText("设为封面");
        }
    }

    public void setImageViewerListener(ImageViewerListener imageViewerListener){
        this.imageViewerListener = imageViewerListener;
    }

    /**
     * 图片查看器回调接口
     */
    public interface ImageViewerListener{

        /**
         * Receives the index returned by deleteItemImgView, not the 1-based label value.
         */
        public void onImgDelete(int currentPosition);

        /**
         * Every call in this class passes true for showMessage.
         */
        public void onCoverSetChanged(int newCover, boolean showMessage);
    }

    public void show(View parentView){
        // A new PopupWindow is built on each show, and dismiss closes whichever one was built
        // last.
        mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.imgeViewer_anim);
        mPopupWindow.setOutsideTouchable(true);
        // The ARGB colour #AA000000 is black with partial alpha, drawn behind the images.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        mPopupWindow.update();
    }

    public void dismiss(){
        // Does nothing if show was never called.
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }

}
