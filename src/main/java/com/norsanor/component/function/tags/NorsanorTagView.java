/*
 * Shows a header row with a title, an optional subtitle and a right arrow and, once tags are set,
 * a divider and a flow layout of tags below it. The constructor reads XML attributes first, then
 * init builds the header row once and keeps it in labelLayout, then createTagsView wraps it for
 * display. setTags rebuilds the whole child view and reuses the same labelLayout, detaching it
 * from its previous wrapper each time.
 */
package com.norsanor.component.function.tags;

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

/**
 * The tag list is inflated without a parent, so its root layout params come from the widget
 * layout's own defaults.
 */
@SuppressLint("InflateParams")
public class NorsanorTagView extends LinearLayout implements View.OnClickListener {
    /**
     * Display-mode values read from the tagViewDisplayMode attribute; icon mode is the default.
     */
    public static final int TAG_DISPLAY_MODE_BANNER = 1;
    public static final int TAG_DISPLAY_MODE_ICON = 0;
    private CharSequence label;
    private CharSequence subLabel;
    private ImageView rightIcon;
    private List<Tag> tags;
    private RelativeLayout labelLayout;
    private TextView labelText;
    private TextView subtitleTv;
    private Context context;
    private int defaultPadding = 0;
    private LinearLayout tagsWrap;

    /**
     * Set from the tagViewState attribute before init applies it to the arrow; the default hides
     * it.
     */
    private int rightIconVisible = View.GONE;
    private int tagDisplayMode = TAG_DISPLAY_MODE_ICON;


    public NorsanorTagView(Context context) {
        this(context, null);
    }

