/*
 * Shows a two-level location picker inside SubscribeCountryAty. The parent list pages either hot
 * top-level locations or the children of the location passed in the arguments. A
 * CountryItemClickEvent for this parent opens an overlaid child list for the clicked entry, and
 * dragging that overlay to its edge closes it. The host activity's selected parent and child sets
 * mark each loaded page. A LocationSelectEvent updates the father's count of selected children and
 * refreshes both adapters. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.norsanor.component.function.country;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.event.LocationSelectEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.component.thirdplat.scrollLayout.ScrollableHelper;
import com.norsanor.component.ui.view.EdgeFinishLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CountryListFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Read from the "location" argument. It is the fatherId query for the non-hot parent list and
     * the id that CountryItemClickEvent must match.
     */
    private Location faterLocation;
    private PageListRecyclerLayout<Location> parentPR, childPR;
    private CountryListItemAdapter parentAdapter, childAdapter;
    private EdgeFinishLayout childEdgeLayout;
    private SubscribeCountryAty parentActivity;
    /**
     * From "is_hot": switches the parent list to the hot endpoint.
     */
    private boolean isHot;
    /**
     * TYPE_FILTER by default. TYPE_PUBLISH makes choices single and closes the child list when the
     * fragment is hidden. TYPE_FILTER prepends the father row to the child list.
     */
    private int type;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SubscribeCountryAty, or this cast throws ClassCastException.
        parentActivity = (SubscribeCountryAty) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            faterLocation = (Location) getArguments().getSerializable("location");
            isHot = getArguments().getBoolean("is_hot", false);
            type = getArguments().getInt("type", SubscribeCountryAty.TYPE_FILTER);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_country_list, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        parentPR = (PageListRecyclerLayout) view.findViewById(R.id.parent_country_pr);
        childPR = (PageListRecyclerLayout) view.findViewById(R.id.child_country_pr);
        childEdgeLayout = (EdgeFinishLayout) view.findViewById(R.id.parent_country_edge_layout);

        // Hot mode asks "base/world/hot" for level 1. Otherwise "base/world" is queried by
        // fatherId.
        if (isHot) {
            parentPR.setUrl("base/world/hot");
            parentPR.getMap().put("level", 1);
        } else {
            parentPR.setUrl("base/world");
            parentPR.getMap().put("fatherId", faterLocation.getLocationId());
        }
        // The child list's fatherId is set per click in onEventMainThread.
        childPR.setUrl("base/world");

        // The type tokens let the paged layouts parse each response as a List<Location>.
        parentPR.setToken(new TypeToken<List<Location>>() {
        });
        childPR.setToken(new TypeToken<List<Location>>() {
        });
        parentPR.getRecyclerView().addItemDecoration(new DividerItemDecoration(activity));
        childPR.getRecyclerView().addItemDecoration(new DividerItemDecoration(activity));
        //为其配置适配器
        parentAdapter = new CountryListItemAdapter(activity, parentPR.getRecyclerView(), faterLocation).setType(isHot ? 17 : 18).setChooseSingle(type == SubscribeCountryAty.TYPE_PUBLISH);
        parentPR.setAdapter(parentAdapter);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the parent list loads here. The child list loads when an item is clicked.
        parentPR.initData();
    }

    @Override
    protected void onListener() {
        super.onListener();
        childEdgeLayout.setScrollLayoutListener(new EdgeFinishLayout.ScrollLayoutListener() {
            @Override
            public void onScroll(boolean isEdge, int position, int edge) {

            }

            @Override
            public void onScrollFinish(boolean isEdge, int position, int edge) {
                // When the overlay is dragged to its edge it is hidden and childAdapter is nulled.
                // Other code treats a null childAdapter as "no child list open".
                if (isEdge) {
                    childEdgeLayout.setVisibility(View.GONE);
                    childAdapter = null;
                }
            }
        });
        parentPR.setOnRequestSuccessListener(new PageRecyclerLayout.OnRequestSuccessListener() {
            @Override
            public void onRequestSuccess(Constants.LoadType loadType, int pageNum, List<?> resultList) {
                // Marks each loaded page against the host's selections. A location in the parent
                // set is selected with all its children counted. A child set for the location then
                // overrides the count. For example, count 10, not in the parent set and 3 children
                // chosen give unselected with 3.
                if (parentActivity.getParentLocations() == null) {
                    return;
                }
                List<Location> list = (List<Location>) resultList;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Location location = list.get(i);
                    if (parentActivity.getParentLocations().contains(location)) {
                        location.setSelected(true);
                        location.setChildSelectNum(location.getCount());
                    } else location.setSelected(false);
                    if (parentActivity.getChildLocations(location.getLocationId()) != null) {
                        location.setChildSelectNum(parentActivity.getChildLocations(location.getLocationId()).size());
                    }
                }

            }
        });
        childPR.setOnRequestSuccessListener(new PageRecyclerLayout.OnRequestSuccessListener() {
            @Override
            public void onRequestSuccess(Constants.LoadType loadType, int pageNum, List<?> resultList) {
                // Skips empty pages and pages that arrive after the overlay was closed.
                if (resultList == null || resultList.isEmpty())
                    return;
                if (childAdapter == null)
                    return;
                List<Location> list = (List<Location>) resultList;
                // In filter mode, the isInChild copy of the father is put at the top, selected
                // when the host's parent set holds it. Each row's selection is then taken from the
                // host's child set for its fatherId.
                if (type == SubscribeCountryAty.TYPE_FILTER) {
                    Location location = childAdapter.getFatherLocation();
                    if (parentActivity.getParentLocations() != null && parentActivity.getParentLocations().contains(location)) {
                        location.setSelected(true);
                    } else location.setSelected(false);
                    list.add(0, location);
                }
                for (Location location : list) {
                    if (parentActivity.getChildLocations(location.getFatherId()) != null)
                        location.setSelected(parentActivity.getChildLocations(location.getFatherId()).contains(location));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CountryItemClickEvent event) {
        // Events for other fathers are ignored. The clicked location is copied and flagged
        // isInChild, so it can stand as the whole-region row without changing the parent list's
        // object.
        if (event.getFatherId() == faterLocation.getLocationId()) {
            Location fatherLocation = event.getLocation();
            Location yourLocation = new Location(fatherLocation);
            yourLocation.setIsInChild(true);
            childEdgeLayout.setVisibility(View.VISIBLE);

            childPR.getMap().put("fatherId", fatherLocation.getLocationId());
            childAdapter = new CountryListItemAdapter(activity, childPR.getRecyclerView(), yourLocation).setChooseSingle(type == SubscribeCountryAty.TYPE_PUBLISH);
            childPR.setAdapter(childAdapter);
            // Restarts paging at page 0 for the new father before loading.
            childPR.setPageNum(0);
            childPR.initData();
        }
    }


    public void onEventMainThread(LocationSelectEvent event) {
        if (parentAdapter == null)
            return;
        Location childLocation = event.getLocation();
        // With no child list open, the selection is applied straight to the parent adapter.
        if (childAdapter == null) {
            parentAdapter.notifyItemChanged(childLocation, true,false);
            return;
        }
        Location fatherLocation = childAdapter.getFatherLocation();
        // The whole-region row was toggled: it must be this father, and selecting it counts every
        // child while deselecting counts none.
        if (childLocation.isInChild()) {
            if (fatherLocation.getLocationId() != childLocation.getLocationId())
                return;
            if (childLocation.isSelected()) {
                fatherLocation.setChildSelectNum(fatherLocation.getCount());

            } else {
                fatherLocation.setChildSelectNum(0);
            }
            childAdapter.setFatherLocation(fatherLocation);
            childAdapter.notifyItemChanged(childLocation,false, true);
            parentAdapter.notifyItemChanged(fatherLocation,false,false);
            childAdapter.setFatherLocation(fatherLocation);
            childAdapter.notifyItemChanged(childLocation, false,true);
            parentAdapter.notifyItemChanged(fatherLocation,false, false);
        } else {
            // A child row: levels below 2 and children of other fathers are ignored.
            if (childLocation.getLevel() < 2 || fatherLocation.getLocationId() != childLocation.getFatherId())
                return;
            int num = fatherLocation.getChildSelectNum();
            // A count at or above the total means the whole region was selected. Touching any
            // child unselects the father, and a new child selection restarts the count. With a
            // total of 5 and a count of 5, selecting a child gives 0 then 1, while deselecting one
            // gives 4.
            if (num >= fatherLocation.getCount()) {
                fatherLocation.setSelected(false);
                if (childLocation.isSelected())
                    num = 0;
            }
            if (childLocation.isSelected())
                num++;
            else num--;
            fatherLocation.setChildSelectNum(num);
            childAdapter.setFatherLocation(fatherLocation);
            childAdapter.notifyItemChanged(childLocation, false,true);
            parentAdapter.notifyItemChanged(fatherLocation,false, false);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Being hidden in publish mode closes the child overlay, so the fragment reopens on its
        // parent list.
        if(!isVisibleToUser){
            if (type == SubscribeCountryAty.TYPE_PUBLISH) {
                if (childEdgeLayout!=null) {
                    childEdgeLayout.setVisibility(View.GONE);
                    childAdapter = null;
                }
            }
        }
    }

    @Override
    public View getScrollableView() {
        // ScrollableHelper gets the child list while it is open, the parent list otherwise, and
        // null before the views exist.
        if (childAdapter != null && childPR != null) {
            return childPR.getRecyclerView();
        } else if (parentPR != null) {
            return parentPR.getRecyclerView();
        }
        return null;
    }
}
