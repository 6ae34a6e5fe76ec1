/*
 * Hosts the five bottom tabs of the older home screen and swaps the matching child fragment into
 * the content area when a tab is tapped. The chosen index is kept in type, so showFragment may be
 * called before the views exist and is applied in onInit. updateTotalUnreadCount sums unread chat
 * messages from the user's database into the chat label. A RemindCountEvent from the EventBus
 * updates the mine label.
 */
package com.valvira.m.matchu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.event.RemindCountEvent;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.fragment.base.BaseTabFragment;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.view.InterceptChildClickLinearLayout;
import com.norsanor.business.action.fragment.ActionFragment;
import com.norsanor.business.im.view.fragment.ChatSingleListFragment;
import com.norsanor.business.nearby.fragment.NearbyFragment;
import com.norsanor.business.remind.RemindHttpdata;
import com.norsanor.business.show.fragment.ShowFragment;

import de.greenrobot.event.EventBus;

/**
 * 旧版主页的底部标签: 活动(0), 晒晒(1), 附近(2), 私信(3), 我(4); the chosen tab's fragment is shown above
 * the bottom bar.
 */
@Deprecated
public class MainFragment extends BaseFragment {

    /**
     * Index i of this array is the tab number used by showFragment and newTab, so the order must
     * stay action, show, nearby, chat, mine.
     */
    private static final int[] TAB_IDS = {R.id.fragment_main_tab_action, R.id.fragment_main_tab_show,
            R.id.fragment_main_tab_nearby, R.id.fragment_main_tab_chat, R.id.fragment_main_tab_mine};

    /**
     * Currently selected tab; it starts at 0 and is always within 0 to 4 once showFragment has set
     * it.
     */
    private int type;

    private InterceptChildClickLinearLayout ll_bottom;

    private TextView tv_chat;

    private TextView tv_mine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager keeps the tab fragments nested inside this fragment rather than in the
        // activity.
        fragmentManager = getChildFragmentManager();
        // Registration here and removal in onDestroy must stay paired, or the bus keeps a
        // reference to a destroyed fragment and keeps delivering to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        ll_bottom = (InterceptChildClickLinearLayout) view.findViewById(R.id.fragment_main_bottom);
        tv_chat = (TextView) view.findViewById(R.id.fragment_main_tab_chat);
        tv_mine = (TextView) view.findViewById(R.id.fragment_main_tab_mine);
        // Shows the tab requested before the view existed, or tab 0 when none was.
        showFragment(type);
    }

    @Override
    protected void onListener() {
        super.onListener();
        for (int id : TAB_IDS) {
            // All five tab views send their clicks to onClick.
            ll_bottom.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                // The tapped view's position in TAB_IDS is the tab number; a view not in the array
                // is ignored.
                showFragment(i);
            }
        }
    }

    /**
     * 显示某个标签页; before the view exists the tab is only remembered and shown once it does.
     */
    public void showFragment(int type) {
        // Out-of-range values fall back to tab 3, the chat list; for example showFragment(7) and
        // showFragment(-1) both select 3.
        this.type = type < 0 || type >= TAB_IDS.length ? 3 : type;
        // Without views there is nothing to update yet; the stored type is shown when onInit calls
        // this again.
        if (ll_bottom == null) {
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Exactly one tab ends up selected, so the previous tab loses its highlight.
            ll_bottom.findViewById(TAB_IDS[i]).setSelected(i == this.type);
        }
        String tag = "tab" + this.type;
        // Tab fragments are registered under "tab" plus the index, for example tab2 for nearby; a
        // fragment already registered under that tag is reused, otherwise newTab creates one.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newTab(this.type);
        }
        // replace removes whatever fragment occupies the content area before adding this one.
        fragmentManager.beginTransaction().replace(R.id.fragment_main_content, fragment, tag).commit();
    }

    private BaseFragment newTab(int type) {
        switch (type) {
            case 0:
                return new ActionFragment();
            case 1:
                return new ShowFragment();
            case 2:
                return new NearbyFragment();
            case 4:
                return new MineFragment();
            default:
                // Index 3 and any value not matched above build the chat list, which matches the
                // fallback in showFragment.
                return new ChatSingleListFragment();
        }
    }

    public InterceptChildClickLinearLayout getBottomView() {
        return ll_bottom;
    }

    /**
     * 菜单键: handed to the shown tab.
     */
    public void showPopup() {
        // Only a fragment in the content area that is a BaseTabFragment receives the menu call;
        // any other fragment is left alone.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_main_content);
        if (fragment instanceof BaseTabFragment) {
            ((BaseTabFragment) fragment).showPopup();
        }
    }

    /**
     * 私信未读总数, summed over the user's chat list.
     */
    public void updateTotalUnreadCount() {
        DaoSession daoSession = app.getDaoSession4User();
        // Nothing is updated before the view exists or when there is no per-user database session.
        if (tv_chat == null || daoSession == null) {
            return;
        }
        int total = 0;
        for (MessageList messageList : daoSession.getMessageListDao().loadAll()) {
            // Rows with a null unread count add nothing to the total.
            if (messageList.getUnreadCount() != null) {
                total += messageList.getUnreadCount();
            }
        }
        // A positive total goes into the label through a format string; for example, two chats
        // with 1 and 2 unread give 3, while zero shows the plain label.
        tv_chat.setText(total > 0 ? getString(R.string.main_tab_chat_count, total) : getString(R.string.main_tab_chat));
    }

    /**
     * 获取提醒数量; the count comes back as a RemindCountEvent.
     */
    public void fetchRemindCount() {
        RemindHttpdata.getRemindCount(new HttpDataCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void onEventMainThread(RemindCountEvent event) {
        if (tv_mine != null) {
            // Same rule as the chat tab: a positive count is shown in the label, and zero or less
            // shows the plain text.
            int count = event.getUnReadRemindCount();
            tv_mine.setText(count > 0 ? getString(R.string.main_tab_mine_count, count) : getString(R.string.main_tab_mine));
        }
    }
}
