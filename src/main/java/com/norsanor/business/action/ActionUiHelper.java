/*
 * Static navigation helpers for the action screens. Each one builds an explicit Intent for a
 * single target activity, puts its arguments under fixed extra keys, and starts it from the given
 * Context or Activity. The receiving screens must read the same keys, with the same value types,
 * that are written here.
 */
package com.norsanor.business.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.Remind;
import com.norsanor.business.PublicActionActivity;
import com.norsanor.business.action.activity.ActionOrderActivity;
import com.norsanor.business.action.activity.ApplyRefundActivity;
import com.norsanor.business.action.activity.DateActionDetailActivity;
import com.norsanor.business.action.activity.DateActionMembersAty;
import com.norsanor.business.action.activity.FilterSearchActivity;
import com.norsanor.business.action.activity.InputRejectActivity;
import com.norsanor.business.action.activity.MicroActionDetailActivity;
import com.norsanor.business.action.activity.VerifyCodeActivity;

public class ActionUiHelper {
    //go申请退款页面
    public static void goApplyRefund(Context mContext, ActionOrder order) {
        Intent intent = new Intent(mContext, ApplyRefundActivity.class);
        intent.putExtra("action_order", order);
        mContext.startActivity(intent);
    }
    //go活动订单页面
    public static void goActionOrder(Context context, ActionOrder actionOrder){
        Intent intent = new Intent(context, ActionOrderActivity.class);
        intent.putExtra("action_order", actionOrder);
        context.startActivity(intent);
    }
    //go验证码
    public static void goVerifyCode(Context context, long actionId) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        // Here action_id is a long extra, but the date and micro detail helpers store action_id as
        // an int. A receiver must read it with the matching getter: a mismatched getter returns
        // the default value instead of the id.
        intent.putExtra("action_id", actionId);
        context.startActivity(intent);
    }
    //go拒绝退款原因页面
    public static void goRejectRefund(Context context, Remind remind) {
        Intent it = new Intent(context, InputRejectActivity.class);
        it.putExtra("extra", remind);
        context.startActivity(it);
    }

    /**
     * 跳转到搜索Activity
     * @param context
     * @param type
     */
    public static void goSearchAty(Activity context, int type){
        Intent intent=new Intent(context, FilterSearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
        // Called after startActivity with zero animations, so the search screen opens without a
        // transition. The Activity parameter is needed for this call, which is why this helper
        // does not accept a plain Context.
        context.overridePendingTransition(0, 0);
    }

    /**
     * 跳转到搜索Activity
     * @param context
     */
    public static void goSearchAty(Activity context){
        // Uses the fixed search type 19. Callers that need another filter type should use the
        // two-argument overload.
        goSearchAty(context, 19);
    }

    /**
     * Go单人活动Actionty
     * @param activity
     * @param type
     */
    public static void goSingleActionAty(Activity activity, int type){
        Intent intent = new Intent(activity, PublicActionActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Go单人活动Detail
     * @param activity
     * @param id
     */
    public static void goDateActionDetailAty(Activity activity, int id){
        Intent intent = new Intent(activity, DateActionDetailActivity.class);
        intent.putExtra("action_id",id);
        activity.startActivity(intent);
    }

    /**
     * 进入约见参与的人
     * @param activity
     * @param actionId
     */
    public static void goDateActionMembers(Activity activity, int actionId){
        Intent intent = new Intent(activity, DateActionMembersAty.class);
        intent.putExtra("action_id", actionId);
        activity.startActivity(intent);
    }

    public static void goMicroActionDetailAty(Activity activity, int id){
        // Opens the detail screen with no tag preselected.
        goMicroActionDetailAty(activity, id, null);
    }

    /**
     * @param activity
     * @param id
     */
    public static void goMicroActionDetailAty(Activity activity, Long id){
        // Narrowing with intValue keeps only the low 32 bits, so 4294967297L arrives as id 1. A
        // null id throws a NullPointerException here, before any Intent is built.
        goMicroActionDetailAty(activity, id.intValue(), null);
    }

    public static void goMicroActionDetailAty(Activity activity, int id,  Integer tagId){
        Intent intent = new Intent(activity, MicroActionDetailActivity.class);
        intent.putExtra("action_id", id);
        // An Integer argument binds to the Serializable overload of putExtra and is not unboxed,
        // so a null tagId is stored without throwing.
        intent.putExtra("tag_id", tagId);
        activity.startActivity(intent);
    }


}
