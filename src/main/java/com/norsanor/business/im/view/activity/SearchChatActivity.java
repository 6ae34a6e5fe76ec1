/*
 * Searches the stored conversation list and shows the matches in either a single-chat or a
 * group-chat list fragment. The chat type arrives as the "type" intent extra or from saved state.
 * It must be set before onInit picks the fragment and before each search builds its type filter.
 * onSearch queries MessageListDao by name note or nickname, sorts the rows newest first and hands
 * them to the fragment; every MessageListEvent reruns the last search, so the results follow
 * changes to the stored list.
 */
package com.norsanor.business.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchActivity;
import com.valvira.m.matchu.adapter.base.SearchAdapter;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.util.Constants;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.fragment.ChatGroupListFragment;
import com.norsanor.business.im.view.fragment.ChatListBaseFragment;
import com.norsanor.business.im.view.fragment.ChatSingleListFragment;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索聊天列表
 */
public class SearchChatActivity extends SearchActivity {

	private String searchWord;
	private Constants.ChatType type;
	private List<MessageList> list;
	private MessageListDao messageListDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			type = (Constants.ChatType) savedInstanceState.getSerializable("type");
		}
		setContentView(R.layout.activity_search_chat);
		messageListDao = app.getDaoSession4User().getMessageListDao();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the type lets onCreate restore it after the activity is recreated, since both
		// onInit and onSearch switch on it.
		outState.putSerializable("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		type = (Constants.ChatType) intent.getSerializableExtra("type");
	}

	private ChatListBaseFragment fragment;

	@Override
	protected void onInit() {
		super.onInit();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (type) {
		case SINGLE:
			fragment = new ChatSingleListFragment();
			break;
		case GROUP:
			fragment = new ChatGroupListFragment();
			break;
		default:
			break;
		}
		// The fragment is marked for search use before it is attached to the search_content
		// container.
		fragment.setSearch(true);
		transaction.add(R.id.search_content, fragment);
		transaction.commit();
	}

	@Override
	protected void onSearch(String searchword) {
		super.onSearch(searchword);
		// The word is kept so the event handler below can repeat the same search.
		searchWord = searchword;
		((SearchAdapter) fragment.getAdapter()).setSearchWord(searchword);

		QueryBuilder<MessageList> queryBuilder = messageListDao.queryBuilder();
		// Matches rows whose name note or nickname contains the word anywhere, e.g. "an" matches a
		// nickname "Dana"; the next condition then drops rows without a message id.
		queryBuilder.whereOr(MessageListDao.Properties.NameNote.like("%" + searchword + "%"), MessageListDao.Properties.Nickname.like("%" + searchword + "%"));
		queryBuilder.where(MessageListDao.Properties.MessageId.isNotNull());
		switch (type) {
		case SINGLE:
			queryBuilder.where(MessageListDao.Properties.Type.eq(CChatMessageType.P2P.getValue()));
			break;
		case GROUP:
			// Group search keeps every type other than P2P, so any non-P2P conversation type is
			// listed here.
			queryBuilder.where(MessageListDao.Properties.Type.notEq(CChatMessageType.P2P.getValue()));
			break;
		default:
			break;
		}
		list = queryBuilder.build().list();
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<MessageList>() {
				@Override
				public int compare(MessageList lhs, MessageList rhs) {
					Message message1 = lhs.getMessage();
					Message message2 = rhs.getMessage();
					// Rows without a message sort after those with one; for two messages with
					// timestamps 200 and 100, the one at 200 comes first.
					if (message1 == null)
						return 1;
					if (message2 == null)
						return -1;
					long sortId1 = message1.getTimestamp();
					long sortId2 = message2.getTimestamp();
					// This orders newest first.
					return sortId1 > sortId2 ? -1 : (sortId1 < sortId2 ? 1 : 0);
				}
			});
			fragment.setData(list);
		} else {
			// An empty or null result clears the fragment by passing null rather than an empty
			// list.
			fragment.setData(null);
		}
	}

	@Override
	protected String getPageName() {
		return "聊天列表搜索页";
	}

	/**
	 * Any change to the message list reruns the current search on the main thread. Unregistering
	 * happens in onDestroy.
	 */
	public void onEventMainThread(MessageListEvent event) {
		onSearch(this.searchWord);
	}

}
