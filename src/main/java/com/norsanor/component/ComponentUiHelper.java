/*
 * Static helpers that show popups and start the camera and tag screens for a result.
 * showPublishPop builds a centred full-screen popup with four publish options and animates each
 * one in through show. The cancel image and outside clicks go through dismiss, which runs hide on
 * all four views. A static counter closes the popup only when the fourth hide animation ends.
 */
package com.norsanor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.action.ActionBundle;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.activity.PublishShowMainActivity;
import com.norsanor.component.function.tags.TagConfigBean;
import com.norsanor.component.function.tags.activity.TagSettingActivity;
import com.norsanor.component.function.tags.activity.TagSubActivity;
import com.norsanor.component.plugin.IPopupWindow;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基础 UI 帮助类组件
 */
public class ComponentUiHelper {
    /**
     * 显示动作筛选 view
     */
    public static void showActionFilterPop(Context ctx, View view) {
        // The popup fills its parent in both dimensions and is anchored below the given view.
        final IPopupWindow pop = new IPopupWindow(ctx, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置背景图
        pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.pop_background)));
        // 获取自定义布局文件
        View popView = LayoutInflater.from(ctx).inflate(R.layout.pop_action_filter, null);
        pop.setContentView(popView);
        pop.showAsDropDown(view);
    }


    public static void showPublishPop(final Context ctx, View view, @Nullable final PopupWindow.OnDismissListener listener) {
        final IPopupWindow pop = new IPopupWindow(ctx, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pop.setNeedClikDismiss(false);

        View popView = LayoutInflater.from(ctx).inflate(R.layout.pop_home_add, null);
        ImageView img = (ImageView) popView.findViewById(R.id.pop_publish_cancel_img);
        img.setOnTouchListener(TouchEffect.TouchLight);
        // These four views keep the order 0 to 3 when passed to show and dismiss, and that index
        // picks each view's start position and delay.
        final AppCompatTextView actionTv = (AppCompatTextView) popView.findViewById(R.id.pop_publish_action_tv);
        final AppCompatTextView dateActionTv = (AppCompatTextView) popView.findViewById(R.id.pop_publish_date_action_tv);
        final AppCompatTextView picTv = (AppCompatTextView) popView.findViewById(R.id.pop_publish_pic_tv);
        final AppCompatTextView microActionTv = (AppCompatTextView) popView.findViewById(R.id.pop_publish_video_tv);
        actionTv.setOnTouchListener(new TouchEffect.TouchTextDark(ctx.getResources().getColorStateList(R.color.white), ctx.getResources().getColorStateList(R.color.main_red)));
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing an option closes the popup at once, without the hide animation, before
                // the next screen opens.
                pop.dismiss();
                // ctx must be a BaseActivity, or this cast throws when the option is clicked.
                UIHelper.publisActivity((BaseActivity) ctx, new ActionBundle(Constants.ActionType.TYPE_PUBLIC, null).fillPublicAction(null));

            }
        });
        dateActionTv.setOnTouchListener(new TouchEffect.TouchTextDark(ctx.getResources().getColorStateList(R.color.white), ctx.getResources().getColorStateList(R.color.main_red)));
        dateActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                UIHelper.publisActivity((BaseActivity) ctx, new ActionBundle(Constants.ActionType.TYPE_DATE, null).fillPublicAction(null));

            }
        });
        picTv.setOnTouchListener(new TouchEffect.TouchTextDark(ctx.getResources().getColorStateList(R.color.white), ctx.getResources().getColorStateList(R.color.main_red)));
        picTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();


                // The picture option opens the show publishing screen in picture mode, not through
                // UIHelper.
                ShowUiHelper.goShowPublishMain(ctx, PublishShowMainActivity.PUBLISH_SHOW_INIT_MODE_PICTURE);

            }
        });
        microActionTv.setOnTouchListener(new TouchEffect.TouchTextDark(ctx.getResources().getColorStateList(R.color.white), ctx.getResources().getColorStateList(R.color.main_red)));
        microActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                UIHelper.publisActivity((BaseActivity) ctx, new ActionBundle(Constants.ActionType.TYPE_SMALL, null).fillPublicAction(null));

            }
        });
        // The cancel image and outside clicks both close the popup only after the hide animations
        // finish.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss(pop, actionTv, dateActionTv, picTv, microActionTv);

            }
        });
        pop.setContentView(popView);
        pop.setAnimationStyle(R.style.imgeViewer_anim);
        // With a null listener, no dismiss callback is set.
        if (listener != null) {
            pop.setOnDismissListener(listener);
        }
        pop.setOnOutSideClickListener(new IPopupWindow.onOutSideClickListener() {
            @Override
            public void onOutSideClick() {
                dismiss(pop, actionTv, dateActionTv, picTv, microActionTv);
            }
        });
        // The popup is shown first, then each option is animated in from its own offset.
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        show(actionTv, 0);
        show(dateActionTv, 1);
        show(picTv, 2);
        show(microActionTv, 3);

    }

    /**
     * 开启相机拍照 Activity
     *
     * @param isBackToPublishShowMain true  拍完后返回至上传显摆主页，false  继续筛选返回 Activity
     */
    public static void startCameraActivity(Activity activity ,boolean isBackToPublishShowMain,int maxPhotoCount,int layoutType) {
      // Passes four extras and uses request code 1. Any exception is printed and swallowed, so a
      // failed launch leaves the caller unchanged.
      try {
          Intent intent = new Intent(activity, com.norsanor.component.function.camera.activity.CameraActivity.class);
          intent.putExtra("isBackToPublishShowMain",isBackToPublishShowMain);
          intent.putExtra("isFromPhotoEdit", false);
          intent.putExtra("maxPhotoCount", maxPhotoCount);
          intent.putExtra("layoutType", layoutType);
          activity.startActivityForResult(intent,1);
      }
      catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Places the view at its offset and animates it back to its laid-out place. Indices 0 and 1
     * start at half the screen height, 2 and 3 at 0.3 of it, each minus the view's measured
     * height. Even indices start 0.32 of the screen width to the right, odd ones to the left. On a
     * 1080x1920 screen with a 100 px view, index 0 starts at x 345.6 and y 860. An unmeasured view
     * has a measured height of 0.
     */
    private static void show(View v, int whichOne) {
        float ty;
        if (whichOne < 2) {
            ty = DisplayUtil.getScreenHeight() * 0.5f - v.getMeasuredHeight();
        } else {
            ty = DisplayUtil.getScreenHeight() * 0.3f - v.getMeasuredHeight();
        }
        float tx;
        if (whichOne % 2 == 0) {

            tx = DisplayUtil.getScreenWidth() * 0.32f;
        } else {
            tx = -DisplayUtil.getScreenWidth() * 0.32f;
        }
        com.nineoldandroids.view.ViewHelper.setY(v, ty);
        com.nineoldandroids.view.ViewHelper.setX(v, tx);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator a = ObjectAnimator.ofFloat(v,
                "translationX", tx, 0);
        ObjectAnimator b = ObjectAnimator.ofFloat(v, "translationY", ty, -50);
        ObjectAnimator c = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
        ObjectAnimator e = ObjectAnimator.ofFloat(v, "translationY", -50, 0);
        animSet.playTogether(a, b, c);
        // Once the fade-in ends, the view moves from 50 px above its place back down, which gives
        // a small bounce.
        animSet.play(e).after(c);
        // The duration applies to each child animator, so the two phases take 250 ms each.
        animSet.setDuration(250);
        animSet.setInterpolator(new DecelerateInterpolator());
        // The top pair starts 100 ms after the call and the bottom pair 150 ms after it. hide
        // swaps these delays, so the bottom pair leaves first.
        if (whichOne < 2) {
            animSet.setStartDelay(100);
        } else {
            animSet.setStartDelay(150);
        }

        animSet.start();
    }

    /**
     * Counts finished hide animations for every popup and is reset to 0 after each close.
     */
    private static AtomicInteger count = new AtomicInteger(0);

    /**
     * Moves the view from its place out to the same offset that show starts from, fading it to
     * transparent. It then counts one finished hide in count.
     */
    private static void hide(View v, int whichOne, final PopupWindow pop) {
        float ty;
        if (whichOne < 2) {
            ty = DisplayUtil.getScreenHeight() * 0.5f - v.getMeasuredHeight();
        } else {
            ty = DisplayUtil.getScreenHeight() * 0.3f - v.getMeasuredHeight();
        }
        float tx;
        if (whichOne % 2 == 0) {
            tx = DisplayUtil.getScreenWidth() * 0.32f;
        } else {
            tx = -DisplayUtil.getScreenWidth() * 0.32f;
        }
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator a = ObjectAnimator.ofFloat(v,
                "translationX", 0, tx);
        ObjectAnimator b = ObjectAnimator.ofFloat(v, "translationY", 0, ty);
        ObjectAnimator c = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.0f);
        animSet.playTogether(a, b, c);
        animSet.setDuration(250);
        animSet.setInterpolator(new DecelerateInterpolator());
        if (whichOne < 2) {
            animSet.setStartDelay(150);
        } else {
            animSet.setStartDelay(100);
        }
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // the popup is dismissed once all four views have finished hiding
                if (count.getAndAdd(1) == 3) {
                    pop.dismiss();
                    count.set(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    /**
     * Expects at least four views, in the same order used by show. A null popup means nothing is
     * animated.
     */
    private static void dismiss(PopupWindow pop, TextView... list) {
        if (pop != null) {
            hide(list[0], 0, pop);
            hide(list[1], 1, pop);
            hide(list[2], 2, pop);
            hide(list[3], 3, pop);

        }
    }


    /**
     * 显示tag
     */
    public static void showTagSelect(BaseActivity activity, TagConfigBean tagConfigBean, String pageName) {
        // The result comes back to the activity under the TAG_SELECT request code, with the config
        // and page name as extras.
        Intent intent = new Intent(activity, TagSubActivity.class);
        intent.putExtra("tag_config", tagConfigBean);
        intent.putExtra("pageName", pageName);
        activity.startActivityForResult(intent, Constants.RequestCode.TAG_SELECT);
    }

    public static void showTagSelectedAct(BaseActivity activity, TagConfigBean tagConfigBean) {
        Intent intent = null;
        // The icon type opens TagSubActivity and the banner type opens TagSettingActivity, both
        // under the TAG_SELECT request code.
        if (tagConfigBean.getTagVisibleType() == TagConfigBean.TAG_VISIBLE_TYPE_ICON) {
            intent = new Intent(activity, TagSubActivity.class);
        } else if (tagConfigBean.getTagVisibleType() == TagConfigBean.TAG_VISIBLE_TYPE_BANNER) {
            intent = new Intent(activity, TagSettingActivity.class);
        }
        intent.putExtra("tag_config", tagConfigBean);
        activity.startActivityForResult(intent, Constants.RequestCode.TAG_SELECT);
    }

    /**
     * Always opens the settings screen, whatever the config's visible type.
     */
    public static void showTagSettingSelect(BaseActivity activity, TagConfigBean tagConfigBean) {
        Intent intent = new Intent(activity, TagSettingActivity.class);
        intent.putExtra("tag_config", tagConfigBean);
        activity.startActivityForResult(intent, Constants.RequestCode.TAG_SELECT);
    }

}
