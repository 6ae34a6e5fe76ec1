/*
 * Hosts three home tabs (show, public action and micro action) as child fragments in one container
 * and switches between them with hide/show transactions driven by the tab header of MainActivity.
 * Each child is created on first use with its saved filter and two type codes as arguments, or
 * found again by its tag after recreation. The header action opens the filter screen for the
 * current tab. Activity results are passed to every child and also update this fragment's copies
 * of the filters. Show-sharing results and share callback events are handled here too, and a
 * successful share is reported to the server.
 */
package com.norsanor.business.new4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.BaseFilter;
import com.valvira.m.matchu.bean.MicroFilter;
import com.valvira.m.matchu.bean.PublicActionFilter;
import com.valvira.m.matchu.bean.ShowFilter;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.SerializableUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.norsanor.business.action.fragment.MicroActionHomeFragment;
import com.norsanor.business.action.fragment.PublicActionHomeFragment;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.fragment.ShowHomeFragment;
import com.norsanor.component.ui.view.MainHeaderView;
import com.norsanor.sdk.video.VideoClient;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements MainHeaderView.OnTabSelectListener {

    /**
     * Each tag is used both when a child is added and when it is looked up in onInit, so a
     * recreated child is found again instead of being added a second time.
     */
    protected final String TAG_MICRO_ACTION = "micro_action";
    protected final String TAG_PUBLIC_ACTION = "public_action";
    protected final String TAG_SHOW = "show"; 
    /**
     * Set by a cast in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    private MainActivity mainActivity; 
    /**
     * 秀
     */
    private ShowHomeFragment showHomeFragment;

    /**
     * 公共活动
     */
    private PublicActionHomeFragment publicActionHomeFragment;

    /**
     * micro活动
     */
    private MicroActionHomeFragment microActionHomeFragment;

    /**
     * 查找某人
     */
    private Button findPeopleTv;

    //--------------------------------------------
    private MicroFilter microFilter;

    private ShowFilter showFilter;

    /**
     * Index of the visible tab. It drives reselect scrolling, the header action and the forwarding
     * of hidden changes; onInit sets it to 2 before the first tab opens.
     */
    private int showType = 0;

    private PublicActionFilter publicActionFilter;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        // Registered here and unregistered in onDestroy, so events arrive from attach until
        // destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        ThirdPlatformUtil.setShowPageTypeTemp(3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // These lookups return null on first creation, and selectTab then creates the child.
        publicActionHomeFragment = (PublicActionHomeFragment) fragmentManager.findFragmentByTag(TAG_PUBLIC_ACTION);
        microActionHomeFragment = (MicroActionHomeFragment) fragmentManager.findFragmentByTag(TAG_MICRO_ACTION);
        showHomeFragment = (ShowHomeFragment) fragmentManager.findFragmentByTag(TAG_SHOW);
        // Filters must be loaded before selectTab runs, because it copies them into a new child's
        // arguments.
        initFilterData();
        findPeopleTv = (Button) view.findViewById(R.id.find_people);
        // 0: show, 1: public action, 2: micro action
        showType = 2;
        // With showType set to 2 just above, the switch picks R.string.default_micro_action, so
        // the micro action tab opens first.
        int stringId = R.string.default_micro_action;
        switch (showType) {
            case 0:
                stringId = R.string.default_show;
                break;
            case 1:
                stringId = R.string.default_action;
                break;
            case 2:
                stringId = R.string.default_micro_action;
                break;
        }
        selectTab(stringId);
    }

    private void initFilterData() {
        // Each filter is loaded by type code and userId and cast to its subclass. The codes 17, 18
        // and 19 are the same filter_type values passed to the children and the result codes
        // matched in onActivityResult.
        microFilter = (MicroFilter) SerializableUtil.getFilterExtra(17, userId);
        showFilter = (ShowFilter) SerializableUtil.getFilterExtra(18, userId);
        publicActionFilter = (PublicActionFilter) SerializableUtil.getFilterExtra(19, userId);
    }

    @Override
    protected void onListener() {
        super.onListener();
        // Both tab changes and header action clicks from the activity's header are routed to this
        // fragment.
        mainActivity.mainHeader.setOnTabSelectListener(this);
        mainActivity.mainHeader.addActionClickListener(this);
        findPeopleTv.setOnClickListener(this);
    }

    @Override
    public void onTabSelect(int position, TabLayout.Tab tab) {
        // The value is passed on unchanged; selectTab matches it against string resource ids, not
        // against indexes 0 to 2.
        selectTab(position);
    }


    /**
     * Each call hides every child that exists and then shows one, so at most one is visible. A
     * value that matches no case leaves all of them hidden. For example, the first default_show
     * creates a ShowHomeFragment with load_tag_type 21 and filter_type 18, adds it under TAG_SHOW,
     * shows it and sets showType to 0.
     */
    private void selectTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAll(transaction);
        switch (position) {
            case R.string.default_show:
                if (showHomeFragment == null) {
                    showHomeFragment = new ShowHomeFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable("filter_extra", showFilter);
                    // These are the two codes BaseHomeTabFragment reads; its onListener maps load
                    // type 21 to tag config type 7.
                    bd.putInt( "load_tag_type", 21);
                    bd.putInt( "filter_type", 18);
                    showHomeFragment.setArguments(bd);
                    transaction.add(R.id.fragment_content, showHomeFragment, TAG_SHOW);
                }
                transaction.show(showHomeFragment);
                showType = 0;
                break;
            case R.string.default_micro_action:
                showType = 2;
                if (microActionHomeFragment == null) {
                    microActionHomeFragment = new MicroActionHomeFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable("filter_extra", microFilter);
                    bd.putInt( "load_tag_type", 61);
                    bd.putInt( "filter_type", 17);
                    microActionHomeFragment.setArguments(bd);
                    transaction.add(R.id.fragment_content, microActionHomeFragment, TAG_MICRO_ACTION);
                }
                transaction.show(microActionHomeFragment);
                break;
            case R.string.default_action:
                showType = 1;
                if (publicActionHomeFragment == null) {
                    publicActionHomeFragment = new PublicActionHomeFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable("filter_extra", publicActionFilter);
                    bd.putInt( "load_tag_type", 11);
                    bd.putInt( "filter_type", 19);
                    publicActionHomeFragment.setArguments(bd);
                    transaction.add(R.id.fragment_content, publicActionHomeFragment, TAG_PUBLIC_ACTION);
                }
                transaction.show(publicActionHomeFragment);
                break;
        }
        // The hide, add and show steps go in one commit, so a switch takes effect all at once.
        transaction.commit();
    }

    @Override
    public void onTabReselected(int position, TabLayout.Tab tab) {
        // Uses showType rather than the position passed in; a child that was never created is
        // skipped.
        switch (showType) {
            case 2:
                if (microActionHomeFragment != null)
                    microActionHomeFragment.smoothScrollToTop();
                break;
            case 1:
                if (publicActionHomeFragment != null)
                    publicActionHomeFragment.smoothScrollToTop();
                break;
            case 0:
                if (showHomeFragment != null)
                    showHomeFragment.smoothScrollToTop();
                break;
        }
    }

    /**
     * Nothing to do here, because selectTab already hides every other child.
     */
    @Override
    public void onTabUnselected(int position, TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This fragment listens to both the header action and the find-people button, and the view
        // id decides which path runs.
        switch (v.getId()) {
            case R.id.header_action:
                handleActionClick();
                break;
            case R.id.find_people:
                UIHelper.goSubscriptionAty(activity);
                break;
        }
    }

    private void handleActionClick() {
        // Opens the filter screen with the current tab's type code and filter. onActivityResult
        // expects that same code back as resultCode.
        switch (showType) {
            case 2:
                UIHelper.goHomeFilterAty(activity, 17, microFilter);
                break;
            case 0:
                UIHelper.goHomeFilterAty(activity, 18, showFilter);
                break;
            case 1:
                UIHelper.goHomeFilterAty(activity, 19, publicActionFilter);
                break;
        }
    }

    

    /**
     * Only children that already exist are hidden, since creation is deferred to selectTab.
     */
    private void hideAll(FragmentTransaction transaction) {
        if (publicActionHomeFragment != null)
            transaction.hide(publicActionHomeFragment);
        if (showHomeFragment != null)
            transaction.hide(showHomeFragment);
        if (microActionHomeFragment != null)
            transaction.hide(microActionHomeFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every child before the null check. Each child compares the result code
        // with its own loadTagType or filterType, so only the matching child reacts.
        if (publicActionHomeFragment != null) {
            publicActionHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (showHomeFragment != null) {
            showHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (microActionHomeFragment != null) {
            microActionHomeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (data == null) return;
        switch (requestCode) {
            case Constants.RequestCode.HOME_FILTER:
                // The filter is read once, and the case picks the subclass: result code 18 expects
                // a ShowFilter, 19 a PublicActionFilter and 17 a MicroFilter. These copies are
                // what the next handleActionClick passes to the filter screen.
                BaseFilter filter = (BaseFilter) data.getSerializableExtra("filter_extra");
                switch (resultCode) {
                    case 18:
                        if (filter != null)
                            showFilter = (ShowFilter) filter;
                        break;
                    case 19:
                        if (filter != null)
                            publicActionFilter = (PublicActionFilter) filter;
                        break;
                    case 17:
                        if (filter != null)
                            microFilter = (MicroFilter) filter;
                        break;
                }
                break;
            case ThirdPlatformUtil.REQUEST_CODE_ACTION_SHARE_IM:  // 把当前的秀分享给选中的联系人
                try {
                    // A null or empty selection shares nothing. Otherwise the topic currently held
                    // by ThirdPlatformUtil is sent to the selected contacts.
                    HashSet<Serializable> mSelectedRelations = (HashSet<Serializable>) data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas");
                    if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
                        ThirdPlatformUtil.shareShow2IM(mSelectedRelations, ThirdPlatformUtil.getTopic());
                    } 
                } catch (Exception e) {
                }
                break;
        }
    }

    

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the change only to the child matching showType, so the visible tab learns when
        // the whole home page is hidden or shown again.
        if (showType == 0) {
            showHomeFragment.onHiddenChanged(hidden);
        } else if (showType == 1) {
            publicActionHomeFragment.onHiddenChanged(hidden);
        } else if (showType == 2) {
            microActionHomeFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Video playback stops whenever this fragment stops.
        VideoClient.stop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void onEventMainThread(ShareOutCallBackEvent event) {
        Show topic = ThirdPlatformUtil.getTopic();
        // Without a pending topic the event is ignored.
        if (topic == null) {
            return;
        }

        // Only show-content events are handled. The topic is cleared after any state, so a second
        // callback for the same share finds no topic and returns.
        if (event.getContentType() == ShareOutCallBackEvent.SHOW) {
            switch (event.getState()) {
                case ShareOutCallBackEvent.SUCCESS:
                    if (event.getThirdType() != "email" && event.getThirdType() != "sms") {
                        UIHelper.toastMessage(activity, R.string.share_success);
                    }
                    // 分享成功，上报服务器
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", topic.getId());
                    params.put("way", event.getThirdType());
                    // The report is sent without a loading indicator, and its outcome is ignored.
                    HttpUtil.post("topic/share", params, String.class, new HttpDataCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    break;
                case ShareOutCallBackEvent.ERROR:
                    // Falls back to the share_fail string when the event's message is null or
                    // empty.
                    UIHelper.toastMessage(activity, TextUtils.isEmpty(event.getErrorMsg()) ? getString(R.string.share_fail) : event.getErrorMsg());
                    break;
                case ShareOutCallBackEvent.CANCEL:
                    UIHelper.toastMessage(activity, R.string.share_cancel);
                    break;
            }
            ThirdPlatformUtil.setTopic(null);
        }

    }
}
