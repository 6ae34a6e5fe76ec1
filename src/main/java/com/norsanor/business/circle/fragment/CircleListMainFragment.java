/*
 * Shows a user's circles on two tabs, created and joined. Each tab is a
 * ListUserRelationCircleFragment built from the user id and last known location. Arguments are
 * read in onCreateView and must be in place before onLoad builds the pages, because the ids and
 * the title word come from them. While alive, the fragment is registered on EventBus, and
 * CircleOperateEvent notifications are routed to the matching tab so it can update its list.
 */
package com.norsanor.business.circle.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.fragment.BaseUserListFragment;
import com.valvira.m.matchu.fragment.ListUserRelationCircleFragment;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.norsanor.business.circle.CircleOperateEvent;
import com.norsanor.business.circle.adapter.CircleListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 圈子列表主界面(创建，加入)
 */
public class CircleListMainFragment extends BaseUserListFragment {

    private long mUserId;// 传入进来的用户id
    private int mItemType;// 判断是只显示finish状态还是,finish_or_inprogress状态的
    private String mShe;// 他或我

    // 创建过的圈子的fragment
    private BaseFragment myCreatedCircle;

    private BaseFragment myJoinCircle; // 加入过的圈子的fragment

    /**
     * Only delegates to the base; the arguments are read later in onCreateView.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets onEventMainThread receive CircleOperateEvent. It is paired
        // with the unregister in onDestroy, so events stop once the fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // The location is read once, so both tabs query with the same coordinates.
        LocationBean mLocationBean = IApplication.getInstance().getLastLocation(false);
        //我创建的
        myCreatedCircle = ListUserRelationCircleFragment.getInstance(mUserId, mLocationBean.getLongitude(), mLocationBean.getLatitude(), 1, false,new ListUserRelationCircleFragment.CircleItemAdapter() {
            @Override
            public BaseRecyclerViewAdapter getAdapter(IRecyclerView recyclerView){
                // Each tab gets its own adapter. The mItemType read from the arguments is passed
                // to it, so both tabs apply the same status setting.
                return new CircleListAdapter(activity, recyclerView).setItemType(mItemType);
            }
        }).setPageTitle(String.format(getResources().getString(R.string.circle_created), mShe));
        // The list order is the order handed to the pager adapter: created circles first, joined
        // circles second.
        fragments.add(myCreatedCircle);

        // Same construction as the created tab, but with relation value 2 instead of 1 and the
        // joined title.
        myJoinCircle = ListUserRelationCircleFragment.getInstance(mUserId, mLocationBean.getLongitude(), mLocationBean.getLatitude(), 2, false,new ListUserRelationCircleFragment.CircleItemAdapter() {
            @Override
            public BaseRecyclerViewAdapter getAdapter(IRecyclerView recyclerView){
                return new CircleListAdapter(activity, recyclerView).setItemType(mItemType);
            }
        }).setPageTitle(String.format(getResources().getString(R.string.circle_joined), mShe));
        //我加入的
        fragments.add(myJoinCircle);
        // The indicator is bound after the adapter is set, so it can read the pages and their
        // titles.
        vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
        tpi_indicator.setViewPager(vp_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These values must be filled before onLoad runs, which builds the pages from them.
        // "person" fills the %s in both tab titles.
        mUserId = getArguments().getLong("user_id");
        mShe = getArguments().getString("person");
        mItemType = getArguments().getInt("type");
        return inflater.inflate(R.layout.fragment_user_list_main, null);
    }

    /**
     * @param event 圈子操作事件
     */
    public void onEventMainThread(CircleOperateEvent event) {
        // Creation and dissolution update the created tab, while note edits and exits update the
        // joined tab. Other event types are ignored. This assumes onLoad has already built both
        // pages, since the fields are null until then.
        switch (event.getType()) {
            case CREATECIRCLE://通知创建圈子
                ((ListUserRelationCircleFragment)myCreatedCircle).createCicle(event.getCircle());
                break;
            case DISMISS://通知解散圈子
                ((ListUserRelationCircleFragment)myCreatedCircle).removeCicle(event.getCircle());
                break;
            case EDITNAMENOTE://编辑备注
                ((ListUserRelationCircleFragment)myJoinCircle).editNameNote(event.getCircle());
                break;
            case EXITCICLE://退出圈子
                ((ListUserRelationCircleFragment)myJoinCircle).removeCicle(event.getCircle());
                break;
        }
    }

}
