/*
 * Composite search bar that inflates a layout into itself, finds its edit field and button, then
 * applies XML attributes: an optional white rectangle background with thin vertical padding,
 * button visibility, and a hint that falls back to a string resource. Clicks on the field and on
 * the button are forwarded to listeners supplied later through the setters. The wrappers read
 * those fields at click time, so a listener can be set or replaced after construction, and a null
 * listener makes the click do nothing.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

/**
 * <pre>
 * <ul>
 * <li>Usage: 搜索控件</li>
 * <li>MethodList:initViews 初始化UI。 initAttr获取自定义属性.</li>
 * </ul>
 * </pre>
 */
public class NorsanorSearchBar extends FrameLayout {

    private boolean hasRect = true;//是否绘制圆角矩形
    private boolean showSearchBtn = true;//显示搜索按钮
    private String hintText;//提示文字
    private EditText contentEdt;//搜索关键字控件
    private Button searchBtn;//搜索按钮
    private OnClickListener searchBtnClickListener;
    private OnClickListener contentEdtClickListener;

    public NorsanorSearchBar(Context context) {
        // Chains to the three-argument constructor with null attributes, so all constructors go
        // through the same inflate and setup path.
        this(context,null);
    }

    public NorsanorSearchBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NorsanorSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //包含布局
        LayoutInflater.from(context).inflate(R.layout.include_search_go_bar,this);
        initViews();
        initAttr(attrs);
    }

    /**
     * 初始化UI引用
     */
    private void initViews() {
        contentEdt = (EditText) findViewById(R.id.search_go_et);
        searchBtn = (Button) findViewById(R.id.search_btn);
    }

    /**
     * 初始化自定义属性
     * @param attrs
     */
    private void initAttr(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, each lookup returns its default.
        // That gives hasRect and showSearchBtn true, and a null hint that is replaced below.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NorsanorSearchBar);
        // Attributes are read by index, so 0, 1 and 2 must match the order of the NorsanorSearchBar
        // styleable entries (hint, rect, button).
        hasRect = ta.getBoolean(R.styleable.NorsanorSearchBar_searchBarHasRect,true);
        showSearchBtn = ta.getBoolean(R.styleable.NorsanorSearchBar_searchBarShowButton,true);
        hintText = ta.getString(R.styleable.NorsanorSearchBar_searchBarHint);
        // The TypedArray is released here because every value has already been copied into fields.
        ta.recycle();
        if(hasRect){
            int px_0_5 = DisplayUtil.dip2px(0.5f);
            setBackgroundResource(R.drawable.drawable_white_rect);
            // Only the top and bottom get the half-dip padding, so the background shows as a thin
            // edge above and below the content.
            setPadding(0,px_0_5,0,px_0_5);
        }

        // GONE removes the button from the layout instead of leaving empty space.
        searchBtn.setVisibility(showSearchBtn?VISIBLE:GONE);

        // Covers both a missing attribute (null) and an empty string.
        if(TextUtils.isEmpty(hintText)){
            hintText = getResources().getString(R.string.search_hint_search);
        }
        contentEdt.setHint(hintText);
        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchBtnClickListener != null){
                    searchBtnClickListener.onClick(view);
                }
            }
        });
        contentEdt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(contentEdtClickListener != null){
                    contentEdtClickListener.onClick(view);
                }
            }
        });

    }

    public void setSearchBtnClickListener(OnClickListener clickListener){
        this.searchBtnClickListener = clickListener;
    }

    public void setContentEdtClickListener(OnClickListener clickListener){
        this.contentEdtClickListener = clickListener;
    }
}
