/*
 * Scroll listener for a pull-to-zoom list that reacts to scrolling in two ways. It makes a header
 * navigation background opaque once the list has scrolled past a threshold. It slides a bottom bar
 * off screen when scrolling toward later rows and back when scrolling toward earlier ones.
 * attachTo installs a combined listener on the zoom view's list that forwards each event first to
 * the zoom view's own handling and then to this listener. Direction is found by comparing the
 * first visible position and the first child's top offset with the values recorded at the last
 * detected movement.
 */
package com.valvira.m.matchu.adapter.base;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class PullToZoomListViewScrollListener implements AbsListView.OnScrollListener {

    private ListView mListview;
    /**
     * Along with lastScrollHeight, only updated when onScroll detects a direction, so small equal
     * readings keep the old reference.
     */
    private int lastVisibleItemPosition;
    private int lastScrollHeight;
    private int topPointHeight;
    private int headeHeight;
    private static final int ALPHA_DURATION = 300;
    /**
     * Cleared by createAlphaInAnimation and not set back to true in this class.
     */
    private boolean isAnimationFinished = true;
    private View header_navi_bg;
    private View bottom_ll;

    public PullToZoomListViewScrollListener(ListView listview,int topPointHeight,int headeHeight, View header_navi_bg,View bottom_ll) {
        this.mListview = listview;
        this.topPointHeight = topPointHeight;
        this.header_navi_bg=header_navi_bg;
        this.bottom_ll=bottom_ll;
        this.headeHeight=headeHeight;

    }


    /**
     * Puts this listener behind the zoom view's own scroll handling on its list (pullzoomview 1.0.0 has no
     * setZoomListViewScrollListener).
     */
    public void attachTo(final PullToZoomListViewEx zoomView) {
        // Replaces any listener already on the root list; the zoom view is called first so its own
        // zoom handling still runs.
        zoomView.getPullRootView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                zoomView.onScrollStateChanged(view, scrollState);
                PullToZoomListViewScrollListener.this.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                zoomView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                PullToZoomListViewScrollListener.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    @TargetApi(11)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to measure before the list has laid out a child.
        if (mListview.getChildAt(0) == null) return;
        // Distance the first visible row's top sits above the list top; a top of -40 gives 40.
        int scrollHeight = Math.abs(mListview.getChildAt(0).getTop());

        // Past the first row the header background is always made opaque.
        if (firstVisibleItem > 0) {
            if (header_navi_bg.getAlpha() == 0) {
                header_navi_bg.setAlpha(1f);
            }
        } else if (firstVisibleItem == 0) {
            // With topPointHeight 200, a scrollHeight of 250 makes the background opaque and 150
            // makes it transparent. Only exact alpha values of 0 or 1 are switched, so a value in
            // between is left alone.
            if (scrollHeight >= topPointHeight) {
                if (header_navi_bg.getAlpha() == 0) {
                    header_navi_bg.setAlpha(1f);
                }
            } else if (header_navi_bg.getAlpha() == 1) {
                header_navi_bg.setAlpha(0f);
            }
        }

        // Hide when the first row moves further up (last 30 → now 50) or the first visible index
        // grows.
        if((firstVisibleItem==0&&scrollHeight>0&&scrollHeight>lastScrollHeight)||firstVisibleItem > lastVisibleItemPosition) {
            hideBarfling(bottom_ll);
        } else if ((firstVisibleItem == 0 && scrollHeight < lastScrollHeight) || firstVisibleItem < lastVisibleItemPosition) {
            showBar(bottom_ll);
        } else {
            // no change in direction: keep the previous reference values
            return;
        }

        // Recorded only after a hide or show, through the early return above.
        lastVisibleItemPosition = firstVisibleItem;
        lastScrollHeight = scrollHeight;
    }

    /**
     * Returns headeHeight when there is no child or the first visible row is past 0. Otherwise it
     * returns -|top - headeHeight|, so headeHeight 300 and top -100 give -400.
     */
    private int getListScrollYPx(ListView listview) {
        View c = listview.getChildAt(0); //this is the first visible row
        if (c == null) {
            int finaly=headeHeight;
            Log.d("scrollHeight","nullview");
            Log.d("scrollHeight",""+finaly);
            return finaly;
        }else if(listview.getFirstVisiblePosition()==0) {
            int finaly=-Math.abs(c.getTop()-headeHeight);
            Log.d("scrollHeight",""+finaly);
            return finaly;
        }else {
            int finaly=headeHeight;
            Log.d("scrollHeight",""+finaly);
            return finaly;
        }
    }


    /**
     * Animates the bar back to its laid-out position with the default animator duration.
     */
    private void showBar(View relation_top) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(relation_top, "translationY", 0);
        AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.start();
    }

    private void hideBarfling(View relation_top) {
        // Translating by the view's own height moves it just below its laid-out position; a view
        // not yet measured has height 0 and does not move.
        ObjectAnimator anim = ObjectAnimator.ofFloat(relation_top, "translationY", relation_top.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.start();
    }

    /**
     * 100 ms fade from transparent to opaque that keeps its final state through setFillAfter.
     */
    private Animation createAlphaInAnimation() {
        final int duration = 100;
        isAnimationFinished = false;
        AlphaAnimation an = new AlphaAnimation(0f, 1f);
        an.setDuration(duration);
        an.setFillAfter(true);

        return an;
    }

    /**
     * Mirror of the fade-in, opaque to transparent over 100 ms, without touching
     * isAnimationFinished.
     */
    private Animation createAlphaOutAnimation() {
        final int duration = 100;
        AlphaAnimation an = new AlphaAnimation(1f, 0f);
        an.setDuration(duration);
        an.setFillAfter(true);
        return an;
    }
}
