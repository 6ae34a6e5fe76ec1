/*
 * Plays one-shot view animations: a pulsing heartbeat, a rotate-and-shrink toggle, a vertical
 * expand or collapse, a quarter-turn rotation and a paired vertical slide. Each call builds new
 * animation objects and starts them at once. No state is kept between calls, so calling again
 * while one is running starts a second animation on the same view. playHeartbeatAnimation,
 * rotateDismiss and translationDateActionToShow use nineoldandroids property animators, which
 * change the view's real scale, alpha, rotation or translation. expandAnimation and rotate use
 * framework view animations, which only transform drawing and keep their last frame through
 * setFillAfter.
 */
package com.valvira.m.matchu.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationUtils {

    /**
     * 心跳动画
     * @param view
     */
    public static void playHeartbeatAnimation(View view) {

        // The set runs in two phases: first scale up to 1.4 while fading to 0.4 alpha, then return
        // to scale 1 and full alpha.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.4f);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.4f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.4f, 1f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1f);

        animatorSet.play(scaleX1).with(scaleY1);
        animatorSet.play(scaleY1).with(alpha1);

        // Chaining the second phase after alpha1 makes it wait for the first phase to end.
        // setDuration on the set applies to every child, so each phase lasts 500 ms and one beat
        // about 1000 ms.
        animatorSet.play(scaleX2).after(alpha1);
        animatorSet.play(scaleX2).with(scaleY2);
        animatorSet.play(scaleY2).with(alpha2);

        animatorSet.setDuration(500).start();

    }

    public static void rotateDismiss(View commentView, boolean isExapnd) {

        // With isExapnd true the view shrinks to zero, fades out and turns from 0 to 90 degrees;
        // otherwise the same four animations run in reverse, so a call with true then one with
        // false returns it to its normal look. All four play together over 500 ms.
        if (isExapnd) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(commentView, "scaleX", 1f,0f);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(commentView, "scaleY", 1f, 0f);
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(commentView, "alpha", 1f, 0f);

            ObjectAnimator rotation = ObjectAnimator.ofFloat(commentView, "rotation", 0f, 90f);

            animatorSet.playTogether(
                    scaleX1,
                    scaleY1,
                    alpha1,
                    rotation
            );

            animatorSet.setDuration(500).start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(commentView, "scaleX", 0f,1f);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(commentView, "scaleY", 0f,1f);
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(commentView, "alpha", 0f, 1f);

            ObjectAnimator rotation = ObjectAnimator.ofFloat(commentView, "rotation", 90f, 0f);

            animatorSet.playTogether(
                    scaleX1,
                    scaleY1,
                    alpha1,
                    rotation
            );

            animatorSet.setDuration(500).start();
        }

    }


    public static void expandAnimation(final View view, final boolean expand) {
        ScaleAnimation buttonAnimation;
        // Expanding scales only Y from 0 to 1 around the default top-left pivot, so the view grows
        // downward from its top edge; it is made VISIBLE first so the animation is drawn.
        if (expand) {
            view.setVisibility(View.VISIBLE);
            buttonAnimation = new ScaleAnimation(1, 1, 0, 1);
            buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // Collapsing scales Y from 1 to 0 and sets the view GONE only when the animation ends,
            // so it keeps its layout space until then.
            buttonAnimation = new ScaleAnimation(1, 1, 1, 0);
            buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        buttonAnimation.setDuration(200);
        buttonAnimation.setInterpolator(new AccelerateInterpolator());
        // Fill-after holds the last frame once the 200 ms run ends; without it the view animation
        // would snap back to the untransformed drawing.
        buttonAnimation.setFillAfter(true);
        view.startAnimation(buttonAnimation);

    }

    public static void rotate(final View view, boolean forward) {
        RotateAnimation myAnimation_Rotate;
        // forward false turns from 0 to -90 degrees, a counterclockwise quarter turn, and forward
        // true turns back from -90 to 0. Animation.RESTART has the value 1, the same as
        // Animation.RELATIVE_TO_SELF, so the 0.5 pivots put the turn at the view's center.
        if (!forward) {
            myAnimation_Rotate = new RotateAnimation(0.0f, -90.0f,
                    Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        } else {
            myAnimation_Rotate = new RotateAnimation(-90.0f, 0.0f,
                    Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        }

        myAnimation_Rotate.setDuration(200);
        myAnimation_Rotate.setInterpolator(new AccelerateInterpolator());
        myAnimation_Rotate.setFillAfter(true);
        view.startAnimation(myAnimation_Rotate);
    }

    /** 文字按钮展示 **/
    public static void translationDateActionToShow(View tvDate, View btnDoAction, int value, boolean isShow) {
        // Stores isShow as the date view's tag so callers can read the current state back. Both
        // views move together along Y over 500 ms: with value 100, showing slides them from 0 to
        // 100 px down and hiding slides them from 100 back to 0.
        tvDate.setTag(isShow);
        AnimatorSet animatorSetDate = new AnimatorSet();
        if(isShow) {

            ObjectAnimator animTvData = ObjectAnimator.ofFloat(tvDate, "translationY", 0, value);
            ObjectAnimator animBtnDoAction = ObjectAnimator.ofFloat(btnDoAction, "translationY", 0, value);
            animatorSetDate.playTogether(animTvData, animBtnDoAction);
            animatorSetDate.setInterpolator(new AccelerateInterpolator());
            animatorSetDate.setDuration(500).start();

        }else {
            ObjectAnimator animTvData = ObjectAnimator.ofFloat(tvDate, "translationY", value, 0);
            ObjectAnimator animBtnDoAction = ObjectAnimator.ofFloat(btnDoAction, "translationY", value, 0);
            animatorSetDate.playTogether(animTvData, animBtnDoAction);
            animatorSetDate.setInterpolator(new AccelerateInterpolator());
            animatorSetDate.setDuration(500).start();
        }

    }
}
