/*
 * Lists phone contacts who have no account by name, styling the search word when one is set, and
 * turns each tap into an SMS to that contact's number. In share mode the message is the hosting
 * activity's content, plus its uri when that is set. Otherwise the message is an invitation built
 * from string resources. The hosting activity must implement ShareBean, because the click listener
 * casts to it.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.SearchAdapter;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.bean.ShareBean;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;

/**
 * 手机联系人验证没有加入的
 */
public class UserContactsUnjoinAdapter extends BaseRecyclerViewAdapter<Contacts> implements SearchAdapter {
    private String searchWord;

    public UserContactsUnjoinAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this(activity, recyclerView, true);
    }

    public UserContactsUnjoinAdapter(BaseActivity activity, RecyclerView recyclerView, boolean autoLoadMore) {
        super(activity, recyclerView, autoLoadMore);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 1);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout root's XML layout parameters are not applied.
        View view = inflater.inflate(R.layout.adapter_people_contacts_unjoin, null);
        PeopleViewHolder holder = new PeopleViewHolder(view);
        // The name view is looked up once per holder, not on every bind.
        holder.item_name = (TextView) view.findViewById(R.id.item_name);
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        PeopleViewHolder peopleHolder = (PeopleViewHolder) holder;
        Contacts contacts = data.get(position);
        if (contacts != null) {
            // A null or empty search word shows the plain name; otherwise the text comes from
            // String2Stringspan.searchSpan with the name and the word.
            if (TextUtils.isEmpty(searchWord)) {
                peopleHolder.item_name.setText(contacts.getName());
            } else {
                peopleHolder.item_name.setText(String2Stringspan.searchSpan(contacts.getName(), searchWord));
            }
            // A new listener on each bind captures the contact currently shown.
            peopleHolder.itemView.setOnClickListener(new OnItemClick(contacts));
        }
    }

    public static class PeopleViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;

        public PeopleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final class OnItemClick implements View.OnClickListener {
        private final Contacts contacts;

        private OnItemClick(Contacts contacts) {
            this.contacts = contacts;
        }

        @Override
        public void onClick(View v) {

            ShareBean contactsActivity = (ShareBean) activity;
            if (contactsActivity.isShare()) {
                if (TextUtils.isEmpty(contactsActivity.getUri())) {
                    UIHelper.sendSms(activity, contacts.getPhone(), contactsActivity.getContent());
                } else {
                    UIHelper.sendSms(activity, contacts.getPhone(), contactsActivity.getContent(), contactsActivity.getUri());
                }
            } else {
                //邀请好友
                String _share_text = String.format(resources.getString(R.string.share_app_to_sms), resources.getString(R.string.share_app_download_url));
                // The invitation text fills the share_app_to_sms format with the download url
                // string.
                UIHelper.sendSms(activity, contacts.getPhone(), _share_text);
            }

        }
    }
}
