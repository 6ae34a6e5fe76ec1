/*
 * Shows phone contacts who already have an account as banner rows whose operation text follows the
 * contact's stored relation code. Tapping that text on a contact not yet followed posts a follow
 * request. On success, the callback updates the button, found again by its "operate_" plus phone
 * tag, and the contact's relation. Tapping a row sends an SMS when the hosting activity is in
 * share mode; otherwise it opens a chat or the user home. The constructor registers on EventBus,
 * and the two event handlers find rows by user id and rewrite them. The hosting activity must
 * implement ShareBean, because both click listeners cast to it.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.ContactsActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.SearchAdapter;
import com.valvira.m.matchu.bean.Contacts;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.ShareBean;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.NameNoteChangeEvent;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;

import java.util.HashMap;

/**
 * 手机联系人验证已经加入的
 */
public class UserContactsJoinedAdapter extends BaseRecyclerViewAdapter<Contacts> implements SearchAdapter {
    private String searchWord;

    public UserContactsJoinedAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this(activity, recyclerView, true);
    }

    public UserContactsJoinedAdapter(BaseActivity activity, RecyclerView recyclerView, boolean autoLoadMore) {
        super(activity, recyclerView, autoLoadMore);
        // The decoration is added to the RecyclerView itself, so it stays there independent of
        // this adapter.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 1);
        recyclerView.addItemDecoration(itemDecoration);
        // Lets the onEventMainThread handlers below receive posted events.
        registerEventBus();
    }

    @Override
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        UserInfoBannerView view = new UserInfoBannerView(activity);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder peopleHolder = (UserViewHolder) holder;
        Contacts contacts = data.get(position);
        // Rows with a null contact or a null user are left showing whatever the recycled banner
        // held.
        if (contacts != null) {
            People people = contacts.getUser();
            if (people != null) {
                peopleHolder.joinedView.setUserInfo(contacts.getUser());
                peopleHolder.joinedView.setDistance(contacts.getUser().getDistanceString());
                peopleHolder.joinedView.setChooseBtnVisiable(false);
                Integer relation = contacts.getRelation();

                // Relations -1, 0 and 3 offer the follow action in filled red; 1 and 2 show an
                // outlined followed state; any other value is logged and hides the operation text.
                switch (NumberUtil.parseInt(relation)) {
                    case -1:
                    case 3://他关注我
                    case 0://和我无关系
                        peopleHolder.joinedView.setOpeText(resources.getString(R.string.add_focus));
                        peopleHolder.joinedView.getOperateTv().setTextColor(resources.getColor(R.color.white));
                        peopleHolder.joinedView.getOperateTv().setBackgroundResource(R.drawable.shape_rectangle_red_solid_bg);
                        peopleHolder.joinedView.getOperateTv().setVisibility(View.VISIBLE);
                        break;
                    case 1://我关注他
                        peopleHolder.joinedView.setOpeText(resources.getString(R.string.default_attentioned));
                        peopleHolder.joinedView.getOperateTv().setTextColor(resources.getColor(R.color.main_red));
                        peopleHolder.joinedView.getOperateTv().setBackgroundResource(R.drawable.shape_btn_red_border_normal);
                        peopleHolder.joinedView.getOperateTv().setVisibility(View.VISIBLE);
                        break;
                    case 2://互相关注
                        peopleHolder.joinedView.setOpeText(resources.getString(R.string.contacts_attention_together));
                        peopleHolder.joinedView.getOperateTv().setTextColor(resources.getColor(R.color.main_red));
                        peopleHolder.joinedView.getOperateTv().setBackgroundResource(R.drawable.shape_btn_red_border_normal);
                        peopleHolder.joinedView.getOperateTv().setVisibility(View.VISIBLE);
                        break;
                    default:
                        Logger.rLog().e(contacts);
                        peopleHolder.joinedView.getOperateTv().setVisibility(View.GONE);
                        break;
                }
                // The follow callback uses this tag to find the view after the request, because
                // the holder may be rebound in the meantime.
                peopleHolder.joinedView.getOperateTv().setTag("operate_" + contacts.getPhone());
                peopleHolder.joinedView.setOnClickListener(new OnItemClick(contacts));
                peopleHolder.joinedView.getOperateTv().setOnClickListener(new OnFocuseListener(contacts));
            }
        }

    }

    private class OnFocuseListener implements View.OnClickListener {
        private Contacts contacts;

        public OnFocuseListener(Contacts _contacts) {
            contacts = _contacts;
        }

        @Override
        public void onClick(View v) {
            //关注用户
            int _relation = NumberUtil.parseInt(contacts.getRelation());
            // A ClassCastException is thrown if the hosting activity does not implement ShareBean.
            // In share mode this button does nothing.
            ShareBean contactsActivity = (ShareBean) activity;
            if (!contactsActivity.isShare()) {
                // Only -1, 0 and 3 send a request, so tapping an already followed or mutual
                // contact has no effect.
                if (_relation == -1 || _relation == 0 || _relation == 3) {
                    //关注
                    People people = contacts.getUser();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ids", String.valueOf(people.getId()));
                    map.put("type", 0);
                    HttpUtil.post("user/follow", map, String.class, new HttpDataCallback<String>() {
                        @Override
                        public void onSuccess(String data) {

                            try {
                                // The relation is read again at success time, so an
                                // AttentionChangeEvent that arrived during the request is taken
                                // into account.
                                int relation = NumberUtil.parseInt(contacts.getRelation());
                                // Null when the contact's row is off screen; then only the stored
                                // relation changes, and the next bind shows it.
                                TextView item_attention = (TextView) recyclerView.findViewWithTag("operate_" + contacts.getPhone());
                                if (item_attention != null) {
                                    if (3 == relation) {
                                        item_attention.setText(R.string.contacts_attention_together);
                                    } else {
                                        item_attention.setText(R.string.contacts_attention);
                                    }
                                    item_attention.setTextColor(resources.getColor(R.color.main_red));
                                    item_attention.setBackgroundResource(R.drawable.shape_btn_red_border_normal);
                                    item_attention.setVisibility(View.VISIBLE);
                                }

                                //设置关系
                                if (3 == relation) {
                                    contacts.setRelation(2);
                                } else {
                                    contacts.setRelation(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Shows the server's failure message as a toast.
                            UIHelper.toastMessage(activity, msg);
                        }

                        @Override
                        public void onStart() {
                            // The loading indicator covers the request from start until onFinish.
                            activity.showLoading();
                        }

                        @Override
                        public void onFinish() {
                            activity.hideLoading();
                        }
                    });
                }
            }
        }
    }

    /**
     * 点击某个item：分享时发送短信，否则进入聊天或用户主页
     */
    private final class OnItemClick implements View.OnClickListener {
        private final Contacts contacts;

        private OnItemClick(Contacts contacts) {
            this.contacts = contacts;
        }

        @Override
        public void onClick(View v) {
            ShareBean contactsActivity = (ShareBean) activity;
            // Share mode texts the contact the activity's content, plus its uri when that is not
            // empty.
            if (contactsActivity.isShare()) {
                if (TextUtils.isEmpty(contactsActivity.getUri())) {
                    UIHelper.sendSms(activity, contacts.getPhone(), contactsActivity.getContent());
                } else {
                    UIHelper.sendSms(activity, contacts.getPhone(), contactsActivity.getContent(), contactsActivity.getUri());
                }
            } else {
                // Only relations -1 to 3 navigate; any other value makes the tap do nothing.
                switch (NumberUtil.parseInt(contacts.getRelation())) {
                    case -1:
                    case 0://和我无关系
                    case 1://我关注他
                    case 2://互相关注
                    case 3://他关注我
                        // A chat opens only in a ContactsActivity whose item click type is 1;
                        // otherwise the user's home page opens.
                        if (activity instanceof ContactsActivity &&
                                ((ContactsActivity) activity).getItemClickType() == 1) {
                            ImUiHelper.toChat(activity, CChatMessageType.P2P, contacts.getUser().getId(),contacts.getUser());
                        } else {
                            UserUIHelper.goUserHome(contacts.getUser().getId(), activity);
                        }
                        break;

                }
            }
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private UserInfoBannerView joinedView;

        public UserViewHolder(View itemView) {
            super(itemView);
            joinedView = (UserInfoBannerView) itemView;
        }
    }

    /**
     * Changes only the first contact whose user id matches. The stored note becomes the note
     * followed by the contact name in parentheses: note "Coach" with name "Sam" gives
     * "Coach(Sam)". Any exception is swallowed.
     */
    public void onEventMainThread(NameNoteChangeEvent nameNoteChangeEvent) {
        if (nameNoteChangeEvent != null) {
            try {
                int _position = getPositionById(nameNoteChangeEvent.getUserId());
                if (_position >= 0) {
                    data.get(_position).getUser().setNameNote(nameNoteChangeEvent.getNameNote() + "(" + data.get(_position).getName() + ")");
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A follow turns 3 into 2 and any other value into 1. An unfollow always sets 0, so a contact
     * at 3 also ends at 0.
     */
    public void onEventMainThread(AttentionChangeEvent attentionChangeEvent) {
        if (attentionChangeEvent != null) {
            try {
                int _position = getPositionById(attentionChangeEvent.getUser().getId());
                if (_position >= 0) {
                    if (attentionChangeEvent.isAttentioned()) {
                        int _relation = NumberUtil.parseInt(data.get(_position).getRelation());
                        data.get(_position).setRelation(_relation == 3 ? 2 : 1);
                    } else {
                        data.get(_position).setRelation(0);
                    }
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Linear scan that returns the first index whose user id equals id, or -1 when there is no
     * match or no data. A contact with a null user throws here, and both event handlers catch
     * that.
     */
    private int getPositionById(long id) {
        if (data != null) {
            int i = 0;
            for (Contacts _contacts : data) {
                if (_contacts.getUser().getId() == id) {
                    return i;
                }
                i++;
            }
            return -1;
        } else {
            return -1;
        }
    }
}
