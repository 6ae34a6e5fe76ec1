/*
 * Shows a bottom-sheet style panel over the current activity by inflating a subclass layout and
 * adding it straight into the activity's content view, not into a fragment container. show adds
 * the fragment with a back stack entry. onCreateView hides the keyboard and wires the close
 * button, background and panel. It then fades the dimmed background in while the panel slides up,
 * and runs the onInit, onListener and onLoadData hooks in that order. dismiss or the back key
 * takes the fragment off; onDestroyView then plays the reverse animations and detaches the view
 * once they finish. The isShow flag is shared by these paths, so repeated show or dismiss calls in
 * the matching state are ignored.
 */
package com.valvira.m.matchu.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.TouchEffect;

public abstract class BasePopoutFragment extends Fragment implements View.OnClickListener {
    protected boolean isMissed = true;
    /**
     * True from show until dismiss, or until the delayed removal after onDestroyView; both show
     * and dismiss check it.
     */
    private boolean isShow;
    /**
     * Fade time in milliseconds, longer than TRANSLATE_DURATION, and reused as the delay before
     * the view is removed so both exit animations finish first.
     */
    private static final int ALPHA_DURATION = 300;
    protected BaseActivity mPActivity;
    private ViewGroup mGroup;
    private View mPanel;
    private View mBg;
    protected View mView;
    protected FragmentManager mFragmentManager;
    protected IApplication app;
    protected People user;
    private static final int TRANSLATE_DURATION = 200;
    protected View iv_transparent_half_v_close;

    /**
     * 返回布局ID
     */
    protected abstract int getLayoutResourceId();

    /**
     * 初始化界面
     */
    protected abstract void onInit(View view);

    /**
     * 初始化事件
     */
    protected void onListener() {

    }

    /**
     * 加载数据
     */
    protected void onLoadData() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a BaseActivity or this cast throws; dismiss relies on it to hide the
        // loading indicator.
        mPActivity = (BaseActivity) getActivity();
        app = IApplication.getInstance();
        user = app.getLoginUser();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no activity reference is held after detach; dismiss reaches it only while
        // isAdded is true.
        mPActivity = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 先隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of whichever view has focus, so it does not stay open over the
        // panel.
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // 绑定布局
        mView = inflater.inflate(getLayoutResourceId(), container, false);
        mBg = mView.findViewById(R.id.v_transparent_half);
        // Tapping the dimmed area outside the panel closes it.
        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPanel = mView.findViewById(R.id.v_transparent_half_content);
        // A click listener makes the panel consume taps, so taps inside it do not reach what lies
        // behind; onClick ignores its id.
        mPanel.setOnClickListener(this);
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        mGroup = (ViewGroup) getActivity().getWindow().findViewById(android.R.id.content);
        // The layout is attached to the activity's content view by hand, which is why the base
        // result is returned below instead of mView and why onDestroyView removes it itself.
        mGroup.addView(mView);
        mBg.startAnimation(this.createAlphaInAnimation());
        mPanel.startAnimation(this.createTranslationInAnimation());
        // Every subclass layout must contain this close button as well as the background and panel
        // ids, or the lookups return null and the listener calls throw.
        iv_transparent_half_v_close = this.mView.findViewById(R.id.iv_transparent_half_v_close);
        iv_transparent_half_v_close.setOnClickListener(this);
        iv_transparent_half_v_close.setOnTouchListener(TouchEffect.TouchDark);
        onInit(mView);
        onListener();
        onLoadData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Both exit animations fill after, so the panel stays off screen and the background
        // transparent until the removal below, which waits ALPHA_DURATION (300 ms) and so also
        // covers the 200 ms slide.
        mPanel.startAnimation(createTranslationOutAnimation());
        mBg.startAnimation(createAlphaOutAnimation());
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGroup.removeView(mView);
                isShow = false;
            }
        }, ALPHA_DURATION);

        // 先隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.onDestroyView();
    }

    public void show(String tag) {
        if (!isShow) {
            // mFragmentManager must be assigned before this is called, as this class never sets
            // it; the back stack entry lets the back key close the panel.
            this.mFragmentManager.beginTransaction().add(this, tag)
                    .addToBackStack(null).commit();
            isShow = true;
        }
    }

    /**
     * Does nothing unless the panel is showing and still added: the click handlers can all reach
     * this, so repeated taps, and taps during the exit animation after the back key removed it,
     * are ignored. This also hides the host activity's loading indicator.
     */
    public void dismiss() {
        if (isShow && isAdded()) {
            // Pops the entry added by show and also removes the fragment directly.
            this.getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().remove(this)
                    .commit();
            this.mPActivity.hideLoading();
            isShow = false;
        }
    }


    /**
     * Slides up from one full own height below its place: a 400 px panel starts 400 px lower and
     * ends at its layout position.
     */
    protected Animation createTranslationInAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type,
                1, type, 0);
        an.setDuration(TRANSLATE_DURATION);
        return an;
    }

    protected Animation createAlphaInAnimation() {


        AlphaAnimation an = new AlphaAnimation(0, 1);

        an.setDuration(ALPHA_DURATION);

        return an;

    }

    /**
     * Mirror of the slide in: from its place down by its own full height, kept there by fill
     * after.
     */
    protected Animation createTranslationOutAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type,
                0, type, 1);
        an.setDuration(TRANSLATE_DURATION);
        an.setFillAfter(true);
        return an;
    }

    protected Animation createAlphaOutAnimation() {
        AlphaAnimation an = new AlphaAnimation(1, 0);
        an.setDuration(ALPHA_DURATION);
        an.setFillAfter(true);
        return an;
    }

    @Override
    public void onClick(View v) {
        // The close button and background dismiss; any other id, including the panel's, does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_transparent_half_v_close:
            case R.id.v_transparent_half:
                dismiss();
                break;
            default:
                break;
        }

    }
}
