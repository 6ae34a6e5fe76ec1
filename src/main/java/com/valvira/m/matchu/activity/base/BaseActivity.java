/*
 * Base for the app's activities. onCreate records the screen size, registers the activity with the
 * application and reads app.getLoginUser(), then passes the intent to onIntent. Each
 * setContentView call runs the onInit, onListener and onLoad hooks in that order, and onInit binds
 * the shared header. The class also manages a lazily added loading overlay, the registration
 * popups and analytics page tracking. It reports the visible/hidden flag to the application in
 * onStart and onStop, and can optionally finish the activity on a swipe from the edge through
 * EdgeFinishLayout.
 */
package com.valvira.m.matchu.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.fragment.base.BasePopoutFragment;
import com.valvira.m.matchu.http.HttpRequestTag;
import com.valvira.m.matchu.util.DiskLruCacheUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.IProgressBar;
import com.norsanor.business.login.fragment.PopMoreRegistFragment;
import com.norsanor.business.login.fragment.PopStartRegistFragment;
import com.norsanor.component.ui.view.EdgeFinishLayout;
import com.norsanor.component.ui.view.OwnToast;
import com.norsanor.sdk.video.VideoClient;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, HttpRequestTag, EdgeFinishLayout.ScrollLayoutListener {
    private EdgeFinishLayout edgeFinishLayout;
    protected BaseActivity activity;

    protected Logger rlog = Logger.rLog();
    protected Logger slog = Logger.sLog();

    // user info
    protected People user;
    /**
     * Stays 0 when no user is returned at creation, and this class does not refresh it afterwards.
     */
    protected long userId;

    /**
     * When true, onStart and onStop report visibility to the application; a subclass can set it to
     * false to turn this off.
     */
    protected boolean withSession = true;

    protected FragmentManager fragmentManager;

    protected BasePopoutFragment registFragment;

    protected BasePopoutFragment registMoreFragment;

    /**
     * Screen size in pixels, swapped in onCreate so that width is always the shorter side.
     */
    public int width, height;

    private ViewGroup header;

    // --------


    // 自定义标题控件
    protected HeaderButton btn_left;

    protected TextView btn_title;

    protected HeaderButton btn_right;

    // --------

    protected IApplication app;
    /**
     * Set only at the end of onCreate(Bundle, boolean); setContentView reads it to decide whether
     * to wrap the layout.
     */
    private boolean canScrollFinish = false;



    /**
     * An empty or null name skips the analytics page start and end calls in onResume and onPause.
     */
    protected abstract String getPageName();

    protected Resources resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, false);
    }

    /**
     * Subclasses call this with true to enable finishing by edge swipe; the plain onCreate passes
     * false.
     */
    protected void onCreate(Bundle savedInstanceState, boolean canScrollFinish) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // get screen size
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Swaps the two values without a temporary. For 1920x1080, width becomes 3000, then height
        // is 3000-1080=1920, then width is 3000-1920=1080.
        if(width > height){
            // keep width as the shorter side
            width = width + height;
            height = width - height;
            width = width - height;
        }
        activity = this;
        app = IApplication.getInstance();
        app.addActivity(activity);
        user = app.getLoginUser();
        if (user != null)
            userId = user.getId();
        // super.onCreate runs after activity, app and user are set, and onIntent runs after it, so
        // intent handling can rely on app, user and fragmentManager.
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        resource = getResources();
        onIntent(getIntent());
        // Assigned after onIntent, so a subclass must call setContentView after super.onCreate for
        // the edge-swipe wrapping to apply.
        this.canScrollFinish = canScrollFinish;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so that later getIntent calls see the new intent; onIntent then
        // parses it the same way as in onCreate.
        setIntent(intent);
        onIntent(intent);
        super.onNewIntent(intent);
    }

