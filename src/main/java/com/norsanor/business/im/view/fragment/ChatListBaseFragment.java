/*
 * Base for the conversation list screens. onInit builds the recycler and picks a single or group
 * adapter from chatFragmentTypeIsSingle. It fills the adapter from the local message-list table,
 * newest first, and reloads on EventBus events. It also holds the state that subclasses use to
 * rotate a header: the handler, DELAY_MILLIS, pageNum and isLoading. Because it implements
 * Runnable, a subclass's run can be posted on mHandler. The fragment is registered with EventBus
 * from onCreate until onDestroy, where any pending run is also removed.
 */
package com.norsanor.business.im.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.dao.DaoSession;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.MultiListRecyclerLayout;
import com.valvira.m.matchu.view.recycler.MultiRecyclerLayout;
import com.norsanor.business.im.event.ImEntityUpdateEvent;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.ImEntity;
import com.norsanor.business.im.view.adapter.ChatGroupAdapter;
import com.norsanor.business.im.view.adapter.ChatListAdapter;
import com.norsanor.business.im.view.adapter.ChatSingleAdapter;
import com.norsanor.business.userinfo.UserInfoOperateEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ChatListBaseFragment extends BaseFragment implements Runnable {
    /**
     * Milliseconds between header rotations, and the delay restartTask waits before the next run.
     */
    protected static final long DELAY_MILLIS = 5000;
    protected DaoSession daoSession4User;
    protected MessageListDao messageListDao;
    protected ChatListAdapter adapter;
    /**
     * Null until a subclass's first successful load creates it. Subclasses set it back to null to
     * end the rotation, which makes restartTask do nothing.
     */
    protected Handler mHandler;
    /**
     * Must be set through setSearch before onInit, which reads it to skip loading from the
     * database.
     */
    protected boolean isSearch;
    private boolean isSingle;

    /**
     * Starts at 1; subclasses increase it before each further page request.
     */
    protected int pageNum = 1;
    /**
     * Set and cleared by the subclasses' request callbacks so run does not start overlapping page
     * loads.
     */
    protected boolean isLoading = false;
    protected List<MessageList> messageLists;
    private List nearbyList;
    protected IRecyclerView recyclerview;
    protected MultiRecyclerLayout recyclerlayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the onEventMainThread methods receive events on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes a pending run so the handler does not call into a destroyed fragment.
        if (null != mHandler) {
            mHandler.removeCallbacks(this);
        }
        super.onDestroy();
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public BaseRecyclerViewAdapter<MessageList> getAdapter() {
        return adapter;
    }

    /**
     * May be called before onInit; the list is kept and applied when onInit creates the adapter.
     */
    public void setData(List<MessageList> messageLists) {
        this.messageLists = messageLists;
        if (null != adapter) {
            adapter.setData(messageLists);
        }
    }

    public void notifyDataSetChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearUnreadMessage(int toTid) {
        // Only row views currently in the hierarchy carry the tag, so a row that is not laid out
        // is left unchanged.
        TextView tv_unread = (TextView) recyclerview.findViewWithTag("unread_" + toTid);
        if (null != tv_unread) {
            tv_unread.setText(String.valueOf(0));
            tv_unread.setVisibility(View.GONE);
        }
    }

    public void updateSilence(int toTid, boolean isSilence){
        // Silence marks exist only in group lists, so a single list ignores this call.
        if(!isSingle) {
            View item_silence = recyclerview.findViewWithTag("silence_" + toTid);
            if (null != item_silence){
                if(isSilence) {
                    item_silence.setVisibility(View.VISIBLE);
                }else{
                    item_silence.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_chat_list, container, false);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);

        recyclerlayout = (MultiListRecyclerLayout) view.findViewById(R.id.recyclerlayout);
        recyclerview = recyclerlayout.getRecyclerView();

        recyclerlayout.setEmptyText(null);

        // Read once here; the adapter choice, the query filter and event routing all depend on it.
        isSingle = chatFragmentTypeIsSingle();

        daoSession4User = app.getDaoSession4User();
        messageListDao = daoSession4User.getMessageListDao();

        if (isSingle){
            adapter = new ChatSingleAdapter(activity, recyclerview);
        }else{
            adapter = new ChatGroupAdapter(activity, recyclerview);
        }

        // A search screen does not query the database; its rows come from setData.
        if (!isSearch) {
            loadMessageLists();
        }
        // Applies a list passed to setData before the view existed, or the one just loaded, which
        // setData already stored.
        if (null != messageLists) {
            adapter.setData(messageLists);
        }

        recyclerview.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(activity);
        divider.setPaddingStart(getResources().getDimensionPixelSize(R.dimen.chat_item_margin_horizontal));
        divider.setUnDrawEndLineCount(1);
        recyclerview.addItemDecoration(divider);
    }

    public abstract boolean chatFragmentTypeIsSingle();

    public void onEventMainThread(ImEntityUpdateEvent event){
        ImEntity imEntity = (ImEntity) event.getImEntity();
        Constants.EntityCategory type = event.getType();

        // PERSON updates go only to the single list and any other category only to the group list.
        if (isSingle && type == Constants.EntityCategory.PERSON){
            adapter.updateEntity(imEntity);
        }else if (!isSingle && type != Constants.EntityCategory.PERSON){
            adapter.updateEntity(imEntity);
        }
    }

    public void onEventMainThread(UserInfoOperateEvent event){

    }

    /**
     * Any change to the conversations reloads the list; the search page loads its own results.
     */
    public void onEventMainThread(MessageListEvent event) {
        // The adapter check skips events that arrive before onInit has run.
        if (!isSearch && null != adapter) {
            loadMessageLists();
        }
    }

    /**
     * The conversations of this list, single or group, that have a last message, newest first, as
     * the search page queries them.
     */
    private void loadMessageLists() {
        QueryBuilder<MessageList> queryBuilder = messageListDao.queryBuilder();
        // Rows without a last message id are left out, so conversations with no messages do not
        // appear.
        queryBuilder.where(MessageListDao.Properties.MessageId.isNotNull());
        if (isSingle) {
            queryBuilder.where(MessageListDao.Properties.Type.eq(CChatMessageType.P2P.getValue()));
        } else {
            queryBuilder.where(MessageListDao.Properties.Type.notEq(CChatMessageType.P2P.getValue()));
        }
        List<MessageList> list = queryBuilder.build().list();
        Collections.sort(list, new Comparator<MessageList>() {
            @Override
            public int compare(MessageList lhs, MessageList rhs) {
                // A row whose message is null sorts as timestamp 0, so timestamps 300, null and
                // 100 end up as 300, 100, null; comparing instead of subtracting avoids long
                // overflow.
                long left = lhs.getMessage() == null ? 0 : lhs.getMessage().getTimestamp();
                long right = rhs.getMessage() == null ? 0 : rhs.getMessage().getTimestamp();
                return left > right ? -1 : (left < right ? 1 : 0);
            }
        });
        setData(list);
    }

    protected void restartTask() {
        // Removing first keeps at most one pending run, and the next run comes a full DELAY_MILLIS
        // later; a hidden fragment or a missing handler schedules nothing.
        if (null != mHandler && !isHidden()) {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, DELAY_MILLIS);
        }
    }
}
