/*
 * Lists phone contacts in two row kinds, chosen by getViewType. A contact with a non-zero user id
 * and a user object gets a UserInfoBannerView row with a follow button; any other contact gets an
 * inflated row showing the name. Tapping a banner opens that user's home, and tapping a name row
 * opens an SMS invite holding the share text and download URL. The follow button calls user/follow
 * and, on success, updates the contact's relation so the button restyles.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;

/**
 * 手机联系人：已加入的显示用户并可关注，未加入的显示姓名并可短信邀请
 */
public class ContactsAdapter extends BaseRecyclerViewAdapter<Contacts> {
    private static final int TYPE_JOINED = 1;
    private static final int TYPE_UNJOIN = 2;

    public ContactsAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getViewType(int position) {
        Contacts contacts = data.get(position);
        // A contact needs both a non-zero user id and a user object to count as joined; a null
        // entry also gets the unjoined type, and onBindHolder then returns early.
        return contacts != null && contacts.getUserId() != 0 && contacts.getUser() != null ? TYPE_JOINED : TYPE_UNJOIN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_JOINED) {
            return new RecyclerView.ViewHolder(new UserInfoBannerView(activity)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_people_contacts_unjoin, parent, false)) {
        };
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        final Contacts contacts = data.get(position);
        if (contacts == null) {
            // A null entry returns before anything is set, leaving the recycled row showing what
            // it was last bound to.
            return;
        }
        // Tests the view class rather than the view type; the two agree because only TYPE_JOINED
        // holders are built around a UserInfoBannerView.
        if (holder.itemView instanceof UserInfoBannerView) {
            UserInfoBannerView banner = (UserInfoBannerView) holder.itemView;
            banner.setUserInfo(contacts.getUser());
            banner.setDistance(contacts.getUser().getDistanceString());
            banner.setChooseBtnVisiable(false);
            final TextView operate = banner.getOperateTv();
            showRelation(operate, NumberUtil.parseInt(contacts.getRelation()));
            // Listeners are set again on every bind, so a recycled row always acts on the contact
            // it currently shows.
            operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(contacts, operate);
                }
            });
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserUIHelper.goUserHome(contacts.getUser().getId(), activity);
                }
            });
        } else {
            ((TextView) holder.itemView.findViewById(R.id.item_name)).setText(contacts.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 邀请好友
                    String text = String.format(resources.getString(R.string.share_app_to_sms), resources.getString(R.string.share_app_download_url));
                    UIHelper.sendSms(activity, contacts.getPhone(), text);
                }
            });
        }
    }

    /**
     * -1、0 未关注，1 我关注他，2 互相关注，3 他关注我
     */
    private void showRelation(TextView operate, int relation) {
        operate.setVisibility(View.VISIBLE);
        // Example: 2 shows the mutual label and 1 the followed label, both in the red-border
        // style; 3, 0 or -1 show the filled red add-follow button.
        if (relation == 1 || relation == 2) {
            operate.setText(relation == 2 ? R.string.contacts_attention_together : R.string.default_attentioned);
            operate.setTextColor(resources.getColor(R.color.main_red));
            operate.setBackgroundResource(R.drawable.shape_btn_red_border_normal);
        } else {
            operate.setText(R.string.add_focus);
            operate.setTextColor(resources.getColor(R.color.white));
            operate.setBackgroundResource(R.drawable.shape_rectangle_red_solid_bg);
        }
    }

    private void follow(final Contacts contacts, final TextView operate) {
        final int relation = NumberUtil.parseInt(contacts.getRelation());
        // A contact already followed (1 or 2) makes the tap do nothing, so no second request is
        // sent.
        if (relation == 1 || relation == 2) {
            return;
        }
        HttpData.focusUser("user/follow", "" + contacts.getUser().getId(), 0, new HttpDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Example: a contact who follows me (3) becomes mutual (2), and 0 or -1 becomes 1.
                // The button then reads the stored value back, so it matches what the contact
                // holds.
                contacts.setRelation(relation == 3 ? 2 : 1);
                showRelation(operate, NumberUtil.parseInt(contacts.getRelation()));
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toastMessage(activity, msg);
            }

            // onStart and onFinish wrap the request in the activity's loading indicator, whether
            // it succeeds or fails.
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
}