// ****************   活动说明    ****************
    /** this.onIntent get extras from intent object.
     *
     */
    protected void onIntent(Intent setIntent) {
    }
    /** initialize the relative view and properties
     * call before the second part.
     */
    protected void onInit() {
        header = (ViewGroup) findViewById(R.id.header);
        btn_left = (HeaderButton) findViewById(R.id.header_bt_left);
        btn_title = (TextView) findViewById(R.id.header_bt_title);
        btn_right = (HeaderButton) findViewById(R.id.header_bt_right);
        initialHeader(btn_left, btn_title, btn_right);
    }
    /** call after the first part, associate with listener
     * call before the third part.
     */
    protected void onListener() {
    }

    /**
     * Default header wiring: the left button finishes the activity, and the center and right views
     * are left to subclasses.
     */
    protected void initialHeader(HeaderButton headLeft, TextView headCenter, HeaderButton headRight) {
        if (headLeft != null) {
            headLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected HeaderButton getHeaderLeft() {
        return btn_left;
    }

    public HeaderButton getHeaderRight() {
        return btn_right;
    }

    public void setHeaderRightText(Object message) {
        // btn_right is null when the layout has no header_bt_right view, so this call then throws.
        btn_right.setText(message);
    }

    protected TextView getHeaderCenter() {
        return btn_title;
    }

    /** call after the relative data all initializd
     */
    protected void onLoad() {
    }

    /** clients who must handle the listener event
     */
    @Override
    public void onClick(View v) {
    }

    // ---- common method for activity
    public void showText(final Object message) {
        // A null message shows an empty toast. An Integer is passed to OwnToast as an int, and
        // anything else is passed as its toString().
        Object text = (message == null) ? "" : message;
        if (text instanceof Integer) {
            OwnToast.makeToast(activity, (Integer) text).show();
        } else {
            OwnToast.makeToast(activity, text.toString()).show();
        }
    }

    /**
     * Created lazily by showLoading and added once to the window content frame; after that it is
     * only toggled between VISIBLE and GONE.
     */
    protected IProgressBar progressbar;

    /**
     * show loading progressbar with default top and bottom height
     */
    public void showLoading() {
        // The top margin defaults to the header height, so the overlay starts below the header.
        showLoading(getTopHeight(), getBottomHeight());
    }

    /**
     * show loading progressbar with custom top and bottom height
     */
    public void showLoading(int topHeight, int bottomHeight) {
        if (progressbar != null) {
            // A bar that is already visible is left untouched, even if different margins are
            // requested.
            if (!progressbar.isShown()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressbar.getLayoutParams();
                // The layout params are reapplied only when a margin differs, because
                // setLayoutParams requests a new layout pass.
                if (params.topMargin != topHeight || params.bottomMargin != bottomHeight) {
                    params.topMargin = topHeight;
                    params.bottomMargin = bottomHeight;
                    progressbar.setLayoutParams(params);
                }
                progressbar.setVisibility(View.VISIBLE);
            }
        } else {
            // First call: creates the bar with the given margins and adds it over the whole
            // content frame.
            progressbar = new IProgressBar(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = topHeight;
            params.bottomMargin = bottomHeight;
            ((FrameLayout) getWindow().findViewById(Window.ID_ANDROID_CONTENT)).addView(progressbar, params);
        }
    }

    /**
     * hide loading progressbar
     */
    public void hideLoading() {
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
    }


    @Deprecated
    public void showRegist(String title, PopStartRegistFragment.RegistCompleteListener mListener, int completeMode) {
        // The popup is built only once. Later calls only update its title, so the listener and
        // completeMode from the first call stay in effect.
        if (registFragment == null) {
            registFragment = PopStartRegistFragment.getInstance(fragmentManager, title, mListener, completeMode);
        }
        ((PopStartRegistFragment) registFragment).setTitleText(title);
        registFragment.show("CompleteRegistFragmet");
    }

    @Deprecated
    public void dismissRegist() {
        if (registFragment != null)
            registFragment.dismiss();
    }

    public void showMoreContinue(PopStartRegistFragment registF, PopStartRegistFragment.RegistCompleteListener listener) {
        // registF is only checked for null. The popup is built once, so only the listener from the
        // first call is kept.
        if (registF != null) {
            if (registMoreFragment == null) {
                registMoreFragment = PopMoreRegistFragment.getInstance(fragmentManager, listener);
            }
            registMoreFragment.show("PopMoreRegistFragment");
        }
    }

    public void dismissMoreContinue() {
        if (registMoreFragment != null)
            registMoreFragment.dismiss();
    }

    /**
     * The registration popups start their pickers (country, avatar, tags) from this activity, so
     * the results are handed on to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both popups, whatever the requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        if (registFragment != null) {
            registFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (registMoreFragment != null) {
            registMoreFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press while the loading overlay is shown only hides the overlay and consumes the
        // key, so the activity is not finished. Subclasses can react in
        // onProgressbarHide4BackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(progressbar != null && progressbar.isShown()) {
                progressbar.setVisibility(View.GONE);
                onProgressbarHide4BackPressed();
                return true;
            }
        }
        // Subclasses can consume any other key event here before the default dispatch.
        if (interceptKeyEvent(event)) {
            return true;
        }
        // return super method
        return super.dispatchKeyEvent(event);
    }


    protected void onProgressbarHide4BackPressed(){}

    /**
     *
     * @param event
     * @return if you return true, it will consume the key event, otherwise to the super method.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    public int getTopHeight() {
        // header is null until onInit finds R.id.header, so the offset is 0 before setContentView
        // and on layouts without a header.
        return (header == null ? 0 : getResources().getDimensionPixelSize(R.dimen.head_height));
    }

    public int getBottomHeight() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered again on every resume, not only in onCreate.
        app.addActivity(activity);
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName))
            MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        // The disk cache is flushed on every pause.
        DiskLruCacheUtil.fluchCache();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(withSession) {

            Logger.i("im", "onStart");
            app.setActivityHide(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(withSession) {

            // Mirrors onStart by reporting the activity as hidden to the application.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.setActivityHide(true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(activity);
    }

    private Dialog unloginDialog;

    public void showUnLoginDialog() {
        // A new dialog is built only when none is currently showing, so repeated calls do not
        // stack dialogs.
        if (unloginDialog == null || !unloginDialog.isShowing()) {
            unloginDialog = UIHelper.showCenterDialogWithCancleCallback(activity, getString(R.string.default_no_login), null, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.reLogin(activity);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.exit();
                }
            },false);
            // Not cancelable, so the user has to choose either re-login or exit.
            unloginDialog.setCancelable(false);
        }
    }

    public boolean isWithSession(){
        return withSession ;
    }


    @Override
    public void setContentView(int layoutResID) {
        // With edge swipe enabled, the inflated layout is wrapped in EdgeFinishLayout, which
        // reports drags back through onScroll and onScrollFinish.
        if (canScrollFinish) {
            edgeFinishLayout = new EdgeFinishLayout(this);
            edgeFinishLayout.setScrollLayoutListener(this);
            edgeFinishLayout.addView(getLayoutInflater().inflate(layoutResID, null));
            super.setContentView(edgeFinishLayout);
        } else {
            super.setContentView(layoutResID);
        }
        // Every setContentView call reruns the three init hooks.
        init();
    }

    /**
     * The View overloads never wrap the view in EdgeFinishLayout, even when canScrollFinish is
     * true.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    @Override
    public final Object getCancelTag(){
        // Every instance of the same activity class returns the same tag.
        return this.getClass().getCanonicalName();
    }

    /**
     * The order is fixed: views are bound before listeners are attached, and data loading comes
     * last.
     */
    private void init() {
        onInit();
        onListener();
        onLoad();
    }

    @Override
    public void onScroll(boolean left2right, int distance, int scrollDistance) {
        // Any edge drag stops video playback.
        VideoClient.stop();
    }

    @Override
    public void onScrollFinish(boolean isOpen, int distance, int scrollDistance) {
        // The activity finishes only when the swipe completes open; otherwise nothing happens
        // here.
        if (isOpen) {
            // Slides the layout right by one screen width over 300 ms, and fillAfter keeps it
            // off-screen until finish runs.
            TranslateAnimation anim = new TranslateAnimation(0, DisplayUtil.getScreenWidth(), 0, 0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                    // Turns off the system exit transition because the slide has already played.
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(300);
            anim.setFillAfter(true);
            edgeFinishLayout.startAnimation(anim);
        }
    }

    public FragmentManager getFragmentManagerInP() {
        return fragmentManager;
    }
}
