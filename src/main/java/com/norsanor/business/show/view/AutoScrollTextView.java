/*
 * A TextSwitcher whose children are single-line, centered, black TextViews that end with an
 * ellipsis when too long. New text goes in through setComment. startAutoScroll and stopAutoScroll
 * attach or remove the slide animations, so text changes either slide vertically or swap
 * instantly.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{
	private static final int FLAG_START_AUTO_SCROLL = 1001;  
	private static final int FLAG_STOP_AUTO_SCROLL = 1002; 
    private int scrollDuration = 3000;
    private int animDuration = 300;
    private float mTextSize = 24f;
    private int mPadding = 20;
    private int text2Color = Color.BLACK;
    private int currentId = -1;
    private Context mContext;
    private ArrayList<String> textList;
    private int editHeight, padding;
    private Animation in;
    private Animation out;
    private OnItemClickListener itemClickListener;
	private Handler handler;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    /**
     * 初始化Ainmation
     */
    private void init() {
    	// setFactory makes the switcher build its two child views through makeView. The in
    	// animation slides up from 100px below and the out animation slides up to 100px above,
    	// each lasting 300 ms with acceleration.
    	setFactory(this);
    	in = new TranslateAnimation(0f, 0f, 100f, 0f);
    	in.setDuration(animDuration);
    	in.setInterpolator(new AccelerateInterpolator());
    	out = new TranslateAnimation(0f, 0f, 0f, -100f);
    	out.setDuration(animDuration);
    	out.setInterpolator(new AccelerateInterpolator());
    }
    /**
     * 设置评论内容
     */
    public void setComment(String comment) {
        // TextSwitcher puts the text in the hidden child and shows it, running the in and out
        // animations only if startAutoScroll set them.
        setText(comment);
    }
    
    /**
     * 将文字内容置空
     */
    public void setContentNull() {
    	((TextView) getCurrentView()).setText("");
    }
    
    /**
     * 开始
     */
    public void startAutoScroll() {
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        // With no animations set, later setComment calls replace the text at once.
        setInAnimation(null);
        setOutAnimation(null);
    }

	@Override
	public View makeView() {
        // Called by setFactory for each of the switcher's two children, so both share this
        // styling.
        TextView t = new TextView(mContext);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine();
        t.setEllipsize(TruncateAt.END);
        t.setTextColor(Color.BLACK);
        return t;
	}
	
	/**
	 * 设置textView的参数 editHeight, padding
	 */
	public void setTextViewParams(int editHeight, int padding) {
		this.editHeight = editHeight;
		this.padding = padding;
	}
	
	/**
	 * 设置item的点击事件
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * 获取当前TextView的文字内容
	 */
	public String getText() {
		// Reads whichever child is currently shown, which after setComment holds the newest text.
		return ((TextView) getCurrentView()).getText().toString();
	}
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
}
