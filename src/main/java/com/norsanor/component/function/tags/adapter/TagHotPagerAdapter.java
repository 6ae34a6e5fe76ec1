/*
 * Splits a list of tags into ViewPager pages, each filled by its own TagAdapterFloat in hot mode
 * inside a FlowLayout. prepare must run before the pager uses this adapter, because it measures
 * the tags, groups them into pages of about two rows of screen width, and sets the page count.
 * manageTagEvent passes a selection change to every page adapter and then forces the pager to
 * rebuild its pages.
 */
package com.norsanor.component.function.tags.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.FlowLayout;
import com.norsanor.sdk.bean.TagBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史创建分类列表Pager 适配器
 *
 */
public class TagHotPagerAdapter extends PagerAdapter {

    /**
     * Page count. setViewsCount uses it as the current page key while grouping, then overwrites it
     * with the number of pages built.
     */
    private int mCount;

    private ViewPager mViewPager;

    private Context mContext;

    private ArrayList<TagAdapterFloat> adapters = new ArrayList<>();

    private ArrayList<TagBean> mTags;

    /**
     * Maps a page index, starting at 0, to the tags on that page in list order.
     */
    private HashMap<Integer, ArrayList<TagBean>> tagPageMap = new HashMap<>();

    public TagHotPagerAdapter(ViewPager viewPager, ArrayList<TagBean> data, Context context) {
        mViewPager = viewPager;
        mContext = context;
        mTags = data;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag_pager_list, container, false);
        FlowLayout rv = (FlowLayout) v.findViewById(R.id.tags_pager_rv);
        // Each page reuses the adapter built by prepare, so selection state survives pages being
        // destroyed and recreated.
        rv.setAdapter(adapters.get(position));
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    private void setViewsCount() {
        if (mTags == null || mTags.size() == 0) {
            mCount = 0;
        } else {
            // 计算分成多少页，每页最多两行
            int itemWidthSum = 0;
            // Each tag is counted as its measured text width plus a fixed 29dp padding, against a
            // row of screen width minus 20 pixels.
            int paddings = DisplayUtil.dip2px(29.0F);
            int wrapWidth = DisplayUtil.getScreenWidth() - 20;
            for (final TagBean t : mTags) {
                itemWidthSum += paddings + getTextWidth(t.getTagName());
                int space = wrapWidth - itemWidthSum;
                // If the tag just added leaves a positive gap smaller than its own width, the gap
                // is counted as used, as if the next tag wraps. Example: with a 1000px row and
                // 300px tags, the sums are 300, 600 and 900, leaving a 100px gap, so the sum
                // becomes 1000.
                if (space > 0 && space < getTextWidth(t.getTagName()) + paddings) {
                    itemWidthSum += space;
                }

                // Continuing that example, tags 4 to 6 bring the sum to 1900 and tag 7 reaches
                // 2200, which is past two rows (2000). The sum resets and tag 7 opens page 1, so
                // page 0 holds six tags. Only the first row's gap is checked, because space
                // compares against a single row width.
                if (itemWidthSum > wrapWidth * 2) {
                    itemWidthSum = 0;
                    mCount++;
                }

                if (tagPageMap.get(mCount) == null) {
                    ArrayList<TagBean> tagList = new ArrayList<>();
                    tagList.add(t);
                    tagPageMap.put(mCount, tagList);

                } else {
                    tagPageMap.get(mCount).add(t);
                }

            }
        }

        // With an empty or null list no pages were added, so the count becomes 0.
        mCount = tagPageMap.size();

        for (int i = 0; i < mCount; i++) {
            // The cast requires the context passed to the constructor to be a BaseActivity.
            TagAdapterFloat adapter = new TagAdapterFloat((BaseActivity) mContext, tagPageMap
                    .get(i), TagAdapterFloat.TYPE_HOT);
            adapters.add(adapter);
        }
    }

    public void prepare() {
        setViewsCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so pages redraw with the new selection.
        return mCount > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    private float getTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Measures with a fresh anti-aliased Paint at the global_text_normal size, so widths match
        // that text size. A null or empty name counts as 0.
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.global_text_normal));
        String displayText = text;
        return mTextPaint.measureText(displayText);

    }

    /**
     * 操作历史分类事件
     *
     * @param tag
     */
    public void manageTagEvent(TagBean tag) {
        // Each page adapter updates only the bean equal to the event's tag. The pager refresh then
        // rebuilds the pages.
        for (TagAdapterFloat adapter : adapters) {
            adapter.manageTagEvent(tag);
        }
        notifyDataSetChanged();
    }
}
