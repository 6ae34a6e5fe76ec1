/*
 * Fills the relation button of each row in a follow or fan list that is held by UserBaseAdapter,
 * and lets the user follow anyone not yet followed. The constructor registers this adapter on the
 * event bus, whose main-thread handlers keep the list in step with name-note edits and unfollows
 * made elsewhere. Both handlers find rows by a linear scan of the shared data list by user id. A
 * row tap opens either a P2P chat or the user's home page, depending on the host activity and its
 * item-click type.
 */
package com.norsanor.business.userinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.NameNoteChangeEvent;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.business.userinfo.activity.UserSimpleListActivity;
import com.norsanor.component.ui.view.UserInfoBannerView;

/**
 * 用户关注、粉丝列表
 */
public class UserFocusAdapter extends UserBaseAdapter<TextView> {
    /**
     * Read on each bind; set it before the list is shown, because setting it does not trigger a
     * redraw.
     */
    private boolean hideRelationState;//是否隐藏用户状态

    public UserFocusAdapter(BaseActivity activity, RecyclerView targetRC, Class<TextView> attachedViewClass) {
        super(activity, targetRC, attachedViewClass);
        registerEventBus();
    }

    @Override
    protected void getOperateStage(final TextView view, final int position, final People data) {
        if (hideRelationState) {
            view.setVisibility(View.GONE);
        } else {
            switch (data.getRelationState()) {
                case Constants.RelationStateType.NORMAL://未关注
                    view.setText(R.string.add_focus);
                    view.setTextColor(resources.getColor(R.color.white));
                    view.setBackgroundResource(R.drawable.shape_rectangle_red_solid_bg);
                    view.setVisibility(View.VISIBLE);
                    break;
                case Constants.RelationStateType.BLACK:
                    view.setVisibility(View.GONE);
                    break;
                case Constants.RelationStateType.FOCUS:
                case Constants.RelationStateType.FRIEND:
                    view.setText(R.string.default_attentioned);
                    view.setTextColor(resources.getColor(R.color.main_red));
                    view.setBackgroundResource(R.drawable.shape_btn_red_border_normal);
                    view.setVisibility(View.VISIBLE);
                    break;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read at click time, so once a follow succeeds and sets FOCUS,
                    // further taps do nothing; only NORMAL rows send a request.
                    if (data.getRelationState() == Constants.RelationStateType.NORMAL) {
                        HttpData.focusUser("user/follow", "" + data.getId(), 0, new HttpDataCallback<String>() {
                            @Override
                            public void onStart() {
                                activity.showLoading();
                            }

                            @Override
                            public void onFinish() {
                                activity.hideLoading();
                                // Runs whether or not the request succeeds, so the button can be
                                // tapped again after a failure.
                                view.setClickable(true);
                            }

                            @Override
                            public void onSuccess(String msg) {
                                view.setText(activity.getString(R.string.default_attentioned));
                                view.setBackgroundResource(R.drawable.drawable_btn_red_border);
                                view.setTextColor(resources.getColor(R.color.main_red));
                                // Updating the People object keeps the button correct when this
                                // row is bound again later.
                                data.setRelationState(Constants.RelationStateType.FOCUS);

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                UIHelper.toastMessage(activity, msg);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onItemClick(UserInfoBannerView attachedView, People data) {
        super.onItemClick(attachedView, data);
        if (activity instanceof UserSimpleListActivity) {
            if (((UserSimpleListActivity) activity).getItemClickType() == 1) {//跳转到会话
                if (data.getId() != userId) {
                    ImUiHelper.toChat(activity, CChatMessageType.P2P, data.getId(), data);

                }
            } else {
                UserUIHelper.goUserHome(data.getId(), activity);
            }
        } else {
            UserUIHelper.goUserHome(data.getId(), activity);
        }
    }

    /**
     * Finds the row for the edited user and redraws only that row; a user not in the list is
     * ignored, and any exception is swallowed.
     */
    public void onEventMainThread(final NameNoteChangeEvent event) {
        if (event == null) {
            return;
        }
        try {
            int _position = getPositionById(event.getUserId());
            if (_position >= 0) {
                data.get(_position).setNameNote(event.getNameNote());
                notifyItemChanged(_position);
            }
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(final AttentionChangeEvent event) {
        try {
            if (event == null) {
                return;
            }

            // Only unfollow events change the list: the user's row is dropped. A row removal is
            // animated while rows remain, and a full refresh is done once the list is empty.
            if (!event.isAttentioned()) {
                int _position = getPositionById(event.getUser().getId());
                if (_position >= 0) {
                    data.remove(_position);
                    if (data.size() > 0) {
                        notifyItemRemoved(_position);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first person with this id, or null when there is none or no list.
     */
    private People getPeopleById(long id) {
        if (data != null) {
            for (People p : data) {
                if (p.getId() == id) {
                    return p;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the zero-based index of the first match, or -1 when there is no match or no list;
     * for ids [5, 9, 12], looking up 12 gives 2.
     */
    private int getPositionById(long id) {
        if (data != null) {
            int position = 0;
            for (People p : data) {
                if (p.getId() == id) {
                    return position;
                } else {
                    position++;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public UserFocusAdapter setHideRelationState(boolean hideRelationState) {
        this.hideRelationState = hideRelationState;
        return this;
    }
}
