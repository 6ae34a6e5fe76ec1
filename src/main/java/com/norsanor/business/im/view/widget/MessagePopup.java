/*
 * Shows a chat message's actions as a horizontal bar of labels next to the message's view. Callers
 * first call addAction for each action and setOnItemClickListener, then call show with the
 * message's view. show sorts the actions by position, builds a row of TextViews with 1px white
 * dividers, and places the bar above, below or over the view, staying between topFather and
 * bottomFather. A click closes the popup and passes the action and the stored message to the
 * listener.
 */
package com.norsanor.business.im.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.norsanor.business.im.view.activity.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessagePopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private Message message;

    /**
     * Screen y coordinates of the area the popup should stay in; show compares the view's
     * on-screen y against them to choose placement.
     */
    private int topFather;
    private int bottomFather;

    // 字体颜色
    private int colorWhite;
    // 字体大小
    private int textSize;
    // 项间距
    private int dp16;
    private int dp10;

    public MessagePopup(ChatActivity context, Message message, int topFather, int bottomFather)  {
        super(context);
        this.context = context;
        this.message = message;
        this.topFather = topFather;
        this.bottomFather = bottomFather;

        colorWhite = context.getResources().getColor(R.color.white);
        // 15dp is converted to pixels and then to sp, because TextView.setTextSize(float) takes sp
        // units.
        textSize = DisplayUtil.px2sp(DisplayUtil.dip2px(15));

        dp16 = DisplayUtil.dip2px(16);
        dp10 = DisplayUtil.dip2px(10);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed 30dp height is what getHeight() returns in show's offset math.
        setHeight(DisplayUtil.dip2px(30));
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(View view) {
        // 排序
        Collections.sort(actionItems, new Comparator<MessagePopupAction>() {
            @Override
            public int compare(MessagePopupAction lhs, MessagePopupAction rhs) {
                return lhs.getPosition() > rhs.getPosition() ? 1 : (lhs.getPosition() < rhs.getPosition() ? -1 : 0);
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.drawable.chat_longclick_operate);
        layout.setMinimumWidth(DisplayUtil.dip2px(64));

        // Sums each label's measured width plus 1px per divider; show uses it to center the bar on
        // the view.
        int extraWidth = 0;
        int itemSize = actionItems.size();
        for (int i = 0; i < itemSize; i++) {
            if (i > 0) {
                // viewSplit
                View split = new View(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                param.topMargin = param.bottomMargin = DisplayUtil.dip2px(9);
                split.setLayoutParams(param);
                split.setBackgroundColor(colorWhite);
                layout.addView(split);
                extraWidth++;
            }
            TextView item = new TextView(context);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Outer edges get 16dp and inner edges 10dp; a single item gets 16dp on both sides.
            item.setPadding(i == 0 ? dp16 : dp10, 0, i == itemSize - 1 ? dp16 : dp10, 0);
            item.setTextColor(colorWhite);
            item.setTextSize(textSize);
            item.setGravity(Gravity.CENTER);
            item.setOnTouchListener(TouchEffect.TouchDark);
            MessagePopupAction action = actionItems.get(i);
            String title = action.getText();
            item.setText(title);
            item.setTag(action);
            item.setOnClickListener(this);
            layout.addView(item);
            extraWidth += getTextViewWidth(item);
        }
        setContentView(layout);

        int dp10 = DisplayUtil.dip2px(10);
        int offsetY;
        // 求view在屏幕中的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // showAsDropDown anchors at the view's bottom, so subtracting the view's height and the
        // popup's height puts the bar 10dp above the view when there is room above it.
        if (y > topFather + dp10 + getHeight()) {
            offsetY = -view.getHeight() - getHeight() - dp10;
        } else if (y + view.getHeight() < bottomFather - dp10 - getHeight()) {
            offsetY = dp10;
        } else if (bottomFather > y + view.getHeight() ) {
            // No room on either side but the view ends above bottomFather: the bar is centered on
            // the visible part, from max(topFather, y) down to the view's bottom.
            offsetY = -(y + view.getHeight() - Math.max(topFather, y)) / 2 - getHeight() / 2;
        } else {
            // The view runs past bottomFather: the bar is centered between max(topFather, y) and
            // bottomFather, then lifted by the amount the view overflows.
            offsetY = -(bottomFather - Math.max(topFather, y)) / 2 - getHeight() / 2 - (y + view.getHeight() - bottomFather);
        }
        // For example, a 300px-wide view and 200px of items give an x offset of 50, which centers
        // the bar.
        showAsDropDown(view, (view.getWidth() - extraWidth) / 2, offsetY);
    }

    /**
     * Measures the text with the view's paint and adds its horizontal padding, so it works before
     * layout has run.
     */
    public float getTextViewWidth(TextView textView) {
        TextPaint paint = textView.getPaint();
        float textWidth = paint.measureText(textView.getText().toString());
        return textView.getPaddingLeft() + textWidth + textView.getPaddingRight();
    }

    @Override
    public void onClick(View v) {
        // Closes the popup before notifying the listener; onClick calls the listener directly, so
        // one must be set before an item is clicked.
        dismiss();
        onItemClickListener.onItemClick((MessagePopupAction) v.getTag(), message);
    }


    /**
     * The text is the label shown; the position is the sort key show uses to order the bar.
     */
    public enum MessagePopupAction {
        COPY("复制", 3),
        DELETE("删除", 7),
        COLLECT("收藏", 6),
        SENDOTHER("转发", 4),
        SHARE("分享", 5),
        RESEND("再次发送", 2),
        AT("@Ta", 1),
        CANCELSEND("取消发送", 8);

        private String text;
        private int position;

        private MessagePopupAction(String text, int position) {
            this.text = text;
            this.position = position;
        }

        public String getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }
    }

    private ArrayList<MessagePopupAction> actionItems = new ArrayList<MessagePopupAction>();

    /**
     * Null is ignored; adding the same action twice shows it twice.
     */
    public MessagePopup addAction(MessagePopupAction action) {
        if (action != null) {
            actionItems.add(action);
        }
        return this;
    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry, so one copy of a duplicate
     * stays.
     */
    public MessagePopup removeAction(MessagePopupAction action) {
        if (action != null) {
            if (actionItems.contains(action)) {
                actionItems.remove(action);
            }
        }
        return this;
    }

    public void cleanAction() {
        if (!actionItems.isEmpty()) {
            actionItems.clear();
        }
    }

    /**
     * Returns null outside the list's range; the index follows the current list order, which
     * becomes sorted after show.
     */
    public MessagePopupAction getAction(int position) {
        if (position >= 0 && position < actionItems.size()) {
            return actionItems.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(MessagePopup.MessagePopupAction action, Message message);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MessagePopup.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
