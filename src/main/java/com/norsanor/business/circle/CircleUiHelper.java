/*
 * Opens circle screens from anywhere in the app. Each method packs the needed ids or beans into an
 * Intent and starts the target Activity from the given Context. showPublishingCircle puts a gate
 * in front of the create-circle screen, sending users without a phone number through registration
 * first. The apply-join and action/show screens read their extras through public constants on
 * their own classes, which keeps both sides in step. The other screens get literal keys, spelled
 * as written here.
 */
package com.norsanor.business.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.WriteUserToLoaclUtil;
import com.norsanor.business.circle.activity.CircleActionShowListActivity;
import com.norsanor.business.circle.activity.CircleApplyJoinActivity;
import com.norsanor.business.circle.activity.CircleHomePageActivity;
import com.norsanor.business.circle.activity.CircleListForUserActivity;
import com.norsanor.business.circle.activity.CircleMemberActivity;
import com.norsanor.business.circle.activity.CirclePublishingActivity;
import com.norsanor.business.login.fragment.PopStartRegistFragment;

public class CircleUiHelper {


    /**
     * 进入发布活动页面
     * @param activity
     * @param circleId
     */
    public static void showPublishCircleActivity(BaseActivity activity, int circleId) {
        // The ActivityCreater carries only the circle id into the generic publish flow, and the
        // third argument is passed as null.
        ActivityCreater activityBean = new ActivityCreater();
        activityBean.setCircleid(circleId);
        UIHelper.goPublishPublicActivity(activity, activityBean, null);
    }

    public static void showCircleApply(Context context,long circleId) {
        Intent it = new Intent(context, CircleApplyJoinActivity.class);
        // The key is the constant that CircleApplyJoinActivity reads back. The id is put as a long
        // to match its getLongExtra call.
        it.putExtra(CircleApplyJoinActivity.APPLY_CIRCLE_ID,circleId);
        context.startActivity(it);
    }

    /**
     * 直接进入圈子创建界面
     * @param activity
     * @param circle
     */
    private static void showPublishingCirclePrivate(BaseActivity activity, Circle circle) {
        // Kept private so outside callers must go through showPublishingCircle and its
        // phone-number check.
        Intent intent = new Intent(activity, CirclePublishingActivity.class);
        intent.putExtra("CIRLE_BEAN", circle);
        activity.startActivity(intent);
    }

    /**
     * 用户未绑定手机号时先弹出注册，注册完成后进入创圈页面，否则直接进入创圈页面
     * @param activity
     * @param circle
     */
    public static void showPublishingCircle(final BaseActivity activity, final Circle circle) {
        // A null or empty phone on the logged-in user shows the registration popup instead of
        // opening the create screen directly.
        if (TextUtils.isEmpty(IApplication.getInstance().getLoginUser().getPhone())) {
            activity.showRegist(activity.getString(R.string.fast_regist_title_publish_circle), new PopStartRegistFragment.RegistCompleteListener() {
                @Override
                public void onCompleteClick(People user) {
                    // The newly registered user is passed to writeToLocal keyed by its uid as a
                    // String (uid 42 becomes "42") before the create screen opens.
                    WriteUserToLoaclUtil.writeToLocal(user,user.getUid()+"");
                    showPublishingCirclePrivate(activity,circle);
                }
            },2);
        } else {
            showPublishingCirclePrivate(activity,circle);
        }
    }


    /**
     * 查看圈子成员
     *
     * @param context
     * @param circleId
     */
    public static void goCircleMember(Context context, long circleId,Constants.PeopleStatus4Group cicleStatus) {
        Intent instance = new Intent(context, CircleMemberActivity.class);
        instance.putExtra("circleId", circleId);
        // The caller's PeopleStatus4Group goes along with the id. Enums are Serializable, so
        // putExtra accepts it directly.
        instance.putExtra("circleStatus", cicleStatus);
        context.startActivity(instance);
    }

    /**
     * 圈子首页
     *
     * @param context
     * @param circleId 圈子Id
     */
    public static void goCircle(Context context, long circleId) {
        Intent instance = new Intent(context, CircleHomePageActivity.class);
        // goCircle and goCircleForLord open the same home page. This one sends only the id under
        // "circie_id", while goCircleForLord sends a whole Circle under "circie_bean".
        instance.putExtra("circie_id", circleId);
        context.startActivity(instance);
    }

    public static void goCircleForLord(Context context, Circle bean) {
        Intent instance = new Intent(context, CircleHomePageActivity.class);
        Bundle b = new Bundle();
        // putSerializable needs Circle to implement Serializable for it to go into the Bundle.
        b.putSerializable("circie_bean", bean);
        instance.putExtras(b);
        context.startActivity(instance);
    }

    /**
     * 查看圈子动态或者晒晒
     * @param context
     * @param circleId
     * @param url
     */
    public static void goCircleActionOrShow(Context context, long circleId, String url) {
        Intent instance = new Intent(context, CircleActionShowListActivity.class);
        // url picks which list the screen shows. CircleActionShowListActivity acts only on
        // "circle/actives" and "circle/topics".
        instance.putExtra(CircleActionShowListActivity.MURL_PARAMS, url);
        instance.putExtra(CircleActionShowListActivity.ID_PARAMS, circleId);
        context.startActivity(instance);
    }

    /**
     * 查看用户相关的圈子
     *
     * @param activity
     * @param userid
     * @param she
     * @param count
     */
    public static void goRelationCircle(Activity activity, long userid, String she, String count, int item_type) {
        Intent instance = new Intent(activity, CircleListForUserActivity.class);
        instance.putExtra("userid_key", userid);
        instance.putExtra("she_key", she);
        instance.putExtra("count_key", count);
        instance.putExtra("item_type", item_type);
        activity.startActivity(instance);
    }

    /**
     * 查看用户相关的圈子
     *
     * @param activity
     * @param userid
     * @param she
     * @param count
     */
    public static void goRelationCircle(Activity activity, long userid, String she, String count) {
        // The short form defaults item_type to 0.
        goRelationCircle(activity, userid, she, count, 0);
    }

}
