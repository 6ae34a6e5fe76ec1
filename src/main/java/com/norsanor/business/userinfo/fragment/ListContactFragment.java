/*
 * Reads the phone's contacts, sends them to the server and shows the returned matches as one
 * ordered list. onLoad reads the address book and the SIM on a worker thread, then, from a finally
 * block, posts uploadContacts to the UI thread. That posts the collected set, and on success
 * initData sorts the reply on further worker threads before returning to the UI thread to bind the
 * RecyclerView. The set maps and the list mContactses are shared across these threads, and
 * text_status carries the empty and error states.
 */
package com.norsanor.business.userinfo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.ContactsUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.userinfo.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 联系人
 */
public class ListContactFragment extends BaseFragment {
    /**
     * Final display list, joined contacts first and then the others; refilled by initData on a
     * worker thread before the adapter receives it.
     */
    private ArrayList<Contacts> mContactses = new ArrayList<>();
    /**
     * A set, so a SIM entry equal to one already read from the address book is stored only once
     * before upload.
     */
    private HashSet<Map<String, String>> maps = new HashSet<>();
    // 这个显示全部联系人的adapter
    private ContactsAdapter contactsAdapter;
    private RecyclerView contacts_list;
    private TextView text_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_contacts_list, null);
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        super.onInit(view, savedInstanceState);
        // Both views are written later by uploadContacts and initData, so they must be found here
        // first.
        contacts_list = (RecyclerView) view.findViewById(R.id.contacts_list);
        text_status = (TextView) view.findViewById(R.id.text_status);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The loading indicator stays up until uploadContacts hides it, either directly when
        // nothing was read or in the request's onFinish.
        activity.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Contact reading runs off the main thread; address book first, then SIM.
                try {
                    // 通讯录
                    maps.addAll(ContactsUtil.getAddressBook(activity));
                    // 卡
                    maps.addAll(ContactsUtil.simQuery(activity));

                } catch (Exception e) {
                    // The exception is only printed; contacts added to maps before it are kept and
                    // still uploaded.
                    e.printStackTrace();
                } finally {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 提交
                            uploadContacts();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Runs on the UI thread, posted from onLoad.
     */
    public void uploadContacts() {
        // With nothing gathered, no request is made and the no-data hint is shown instead.
        if (maps.size() == 0) {
            activity.hideLoading();
            text_status.setText(R.string.hint_content_no_data);
            text_status.setVisibility(View.VISIBLE);
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            // The whole set of contact maps goes under the single key "contacts"; the reply is
            // parsed into a list of Contacts.
            paramsMap.put("contacts", maps);
            HttpUtil.post4List("find/submitUserPhones", paramsMap, new TypeToken<List<Contacts>>() {
            }, new HttpDataListCallback<Contacts>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int totalCount, final List<Contacts> data) {
                    // A reply that arrives after the activity began finishing is dropped;
                    // otherwise sorting moves off the UI thread.
                    if (!activity.isFinishing()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initData(data);
                            }
                        }).start();

                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Shows the error hint; the loading indicator is hidden separately in
                    // onFinish.
                    text_status.setText(R.string.hint_content_load_error);
                    text_status.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so every request path closes the loading
                    // indicator.
                    activity.hideLoading();
                }
            }, 3, 80 * 1000, false);
        }
    }

    /**
     * @param data from server response
     */
    private void initData(final List<Contacts> data) {
        // Cleared before the empty check, so a null or empty reply leaves mContactses empty and
        // the list views as they were.
        mContactses.clear();
        if (data != null && data.size() != 0) {
            // Sorting runs on yet another worker thread; only the final binding goes back to the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Contacts> joinedList = new ArrayList<>();
                    ArrayList<Contacts> unjoinList = new ArrayList<>();
                    // 分开已经已经加入了和未加入的
                    for (int i = 0, size = data.size(); i < size; i++) {
                        Contacts contacts = data.get(i);
                        // A non-zero userId marks a contact who has joined; every other contact
                        // goes to the unjoined list.
                        if (contacts.getUserId() != 0) { // 表示已经加入了
                            joinedList.add(contacts);
                        } else {
                            unjoinList.add(contacts);
                        }
                    }

                    // 根据"relation字段"排序，将互相关注的放在前面，单项关注的是中间，未关注的放在后面
                    ArrayList<Contacts> attention_together = new ArrayList<>();
                    ArrayList<Contacts> attention = new ArrayList<>();
                    ArrayList<Contacts> attention_no = new ArrayList<>();

                    // Example: relations 0, 2, 1, 2 give the order 2, 2, 1, 0, and each group
                    // keeps the server's order. A relation outside -1 to 2 matches no case, so
                    // that contact is left out of the joined list entirely.
                    for (Contacts cont : joinedList) {
                        switch (NumberUtil.parseInt(cont.getRelation())) {
                            // -1未认证，0未关注，1单向关注，2互相关注
                            case -1:
                            case 0:
                                attention_no.add(cont);
                                break;
                            case 1:
                                attention.add(cont);
                                break;
                            case 2:
                                attention_together.add(cont);
                                break;
                        }
                    }
                    // 按照关注关系排序
                    joinedList.clear();
                    joinedList.addAll(attention_together);
                    joinedList.addAll(attention);
                    joinedList.addAll(attention_no);

                    ArrayList<Contacts> allOrderedJoinedContacts = new ArrayList<>();
                    HashMap<String, ArrayList<Contacts>> joinedMap = new HashMap<>();
                    // Each contact is filed under the first character of getLetter: an uppercase A
                    // to Z keeps its letter and anything else, including lowercase, goes under
                    // "#", so "M…" gives "M" while "m…" or "3…" give "#". Null contacts and those
                    // with an empty letter are skipped and never reach the final list.
                    for (Contacts contacts : joinedList) {
                        if (contacts != null) {
                            String letter = contacts.getLetter();
                            if (letter.length() != 0) {
                                char charFirst = letter.charAt(0);
                                String charFirstS;
                                if (charFirst >= 'A' && charFirst <= 'Z') {
                                    charFirstS = String.valueOf(charFirst);
                                } else {
                                    charFirstS = "#";
                                }
                                ArrayList<Contacts> arrayList = joinedMap.get(charFirstS);
                                if (arrayList == null) {
                                    arrayList = new ArrayList<>();
                                    joinedMap.put(charFirstS, arrayList);
                                }
                                arrayList.add(contacts);
                                // 所有的联系人加入的放在哪一起，方便后来排序
                                allOrderedJoinedContacts.add(contacts);
                            }
                        }
                    }
                    joinedList.clear();
                    // The "全" entry holds every kept joined contact in relation order; it is the
                    // entry read when the display list is built.
                    joinedMap.put("全", allOrderedJoinedContacts);
                    // ~》》》》》》 HashMap<String, ArrayList<Contacts>> joinedMap  is completed

                    ArrayList<Contacts> allOrderedUnjoinContacts = new ArrayList<>();
                    HashMap<String, ArrayList<Contacts>> unjoinMap = new HashMap<>();
                    // Same grouping for contacts who have not joined, but with no relation
                    // ordering, so they keep the server's order.
                    for (Contacts contacts : unjoinList) {
                        if (contacts != null) {
                            String letter = contacts.getLetter();
                            if (letter.length() != 0) {
                                char charFirst = letter.charAt(0);
                                String charFirstS;
                                if (charFirst >= 'A' && charFirst <= 'Z') {
                                    charFirstS = String.valueOf(charFirst);
                                } else {
                                    charFirstS = "#";
                                }
                                ArrayList<Contacts> arrayList = unjoinMap.get(charFirstS);
                                if (arrayList == null) {
                                    arrayList = new ArrayList<>();
                                    unjoinMap.put(charFirstS, arrayList);
                                }
                                arrayList.add(contacts);
                                allOrderedUnjoinContacts.add(contacts);
                            }
                        }
                    }
                    unjoinList.clear();
                    unjoinMap.put("全", allOrderedUnjoinContacts);
                    // ~》》》》》》 HashMap<String, ArrayList<Contacts>> unjoinMap  is completed

                    //显示所有联系人,加入的和未加入的
                    mContactses.addAll(joinedMap.get("全"));
                    // Unjoined contacts are appended after the joined ones added just above.
                    mContactses.addAll(unjoinMap.get("全"));

                    // 在主线程里更新列表
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides any hint left from an earlier state once data is ready.
                            text_status.setVisibility(View.GONE);

                            LinearLayoutManager linearLayoutManager
                                    = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                            // Layout manager and decoration are set here on the UI thread, only
                            // after a non-empty reply.
                            contacts_list.setLayoutManager(linearLayoutManager);
                            // 优化
                            contacts_list.setHasFixedSize(true);
                            // 添加splentItem
                            DividerItemDecoration itemDecoration = new DividerItemDecoration(activity);
                            itemDecoration.setPaddingStart(activity.getResources().getDimensionPixelSize(R.dimen.default_magin));
                            itemDecoration.setUnDrawEndLineCount(1);
                            contacts_list.addItemDecoration(itemDecoration);

                            // 这个显示全部联系人的加入未加入的adapter
                            contactsAdapter = new ContactsAdapter(activity, contacts_list);
                            // The adapter receives the shared mContactses list filled above on the
                            // worker thread.
                            contactsAdapter.setData(mContactses);
                            contacts_list.setAdapter(contactsAdapter);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public CharSequence getPageTitle() {
        // The title is read through the application instance rather than the fragment's activity.
        return IApplication.getInstance().getString(R.string.user_phone_contacts);
    }
}
