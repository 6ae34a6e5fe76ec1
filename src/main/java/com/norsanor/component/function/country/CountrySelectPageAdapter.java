/*
 * Splits a flat list of locations into pages for a ViewPager, where each page is a FlowLayout
 * backed by its own CountryItemAdapter. prepare must run before the pager asks for its count or
 * items. prepare estimates each tag's width from text measurement, groups the tags so that each
 * page holds about two rows of width, and creates one adapter per group. manageTagEvent forwards a
 * change to every page adapter and then makes the pager rebuild all pages.
 */
package com.norsanor.component.function.country;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectPageAdapter extends PagerAdapter {
    private int mCount;
    private ViewPager mViewPager;
    /**
     * Maps each page index to the locations on that page; it is filled by setViewsCount.
     */
    private SparseArray<List<Location>> tagPageMap;
    private Context mContext;
    private List<Location> mLocations;
    /**
     * The list index equals the page index; instantiateItem reads adapters from it by position.
     */
    private ArrayList<CountryItemAdapter> adapters = new ArrayList<>();


    public CountrySelectPageAdapter(ViewPager viewPager, List<Location> locations, Context context) {
        mViewPager = viewPager;
        mContext = context;
        mLocations = locations;
        tagPageMap = new SparseArray<>();
    }


    @Override
    public int getCount() {
        return mCount;
    }


    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(final ViewGroup container, final int position,
                            final Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_tag_pager_list, container, false);
        FlowLayout rv = (FlowLayout) v.findViewById(R.id.tags_pager_rv);
        // Needs prepare to have run already, otherwise there is no adapter for this position.
        rv.setAdapter(adapters.get(position));
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    private void setViewsCount() {
        if (mLocations == null || mLocations.size() == 0) {
            mCount = 0;
        } else {
            int screenWidth = DisplayUtil.getScreenWidth();
            // A row's usable width is the screen width minus 20 px, and each tag takes 29 dp of
            // padding plus its measured text width.
            int wrapWidth = screenWidth - 20;
            int paddings = DisplayUtil.dip2px(29f);
            int itemWidthSum = 0;

            for (Location location : mLocations) {

                itemWidthSum += paddings + getTextWidth(location.getName());

                int leftWidth = wrapWidth - itemWidthSum;

                // If the space left on the row is positive but too small for another tag of the
                // same width, the leftover is added to the sum to model wrapping. For example,
                // with wrapWidth 1000, a running sum of 900 and a tag 150 wide, 100 is left, so
                // the sum becomes 1000.
                if (leftWidth > 0 && leftWidth < (paddings + getTextWidth(location.getName()))) {
                    itemWidthSum += leftWidth;
                }

                // Once the sum exceeds two row widths (over 2000 with wrapWidth 1000), the page
                // index advances and the sum restarts, so the current tag starts the new page.
                if (itemWidthSum > wrapWidth * 2) {
                    mCount++;
                    itemWidthSum = 0;
                }

                if (tagPageMap.get(mCount) == null) {
                    ArrayList<Location> list = new ArrayList<>();
                    list.add(location);
                    tagPageMap.put(mCount, list);
                } else {
                    tagPageMap.get(mCount).add(location);
                }
            }
        }
        // The page count is reset to the number of pages actually filled.
        mCount = tagPageMap.size();
        for (int i = 0; i < mCount; i++) {
            // Casts the context to BaseActivity, so the constructor must be given one.
            CountryItemAdapter adapter = new CountryItemAdapter((BaseActivity) mContext, tagPageMap.get(i));
            adapters.add(adapter);
        }
    }


    /**
     * Null or empty text counts as width zero; other text is measured with a new anti-aliased
     * Paint set to the global_text_normal size.
     */
    private float getTextWidth(String text) {
        float width;
        if (TextUtils.isEmpty(text)) {
            width = 0;
        } else {
            Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(mContext.getResources()
                    .getDimensionPixelSize(R.dimen.global_text_normal));
            String displayText = text;
            width = mTextPaint.measureText(displayText);
        }
        return width;
    }


    public void prepare() {
        setViewsCount();
    }


    @Override
    public int getItemPosition(Object object) {
        // Once any pages exist, every page reports POSITION_NONE, so notifyDataSetChanged destroys
        // and recreates them all and changes from manageTagEvent become visible.
        return mCount > 0 ? POSITION_NONE : super.getItemPosition(object);
    }


    public void manageTagEvent(Location location) {
        // Every page adapter is given the location, whichever page actually holds it.
        for (CountryItemAdapter adapter : adapters) {
            adapter.notifyItemChange(location);
        }
        notifyDataSetChanged();
    }

}
