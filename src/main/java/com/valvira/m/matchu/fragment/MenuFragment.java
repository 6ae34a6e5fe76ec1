/*
 * Builds a filter menu where the user picks a category tab, a four-level location chain, an action
 * status or sex filter and up to ten tags, then opens a filter screen with those choices. The
 * location chain is filled from the last known location in onInit and again on each LocationEvent
 * posted through EventBus, until the user opens any location picker, which clears locatable and
 * stops automatic filling. Picker and tag screens are started through UIHelper with request codes,
 * and onActivityResult writes their results back into the location fields and the per-type tag
 * lists, clearing lower levels whenever a higher one changes. setType decides which tag list
 * getCurrentSelectedTags returns and which filter rows are shown, and onLoad calls it with 1
 * because type starts at 0, which maps to no list.
 */
package com.valvira.m.matchu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.TagMenuAdapter;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.db.LocationDao;
import com.valvira.m.matchu.event.LocationEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.FixedHeightGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The unchecked suppression covers the cast of the serializable "selectedTags" extra to
 * ArrayList<Tag> in onActivityResult.
 */
@SuppressWarnings("unchecked")
public class MenuFragment extends BaseFragment {

    /**
     * Current category tab: 1 action, 2 show, 3 people, 4 circle, as set from onClick; starting at
     * 0 lets the first setType(1) pass its change check and update the tabs.
     */
    private int type;
    /**
     * -1 means all, 0 male, 1 female, matching the three sex views; the initial -1 agrees with
     * tv_sex_all being selected in onInit.
     */
    private int sex = -1;
    /**
     * The initial value must agree with tv_action_before being selected in onInit, because
     * setActionStatus does nothing when the status is unchanged.
     */
    private int actionStatus = Constants.ActionStatus.BEFORE;

    /**
     * Location chain from broad to narrow; any level may be null, a change at one level clears all
     * levels below it, and tv_sure uses the deepest non-null level.
     */
    private Location country;
    private Location province;
    private Location city;
    private Location town;

    /**
     * 按钮
     */
    private View search_go_rl;
    private EditText search_et;
    private RelativeLayout rl_tag_select;
    private TextView tv_sex;
    private LinearLayout ll_sex;
    private TextView tv_action_status;
    private LinearLayout ll_action_status;
    private TextView tv_action;
    private TextView tv_show;
    private TextView tv_circle;
    private TextView tv_people;
    private LinearLayout ll_country;
    private LinearLayout ll_province;
    private LinearLayout ll_city;
    private LinearLayout ll_town;
    private TextView tv_action_before;
    private TextView tv_action_underway;
    private TextView tv_action_finish;
    private TextView tv_sex_all;
    private TextView tv_sex_male;
    private TextView tv_sex_female;
    private TextView tv_tag_count;
    private TextView tv_sure;
    private FixedHeightGridView gv_tag;

    private TagMenuAdapter tagAdapter;

    /**
     * One list per type so that switching tabs keeps each tab's own selection;
     * setCurrentSelectedTags replaces a whole list rather than editing it.
     */
    private ArrayList<Tag> selectedActionTags = new ArrayList<Tag>();
    private ArrayList<Tag> selectedShowTags = new ArrayList<Tag>();
    private ArrayList<Tag> selectedCircleTags = new ArrayList<Tag>();
    private ArrayList<Tag> selectedPeopleTags = new ArrayList<Tag>();

    /**
     * Request codes let onActivityResult tell the tag picker apart from the four location pickers.
     */
    private final static int REQUEST_CODE_TAG = 1;
    private final static int REQUEST_CODE_LOCATION_COUNTRY = 2;
    private final static int REQUEST_CODE_LOCATION_PROVINCE = 3;
    private final static int REQUEST_CODE_LOCATION_CITY = 4;
    private final static int REQUEST_CODE_LOCATION_TOWN = 5;
    /**
     * Passed to the tag picker as the maximum number of tags it may return.
     */
    private final static int TAG_LIMIT_COUNT = 10;

