/*
 * A dropdown PopupWindow with a small arrow image above a vertical list of text items, each given
 * as a string resource id. addAction and cleanAction change only the stored id list and set a
 * dirty flag, and show rebuilds the item views from that list only when the flag is set. With
 * setSelected, one item at a time is drawn in the select color and marked with the view tag true,
 * while the others carry false. A click on an item dismisses the popup and passes its resource id
 * and position to the listener; a click on the selected item in select mode only dismisses.
 */
package com.valvira.m.matchu.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchEffect;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {
    
    private LinearLayout linearLayout;
    /**
     * String resource ids in display order; duplicates are kept as separate items.
     */
    private ArrayList<Integer> mActionItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    Resources resources;
    private Context mContext;

    /**
     * Set by addAction and cleanAction, cleared by populateActions, so views are rebuilt at most
     * once per show.
     */
    private boolean mIsDirty;
    /**
     * Distance from the popup's right edge to the arrow's centre, which show uses to line the
     * arrow up with the anchor.
     */
    private int arrowCenterRightMargin;
    private boolean selectable;
    private int selectActionResId;
    private int textSelectColor;
    private int textNormalColor;
    public TitlePopup(Context context) {
        // -1 is MATCH_PARENT, so by default the popup spans the full width and height.
        this(context, -1, -1);
    }

    private int mWidth;
    public TitlePopup(Context context, int width, int height) {
        super(context);
        this.mContext = context;
        mWidth = width;
        resources = context.getResources();
        // 设置可以获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setBackgroundDrawable(IApplication.getInstance().getResources().getDrawable(R.drawable.drawable_popup_background));
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // 设置弹窗的布局界面
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The content must be focusable in touch mode for the key listener to get the menu key.
        relativeLayout.setFocusableInTouchMode(true);
        relativeLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                // Only the first press of the menu key closes the popup; key repeats and key
                // releases are not consumed.
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                    dismiss();
                    isConsumed = true;
                }
                return isConsumed;
            }
        });
        View popup_arrow_white = new View(context);
        popup_arrow_white.setBackgroundResource(R.mipmap.popup_arrow_white);
        int popArrowWidth = DisplayUtil.dip2px(12.7f);
        int popArrowHeight = DisplayUtil.dip2px(6);
        RelativeLayout.LayoutParams relativeLayout1 = new RelativeLayout.LayoutParams(popArrowWidth, popArrowHeight);
        //箭头右边距离
        int popArrowRightMargin = DisplayUtil.dip2px(20f);
        //眼神箭头top位置
        relativeLayout1.topMargin=DisplayUtil.dip2px(9f);
        relativeLayout1.rightMargin=popArrowRightMargin;
        relativeLayout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(popup_arrow_white, relativeLayout1);

        // With an arrow 38px wide and a 60px right margin, this gives 19 + 60 = 79px.
        arrowCenterRightMargin = popArrowWidth / 2 + popArrowRightMargin;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.drawable.shape_popup);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setDividerDrawable(resources.getDrawable(R.drawable.shape_linear_devider_horizon_gray));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //弹窗列表宽度取popup_width尺寸
        RelativeLayout.LayoutParams linearLayoutRP = new RelativeLayout.LayoutParams((int)(resources.getDimension(R.dimen.popup_width) + 0.5),ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow's top margin is also 9dp, so the list starts right at the arrow's bottom edge.
        linearLayoutRP.topMargin = popArrowHeight+DisplayUtil.dip2px(9F);
        // Half the arrow's margin keeps the list's right edge outside the arrow, so the arrow lies
        // over the list.
        linearLayoutRP.rightMargin = popArrowRightMargin/2;
        linearLayoutRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(linearLayout, linearLayoutRP);
        this.linearLayout = linearLayout;

        // Taps on the empty area of the container close the popup; item views have their own click
        // listeners.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitlePopup.this.dismiss();
            }
        });
        setContentView(relativeLayout);
    }

    /**
     * 显示弹窗
     * @param view
     */
    public void show(View view){
        if(mIsDirty){
            populateActions();
        }
        // Shifts the popup left by its own width, then back so that the arrow's centre sits over
        // the centre of the anchor. A MATCH_PARENT popup (the default of -1) spans the screen and
        // is not shifted.
        int xOff = mWidth == ViewGroup.LayoutParams.MATCH_PARENT
                ? 0 : -mWidth + arrowCenterRightMargin + view.getWidth() / 2;
        // For a popup 400px wide, an arrow centre 79px from the right and an anchor 100px wide,
        // xOff is -400 + 79 + 50 = -271. That puts the arrow centre 50px from the anchor's left
        // edge.
        showAsDropDown(view, xOff, 0);
    }



    /**
     * 设置弹窗列表
     */
    private void populateActions() {
        // Cleared first, so a later addAction or cleanAction marks the list dirty again.
        mIsDirty = false;
        final ArrayList<Integer> actionItems = mActionItems;
        int size = actionItems.size();
        if (size != 0) {
            linearLayout.removeAllViews();
            LinearLayout ll = linearLayout;
            Context context = mContext;
            float textSize = resources.getDimension(R.dimen.popup_textsize);
            int textViewHeight = resources.getDimensionPixelSize(R.dimen.popup_item_height);
            int horizotalLineHeight = resources.getDimensionPixelSize(R.dimen.popup_line_marginhorizontal);
            int verticalLineWidth = DisplayUtil.dip2px(1);
            textSelectColor = resources.getColor(R.color.main_red);
            textNormalColor = resources.getColor(R.color.global_text_black_color);
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(context);
                // The size comes from getDimension in pixels, so it is applied as pixels and not
                // scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                textView.setGravity(Gravity.CENTER);

                int resId = actionItems.get(i);
                if(selectable){
                    // Matching is by resource id, so with duplicate ids every copy starts out
                    // highlighted.
                    if(resId==selectActionResId){
                        textView.setTextColor(textSelectColor);
                        // Tags are set only in select mode; OnItemClick finds the current
                        // selection by the tag true.
                        textView.setTag(true);
                    }else{
                        textView.setTextColor(textNormalColor);
                        textView.setTag(false);
                    }
                }else{
                    textView.setTextColor(textNormalColor);
                }

                textView.setText(resId);
                // Each item's listener keeps its own position and resource id, so the callback
                // needs no view lookup.
                textView.setOnClickListener(new OnItemClick(i, resId));
                textView.setOnTouchListener(TouchEffect.TouchPopup);
                ll.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewHeight));
            }
        }
    }

    /**
     * Does not set the dirty flag, so the highlight shows only once an addAction or cleanAction
     * causes a rebuild.
     */
    public void setSelected(int resId){
        selectable = true;
        selectActionResId=resId;
    }
    
    private final class OnItemClick implements View.OnClickListener {
        private final int position;
        private final int textResId;

        private OnItemClick(int position, int resId) {
            this.position = position;
            this.textResId = resId;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, even when the click then returns early.
            dismiss();
            if(selectable){
                // findViewWithTag uses equals, so the Boolean true matches the item tagged as
                // selected.
                TextView preSelect = (TextView) linearLayout.findViewWithTag(true);
                if(preSelect!=null){
                    if(preSelect==v){
                        // A tap on the item already selected returns before the listener, so that
                        // listener hears only real changes in select mode.
                        return;
                    }else{
                        preSelect.setTextColor(textNormalColor);
                        preSelect.setTag(false);
                    }
                }
                ((TextView)v).setTextColor(textSelectColor);
                v.setTag(true);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(textResId, position);
            }
        }
    }

    /**
     * 清空弹窗列表
     */
    public void cleanAction() {
        // Returns early on an empty list so the dirty flag is not set for nothing.
        if (mActionItems.isEmpty()) {
            return;
        }
        mActionItems.clear();
        mIsDirty = true;
    }
    
    public int getAction(int position) {
        if (position < 0 || position >= mActionItems.size()) {
            // An out-of-range position returns 0 and does not throw.
            return 0;
        }
        return mActionItems.get(position);
    }

    /**
     * 向弹窗中添加选择项(字符串资源id)
     */
    public void addAction(int textResId) {
        // Only stored here; the views are built at the next show.
        mActionItems.add(textResId);
        mIsDirty = true;
    }

    /**
     * 设置监听回调
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int resourceId, int position);
    }
}
