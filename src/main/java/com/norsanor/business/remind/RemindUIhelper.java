/*
 * Opens the reminder list for one reminder type, passing the type, its current unread count and
 * the page title to the detail screen.
 */
package com.norsanor.business.remind;

import android.content.Context;
import android.content.Intent;

import com.norsanor.business.remind.activity.RemindDetailActivity;

/**
 * 消息通知跳转管理
 */
public class RemindUIhelper {
    /**
     * 进入消息列表
     *
     * @param remindType     消息类型
     * @param unReadCount    当前未读条目数
     * @param pageTitle      页面标题
     */
    public static void goRemindDetail(Context context, int remindType, int unReadCount, String pageTitle) {
        Intent intent = new Intent(context, RemindDetailActivity.class);
        // These keys must match what RemindDetailActivity.onIntent reads; without them it falls
        // back to type 0, unread -1 and a default title.
        intent.putExtra("type", remindType);
        intent.putExtra("extra", unReadCount);
        intent.putExtra("title", pageTitle);
        context.startActivity(intent);
    }

}