    /**
     * 标签是否可以加载定位，为FALSE说明人工选择了定位，不再加载定位，反之，加载定位
     */
    private boolean locatable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points fragmentManager at this fragment's child fragment manager.
        fragmentManager = getChildFragmentManager();
        // Registration here is paired with unregister in onDestroy, so LocationEvents reach this
        // fragment between those two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this handler on the main thread, which initLocation needs because it sets
     * text and visibility on views.
     */
    public void onEventMainThread(LocationEvent loc) {
        initLocation(loc.getLocation());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent view.
        return inflater.inflate(R.layout.fragment_menu_frame_detail, null);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);

        search_go_rl = view.findViewById(R.id.search_go_rl);
        search_et = (EditText) view.findViewById(R.id.search_go_et);

        ll_country = (LinearLayout) view.findViewById(R.id.ll_country);
        ll_province = (LinearLayout) view.findViewById(R.id.ll_province);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        ll_town = (LinearLayout) view.findViewById(R.id.ll_town);

        tv_action = (TextView) view.findViewById(R.id.tv_action);
        tv_show = (TextView) view.findViewById(R.id.tv_show);
        tv_circle = (TextView) view.findViewById(R.id.tv_circle);
        tv_people = (TextView) view.findViewById(R.id.tv_people);

        tv_action_status = (TextView) view.findViewById(R.id.tv_action_status);
        ll_action_status = (LinearLayout) view.findViewById(R.id.ll_action_status);

        tv_action_before = (TextView) view.findViewById(R.id.tv_action_before);
        tv_action_underway = (TextView) view.findViewById(R.id.tv_action_underway);
        tv_action_finish = (TextView) view.findViewById(R.id.tv_action_finish);

        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
        tv_sex_all = (TextView) view.findViewById(R.id.tv_sex_all);
        tv_sex_male = (TextView) view.findViewById(R.id.tv_sex_male);
        tv_sex_female = (TextView) view.findViewById(R.id.tv_sex_female);

        rl_tag_select = (RelativeLayout) view.findViewById(R.id.rl_tag_select);
        tv_tag_count = (TextView) view.findViewById(R.id.tv_tag_count);
        gv_tag = (FixedHeightGridView) view.findViewById(R.id.gv_tag);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        // These initial selections mirror the field defaults sex = -1 and actionStatus = BEFORE.
        tv_action_before.setSelected(true);
        tv_sex_all.setSelected(true);

        // Fills the chain from the application's cached last location so the menu shows a place
        // before any LocationEvent arrives.
        initLocation(IApplication.getInstance().getLastLocation(false));

