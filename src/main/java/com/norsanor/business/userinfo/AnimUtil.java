/*
 * Static helpers that animate a View with nineoldandroids: the bottom-bar pair slides it along
 * translationY, and the alpha pair fades it. Each method builds one ObjectAnimator, wraps it in an
 * AnimatorSet, attaches the listener if one was given and starts it at once. A new call does not
 * cancel an animation already running on the same view.
 */
package com.norsanor.business.userinfo;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画工具库
 */
public class AnimUtil {

    /**
     * 显示底部条
     */
    public static void showBottomBar(View target, Animator.AnimatorListener listener) {
        // With one value, ofFloat animates from the view's current translationY to 0, so the bar
        // slides back to its laid-out position from wherever hideBottomBar left it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        if (null != listener) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * 隐藏底部条
     */
    public static void hideBottomBar(View target, Animator.AnimatorListener listener) {
        // Moves the view down by its own height, read at call time, so a view not yet laid out has
        // height 0 and does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", target.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        if (null != listener) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Fades target from fully transparent to opaque. Only durations[0] is used and any later
     * values are ignored; with none given, the animator keeps its default duration.
     */
    public static void createAlphaInAnimation(View target, Animator.AnimatorListener listener, long... durations) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        if (durations.length > 0) {
            objectAnimator.setDuration(durations[0]);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        if (null != listener) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static void createAlphaOutAnimation(View target, Animator.AnimatorListener listener, long... durations) {
        // Mirror of the fade-in: it starts at alpha 1 even if the view is already partly faded, so
        // the view may jump to opaque before fading out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0);
        if (durations.length > 0) {
            objectAnimator.setDuration(durations[0]);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        if (null != listener) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
