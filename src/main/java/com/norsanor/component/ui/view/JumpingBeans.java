/*
 * Makes a range of characters in a TextView bounce by giving each one its own looping animated
 * span. The Builder copies the current text, attaches one span per character, and sets the copy
 * back on the view. Each span's animator lifts that character's baseline and invalidates the view
 * on every frame. stopJumping cancels the animators and removes the spans from the view's text;
 * until then the animators keep running.
 */
package com.norsanor.component.ui.view;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 让 TextView 中一段文字逐字上下跳动(如 "加载中..." 的点)
 * <pre>
 * JumpingBeans beans = JumpingBeans.with(tv).makeTextJump(start, end).setIsWave(true).setLoopDuration(1000).build();
 * beans.stopJumping();
 * </pre>
 */
public class JumpingBeans {

    private final TextView textView;
    /**
     * The spans whose animators are running; emptied by stopJumping, so a second call does nothing
     * more.
     */
    private final List<JumpingSpan> spans;

    private JumpingBeans(TextView textView, List<JumpingSpan> spans) {
        this.textView = textView;
        this.spans = spans;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * 停止跳动并去掉跳动效果
     */
    public void stopJumping() {
        CharSequence text = textView.getText();
        for (JumpingSpan span : spans) {
            // The animators are cancelled before the spans are removed so no later update redraws
            // with a lifted baseline.
            span.stop();
        }
        if (text instanceof Spanned) {
            // The text is copied, the spans are removed from the copy, and the copy is set back,
            // because spans cannot be removed from the view's text directly.
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            for (JumpingSpan span : sb.getSpans(0, sb.length(), JumpingSpan.class)) {
                sb.removeSpan(span);
            }
            textView.setText(sb);
        }
        spans.clear();
    }

    public static class Builder {
        private final TextView textView;
        private int start = -1;
        private int end = -1;
        private boolean wave = true;
        /**
         * The default loop length in milliseconds when setLoopDuration is not called.
         */
        private int loopDuration = 1300;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        /**
         * 跳动的文字范围 [start, end); start 小于 0 时不跳动
         */
        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /**
         * true 时各字依次跳动(波浪), false 时一起跳动
         */
        public Builder setIsWave(boolean wave) {
            this.wave = wave;
            return this;
        }

        /**
         * 一次跳动循环的毫秒数
         */
        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            List<JumpingSpan> spans = new ArrayList<JumpingSpan>();
            CharSequence text = textView.getText();
            // The end is capped at the text length; if makeTextJump was never called, both start
            // and end stay -1, so nothing jumps.
            int to = Math.min(end, text.length());
            if (start >= 0 && start < to) {
                SpannableStringBuilder sb = new SpannableStringBuilder(text);
                int count = to - start;
                for (int i = start; i < to; i++) {
                    // In wave mode the start delays are spread over half a loop; for 3 characters
                    // and 1300ms they are 0, 216 and 433ms, truncated by integer division.
                    int delay = wave ? loopDuration * (i - start) / (count * 2) : 0;
                    JumpingSpan span = new JumpingSpan(textView, loopDuration, delay);
                    // Each span covers exactly one character and is exclusive at both ends, so
                    // text typed next to it does not join the jump.
                    sb.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                }
                textView.setText(sb);
            }
            return new JumpingBeans(textView, spans);
        }
    }

    /**
     * 按动画值上移文字基线
     */
    private static class JumpingSpan extends SuperscriptSpan {
        /**
         * Its values go 0, 1, 0, 0, so across the loop the character rises and falls during the
         * first two thirds and rests for the last third.
         */
        private final ValueAnimator animator;
        private int shift;

        JumpingSpan(final TextView textView, int loopDuration, int delay) {
            animator = ValueAnimator.ofFloat(0f, 1f, 0f, 0f);
            animator.setDuration(loopDuration);
            animator.setStartDelay(delay);
            // The animator repeats without end, holding the TextView until stop() cancels it.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The lift is at most one third of the text size; at a 36px text size the peak
                    // is 12px.
                    shift = (int) ((Float) animation.getAnimatedValue() * textView.getTextSize() / 3);
                    textView.invalidate();
                }
            });
            animator.start();
        }

        void stop() {
            animator.cancel();
            shift = 0;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // super is not called, so the usual superscript shift is not applied; subtracting a
            // positive shift moves the baseline up.
            tp.baselineShift -= shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            // Applying the same shift during measurement keeps the measured line height consistent
            // with the drawn position.
            tp.baselineShift -= shift;
        }
    }
}
