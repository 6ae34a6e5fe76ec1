/*
 * Fills the largest centred circle that fits the view, using the male color resource when sex is 0
 * and the female color resource for any other value.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvira.m.matchu.R;

/**
 * 性别圆点: 0 男(sex_male_color), 1 女(sex_female_color)
 */
public class SexCircleView extends View {

    private int sex = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SexCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSex(int sex) {
        this.sex = sex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any value other than 0, not only 1, draws the female color. The color is read from
        // resources on every draw.
        paint.setColor(getResources().getColor(sex == 0 ? R.color.sex_male_color : R.color.sex_female_color));
        // The radius is half the shorter side, e.g. 40 x 60 gives radius 20 centred at (20, 30).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
