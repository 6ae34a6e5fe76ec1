/*
 * Starts the chat search screen and the chat screen by packing arguments into Intents.
 * showSearchChat sends a hint string and the chat type to SearchChatActivity, which reads "type"
 * back out. The toChat overloads open ChatActivity with a chat type and id, plus either a domain
 * and name or a serializable face object. The face variant can be gated on the face's chat
 * permission.
 */
package com.norsanor.business.im.view;

import android.content.Context;
import android.content.Intent;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.im.view.activity.SearchChatActivity;

import java.io.Serializable;

public class ImUiHelper {

    /**
     * 界面跳转
     * @param activity
     * @param type
     */
    public static void showSearchChat(BaseActivity activity,Constants.ChatType type) {
        Intent intent = new Intent(activity, SearchChatActivity.class);
        intent.putExtra("hint", activity.getString(R.string.search_hint_search));
        intent.putExtra("type", type);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the switch to the search screen appear without a
        // transition.
        activity.overridePendingTransition(0, 0);
    }


    public static void toChat(Context context, CChatMessageType chatType, long id, String domain, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("id", id);
        intent.putExtra("domain", domain);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Always applies the chat-permission check by delegating with allowJudge set to true.
     */
    public static void toChat(Context context, CChatMessageType chatType, long id, Serializable face) {
        toChat(context, chatType, id, face, true);
    }

    /**
     * allowJudge 为 true 且 face 为 People 时, 不可聊天则提示并返回
     */
    public static void toChat(Context context, CChatMessageType chatType, long id, Serializable face, boolean allowJudge) {
        // If reading the permission throws, the exception is swallowed and the chat opens as if
        // the check had passed; a face that is not a People object is never checked.
        try {
            if (allowJudge && face instanceof People) {
                People people = (People) face;
                int friendRelState = people.getCanChat();
                if (friendRelState != 1) {// 1为可以chat,其余的状态不允许
                    UIHelper.toastMessage(context, R.string.user_can_not_chat);
                    return;
                }
            }
        } catch (Exception e) {}
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("id", id);
        // Unlike the domain-and-name overload, the whole face object travels as a single extra for
        // ChatActivity to read.
        intent.putExtra("face", face);
        context.startActivity(intent);
    }
}
