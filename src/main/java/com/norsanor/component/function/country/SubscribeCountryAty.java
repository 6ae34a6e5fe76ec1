/*
 * Lets the user choose locations in one of two modes: filter mode (TYPE_FILTER) sends the chosen
 * location ids to the server as a subscription, and publish mode (TYPE_PUBLISH) hands one chosen
 * location back to the caller. The subscribed list from the intent is split by handleLocations
 * into parentLocations (level below 2) and childLocations (children grouped by father id), which
 * other code reads through the public getters. Selection changes arrive as EventBus events on the
 * main thread and update these collections and the two horizontal adapters. onLoad fetches
 * top-level locations and builds one tab and CountryListFragment for each, after a leading hot
 * tab. onInit relies on type and subscribedLocations already being set by onIntent.
 */
package com.norsanor.component.function.country;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.event.LocationSelectEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.DefaultHttpDataListCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.IViewPager;
import com.norsanor.component.thirdplat.scrollLayout.ScrollableLayout;
import com.norsanor.component.ui.view.NorsanorTabLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscribeCountryAty extends BaseActivity {
    /**
     * Mode values read from the "type" intent extra; anything other than TYPE_FILTER is handled as
     * publish mode by most checks here.
     */
    public static final int TYPE_FILTER = 17;
    public static final int TYPE_PUBLISH = 18;

    /**
     * Read from the "sub_locations" extra and may be null, which handleLocations and onInit treat
     * as nothing subscribed.
     */
    private List<Location> subscribedLocations;
    /**
     * 页面类型：TYPE_FILTER 或 TYPE_PUBLISH
     */
    private int type;

    private NorsanorTabLayout countryNavigation;
    private IViewPager countrysVP;
    private ScrollableLayout contentLayout;

    private SwitchCompat allSwitch;
    private TextView historyTv;
    private RecyclerView historyRV;
    private RecyclerView selectRV;
    private View subLayout;
    private View selectAllLayout;

    private CountrySelectAdapter historyCountryAdapter;
    private CountrySelectAdapter countrySelectAdapter;

    /**
     * Chosen locations of level below 2; a parent here stands for the whole region, so its child
     * group is dropped when it is selected.
     */
    private List<Location> parentLocations;
    /**
     * Chosen children keyed by father id; an empty group is removed, so any key present means at
     * least one child of that father is chosen.
     */
    private SparseArray<List<Location>> childLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_all_world_select);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onIntent(Intent intent) {
        super.onIntent(intent);
        subscribedLocations = (List<Location>) intent.getSerializableExtra("sub_locations");
        type = intent.getIntExtra("type", TYPE_FILTER);
    }

    @Override
    protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
        super.initialHeader(btn_left, btn_title, btn_right);
        btn_title.setText("位置");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter mode submits the subscription; publish mode returns a single location
                // without any network call.
                if (type == TYPE_FILTER) {
                    subscribe();
                } else {
                    // A chosen parent wins over children; otherwise the first child of the lowest
                    // father id is used, since SparseArray keeps keys sorted. With nothing chosen,
                    // the result carries a null location.
                    Location location = null;
                    if (parentLocations != null && !parentLocations.isEmpty()) {
                        location = parentLocations.get(0);
                    } else if (childLocations != null && childLocations.size() > 0) {
                        location = childLocations.get(childLocations.keyAt(0)).get(0);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("location", location);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void subscribe() {
        // Builds a comma list of ids: ids 5 and 9 give ",5,9", and substring(1) strips the leading
        // comma to give "5,9".
        StringBuffer sb = new StringBuffer();
        final List<Location> subLoctions = countrySelectAdapter.getLocations();
        // With the all switch on, no ids are sent (an empty string goes to the server) and the
        // local selections are cleared.
        if (allSwitch.isChecked()) {
            parentLocations.clear();
            childLocations.clear();
        } else {
            if (subLoctions != null) {
                for (Location location : subLoctions) {
                    sb.append(",");
                    sb.append(location.getLocationId());
                }
            }
        }
        HttpData.subscribeLocation(sb.length() > 1 ? sb.substring(1) : sb.toString(), new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Intent intent = new Intent();
                // With the switch on, the result has no "sub_locations" extra, so the caller sees
                // no list for the all case.
                if (!allSwitch.isChecked()) {
                    intent.putExtra("sub_locations", (Serializable) subLoctions);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request still closes the page after showing the server message,
                // returning no result.
                showText(msg);
                finish();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Rebuilds both collections from subscribedLocations. Children are grouped by consecutive runs
     * of the same father id: children A and B of father 3 followed by C of father 7 give {3:[A,B],
     * 7:[C]}.
     */
    private void handleLocations() {
        parentLocations = new ArrayList<>();
        childLocations = new SparseArray<>();

        List<Location> cls = null;
        int tempId = -1;
        if (subscribedLocations != null) {
            for (Location location : subscribedLocations) {
                if (location.getLevel() < 2) {
                    parentLocations.add(location);
                    continue;
                }
                // A change of father id stores the finished run under the previous id and starts a
                // new list with the current child.
                if (tempId > 0 && tempId != location.getFatherId()) {
                    childLocations.put(tempId, cls);
                    cls = new ArrayList<>();
                    cls.add(location);
                } else {
                    if (cls == null) {
                        cls = new ArrayList<>();
                    }
                    cls.add(location);
                }

                tempId = location.getFatherId();
            }

            // The last run is never stored inside the loop, so it is stored here.
            if (cls != null && tempId > 0) {
                childLocations.put(tempId, cls);
            }
        }


    }

    @Override
    protected void onInit() {
        super.onInit();
        contentLayout = (ScrollableLayout) findViewById(R.id.content_layout);
        allSwitch = (SwitchCompat) findViewById(R.id.select_all_switch);
        historyTv = (TextView) findViewById(R.id.country_history);
        historyRV = (RecyclerView) findViewById(R.id.country_history_rv);
        countryNavigation = (NorsanorTabLayout) findViewById(R.id.country_navigation);
        historyTv.setText(Html.fromHtml(getResources().getString(R.string.tags_subscibe_history)));
        historyRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        selectRV = (RecyclerView) findViewById(R.id.country_selected_rv);
        selectRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        countrysVP = (IViewPager) findViewById(R.id.vp_content);

        subLayout = findViewById(R.id.sub_layout);
        selectAllLayout = findViewById(R.id.select_all_layout);
        // Publish mode hides the all switch row and the selected-items row, since only one
        // location is returned.
        if (type != TYPE_FILTER) {
            selectAllLayout.setVisibility(View.GONE);
            subLayout.setVisibility(View.GONE);
        } else {
            // In filter mode an empty or missing subscription starts with the switch on and the
            // country list hidden.
            if (subscribedLocations != null && !subscribedLocations.isEmpty()) {
                allSwitch.setChecked(false);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                allSwitch.setChecked(true);
                contentLayout.setVisibility(View.GONE);
            }

        }

        // Runs last, after the views and mode are set, so the selection collections exist before
        // any fragment or event reads them.
        handleLocations();
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        // A null or empty response builds no tabs or pages.
        HttpData.getLocations(0, new DefaultHttpDataListCallback<Location>() {
            @Override
            public void onSuccess(int count, List<Location> list) {
                if (list != null && !list.isEmpty()) {
                    initContent(list);
                }
            }
        });

        if (type == TYPE_FILTER) {
            // The selected row is built from the incoming subscription so the user sees and edits
            // the current choices.
            countrySelectAdapter = new CountrySelectAdapter(activity, subscribedLocations);
            selectRV.setAdapter(countrySelectAdapter);

            HttpData.getSubscribeLocationRecord(0, new DefaultHttpDataListCallback<Location>() {
                @Override
                public void onSuccess(int count, List<Location> list) {
                    if (list != null && !list.isEmpty()) {
                        // History items are checkable; the adapter exists only when the server
                        // returns records, so events test it for null.
                        historyCountryAdapter = new CountrySelectAdapter(activity, list).setCheckable(true);
                        historyRV.setAdapter(historyCountryAdapter);
                    }
                }
            });
        }
    }

    private void initContent(List<Location> fatherLocations) {
        final ArrayList<BaseFragment> fragments = new ArrayList<>();

        // Inserts a pseudo location with id -1 at the front of the fetched list itself, so the hot
        // tab is always first.
        fatherLocations.add(0, new Location(-1, "热门国家"));
        for (Location location : fatherLocations) {
            countryNavigation.addTab(countryNavigation.newTab().setText(location.getName()));

            CountryListFragment fragment = new CountryListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("location", location);
            bundle.putInt("type", type);
            // Any location id of zero or below marks its fragment as the hot list.
            if (location.getLocationId() <= 0) {
                bundle.putBoolean("is_hot", true);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }


        countrysVP.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));

        // Links the tabs to the pager, passing false as the second setupWithViewPager argument.
        countryNavigation.setupWithViewPager(countrysVP, false);
        // Points the ScrollableLayout at the list in the page being scrolled, so the outer layout
        // hands scrolling to that fragment.
        countrysVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                CountryListFragment listFragment = (CountryListFragment) fragments.get(position);
                contentLayout.getHelper().setCurrentScrollableContainer(listFragment);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // No scroll callback fires before the first swipe, so the first page is set as the scroll
        // container directly.
        CountryListFragment listFragment = (CountryListFragment) fragments.get(0);
        contentLayout.getHelper().setCurrentScrollableContainer(listFragment);
    }

    @Override
    protected void onListener() {
        super.onListener();



        allSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only toggles visibility; selections are kept until subscribe clears them.
                contentLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Keeps the history row, the selected row and the two selection collections in step with each
     * select or unselect.
     */
    public void onEventMainThread(LocationSelectEvent event) {
        Location location = event.getLocation();
        if (historyCountryAdapter != null) {
            historyCountryAdapter.notifyItemChange(location);
        }

        if (countrySelectAdapter != null) {
            countrySelectAdapter.notifyDataChanged(location, location.isSelected());
        }

        // Publish mode keeps at most one child group, so earlier children are dropped before a new
        // one is recorded.
        if (type == TYPE_PUBLISH) {
            childLocations.clear();
        }

        if (location.isSelected()) {
            if (location.getLevel() < 2) {
                parentLocations.add(location);
                // Selecting a parent replaces any chosen children of it.
                childLocations.remove(location.getLocationId());
            } else {
                int keyIndex = childLocations.indexOfKey(location.getFatherId());

                // The first chosen child of a father starts a new group and removes that father
                // from parentLocations, so the region is no longer counted as fully chosen.
                if (keyIndex < 0) {
                    List<Location> locations = new ArrayList<>();
                    locations.add(location);
                    childLocations.put(location.getFatherId(), locations);

                    for (Location parent : parentLocations) {
                        if (parent.getLocationId() == location.getFatherId()) {
                            parentLocations.remove(parent);
                            break;
                        }
                    }

                } else {
                    childLocations.get(location.getFatherId()).add(location);
                }
            }
        } else {
            if (location.getLevel() < 2) {
                // Removal matches by Location.equals.
                parentLocations.remove(location);
            } else {
                // An unselect event for a child whose group is not stored changes nothing here.
                // An empty group is removed so its key no longer counts as chosen.
                List<Location> group = childLocations.get(location.getFatherId());
                if (group != null) {
                    group.remove(location);
                    if (group.size() <= 0) {
                        childLocations.remove(location.getFatherId());
                    }
                }
            }
        }
    }

    /**
     * In publish mode a click on a level below 2 item makes it the only parent, which the header
     * button then returns.
     */
    public void onEventMainThread(CountryItemClickEvent event) {
        if (type != TYPE_FILTER) {
            Location location = event.getLocation();
            if (location.getLevel() < 2) {
                parentLocations.clear();
                parentLocations.add(location);
            }
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * The getters hand out the activity's own collections, so callers see and share changes made
     * by the event handlers.
     */
    public List<Location> getParentLocations() {
        return parentLocations;
    }

    public List<Location> getChildLocations(int fatherId) {
        // Returns null for a father id with no chosen children.
        return childLocations.get(fatherId);
    }

    public SparseArray<List<Location>> getChildrenMap() {
        return childLocations;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
