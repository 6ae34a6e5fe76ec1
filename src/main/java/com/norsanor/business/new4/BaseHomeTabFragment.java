/*
 * Base for home tabs that show a row of tags above a view pager and leave building the pages to
 * subclasses through initDisplay. onCreate reads a filter and two type codes from the arguments;
 * the view is set up in onInit, and on the first onLoad the subscribed tags for loadTagType are
 * fetched. They are cached in the application under "tag_list" plus that type, handed to the
 * navigation, and then initDisplay runs. After that, a tag-selection result, a filter result or a
 * TagSubscribeEvent for the same type changes tagBeans or baseFilter and calls initDisplay again.
 */
package com.norsanor.business.new4;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.BaseFilter;
import com.valvira.m.matchu.event.TagSubscribeEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.IViewPager;
import com.norsanor.business.action.adapter.FragmentViewPagerAdapter;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.tags.TagConfigFactory;
import com.norsanor.component.ui.view.NorsanorNavigation;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHomeTabFragment extends BaseFragment {


    protected IViewPager vp_content;

    protected FragmentViewPagerAdapter vp_adapter;
    protected NorsanorNavigation top_navigation;

    //we get this data tag list from the server when we first init .
    protected List<TagBean> tagBeans ;
    /**
     * Filter from the "filter_extra" argument; replaced only by a HOME_FILTER result that differs
     * from it.
     */
    protected BaseFilter baseFilter;
    /**
     * Default used when there are no arguments. It is the type sent with the tag request, the
     * suffix of the cache key, the result code a tag-selection result must carry, and the type a
     * TagSubscribeEvent must match.
     */
    private int loadTagType = 61;
    /**
     * Result code that a HOME_FILTER result must carry before its filter is accepted.
     */
    private int filterType = 17;
    protected int currentPosition;
    /**
     * Set to the tag from the most recent matching TagSubscribeEvent.
     */
    protected TagBean currentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the inherited fragmentManager at the child manager, so transactions on it are
        // scoped to this fragment.
        fragmentManager = getChildFragmentManager();
        if (getArguments() != null) {
             baseFilter = (BaseFilter) getArguments().getSerializable("filter_extra");
            // Missing keys fall back to the same values as the field initializers, so a bundle
            // without them behaves like no bundle.
            loadTagType = getArguments().getInt("load_tag_type", 61);
            filterType = getArguments().getInt("filter_type", 17);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_micro_action, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // Registered with each view and unregistered in onDestroyView, so a recreated view gets
        // later events too.
        EventBus.getDefault().register(this);
        vp_content = (IViewPager) view.findViewById(R.id.vp_content);
        top_navigation = (NorsanorNavigation) view.findViewById(R.id.top_navigation);
        vp_content.setCanScroll(true);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Tags already set by a fetch, a selection result or an event are kept, so a later load
        // does not fetch again.
        if (tagBeans == null || tagBeans.isEmpty()) {
            loadTopTags();
        }
    }

    @Override
    protected void onListener() {
        super.onListener();
        // map the load tag type to the tag config type of the tag selection page
        final int finalTagType;
        // finalTagType has to be final for the anonymous listener to read it. For example, 21
        // gives 7, and an unlisted value such as 99 gives 5, the same as 61.
        switch (loadTagType) {
            case 11:
                finalTagType = 6;
                break;
            case 61:
                finalTagType = 5;
                break;
            case 21:
                finalTagType = 7;
                break;

            default:
                finalTagType = 5;
                break;
        }
        top_navigation.setAddOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tagBeans is read at click time, so the selection screen gets the list as it is
                // then.
                ComponentUiHelper.showTagSelectedAct(activity, TagConfigFactory.createTagConfigBean(finalTagType)
                        .setSelectedTags(tagBeans));
            }
        });
    }

    private final void loadTopTags() {
        HttpData.getSubscibedTag(loadTagType, 1,new HttpDataListCallback<TagBean>() {
            @Override
            public void onSuccess(int total, List<TagBean> data) {
                // On null or empty data the current tags stay, but the navigation is still shown
                // and the pages are still built.
                if (data != null && !data.isEmpty()) {
                    IApplication.getInstance().setAttribute("tag_list" + loadTagType, data);
                    // The existing list is cleared and refilled rather than replaced, so the
                    // object already given to the navigation keeps the same identity.
                    if (tagBeans == null) {
                        tagBeans = new ArrayList<>();
                    }else {
                        tagBeans.clear();
                    }
                    tagBeans.addAll(data);
                    top_navigation.setTags(tagBeans);

                }
                top_navigation.setVisibility(View.VISIBLE);
                initDisplay();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the message is shown and the pages are built anyway, with whatever
                // tags are present.
                showText(strMsg);
                top_navigation.setVisibility(View.VISIBLE);
                initDisplay();
            }

            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        });
    }

    /**
     * Called after every change to tagBeans or baseFilter, so it can run many times over the
     * fragment's life.
     */
    protected abstract void initDisplay();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            case Constants.RequestCode.TAG_SELECT:
                // HomeFragment forwards each result to all of its children, so this check lets
                // only the child whose loadTagType equals the result code act on it.
                if (resultCode == loadTagType) {
                    List<TagBean> selectedTags = (List<TagBean>) data.getSerializableExtra("tag_selected");
                    // An identical selection skips the rebuild.
                    if (selectedTags != null && (tagBeans == null || !selectedTags.equals(this.tagBeans))) {
                        tagBeans = selectedTags;
                        // Listeners from the old pages are dropped before initDisplay builds new
                        // ones.
                        vp_content.clearOnPageChangeListeners();
                        vp_content.setOnPageChangeListener(null);
                        top_navigation.setTags(tagBeans);
                        initDisplay();
                    }
                }
                break;
            case Constants.RequestCode.HOME_FILTER:
                if (resultCode == filterType) {
                    BaseFilter extraData = (BaseFilter) data.getSerializableExtra("filter_extra");
                    // A filter equal to the current one causes no rebuild.
                    if (extraData != null && (baseFilter == null || !baseFilter.equals(extraData))) {
                        baseFilter = extraData;
                        initDisplay();
                    }
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public abstract void smoothScrollToTop();

    /**
     * EventBus calls this on the main thread because of the method name. Only events whose type
     * equals loadTagType are handled; the tag is appended, and the navigation and pages are
     * rebuilt.
     */
    public void onEventMainThread(TagSubscribeEvent event) {
        if (event.getType() == loadTagType) {
            TagBean tagBean = event.getTagBean();
            if (tagBeans == null) {
                tagBeans = new ArrayList<>();
            }
            currentTag = tagBean;
            tagBeans.add(tagBean);
            top_navigation.setTags(tagBeans);

            initDisplay();
        }
    }
}
