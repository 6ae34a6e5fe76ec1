/*
 * Base fragment for user list screens with a tab indicator above a view pager. It slides the
 * indicator out of view and back as a FloatBehavior when its list content asks the bar to hide or
 * show. It also reports the top space the content must leave.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.view.TabPageIndicator;
import com.valvira.m.matchu.view.recycler.FloatBehavior;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BaseUserListFragment extends BaseFragment implements FloatBehavior
{
	protected TabPageIndicator tpi_indicator;

	protected ViewPager vp_content;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Child pages of the pager must be managed by the child fragment manager, so the shared
		// fragmentManager field is replaced after the base setup.
		fragmentManager = getChildFragmentManager();
	}

	@Override
	protected void onInit(View contentView, Bundle savedInstanceState)
	{
		super.onInit(contentView, savedInstanceState);
		tpi_indicator = (TabPageIndicator) contentView.findViewById(R.id.tpi_indicator);
		vp_content = (ViewPager) contentView.findViewById(R.id.vp_content);
	}

	@Override
	protected void onListener()
	{
		super.onListener();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	public void showBar()
	{
		// Animating translationY back to 0 returns the indicator to its laid-out position,
		// whatever offset hideBar left.
		ObjectAnimator anim = ObjectAnimator.ofFloat(tpi_indicator, "translationY", 0);
		AnimatorSet set = new AnimatorSet();
		set.play(anim);
		set.start();
	}

	@Override
	public void hideBar()
	{
		// Moves the indicator up by its own height so it sits just above its slot; before layout
		// the height is 0 and nothing moves.
		ObjectAnimator anim = ObjectAnimator.ofFloat(tpi_indicator, "translationY", -tpi_indicator.getHeight());
		AnimatorSet set = new AnimatorSet();
		set.play(anim);
		set.start();
	}

	@Override
	public int getTopSpace()
	{
		// Top inset equals navigation bar height plus header height, both in pixels from dimension
		// resources.
		return getResources().getDimensionPixelSize(R.dimen.navigation_heigh)
				+ getResources().getDimensionPixelSize(R.dimen.head_height);
	}

	@Override
	public int getBottomSpace()
	{

		return 0;
	}

}
