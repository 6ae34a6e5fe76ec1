/*
 * Shows the results for one search keyword as four tabs: people, actions, shows and circles. Each
 * tab is a list fragment that shares a single params map holding the keyword. The keyword comes
 * from the "keyletter" argument in onCreateView, onInit puts it into params, and onLoad builds the
 * tabs from params, so onLoad needs onInit to have run first. The header's left button finishes
 * the host activity.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseTabFragment;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.business.action.fragment.ListActionFragment;
import com.norsanor.business.circle.fragment.CircleListFragment;
import com.norsanor.business.show.fragment.ShowListFragment;
import com.norsanor.business.userinfo.fragment.ListPeopleFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultFragment extends BaseTabFragment {

    /**
     * One map is passed to all four tab fragments, so they all search with the same keyword.
     */
    private HashMap<String, Object> params;
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs non-null arguments; a missing "keyletter" leaves keyword null, and that null is
        // what goes into params.
        keyword = getArguments().getString("keyletter");
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // The header's right button has no use on this page and is hidden.
        header_bt_right.setVisibility(View.GONE);
        ((TextView) header_bt_title).setText(getString(R.string.search_result));
        params = new HashMap<String, Object>();
        params.put("keyword", keyword);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(new ListPeopleFragment().setPageTitle(getString(R.string.default_people)).setType(Constants.PeopleType.SEARCH).setExpandParams(params));
        fragments.add(new ListActionFragment().setPageTitle(getString(R.string.default_action)).setType(Constants.ActionShowListType.SEARCH).setExpandParams(params));
        fragments.add(new ShowListFragment().setPageTitle(getString(R.string.default_show)).setType(Constants.ActionShowListType.SEARCH).setExpandParams(params));
        // The circle tab passes the literal type 4, where the other tabs pass values from
        // Constants.
        fragments.add(new CircleListFragment().setPageTitle(getString(R.string.default_circle)).setType(4).setExpandParams(params));
        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        // The indicator is bound after the adapter is set, so it reads the four page titles from
        // it.
        tpi_indicator.setViewPager(vp_content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_bt_left:
                getActivity().finish();
                break;

            default:
                break;
        }
    }
}