        // The adapter is created only after gv_tag is found, because it takes the grid view as a
        // constructor argument.
        tagAdapter = new TagMenuAdapter(this, gv_tag);
        gv_tag.setAdapter(tagAdapter);
    }

    /**
     * Synchronized so that calls from onInit and from location events run one at a time. Once
     * locatable is false the whole method does nothing, so a manual choice is never overwritten.
     * The districts found for the city name fill the levels by index: 0 country, 1 province, 2
     * city, 3 town, and entries past index 3 are ignored. For example, three districts set
     * country, province and city and leave town null. A null location or an empty lookup keeps the
     * fields as they were.
     */
    private synchronized void initLocation(LocationBean location) {
        if (locatable) {
            if (location != null) {
                ArrayList<District> districts = LocationDao.getDistrictsByCityName(location.getCity());
                if (districts != null && districts.size() > 0) {
                    // All four are reset first so that a shorter district list for a new location
                    // does not leave stale lower levels behind.
                    country = province = city = town = null;
                    for (int i = 0, size = districts.size(); i < size; i++) {
                        switch (i) {
                            case 0:
                                country = districts.get(i);
                                break;
                            case 1:
                                province = districts.get(i);
                                break;
                            case 2:
                                city = districts.get(i);
                                break;
                            case 3:
                                town = districts.get(i);
                                break;
                        }
                    }

                }
            }

            // When neither the lookup nor an earlier call gave a country, a hard-coded country is
            // built with id 1, level 1 and father id 0.
            if (country == null) {
                country = new Location();
                country.setLetter("Z");
                country.setLevel(1);
                country.setLocationId(1);
                country.setFatherId(0);
                country.setName("中国");
            }

            ((TextView) ll_country.getChildAt(0)).setText(country.getName());

            // A missing province shows the default prompt text rather than an empty label.
            if (province == null) {
                ((TextView) ll_province.getChildAt(0)).setText(R.string.menu_select_province_default);
            } else {
                ((TextView) ll_province.getChildAt(0)).setText(province.getName());
            }

            // Without a province the city row is hidden; otherwise its visibility is decided in
            // the background by setCityVisiable, depending on whether the province has children.
            if (province == null) {
                ll_city.setVisibility(View.INVISIBLE);
            } else {
                setCityVisiable();
                if (city != null) {
                    ((TextView) ll_city.getChildAt(0)).setText(city.getName());
                } else {
                    ((TextView) ll_city.getChildAt(0)).setText("");
                }
            }

            // The town row follows the same rule, based on the city and setTownVisiable.
            if (city == null) {
                ll_town.setVisibility(View.INVISIBLE);
            } else {
                setTownVisiable();
                if (town != null) {
                    ((TextView) ll_town.getChildAt(0)).setText(town.getName());
                } else {
                    ((TextView) ll_town.getChildAt(0)).setText("");
                }
            }
        }
    }

    /**
     * Runs the database query for child locations on a new thread so the main thread is not
     * blocked, then posts the visibility change back through runOnUiThread. It reads city when the
     * thread runs, so city must be non-null by then; callers invoke it only after setting city.
     */
    public void setTownVisiable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean hasChilds = LocationDao.hasChildLocation(city.getLocationId());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_town.setVisibility(hasChilds ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * Same pattern as setTownVisiable, but shows the city row only when the current province has
     * child locations.
     */
    public void setCityVisiable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean hasChilds = LocationDao.hasChildLocation(province.getLocationId());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_city.setVisibility(hasChilds ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onListener() {
        super.onListener();
        // The fragment itself listens for clicks on each control; onClick dispatches on the view
        // id.
        search_go_rl.setOnClickListener(this);
        ll_country.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_town.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        tv_show.setOnClickListener(this);
        tv_circle.setOnClickListener(this);
        tv_people.setOnClickListener(this);
        tv_action_before.setOnClickListener(this);
        tv_action_underway.setOnClickListener(this);
        tv_action_finish.setOnClickListener(this);
        tv_sex_all.setOnClickListener(this);
        tv_sex_male.setOnClickListener(this);
        tv_sex_female.setOnClickListener(this);
        rl_tag_select.setOnClickListener(this);
        // tv_sure gets a touch listener for its pressed effect as well as the click listener.
        tv_sure.setOnTouchListener(TouchEffect.TouchDark);
        tv_sure.setOnClickListener(this);

        // The search field returns true for every touch, so its own touch handling never runs and
        // it does not take focus for typing; a press down opens the search screen instead.
        search_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    goSearch();
                }
                return true;
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Selecting the action tab here also sets up its tag grid and shows the action-status row.
        setType(1);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_go_rl:
                goSearch();
                break;
            case R.id.tv_action:
                setType(1);
                break;
            case R.id.tv_show:
                setType(2);
                break;
            case R.id.ll_country:
                // Opening any location picker turns off automatic location filling for the rest of
                // this fragment's life.
                locatable = false;
                // Each picker receives a level number from 1 to 4, the id currently chosen at that
                // level (0 when none) and, below country, the parent level's id and name.
                UIHelper.showLocationSelect(activity, 1, country == null ? 0 : country.getLocationId()
                        , 0, null, REQUEST_CODE_LOCATION_COUNTRY);
                break;
            case R.id.ll_province:
                locatable = false;
                UIHelper.showLocationSelect(activity, 2, province == null ? 0 : province.getLocationId()
                        , country.getLocationId(), country.getName(), REQUEST_CODE_LOCATION_PROVINCE);
                break;
            case R.id.ll_city:
                locatable = false;
                UIHelper.showLocationSelect(activity, 3, city == null ? 0 : city.getLocationId()
                        , province.getLocationId(), province.getName(), REQUEST_CODE_LOCATION_CITY);
                break;
            case R.id.ll_town:
                locatable = false;
                UIHelper.showLocationSelect(activity, 4, town == null ? 0 : town.getLocationId()
                        , city.getLocationId(), city.getName(), REQUEST_CODE_LOCATION_TOWN);
                break;
            case R.id.tv_circle:
                setType(4);
                break;
            case R.id.tv_people:
                setType(3);
                break;
            case R.id.tv_action_before:
                setActionStatus(Constants.ActionStatus.BEFORE);
                break;
            case R.id.tv_action_underway:
                setActionStatus(Constants.ActionStatus.UNDERWAY);
                break;
            case R.id.tv_action_finish:
                setActionStatus(Constants.ActionStatus.FINISH);
                break;
            case R.id.tv_sex_all:
                setSex(-1);
                break;
            case R.id.tv_sex_male:
                setSex(0);
                break;
            case R.id.tv_sex_female:
                setSex(1);
                break;
            case R.id.rl_tag_select:
                // The picker gets the current type's tag list and the ten-tag limit, and its
                // result comes back under REQUEST_CODE_TAG.
                UIHelper.showTagSelect(activity, type, getCurrentSelectedTags(), TAG_LIMIT_COUNT, REQUEST_CODE_TAG);
                break;
            case R.id.tv_sure:
                // Picks the deepest chosen level: with country and province set but city null, the
                // province id is sent; it stays 0 only if all four are null.
                long locationId = 0;
                if (town != null)
                    locationId = town.getLocationId();
                else if (city != null)
                    locationId = city.getLocationId();
                else if (province != null)
                    locationId = province.getLocationId();
                else if (country != null)
                    locationId = country.getLocationId();

                // Sex and action status are passed whatever the type, even when their rows are
                // hidden.
                UIHelper.showMenuFilter(activity, type, locationId, sex, actionStatus, getCurrentSelectedTags());

                break;
        }
    }

    public void goSearch() {
        UIHelper.showMenuSearch(activity, type);
    }

    /**
     * Does nothing when the status is unchanged; otherwise it stores the new value and selects
     * exactly one of the three status views.
     */
    private void setActionStatus(int status) {
        if (actionStatus != status) {
            actionStatus = status;
            switch (status) {
                case Constants.ActionStatus.BEFORE:
                    tv_action_before.setSelected(true);
                    tv_action_underway.setSelected(false);
                    tv_action_finish.setSelected(false);
                    break;
                case Constants.ActionStatus.UNDERWAY:
                    tv_action_before.setSelected(false);
                    tv_action_underway.setSelected(true);
                    tv_action_finish.setSelected(false);
                    break;
                case Constants.ActionStatus.FINISH:
                    tv_action_before.setSelected(false);
                    tv_action_underway.setSelected(false);
                    tv_action_finish.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Does nothing when the value is unchanged; -1, 0 and 1 each select exactly one of the three
     * sex views.
     */
    private void setSex(int sex) {
        if (this.sex != sex) {
            this.sex = sex;
            switch (sex) {
                case -1:
                    tv_sex_all.setSelected(true);
                    tv_sex_male.setSelected(false);
                    tv_sex_female.setSelected(false);
                    break;
                case 0:
                    tv_sex_all.setSelected(false);
                    tv_sex_male.setSelected(true);
                    tv_sex_female.setSelected(false);
                    break;
                case 1:
                    tv_sex_all.setSelected(false);
                    tv_sex_male.setSelected(false);
                    tv_sex_female.setSelected(true);
                    break;
            }
        }
    }

    /**
     * On a change of type it selects the matching tab, shows that type's tag list, shows the sex
     * row only for type 3 and the action-status row only for type 1. For example, switching from 1
     * to 3 hides action status and shows sex.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            switch (type) {
                case 1:
                    tv_action.setSelected(true);
                    tv_show.setSelected(false);
                    tv_circle.setSelected(false);
                    tv_people.setSelected(false);
                    break;
                case 2:
                    tv_action.setSelected(false);
                    tv_show.setSelected(true);
                    tv_circle.setSelected(false);
                    tv_people.setSelected(false);
                    break;
                case 3:
                    tv_action.setSelected(false);
                    tv_show.setSelected(false);
                    tv_circle.setSelected(false);
                    tv_people.setSelected(true);
                    break;
                case 4:
                    tv_action.setSelected(false);
                    tv_show.setSelected(false);
                    tv_circle.setSelected(true);
                    tv_people.setSelected(false);
                    break;
            }

            // This must come after this.type is assigned, because updateTags reads type to choose
            // the list.
            updateTags();

            if (type == 3) {
                ll_sex.setVisibility(View.VISIBLE);
                tv_sex.setVisibility(View.VISIBLE);
            } else {
                ll_sex.setVisibility(View.GONE);
                tv_sex.setVisibility(View.GONE);
            }
            if (type == 1) {
                ll_action_status.setVisibility(View.VISIBLE);
                tv_action_status.setVisibility(View.VISIBLE);
            } else {
                ll_action_status.setVisibility(View.GONE);
                tv_action_status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TAG:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra becomes an empty list so that updateTags can read its size.
                    ArrayList<Tag> selectedTags = ((ArrayList<Tag>) data.getSerializableExtra("selectedTags"));
                    if (selectedTags == null)
                        selectedTags = new ArrayList<>();
                    // The result is stored under whichever type is current when the result
                    // arrives.
                    setCurrentSelectedTags(selectedTags);
                    updateTags();
                }
                break;
            case REQUEST_CODE_LOCATION_COUNTRY:
                if (resultCode == Activity.RESULT_OK) {
                    Location country = (Location) data.getSerializableExtra("location");
                    // A new country clears province, city and town and their labels and hides the
                    // city and town rows, leaving the province row so a province of the new
                    // country can be picked.
                    if (!this.country.equals(country)) {
                        this.country = country;
                        ((TextView) ll_country.getChildAt(0)).setText(country.getName());

                        province = null;
                        ((TextView) ll_province.getChildAt(0)).setText("");
                        city = null;
                        ((TextView) ll_city.getChildAt(0)).setText("");
                        ll_city.setVisibility(View.INVISIBLE);
                        town = null;
                        ((TextView) ll_town.getChildAt(0)).setText("");
                        ll_town.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case REQUEST_CODE_LOCATION_PROVINCE:
                if (resultCode == Activity.RESULT_OK) {
                    Location province = (Location) data.getSerializableExtra("location");
                    // A new province clears city and town, hides the town row, and rechecks in the
                    // background whether the city row should show.
                    if (!province.equals(this.province)) {
                        this.province = province;
                        ((TextView) ll_province.getChildAt(0)).setText(province.getName());

                        city = null;
                        ((TextView) ll_city.getChildAt(0)).setText("");
                        setCityVisiable();
                        town = null;
                        ((TextView) ll_town.getChildAt(0)).setText("");
                        ll_town.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case REQUEST_CODE_LOCATION_CITY:
                if (resultCode == Activity.RESULT_OK) {
                    Location city = (Location) data.getSerializableExtra("location");
                    // A new city clears town and rechecks in the background whether the town row
                    // should show.
                    if (!city.equals(this.city)) {
                        this.city = city;
                        ((TextView) ll_city.getChildAt(0)).setText(city.getName());
                        town = null;
                        ((TextView) ll_town.getChildAt(0)).setText("");
                        setTownVisiable();
                    }
                }
                break;
            case REQUEST_CODE_LOCATION_TOWN:
                if (resultCode == Activity.RESULT_OK) {
                    Location town = (Location) data.getSerializableExtra("location");
                    // Town is the lowest level, so nothing below it needs resetting.
                    if (!town.equals(this.town)) {
                        this.town = town;
                        ((TextView) ll_town.getChildAt(0)).setText(town.getName());
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the count label and the tag grid from the current type's list.
     */
    public void updateTags() {
        ArrayList<Tag> selectedTags = getCurrentSelectedTags();
        tv_tag_count.setText(String.valueOf(selectedTags.size()));
        tagAdapter.setData(selectedTags);
    }

    /**
     * Maps type to its list; any value other than 1 to 4, such as 0 before the first setType,
     * returns null.
     */
    private ArrayList<Tag> getCurrentSelectedTags() {
        ArrayList<Tag> selectedTags = null;
        switch (type) {
            case 1:
                selectedTags = selectedActionTags;
                break;
            case 2:
                selectedTags = selectedShowTags;
                break;
            case 3:
                selectedTags = selectedPeopleTags;
                break;
            case 4:
                selectedTags = selectedCircleTags;
                break;
        }
        return selectedTags;
    }

    /**
     * Replaces the reference for the current type, so later edits to the passed list change the
     * stored selection too.
     */
    private void setCurrentSelectedTags(ArrayList<Tag> selectedTags) {
        switch (type) {
            case 1:
                selectedActionTags = selectedTags;
                break;
            case 2:
                selectedShowTags = selectedTags;
                break;
            case 3:
                selectedPeopleTags = selectedTags;
                break;
            case 4:
                selectedCircleTags = selectedTags;
                break;
        }
    }
}
