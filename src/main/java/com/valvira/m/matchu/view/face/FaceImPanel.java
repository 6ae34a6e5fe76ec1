/*
 * Builds a tabbed emoji panel in which two sticker grids and one QQ-style grid share the same
 * RelativeLayout, with only one shown at a time, and a bottom bar of three toggle buttons chooses
 * which. Icon clicks from the two sticker panels go to the Norsanor listener, and clicks from the
 * QQ panel go to the QQ listener, each only if that listener is set. Tab switching depends on
 * child order: the panels are added first, so child index 0 to 2 equals the tab position.
 * prePanelPosition is the one shared record of the open tab, and every button callback reads and
 * updates it.
 */
package com.valvira.m.matchu.view.face;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

public class FaceImPanel extends RelativeLayout {
    private Context context;

    public FaceImPanel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FaceImPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FaceImPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public interface OnQQFaceIconClickListener {
        public void onQQFaceIconClick(String url);
    }

    public interface OnNorsanorFaceIconClickListener {
        public void onNorsanorFaceIconClick(String url);
    }

    /**
     * These fields are read at click time rather than captured in init, so setting a listener
     * after construction still takes effect; while a listener is null, its clicks are dropped.
     */
    private OnQQFaceIconClickListener onQQFaceIconClickListener;
    private OnNorsanorFaceIconClickListener onNorsanorFaceIconClickListener;

    /**
     * There are three tabs: the first panelCount - 1 are sticker panels and the last is the QQ
     * panel, matching the three entries of bottomButtonImageResources.
     */
    private final int panelCount = 3;

    private final int[] bottomButtonImageResources = {
            R.drawable.face_group_xiaoai,
            R.drawable.face_group_sanpang,
            R.drawable.face_group_qq};

    /**
     * Holds the index of the open tab. It is both that panel's child index and, doubled, the index
     * of its button in the bottom bar, because every button is followed by a divider view.
     */
    private int prePanelPosition = 0;

    private void init() {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        // Children 0 and 1 are the sticker panels; their add order must stay as it is, since tab
        // switching finds panels with getChildAt(position).
        for (int i = 0; i < panelCount - 1; i++) {
            // 自定义表情
            final FaceNorsanorPanel facePanel = new FaceNorsanorPanel(context);
            facePanel.setClickable(false);
            facePanel.setFocusable(false);
            facePanel.setFocusableInTouchMode(false);
            facePanel.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            facePanel.setOrientation(LinearLayout.VERTICAL);
            if (i == prePanelPosition) {
                facePanel.setVisibility(View.VISIBLE);
            } else {
                facePanel.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            addView(facePanel, layoutParams);
            // Tab 0 gets the xiaoai set and tab 1 the sanpang set.
            if (i == 0) {
                facePanel.setData(FaceUtil.getFaceXiaoaiIconStrings(), FaceUtil.getFaceXiaoaiIconCharacters());
            } else {
                facePanel.setData(FaceUtil.getFaceSanpangIconStrings(), FaceUtil.getFaceSanpangIconCharacters());
            }
            facePanel.setOnFaceIconClickListener(new OnFaceIconClickListener() {
                @Override
                public void onFaceIconClick(String url) {
                    if (onNorsanorFaceIconClickListener != null) {
                        onNorsanorFaceIconClickListener.onNorsanorFaceIconClick(url);
                    }

                }
            });
        }

        // QQ表情
        final FaceQQPanel faceQQPanel = new FaceQQPanel(context);
        faceQQPanel.setClickable(false);
        faceQQPanel.setFocusable(false);
        faceQQPanel.setFocusableInTouchMode(false);
        faceQQPanel.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // The QQ panel is tab 2 and starts hidden unless prePanelPosition starts at 2.
        if (prePanelPosition == 2) {
            faceQQPanel.setVisibility(View.VISIBLE);
        } else {
            faceQQPanel.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(faceQQPanel, layoutParams);
        faceQQPanel.setOnFaceIconClickListener(new OnFaceIconClickListener() {
            @Override
            public void onFaceIconClick(String url) {
                if (onQQFaceIconClickListener != null) {
                    onQQFaceIconClickListener.onQQFaceIconClick(url);
                }
            }
        });

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < panelCount; i++) {
            final FaceImageButton button = new FaceImageButton(context);
            button.setBackgroundResource(R.drawable.selector_white_bg);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int dp8 = DisplayUtil.dip2px(8f);
            button.setPadding(dp8, dp8, dp8, dp8);
            // The button is checked before its listener is attached, so the initial highlight
            // fires no callback and leaves panel visibility as set above.
            if (i == prePanelPosition) {
                button.setChecked(true);
            }
            button.setImageResource(bottomButtonImageResources[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(64f), LayoutParams.MATCH_PARENT);
            linearLayout.addView(button, params);

            View split = new View(context);
            // A 1-pixel divider follows each button, so the bar's children run button0, divider,
            // button1, divider, button2, divider.
            split.setBackgroundColor(Color.parseColor("#FFBEBEBE"));
            params = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            linearLayout.addView(split, params);

            final int clickedPanelPosition = i;
            // Trace for clicking tab 1 while tab 0 is open: tab 1's callback shows child 1, then
            // unchecks the button at index 0*2 = 0, whose own callback hides child 0, and finally
            // prePanelPosition becomes 1. Clicking the tab that is already open does nothing,
            // because FaceImageButton only notifies on a real change.
            button.setOnCheckedChangeListener(new FaceImageButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean checked) {
                    if (checked) {
                        getChildAt(clickedPanelPosition).setVisibility(VISIBLE);
                        ((FaceImageButton) linearLayout.getChildAt(prePanelPosition * 2)).setChecked(false);
                        prePanelPosition = clickedPanelPosition;
                    } else {
                        getChildAt(clickedPanelPosition).setVisibility(GONE);
                    }
                }
            });
        }
        // The bar is 37dp high and pinned to the bottom; the 1-pixel line added after it uses a
        // 37dp bottom margin to sit on the bar's top edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(37f));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(linearLayout, params);

        View split = new View(context);
        split.setBackgroundColor(Color.parseColor("#FFBEBEBE"));
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(37f));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(split, params);
    }

    public void setOnQQFaceIconClickListener(OnQQFaceIconClickListener onQQFaceIconClickListener) {
        this.onQQFaceIconClickListener = onQQFaceIconClickListener;
    }

    public void setOnNorsanorFaceIconClickListener(OnNorsanorFaceIconClickListener onNorsanorFaceIconClickListener) {
        this.onNorsanorFaceIconClickListener = onNorsanorFaceIconClickListener;
    }
}
