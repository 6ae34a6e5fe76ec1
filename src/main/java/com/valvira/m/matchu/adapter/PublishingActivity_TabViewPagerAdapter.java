/*
 * Turns a list of Benefits into fixed-size AbsoluteLayout pages of toggle buttons for a ViewPager.
 * Buttons run left to right, wrap into rows, and a new page starts once a page is full. The
 * constructor and updataPagerView both rebuild every page through getAbsoluteLayout, which also
 * stores the list that getSelectedBenefits and getlText return. Each button's click listener flips
 * both the button and its Benefits together, so the selection can be read from the views
 * (getSelectdText) or from the data (getSelectedBenefits).
 */
package com.valvira.m.matchu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Benefits;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishingActivity_TabViewPagerAdapter extends PagerAdapter {

    private List<Benefits> lText;

    private List<AbsoluteLayout> lView;

    private Context context;

    private int pWindth;

    private int pHeight;

    private int fontSize;

    public PublishingActivity_TabViewPagerAdapter(Context context,
                                                  List<Benefits> gainText, int pWindth, int pHeight) {
        this.context = context;
        this.pWindth = pWindth;
        this.pHeight = pHeight;
        // With a null list, fontSize and lView stay unset, so getCount reports 0 and no page is
        // built.
        if (gainText != null) {
            fontSize = context.getResources().getDimensionPixelOffset(R.dimen.activity_topic_tag_fontsize);
            lView = getAbsoluteLayout(gainText);
        }
    }

    public void updataPagerView(List<Benefits> gainText) {
        if (gainText != null) {
            fontSize = context.getResources().getDimensionPixelOffset(R.dimen.activity_topic_tag_fontsize);
            lView = getAbsoluteLayout(gainText);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lView == null ? 0 : lView.size();
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged after a rebuild discard every current
     * page, so the pager shows the new layouts instead of the old ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page is built ahead of time, and destroyItem only detaches it, so the same layout
        // object is added back when the pager returns to this position.
        AbsoluteLayout aLayout = lView.get(position);
        container.addView(aLayout);
        return aLayout;
    }

    @SuppressLint("NewApi")
    private List<AbsoluteLayout> getAbsoluteLayout(List<Benefits> lText) {
        this.lText = lText;
        List<AbsoluteLayout> lAbsoluteLayout = new ArrayList<AbsoluteLayout>();
        AbsoluteLayout mAbsoluteLayout = null;
        int size = lText.size();
        int bWidth;
        // Buttons are twice as tall as the per-character width DisplayUtil reports for fontSize.
        int bHeight = (int) DisplayUtil.getWidthFontSize(context, fontSize) * 2;
        int size1 = 0;
        int size2 = 0;
        ButtonBen button;
        // rows is the last zero-based row index that fits on a page, with each row taking bHeight
        // plus a 15 px gap. For example, with pHeight 400 and bHeight 60, 400 / 75 = 5, minus 1
        // gives rows 4, which allows rows 0 to 4.
        int rows = pHeight / (bHeight + 15) - 1;
        for (int i = 0; i < size; i++) {
            // A page opens for the first item, or after the row counter has passed the last row.
            // The column position size1 and the row index size2 are then reset for it.
            if (i == 0 || size2 > rows) {
                mAbsoluteLayout = new AbsoluteLayout(context);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams() {
                };
                layoutParams.width = pWindth;
                layoutParams.height = pHeight;
                layoutParams.gravity = Gravity.CENTER;
                mAbsoluteLayout.setLayoutParams(layoutParams);
                lAbsoluteLayout.add(mAbsoluteLayout);
                // 归零
                size1 = 0;
                size2 = 0;
            }
            if (mAbsoluteLayout != null) {
                Benefits benefits = lText.get(i);
                String text = benefits.getName();
                // The width allows the text length plus three extra character widths, capped at
                // the page width minus 30 px.
                bWidth = (text.length() + 3) * (int) DisplayUtil.getWidthFontSize(context, fontSize);
                if (bWidth > pWindth - 30) {
                    bWidth = pWindth - 30;
                }
                button = new ButtonBen(context, false);
                AbsoluteLayout.LayoutParams aLayoutParams = new AbsoluteLayout.LayoutParams(
                        bWidth, bHeight, 15, 15);
                button.setLayoutParams(aLayoutParams);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                button.setText(text);
                button.setBackgroundResource(R.drawable.selector_oval_blue_btn);
                if (benefits.isSelect()) {
                    button.setSelect(true);
                } else {
                    button.setSelect(false);
                }
                button.setLines(1);
                button.setOnClickListener(new BimgOnclick(button, benefits));
                // aLayoutParams.x is still 15 here, so size1 becomes this button's right edge
                // after a 15 px gap. With pWindth 300 and 100 px buttons, size1 is 115 (x 15),
                // then 230 (x 130). A third button gives 345, which is more than 285, so it wraps
                // to row 1 with x 15 and size1 115.
                size1 = size1 + bWidth + aLayoutParams.x;
                if (size1 > pWindth - 15) {
                    size2++;
                    size1 = bWidth + 15;
                    aLayoutParams.x = 15;
                } else {
                    aLayoutParams.x = size1 - bWidth;
                }
                // If the wrap passed the last row, this button is dropped and the same item is
                // tried again. On the retry, the check above opens a new page and resets the
                // counters.
                if (size2 > rows) {
                    i--;
                    continue;
                }
                if (size2 != 0) {
                    // y starts at 15, so for row n it becomes (15 + bHeight) * n + 15. With
                    // bHeight 60, row 2 sits at y 165, and row 0 keeps y 15.
                    aLayoutParams.y = (aLayoutParams.y + bHeight) * size2 + 15;
                }
                mAbsoluteLayout.addView(button);
            }
        }
        return lAbsoluteLayout;
    }

    /**
     * Toggles according to the Benefits flag rather than the button's own flag, and sets both to
     * the new value.
     */
    private class BimgOnclick implements View.OnClickListener {
        private ButtonBen bean;
        private Benefits benefits;

        private BimgOnclick(ButtonBen bean, Benefits benefits) {
            this.bean = bean;
            this.benefits = benefits;
        }

        @Override
        public void onClick(View v) {
            if (benefits.isSelect()) {
                bean.setSelect(false);
                benefits.setSelect(false);
            } else {
                bean.setSelect(true);
                benefits.setSelect(true);
            }
        }

    }

    /**
     * Button that keeps its own selected flag. setSelect also sets the view's selected state,
     * which the selector background reacts to, and switches the text colour between white and
     * gray.
     */
    private class ButtonBen extends Button {
        private boolean isSelect;

        public ButtonBen(Context context, boolean isSelect) {
            this(context);
            this.isSelect = isSelect;
        }

        public ButtonBen(Context context) {
            super(context);
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
            setSelected(isSelect);
            if (isSelect) {
                setTextColor(context.getResources().getColor(R.color.white));
            } else {
                setTextColor(context.getResources().getColor(
                        R.color.text_gray));
            }
        }

    }

    /**
     * Returns null before any pages are built. Otherwise it returns the names of the selected
     * buttons in page order, each followed by a comma (including the last), or an empty string if
     * none are selected. Every child is assumed to be a ButtonBen.
     */
    public String getSelectdText() {
        if (lView == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            for (AbsoluteLayout layout : lView) {
                int count = layout.getChildCount();
                for (int i = 0; i < count; i++) {
                    ButtonBen bean = (ButtonBen) layout.getChildAt(i);
                    if (bean.isSelect) {
                        buffer.append(bean.getText().toString());
                        buffer.append(",");
                    }
                }
            }
            return buffer.toString();
        }
    }

    /**
     * The result list is only created when lText has at least one entry. A null or empty lText
     * therefore returns null, while a list with nothing selected returns an empty list.
     */
    public ArrayList<Benefits> getSelectedBenefits() {
        ArrayList<Benefits> selectBenes = null;
        if (lText != null) {
            for (Benefits benefits : lText) {
                if (selectBenes == null) {
                    selectBenes = new ArrayList<Benefits>();
                }
                if (benefits.isSelect()) {
                    selectBenes.add(benefits);
                }
            }
        }
        return selectBenes;
    }

    public List<Benefits> getlText() {
        return lText;
    }
}