    public NorsanorTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before init, because init reads label, subLabel and rightIconVisible when
     * building the header.
     */
    public NorsanorTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs);
        init();
        addView(createTagsView());
    }

    /**
     * Attributes may be absent, in which case every default field value stays as declared.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NorsanorTagView);
            TypedValue value;
            //初始化Label
            if (a.hasValue(R.styleable.NorsanorTagView_tagViewLabel)) {
                value = a.peekValue(R.styleable.NorsanorTagView_tagViewLabel);
                // A literal string is read with getText, so any styling in it is kept.
                if (value.type == TypedValue.TYPE_STRING) { //如果是string的引用
                    this.label = a.getText(R.styleable.NorsanorTagView_tagViewLabel);
                } else if (value.type == TypedValue.TYPE_REFERENCE) { //如果是资源的引用,比如res中的string
                    int resid = a.getResourceId(R.styleable.NorsanorTagView_tagViewLabel, 0);

                    // A resource id of 0 means the lookup failed, leaving the label null.
                    if (resid > 0) {
                        this.label = context.getResources().getText(resid);
                    }
                }
            }
            if (a.hasValue(R.styleable.NorsanorTagView_tagViewSubLabel)) {
                value = a.peekValue(R.styleable.NorsanorTagView_tagViewSubLabel);
                if (value.type == TypedValue.TYPE_STRING) { //如果是string的引用
                    this.subLabel = a.getText(R.styleable.NorsanorTagView_tagViewSubLabel);
                } else if (value.type == TypedValue.TYPE_REFERENCE) { //如果是资源的引用,比如res中的string
                    int resid = a.getResourceId(R.styleable.NorsanorTagView_tagViewSubLabel, 0);

                    if (resid > 0) {
                        this.subLabel = context.getResources().getText(resid);
                    }
                }
            }
            //初始化rightIcon
            if (a.hasValue(R.styleable.NorsanorTagView_tagViewState)) {
                // Values 0, 1 and 2 map to visible, invisible and gone; any other value leaves the
                // arrow hidden.
                int state = a.getInt(R.styleable.NorsanorTagView_tagViewState, 2);
                switch (state) {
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

            //初始化tag的展示模式
            if (a.hasValue(R.styleable.NorsanorTagView_tagViewDisplayMode)){
                this.tagDisplayMode=a.getInt(R.styleable.NorsanorTagView_tagViewDisplayMode,TAG_DISPLAY_MODE_ICON);
            }

            // Returns the TypedArray to the system pool; it must not be read after this.
            a.recycle();
        }
    }



    public void setLabel(CharSequence label) {
        this.label = label;
        labelText.setText(label);
    }

    public void setLabel(int resId) {
        // Uses getString, which drops any styled spans, unlike the XML path which keeps them.
        this.label = context.getResources().getString(resId);
        labelText.setText(label);
    }

    /**
     * A null or empty list shows only the header row; a non-empty one adds the divider and tags.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
        removeAllViews();
        addView(createTagsView());
    }

    public void setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
    }

    /**
     * 设置显示View.VISIBLE,View.INVISIBLE,View.GONE
     *
     * @param visible
     */
    public void setRightIconVisible(int visible) {
        // Accepts only the three View visibility constants and throws a RuntimeException for any
        // other value.
        if (visible == View.VISIBLE) {
            rightIcon.setVisibility(View.VISIBLE);
        } else if (visible == View.INVISIBLE) {
            rightIcon.setVisibility(View.INVISIBLE);
        } else if (visible == View.GONE) {
            rightIcon.setVisibility(View.GONE);
        } else {
            throw new RuntimeException("传入的参数不合法，请传入View.VISIBLE,View.INVISIBLE或者View.GONE");
        }
    }

    public void setTextColor(int colorId) {
        // Passed straight to TextView.setTextColor, so this must be a resolved color value, not a
        // color resource id.
        labelText.setTextColor(colorId);
    }

    public void setLabelAppearance(int resId) {
        labelText.setTextAppearance(context, resId);
    }

    /**
     * 创建主要的View
     *
     * @return
     */
    private LinearLayout createTagsView() {
        LinearLayout ll;
        // Both branches reuse the single labelLayout, which must first leave its old wrapper
        // because a view can have only one parent.
        if (tags != null && tags.size() > 0) {
            ll = createAGruopView(label, createTagsChildView());
        } else {
            AbsListView.LayoutParams convertViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            ll = new LinearLayout(context);
            ll.setLayoutParams(convertViewLayoutParams);
            // On the constructor's first call the header has no parent yet, so nothing is removed.
            LinearLayout llTmp = ((LinearLayout) labelLayout.getParent());
            if (llTmp != null) {
                llTmp.removeAllViews();
            }
            ll.addView(labelLayout);
        }
        return ll;
    }

    private void init() {
        // The same margin is used for the divider's top gap and the arrow's right margin.
        defaultPadding = getResources().getDimensionPixelOffset(R.dimen.default_magin);
        LayoutParams llParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 0, 0, 0);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout groupLayout = new RelativeLayout(context);
        groupLayout.setLayoutParams(layoutParams);
        //XXX 设置group中的title
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        TextView title = new TextView(context);
        // Ids are set on the title and the arrow so the subtitle's RIGHT_OF and LEFT_OF rules can
        // resolve.
        title.setId(R.id.tags_title_tv);
        titleLp.addRule(RelativeLayout.ALIGN_LEFT);
        title.setTextColor(context.getResources().getColor(R.color.global_text_black_color));
        // setTextSize takes scaled-pixel units, so the pixel dimension is converted through
        // DisplayUtil.px2sp first.
        title.setTextSize(DisplayUtil.px2sp(context.getResources().getDimension(R.dimen.text_size_large)));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(label);
        //XXX 添加title
        groupLayout.addView(title, titleLp);

        // The whole header row receives clicks and sends them to this view's onClick.
        groupLayout.setOnClickListener(this);

        labelLayout = groupLayout;
        labelText = title;

        //添加右箭头
        rightIcon = new ImageView(context);
        rightIcon.setId(R.id.tags_right_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        rightIcon.setLayoutParams(params);
        rightIcon.setImageResource(R.mipmap.ic_arrows_right);
        rightIcon.setVisibility(rightIconVisible);
        labelLayout.addView(rightIcon);
        // Must follow setLayoutParams on the arrow, since the margin is written into those params.
        setRightIconMarginRight((int) getResources().getDimension(R.dimen.default_magin));

        subtitleTv = new TextView(context);
        RelativeLayout.LayoutParams subTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subtitleTv.setTextColor(getResources().getColor(R.color.global_text_gray_color));
        subtitleTv.setTextSize(DisplayUtil.px2sp(context.getResources().getDimension(R.dimen.global_text_small)));
        subtitleTv.setText(subLabel);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Places the subtitle between the title and the arrow, vertically centred.
        subTvLp.addRule(RelativeLayout.RIGHT_OF, R.id.tags_title_tv);
        subTvLp.addRule(RelativeLayout.LEFT_OF, R.id.tags_right_img);
        subTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        labelLayout.addView(subtitleTv, subTvLp);


        setLayoutParams(llParams);
    }


    /**
     * 设置rightIcon距离父View最右边的距离
     * @param right
     */
    public void setRightIconMarginRight(int right){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Edits the arrow's current params, keeping their right-align and centre rules, and
        // reassigns them so the new margin is applied.
        params = (RelativeLayout.LayoutParams) rightIcon.getLayoutParams();
        params.setMargins(0, 0, right, 0);
        rightIcon.setLayoutParams(params);
    }


    /**
     * 创建多个一组的所有View
     *
     * @param gruopText
     * @param childsView
     * @return
     */
    private LinearLayout createAGruopView(CharSequence gruopText,
                                          LinearLayout childsView) {
        LayoutParams convertViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(convertViewLayoutParams);
        view.setOrientation(LinearLayout.VERTICAL);

        ((LinearLayout) labelLayout.getParent()).removeAllViews();
        view.addView(labelLayout);

        View splitView = new View(context);
        // The divider is one line_size thick and sits defaultPadding below the header.
        int splitHight = context.getResources()
                .getDimensionPixelOffset(R.dimen.line_size);
        LinearLayout.LayoutParams splitLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, splitHight);
        splitLp.setMargins(0, defaultPadding, 0, 0);
        splitView.setBackgroundColor(context.getResources().getColor(
                R.color.line_gray));
        view.addView(splitView, splitLp);
        view.addView(childsView);


        return view;
    }


    /**
     * 创建一个标签
     *
     * @return
     */
    @SuppressLint("InflateParams")
    private LinearLayout createTagsChildView() {
         // 创建一个标签
        tagsWrap = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.widget_tag_flowlayout, null);
        FlowLayout widget_tags = (FlowLayout) tagsWrap
                .findViewById(R.id.widget_tags);
        widget_tags.removeAllViews();
        // The context is cast to BaseActivity, so this view must be created from a BaseActivity
        // whenever tags are set.
        UserTagAdapter tagsAdapter = new UserTagAdapter((BaseActivity) context,
                tags, true);
        widget_tags.setAdapter(tagsAdapter);
        return tagsWrap;
    }

    @Override
    public void onClick(View v) {
        // Branches on the display mode read from the tagViewDisplayMode attribute.
        switch (tagDisplayMode){
            case TAG_DISPLAY_MODE_ICON:

                break;
            case TAG_DISPLAY_MODE_BANNER:
                break;
        }

    }
}
