/*
 * Older base for a tab page with a header, tab indicator and ViewPager whose nested pages use the
 * child fragment manager. It implements FloatBehavior, so list pages under it, such as
 * BaseRecyclerFragment, hide the tab indicator and the main bottom bar when scrolling one way and
 * bring them back the other way. Those list pages also take their default padding from the
 * navigation and bottom bar heights. The bars move only when the parent fragment is a
 * MainFragment.
 */
package com.valvira.m.matchu.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.MainFragment;
import com.valvira.m.matchu.view.InterceptChildClickLinearLayout;
import com.valvira.m.matchu.view.TabPageIndicator;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 基本TAB页面
 *
 */
@Deprecated
public abstract class BaseTabFragment extends BaseFragment implements FloatBehavior {

    protected TabPageIndicator tpi_indicator;
    protected ViewPager vp_content;
    protected View header_bt_left;
    protected View header_bt_right;
    protected View header_bt_title;

    public BaseTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments inside vp_content are added through the child manager, so they belong to this
        // page.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        header_bt_left = view.findViewById(R.id.header_bt_left);
        header_bt_right = view.findViewById(R.id.header_bt_right);
        header_bt_title = view.findViewById(R.id.header_bt_title);
        tpi_indicator = (TabPageIndicator) view.findViewById(R.id.tpi_indicator);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
    }

    @Override
    protected void onListener() {
        super.onListener();
        // Header button taps go to this fragment's onClick.
        header_bt_left.setOnClickListener(this);
        header_bt_right.setOnClickListener(this);
    }

    public void showPopup() {

    }

    @Override
    public void hideBar() {
        Fragment parentFragment = getParentFragment();
        // Only a MainFragment parent provides the bottom bar; under any other parent nothing
        // moves.
        if (parentFragment != null && parentFragment instanceof MainFragment) {
            InterceptChildClickLinearLayout ll_bottom = ((MainFragment) parentFragment).getBottomView();
            // Child clicks are blocked before the bar slides out, so taps cannot land on a hidden
            // button.
            ll_bottom.setInterceptChildClick(true);
            // The bar moves down by its own height and the indicator up by its own, e.g. a 50 px
            // bar ends 50 px lower, fully past its edge.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(ll_bottom, "translationY", ll_bottom.getHeight());
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(tpi_indicator, "translationY", -tpi_indicator.getHeight());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim1, anim2);
            set.start();
        }
    }

    @Override
    public void showBar() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof MainFragment) {
            final InterceptChildClickLinearLayout ll_bottom = ((MainFragment) parentFragment).getBottomView();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(ll_bottom, "translationY", 0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(tpi_indicator, "translationY", 0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim1, anim2);
            set.start();
            // Clicks on the bar are allowed again only once it is fully back in place.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ll_bottom.setInterceptChildClick(false);
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    @Override
    public int getTopSpace() {
        // BaseRecyclerFragment uses this as its top padding when the list page gives none.
        return this.getResources().getDimensionPixelSize(R.dimen.navigation_heigh);
    }

    @Override
    public int getBottomSpace() {
        return this.getResources().getDimensionPixelSize(R.dimen.bottom_height);
    }
}
