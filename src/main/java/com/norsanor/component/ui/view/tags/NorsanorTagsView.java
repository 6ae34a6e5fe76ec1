/*
 * Builds a vertical section with a clickable header row (title, subtitle, right arrow icon) and,
 * when a non-empty tag list is set, a divider and a flow layout of tags below it. The constructor
 * reads XML attributes into fields, init builds the header once, and createTagsView wraps that
 * same header either alone or with the tag group; setTags repeats this last step. Because the
 * header object is reused across rebuilds, each old wrapper must release it before the next one
 * adopts it. Header clicks go to an optional OnLabelClickListener, whose default implementation
 * toggles the tag area's visibility.
 */
package com.norsanor.component.ui.view.tags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.FlowLayout;

import java.util.List;

@SuppressLint("InflateParams")
public class NorsanorTagsView extends LinearLayout {

    private Context context;
    private CharSequence label;
    private CharSequence subLabel;
    private TextView labelText;
    private TextView subtitleTv;
    /**
     * Pixel size of R.dimen.default_magin, set in init and used as the top margin of the divider
     * above the tags.
     */
    private int defaultPadding = 0;
    private List<Tag> tags;
    /**
     * Header row holding title, subtitle and right icon; built once in init and moved into each
     * new wrapper that createTagsView returns.
     */
    private RelativeLayout labelLayout;
    /**
     * Null until a non-empty tag list is shown; a fresh wrapper replaces it on each such rebuild.
     */
    private LinearLayout tagsWrap;

    private ImageView rightIcon;
    /**
     * Visibility read from XML in initAttrs and applied when init creates the icon;
     * setRightIconVisible later changes the icon directly, not this field.
     */
    private int rightIconVisible = View.GONE;

    /**
     * Order matters: attributes must be read before init so the title, subtitle and icon pick them
     * up, and init must run before createTagsView, which reuses labelLayout.
     */
    public NorsanorTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
        init();

