/*
 * Runs follow and blacklist requests for a People object and keeps the UI in step. The triggering
 * TextView is made unclickable until the request finishes, and the activity's loading indicator is
 * shown and hidden around the request. On success, the user's relation state is updated in place.
 * Results go to an OnOperateDoneListener, and a follow change is also posted as an
 * AttentionChangeEvent on the default EventBus. getUsrOperaText maps a relation state to the label
 * an action button should show.
 */
package com.norsanor.business.userinfo;

import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.relation.AttentionChangeEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;

import de.greenrobot.event.EventBus;

/**
 * 人员的关系操作  eg:加关注 取消关注 黑名单操作....
 * 关注操作完成后发EventBus 事件 AttentionChangeEvent
 */
public class UserRelationOperate {
    /**
     * @param activity
     * @param user     被关注对象
     * @param type     0:添加关注，1 取消
     * @param listener 操作完成后回调
     */
    public static void focusUser(final BaseActivity activity, final People user, final int type, final TextView button, final OnOperateDoneListener listener) {
        // Following yourself is silently ignored, and no callbacks fire. getLoginUser() must not be
        // null here.
        if (user.getId().equals(IApplication.getInstance().getLoginUser().getId()))
            return;
        // Made unclickable before the request and clickable again only in onFinish, so taps are
        // ignored until onFinish runs.
        button.setClickable(false);
        // The id is sent as a string. type is passed to the request and is also used below to pick
        // the new state.
        HttpData.focusUser("user/follow", user.getId() + "", type, new HttpDataCallback<String>() {
            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
                button.setClickable(true);
            }

            @Override
            public void onSuccess(String str) {
                // The listener runs before the relation state changes, so it still sees the old
                // state on user. A type other than 0 or 1 gets this call but no state change and
                // no event.
                listener.OnOperateSuccess(button);
                if (type == 0) {
                    user.setRelationState(Constants.RelationStateType.FOCUS);
                    EventBus.getDefault().post(new AttentionChangeEvent(true, user));
                } else if (type == 1) {
                    user.setRelationState(Constants.RelationStateType.NORMAL);
                    EventBus.getDefault().post(new AttentionChangeEvent(false, user));
                }
            }

            @Override
            public void onFailure(int s, String str) {
                listener.OnOperateError(button, str);
            }
        });
    }

    /**
     * @param activity
     * @param user     被加入/取消黑名单的对象
     * @param shortUrl 对应操作的接口 加入黑名单/取消黑名单
     * @param listener 操作完成后回调
     */
    public static void blackListAdd(final BaseActivity activity, final People user, final String shortUrl, final TextView button, final OnOperateDoneListener listener) {
        button.setClickable(false);
        // The operation is chosen by shortUrl alone. Unlike focusUser, there is no self-check and
        // no EventBus event.
        HttpData.blackListAdd(shortUrl, user.getId() + "", new HttpDataCallback<String>() {
            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
                button.setClickable(true);
            }

            @Override
            public void onSuccess(String aVoid) {
                listener.OnOperateSuccess(button);
                // State is set only for the two known endpoints; any other shortUrl still reports
                // success but leaves the state as it was. As in focusUser, the listener runs
                // first.
                if (shortUrl.equals("setting/removeUserBlacklist")) {
                    user.setRelationState(Constants.RelationStateType.NORMAL);
                } else if (shortUrl.equals("setting/addUserBlacklist")) {
                    user.setRelationState(Constants.RelationStateType.BLACK);
                }
            }

            @Override
            public void onFailure(int s, String str) {
                // The failure is toasted here before the listener is told, so a listener that also
                // shows the message would show it twice.
                UIHelper.toastMessage(activity, str);
                listener.OnOperateError(button, str);
            }
        });
    }

    /**
     * 根据关系状态获取操作按钮文字
     */
    public static String getUsrOperaText(int state) {
        String _operaText = "";
        // FOCUS and FRIEND share the remove-follow label. An unlisted state falls to default and
        // returns an empty string.
        switch (state) /*关注状态 0-未关注 1-黑名单 2-关注 3-互相关注*/ {
            case Constants.RelationStateType.NORMAL:
                _operaText = IApplication.getInstance().getResources().getString(R.string.add_focus);
                break;
            case Constants.RelationStateType.FOCUS:
            case Constants.RelationStateType.FRIEND:
                _operaText = IApplication.getInstance().getResources().getString(R.string.user_relation_focus_remove_focus);
                break;
            case Constants.RelationStateType.BLACK:
                _operaText = IApplication.getInstance().getResources().getString(R.string.user_relation_remove_black);
                break;
            default:
        }
        return _operaText;
    }

    /**
     * Both callbacks receive the button that triggered the operation, so the listener can update
     * that view, for example with getUsrOperaText.
     */
    public interface OnOperateDoneListener {
        void OnOperateError(final TextView button, String errorMsg);

        void OnOperateSuccess(final TextView button);
    }
}
