/*
 * Reads the phone's address book and SIM contacts on a worker thread, posts them to the server in
 * one request, and splits the answer by user id into the lists behind the joined and invite pages.
 * Intent extras read in onIntent decide which pages exist, and the ShareBean getters and
 * getItemClickType serve them back. onInit has to build the fragment list before onLoad walks it
 * to set states. The search button passes the list that belongs to the page in view.
 */
package com.valvira.m.matchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.IFragmentPagerAdapter;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.bean.ShareBean;
import com.valvira.m.matchu.fragment.ContactsJoinedFragment;
import com.valvira.m.matchu.fragment.ContactsUnjoinFragment;
import com.valvira.m.matchu.fragment.base.BaseContactsFragment;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.ContactsUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.TabPageIndicator;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人: the address book and SIM contacts, checked with the server, on two pages: the joined
 * ones (type 0) and the ones to invite (type 1). In share mode a click sends the SMS content.
 */
public class ContactsActivity extends BaseActivity implements ShareBean {

	/**
	 * Share-mode extras; the activity only stores them and returns them through the ShareBean
	 * getters.
	 */
	private boolean share;
	private String content;
	private String uri;
	private boolean showJoin;
	private boolean showUnjoin;
	/**
	 * Defaults to 0 when the extra is absent.
	 */
	private int itemClickType;

	private ViewPager vp_content;
	/**
	 * Page order follows this list, and getType maps the ViewPager's current index back into it,
	 * so the list and the adapter must stay in the same order.
	 */
	private ArrayList<BaseContactsFragment> fragments = new ArrayList<BaseContactsFragment>();
	/**
	 * Filled only by showContacts, and handed as they are to the search screen.
	 */
	private ArrayList<Contacts> joinedList = new ArrayList<Contacts>();
	private ArrayList<Contacts> unjoinList = new ArrayList<Contacts>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		share = intent.getBooleanExtra("share", false);
		content = intent.getStringExtra("content");
		uri = intent.getStringExtra("uri");
		// Both pages are shown unless an extra turns one off.
		showJoin = intent.getBooleanExtra("showJoin", true);
		showUnjoin = intent.getBooleanExtra("showUnjoin", true);
		itemClickType = intent.getIntExtra("item_click_type", 0);
	}

	@Override
	protected void onInit() {
		super.onInit();
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		TabPageIndicator tpi_indicator = (TabPageIndicator) findViewById(R.id.tpi_indicator);
		if (showJoin) {
			fragments.add(new ContactsJoinedFragment().pageTitle(getString(R.string.contacts_joined)));
		}
		if (showUnjoin) {
			fragments.add(new ContactsUnjoinFragment().pageTitle(getString(R.string.contacts_unjoin)));
		}
		// The adapter keeps this same list, so the pages are exactly the fragments added above.
		vp_content.setAdapter(new IFragmentPagerAdapter(fragmentManager, fragments));
		tpi_indicator.setViewPager(vp_content);
		// A single page needs no tabs. With both extras false the list is empty and the pager has
		// no pages.
		if (fragments.size() < 2) {
			tpi_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.contacts_title);
		btn_right.setText(R.string.contacts_search);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getType returns -1 when there are no pages, and since -1 isn't TYPE_JOINED, the
				// unjoined list is passed then.
				int type = getType();
				UIHelper.showSearchContact(activity, share, content, uri, type,
						type == BaseContactsFragment.TYPE_JOINED ? joinedList : unjoinList);
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		for (BaseContactsFragment fragment : fragments) {
			// Each page is put in state 1 before reading starts. uploadContacts later sets 2 when
			// nothing was read and 3 when the request fails.
			fragment.setState(1);
		}
		// The contacts are read off the UI thread, then sent from the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A HashSet drops an address-book entry and a SIM entry whose maps hold the same
				// keys and values.
				final HashSet<Map<String, String>> maps = new HashSet<Map<String, String>>();
				// Both queries share one try, so if the address book throws, the SIM is not read.
				// The set is still sent with whatever was added before the exception.
				try {
					maps.addAll(ContactsUtil.getAddressBook(activity));
					maps.addAll(ContactsUtil.simQuery(activity));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The fragments and the HTTP call are used from the UI thread, not the worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadContacts(maps);
					}
				});
			}
		}).start();
	}

	private void uploadContacts(HashSet<Map<String, String>> maps) {
		// With no contacts no request is made, and every page goes to state 2.
		if (maps.isEmpty()) {
			for (BaseContactsFragment fragment : fragments) {
				fragment.setState(2);
			}
			return;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("contacts", maps);
		HttpUtil.post4List("find/submitUserPhones", paramsMap, new TypeToken<List<Contacts>>() {
		}, new HttpDataListCallback<Contacts>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int totalCount, List<Contacts> data) {
				// A result that arrives after the activity has started finishing is dropped. The
				// failure path has no such check.
				if (!isFinishing()) {
					showContacts(data);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				for (BaseContactsFragment fragment : fragments) {
					fragment.setState(3);
				}
			}

			@Override
			public void onFinish() {
			}
		}, 3, 80 * 1000, false);
	}

	/**
	 * A contact with a user id has joined; the others can be invited.
	 */
	private void showContacts(List<Contacts> data) {
		// Cleared first, so a second load replaces the lists rather than adding to them.
		joinedList.clear();
		unjoinList.clear();
		if (data != null) {
			for (Contacts contacts : data) {
				if (contacts != null) {
					(contacts.getUserId() != 0 ? joinedList : unjoinList).add(contacts);
				}
			}
		}
		for (BaseContactsFragment fragment : fragments) {
			HashMap<String, ArrayList<Contacts>> map = new HashMap<String, ArrayList<Contacts>>();
			ArrayList<Contacts> list = fragment instanceof ContactsJoinedFragment ? joinedList : unjoinList;
			// A page whose list is empty gets an empty map. Otherwise the map holds one section
			// under the key "全".
			if (!list.isEmpty()) {
				map.put("全", list);
			}
			fragment.setData(map);
		}
	}

	/**
	 * 当前页的联系人类型: BaseContactsFragment.TYPE_JOINED or TYPE_UNJOIN.
	 */
	public int getType() {
		if (fragments.isEmpty()) {
			return -1;
		}
		// Finds the page by the pager's current index in the fragment list, which holds because
		// the adapter was built on that same list.
		return fragments.get(vp_content.getCurrentItem()) instanceof ContactsJoinedFragment
				? BaseContactsFragment.TYPE_JOINED : BaseContactsFragment.TYPE_UNJOIN;
	}

	/**
	 * 1: a click on a joined contact opens the chat; otherwise the user's home page.
	 */
	public int getItemClickType() {
		return itemClickType;
	}

	@Override
	public boolean isShare() {
		return share;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	protected String getPageName() {
		return "手机联系人页";
	}
}
