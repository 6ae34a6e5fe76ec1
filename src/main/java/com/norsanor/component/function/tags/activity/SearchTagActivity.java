/*
 * Searches tags by name and shows the results in a grid, or offers to create a custom tag when
 * nothing matches. Configuration comes from the launching intent in onIntent or from saved state
 * in onCreate. onInit builds the empty view and adapter from displayType and operateMode before
 * any search runs. onSearch validates the word and posts the scope and name to the tag search
 * endpoint; its callback marks results already in selectedTags as selected before handing them to
 * the adapter. Creating a tag posts a TagSelectedEvent and closes the page, and the SelectedTag
 * getters expose the selection and its limit.
 */
package com.norsanor.component.function.tags.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.activity.base.SelectedTag;
import com.valvira.m.matchu.adapter.TagChildAdapter;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.MultiGridRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.component.function.tags.TagConfigBean;
import com.norsanor.component.function.tags.adapter.TagSettingAdapter;
import com.norsanor.component.function.tags.adapter.TagSubChildFragmentAdapter;
import com.norsanor.component.function.tags.event.TagSelectedEvent;
import com.norsanor.component.ui.ClickableImageSpan;
import com.norsanor.component.ui.ClickableMovementMethod;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchTagActivity extends SearchActivity implements SelectedTag{
    /**
     * Tags chosen before this page opened; may be null when the intent carries none, which both
     * the selection marking in onSearch and isTagsEnough allow for.
     */
    private ArrayList<TagBean> selectedTags;
    private boolean customLimitCount;
    /**
     * Defaults to Integer.MAX_VALUE in onIntent, so without the extra the limit is effectively
     * never reached.
     */
    private int limitCount;
    private int tagScope;
    /**
     * 1 selects tags in the three-column grid built in onInit; 2 shows results in a new
     * TagSettingAdapter on each search.
     */
    private int displayType = 1;

    /**
     * Only in setting mode is an empty view built and the create-tag offer shown for empty
     * results.
     */
    private int operateMode = TagConfigBean.TAG_OPERATE_MODE_SETTING;
    private BaseRecyclerViewAdapter tagAdapter;
    private TagChildAdapter tagChildAdapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written in onSaveInstanceState, so the page keeps its configuration
        // after recreation.
        if (savedInstanceState != null) {
            tagScope = savedInstanceState.getInt("tagScope");
            limitCount = savedInstanceState.getInt("limitCount");
            customLimitCount = savedInstanceState.getBoolean("customLimitCount");
            selectedTags = (ArrayList<TagBean>) savedInstanceState.getSerializable("selectedTags");
            displayType = savedInstanceState.getInt("displayType");
            operateMode = savedInstanceState.getInt("operateMode");
        }
        setContentView(R.layout.activity_search_chat);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tagScope", tagScope);
        outState.putInt("limitCount", limitCount);
        outState.putInt("displayType", displayType);
        outState.putInt("operateMode", operateMode);
        outState.putBoolean("customLimitCount", customLimitCount);

        outState.putSerializable("selectedTags", selectedTags);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        tagScope = intent.getIntExtra("tagScope", 1);
        limitCount = intent.getIntExtra("limitCount", Integer.MAX_VALUE);
        customLimitCount = intent.getBooleanExtra("customLimitCount", false);
        selectedTags = (ArrayList<TagBean>) intent.getSerializableExtra("selectedTags");
        displayType = intent.getIntExtra("displayType", 1);
        operateMode = intent.getIntExtra("operateMode", TagConfigBean.TAG_OPERATE_MODE_SETTING);
    }

    @Override
    protected void onInit() {
        super.onInit();

        final IRecyclerView recyclerView = ((MultiGridRecyclerLayout) search_content).getRecyclerView();


        // 初始化emptyView的内容
        if (operateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
            // The text view is wrapped in a full-width LinearLayout and kept in emptyText so
            // onSearch can fill it with the clickable create message; in other modes emptyText
            // stays null, and onSearch only touches it in setting mode.
            LinearLayout ll = new LinearLayout(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(layoutParams);
            emptyText = new TextView(this);
            // Without this movement method the ClickableImageSpan set in onSearch would not
            // receive taps.
            emptyText.setMovementMethod(ClickableMovementMethod.getInstance());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyText.setLayoutParams(lp);
            ll.addView(emptyText);
            ((MultiGridRecyclerLayout) search_content).setEmptyView(ll);
        }


        if (displayType == 1) {  // 选择标签
            tagAdapter = new TagSubChildFragmentAdapter(activity, recyclerView, false);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            // View types -1 and -2 take all three columns and every other item takes one; e.g. one
            // type -1 row followed by five tags lays out as one full row, then rows of 3 and 2.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int width;
                    switch (tagAdapter.getItemViewType(position)) {
                        case -2:
                        case -1: {
                            width = 3;
                            break;
                        }
                        default: {
                            width = 1;
                        }
                    }
                    return width;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(tagAdapter);
        } else if (displayType == 2) { // 设置标签

        }
    }


    // 动态创建图片span
    private BitmapDrawable createTextDrawable(String tagName) {

        float tSize = DisplayUtil.dip2px(5);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        tSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tSize, this.getResources().getDisplayMetrics());
        paint.setTextSize(tSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);// 取消锯齿
        paint.setDither(true); // 设置抖动
        String text = tagName;
        // Names longer than 8 characters keep their first 7 plus "..."; e.g. a 10-character name
        // is drawn as 7 characters and an ellipsis, while an 8-character name is drawn unchanged.
        if (tagName.length() > 8) {
            text = tagName.substring(0, 7).concat("...");
        }
        // The bitmap is the rounded text width plus the dip2px(26) horizontal padding, and the
        // rounded text size plus the dip2px(10) vertical padding.
        int textWidth = (int) (paint.measureText(text) + 0.5);// 宽度
        int leftRightPadding = DisplayUtil.dip2px(26);
        int topBottomPadding = DisplayUtil.dip2px(10);
        textWidth = textWidth + leftRightPadding;
        int textHeight = (int) (tSize + 0.5);
        textHeight = textHeight + topBottomPadding;
        Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.global_main_color));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseX = (float) textWidth / 2;
        // With Align.CENTER and baseX at half the width the text centers horizontally; subtracting
        // the negative top and the bottom from the height and halving places the baseline so the
        // glyph box sits midway vertically.
        float baseY = (textHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, baseX, baseY, paint);
        canvas.save();
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // Bounds equal to the bitmap size give the span its drawn size.
        bd.setBounds(0, 0, textWidth, textHeight);
        return bd;
    }


    @Override
    protected void onSearch(final String searchword) {
        // Only 1 to 15 characters from the CJK ideograph range, underscore and ASCII letters pass,
        // so digits, spaces and emoji are rejected before super.onSearch or any request; e.g.
        // "abc_1" fails on the digit.
        if (StringUtils.containsEmoji(searchword) || !Pattern.matches("^[\u4e00-\u9fa5_a-zA-Z]{1,15}$", searchword)){
            showText("搜索字符串含有非法字符或者长度超出限制！");
            return;
        }

        super.onSearch(searchword);

        tv_cancel.setTag(0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("scope", tagScope);
        params.put("tagName", searchword);
        // Scope is sent here as an int, while the create request below sends it as a string.
        HttpUtil.post4List("v2/tag/search", params, new TypeToken<List<TagBean>>() {
        }, new HttpDataListCallback<TagBean>() {
            @Override
            public void onSuccess(int total, List<TagBean> data) {
                // On an empty result outside mode 1, control falls to the else branch. When data
                // is null there, it is treated as an empty list.
                if ((data == null || data.size() == 0) && operateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) { // 没有匹配结果
                    // The span at offsets 12 to 14 replaces the two characters there with the
                    // drawn create button, so the text before the quoted word must keep its
                    // length.
                    SpannableString ss = new SpannableString("没有搜索到相关内容，点击创建添加有关于\"" + searchword + " \"的标签");
                    ClickableImageSpan imageSpan = new ClickableImageSpan(createTextDrawable("创建")) {
                        @Override
                        public void onClick(View widget) {
                            Map<String, String> params = new HashMap<>();
                            params.put("scope", tagScope+"");
                            params.put("tagName", searchword);
                            HttpUtil.post("v2/tag/custom", params, Map.class, new HttpDataCallback<Map>() {
                                @Override
                                public void onSuccess(Map data) {
                                    // The untyped Map comes from Gson, which parses JSON numbers
                                    // into Double, so the id is read as Double and narrowed to
                                    // long.
                                    Long tagId = ((Double) data.get("id")).longValue();
                                    TagBean t = new TagBean();
                                    t.setTagId(tagId);
                                    t.setTagName(searchword);
                                    t.setSelected(true);
                                    // The new tag is posted as already selected and the page then
                                    // closes.
                                    EventBus.getDefault().post(new TagSelectedEvent(t));
                                    activity.finish();
                                }

                                @Override
                                public void onFailure(int errCode, String msg) {
                                    showText("标签创建失败！"+msg);
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                }
                            });

                        }
                    };
                    ss.setSpan(imageSpan, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyText.setText(ss);
                    ((MultiGridRecyclerLayout) search_content).showEmpty();
                } else {// 有匹配结果
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    for (TagBean tagBean : data) {
                        // contains relies on TagBean equality, so a result counts as selected when
                        // it equals a tag passed in, not only when it is the same object.
                        tagBean.setSelected(selectedTags==null? false:selectedTags.contains(tagBean));
                    }

                    // Type 1 reuses the adapter from onInit; type 2 builds a fresh
                    // TagSettingAdapter on every search and swaps it in.
                    if (displayType == 1) {
                        tagAdapter.setData(data);
                        ((MultiGridRecyclerLayout) search_content).showContent();
                    } else if (displayType == 2) {
                        TagSettingAdapter adapter = new TagSettingAdapter(activity, data, true);
                        IRecyclerView recyclerView = ((MultiGridRecyclerLayout) search_content).getRecyclerView();
                        recyclerView.setAdapter(adapter);
                        ((MultiGridRecyclerLayout) search_content).showContent();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                ((MultiGridRecyclerLayout) search_content).showError();
            }

            @Override
            public void onStart() {
                ((MultiGridRecyclerLayout) search_content).showProgress();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Only type 1 created a TagSubChildFragmentAdapter, so the cast and unregister are limited
        // to it.
        if (displayType == 1) {
            ((TagSubChildFragmentAdapter) tagAdapter).unregisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "标签搜索页";
    }

    @Override
    public ArrayList<TagBean> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public int getLimitCount() {
        return limitCount;
    }

    @Override
    public boolean isCustomLimitCount() {
        return customLimitCount;
    }

    @Override
    public boolean isTagsEnough() {
        // With no selected tags passed in and none restored, the tags are not enough.
        if (selectedTags != null && selectedTags.size() >= limitCount){
            // E.g. with limitCount 3, three selected tags return true here and two fall through to
            // false.
            return true;
        }
        return false;
    }

    @Override
    public long getTagType() {
        // tagScope is widened from int to long to match the interface.
        return tagScope;
    }
}