        addView(createTagsView());

    }

    public NorsanorTagsView(Context context) {
        this(context, null);
    }

    public NorsanorTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NorsanorTags);
            if (typedArray.hasValue(R.styleable.NorsanorTags_tagsLabel)) {
                // The attribute may be a literal string or a resource reference; the raw value's
                // type picks which read is used, and a reference id of 0 or below leaves the label
                // null.
                TypedValue value = typedArray.peekValue(R.styleable.NorsanorTags_tagsLabel);
                if (value.type == TypedValue.TYPE_STRING) {
                    label = typedArray.getText(R.styleable.NorsanorTags_tagsLabel);
                } else if (value.type == TypedValue.TYPE_REFERENCE) {
                    int resid = typedArray.getResourceId(R.styleable.NorsanorTags_tagsLabel, 0);
                    if (resid > 0)
                        label = context.getResources().getText(resid);
                }
            }

            if (typedArray.hasValue(R.styleable.NorsanorTags_tagsSubLabel)) {
                TypedValue value = typedArray.peekValue(R.styleable.NorsanorTags_tagsSubLabel);
                if (value.type == TypedValue.TYPE_STRING) {
                    subLabel = typedArray.getText(R.styleable.NorsanorTags_tagsSubLabel);
                } else if (value.type == TypedValue.TYPE_REFERENCE) {
                    int resid = typedArray.getResourceId(R.styleable.NorsanorTags_tagsSubLabel, 0);
                    if (resid > 0)
                        subLabel = context.getResources().getText(resid);
                }
            }
            // Enum values 0, 1 and 2 map to VISIBLE, INVISIBLE and GONE; any other value keeps the
            // default GONE.
            if (typedArray.hasValue(R.styleable.NorsanorTags_tagsRightIconVisible)){
                switch (typedArray.getInt(R.styleable.NorsanorTags_tagsRightIconVisible,2)){
                    case 0:
                        rightIconVisible = View.VISIBLE;
                        break;
                    case 1:
                        rightIconVisible = View.INVISIBLE;
                        break;
                    case 2:
                        rightIconVisible = View.GONE;
                        break;
                }
            }
            typedArray.recycle();
        }
    }

    public void setLabel(CharSequence label) {
        this.label = label;
        labelText.setText(label);
    }

    /**
     * Resolves the resource with getString, so styling spans in it are dropped, unlike the getText
     * path used for XML references.
     */
    public void setLabel(int resId) {
        this.label = context.getResources().getString(resId);
        labelText.setText(label);
    }

    /**
     * Rebuilds the whole content: the old wrapper is removed and a new one made, holding the tag
     * group when the list is non-empty, or only the header when it is null or empty.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
        removeAllViews();
        addView(createTagsView());
    }

    public void setRightIconResource(int resId){
        rightIcon.setImageResource(resId);
    }

    /**
     * Accepts only the three View visibility constants and throws a RuntimeException for any other
     * int.
     */
    public void setRightIconVisible(int visible){
        if (visible == View.VISIBLE){
            rightIcon.setVisibility(View.VISIBLE);
        }else if (visible == View.INVISIBLE){
            rightIcon.setVisibility(View.INVISIBLE);
        }else if(visible == View.GONE){
            rightIcon.setVisibility(View.GONE);
        }else{
            throw new RuntimeException("传入的参数不合法，请传入View.VISIBLE,View.INVISIBLE或者View.GONE");
        }
    }

    /**
     * The int goes straight to TextView.setTextColor, so it must be a resolved ARGB color, not a
     * resource id.
     */
    public void setTextColor(int colorId) {
        labelText.setTextColor(colorId);
    }

    public void setLabelAppearance(int resId) {
        labelText.setTextAppearance(context, resId);
    }

    private LinearLayout createTagsView() {
        if (tags != null && tags.size() > 0) {
            return createAGruopView(label, createTagsChildView());
        } else {
            AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(convertViewLayoutParams);
            // The header may still sit in a previous wrapper; a view can have only one parent, so
            // that wrapper is emptied first. During construction the parent is null and this is
            // skipped.
            LinearLayout llTmp = (LinearLayout) labelLayout.getParent();
            if (null != llTmp) {
                llTmp.removeAllViews();
            }
            ll.addView(labelLayout);
            return ll;
        }
    }


    /**
     * 创建 标题
     */
    private void init() {
        defaultPadding = getResources().getDimensionPixelOffset(R.dimen.default_magin);
        LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 0, 0, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout groupLayout = new RelativeLayout(context);
        groupLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // create tags title
        TextView title = new TextView(context);
        // The ids let the subtitle's RIGHT_OF and LEFT_OF rules place it between the title and the
        // icon.
        title.setId(R.id.tags_title_tv);
        titleLp.addRule(RelativeLayout.ALIGN_LEFT);
        title.setTextColor(context.getResources().getColor(R.color.global_text_black_color));
        // setTextSize reads its argument as sp, so the pixel dimension goes through
        // DisplayUtil.px2sp first.
        title.setTextSize(DisplayUtil.px2sp(context.getResources().getDimension(R.dimen.text_size_large)));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(label);
        groupLayout.addView(title, titleLp);
        // The listener field is read at click time, so a listener set after construction still
        // takes effect.
        groupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClick) {
                    onClick.onLabelClick();
                }
            }
        });
        this.labelLayout = groupLayout;
        this.labelText = title;

        //create tags right icon
        rightIcon = new ImageView(context);
        rightIcon.setId(R.id.tags_right_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rightIcon.setLayoutParams(params);
        rightIcon.setImageResource(R.mipmap.ic_arrows_right);
        // Uses the value initAttrs read, which is why initAttrs must run before init.
        rightIcon.setVisibility(rightIconVisible);
        labelLayout.addView(rightIcon);

        // Must follow setLayoutParams above, since setRightIconMarginRight edits the icon's
        // existing RelativeLayout params.
        setRightIconMarginRight((int) getResources().getDimension(R.dimen.default_magin));

        //create sub title
        subtitleTv = new TextView(context);
        RelativeLayout.LayoutParams subTvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        subtitleTv.setTextColor(getResources().getColor(R.color.global_text_gray_color));
        subtitleTv.setTextSize(DisplayUtil.px2sp(context.getResources().getDimension(R.dimen.global_text_small)));
        subtitleTv.setText(subLabel);
        title.setGravity(Gravity.CENTER_VERTICAL);
        subTvLp.addRule(RelativeLayout.RIGHT_OF,R.id.tags_title_tv);
        subTvLp.addRule(RelativeLayout.LEFT_OF,R.id.tags_right_img);
        subTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        labelLayout.addView(subtitleTv,subTvLp);



        this.setLayoutParams(llParams);
    }

    /**
     * Casts the icon's current params and sets the right margin while zeroing the others, keeping
     * the ALIGN_PARENT_RIGHT and CENTER_VERTICAL rules from init.
     */
    public void setRightIconMarginRight(int right){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightIcon.getLayoutParams();
        lp.setMargins(0,0,right,0);
        rightIcon.setLayoutParams(lp);
    }


    /**
     * 创建分组
     *
     * @param gruopText  组名
     * @param childsView 子view
     */
    private LinearLayout createAGruopView(CharSequence gruopText, LinearLayout childsView) {
        LayoutParams convertViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(context);

        view.setLayoutParams(convertViewLayoutParams);
        view.setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) labelLayout.getParent()).removeAllViews();
        // The line above assumes the header already has a LinearLayout parent, which the
        // constructor's createTagsView call provides; the header is then stacked above a divider
        // of R.dimen.line_size height and the tags.
        view.addView(labelLayout);
        View splitView = new View(context);
        int splitHight = context.getResources().getDimensionPixelOffset(R.dimen.line_size);
        LayoutParams splitLp = new LayoutParams(LayoutParams.MATCH_PARENT, splitHight);
        splitLp.setMargins(0, defaultPadding, 0, 0);
        splitView.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
        view.addView(splitView, splitLp);
        view.addView(childsView);
        return view;
    }

    /**
     * 创建分组的 子view
     */
    private LinearLayout createTagsChildView() {
        // Inflated with a null root, so the XML root's layout_ attributes are not applied.
        tagsWrap = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_tag_flowlayout, null);
        FlowLayout widget_tags = (FlowLayout) tagsWrap.findViewById(R.id.widget_tags);
        widget_tags.removeAllViews();
        // The context is cast to BaseActivity, so this view must live in such an activity whenever
        // tags are shown.
        UserTagAdapter tagsAdapter = new UserTagAdapter((BaseActivity) context, tags, true);
        widget_tags.setAdapter(tagsAdapter);
        return tagsWrap;
    }

    private class DefaultOnLabelClickListener implements OnLabelClickListener {

        @Override
        public void onLabelClick() {
            // Relies on tagsWrap, which exists only after setTags was called with a non-empty
            // list.
            if (tagsWrap.getVisibility() == View.VISIBLE) {
                tagsWrap.setVisibility(View.GONE);
            } else {
                tagsWrap.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Null by default, so header clicks do nothing until a listener is set.
     */
    private OnLabelClickListener onClick;

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onClick = listener;
    }

    /**
     * 点击事件
     */
    public interface OnLabelClickListener {
        void onLabelClick();
    }


    /**
     * Returns a new toggling listener on each call without installing it; pass it to
     * setOnLabelClickListener to make header clicks collapse and expand the tags.
     */
    public OnLabelClickListener getDefaultOnLabelClick() {
        return new DefaultOnLabelClickListener();
    }
}
