/*
 * Keeps two in-memory lists of conversation units, silenced and shielded, built from the stored
 * conversation rows and consulted when messages arrive. A lazy singleton loads them from the
 * current user's database, and clear drops it so the next getInstance reloads them. A setting
 * change goes to the server first. Only on success are the lists updated, the value written to the
 * row and a SILENCECHANGED event posted. A request that would change nothing skips the server and
 * rewrites the row from the lists.
 */
package com.norsanor.business.im.util;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatUnit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息免打扰<br/>
 */
public class MessageShieldManager {
    private static MessageShieldManager messageShieldManager;
    private MessageListDao messageListDao;
    /**
     * Units whose row has shield 1 are silenced: stored and counted, but with no sound, vibration
     * or broadcast. Units with shield 2 are shielded and dropped on arrival. Any other stored
     * value puts a unit in neither list.
     */
    private List<CChatUnit> silenceCChatUnits;
    private List<CChatUnit> shieldCChatUnits;

    /**
     * Needs the user DAO session to exist at the first getInstance call.
     */
    private MessageShieldManager() {
        messageListDao = IApplication.getInstance().getDaoSession4User().getMessageListDao();
        List<MessageList> list;

        silenceCChatUnits = new ArrayList<>();
        list = messageListDao.queryBuilder().where(MessageListDao.Properties.Shield.eq(1)).list();
        if (list != null && list.size() > 0) {
            for (MessageList messageList : list) {
                silenceCChatUnits.add(CChatUnit.valueOf(messageList));
            }
        }
        shieldCChatUnits = new ArrayList<>();
        list = messageListDao.queryBuilder().where(MessageListDao.Properties.Shield.eq(2)).list();
        if (list != null && list.size() > 0) {
            for (MessageList messageList : list) {
                shieldCChatUnits.add(CChatUnit.valueOf(messageList));
            }
        }
    }

    public static MessageShieldManager getInstance() {
        if (messageShieldManager == null) {
            messageShieldManager = new MessageShieldManager();
        }
        return messageShieldManager;
    }

    /**
     * The next getInstance rebuilds both lists from whichever user database is current then.
     */
    public static void clear() {
        messageShieldManager = null;
    }

    /**
     * 上传消息屏蔽设置
     *
     * @param activity   当前页面
     * @param cChatUnit  设置目标
     * @param blockState 屏蔽类型(0不屏蔽，1静音，2屏蔽，3取消屏蔽)
     */
    public void uploadUpdateMessageBlock(final BaseActivity activity, final CChatUnit cChatUnit, final int blockState) {
        // The server is called only when the request changes state: 0 needs the unit to be
        // silenced, 1 needs it not silenced, 2 needs it not shielded, and 3 needs it shielded. Any
        // other request just rewrites the current in-memory state locally.
        if (blockState == 0 && silenceCChatUnits.contains(cChatUnit) || blockState == 1 && !silenceCChatUnits.contains(cChatUnit) || blockState == 2 && !shieldCChatUnits.contains(cChatUnit) || blockState == 3 && shieldCChatUnits.contains(cChatUnit)) {
            Map<String, Object> params = new HashMap<>();
            params.put("groupId", cChatUnit.getFaceId());
            params.put("groupType", cChatUnit.getType());
            params.put("isBlocked", blockState);
            HttpUtil.post("setting/updateGroupMessageBlock", params, String.class, new HttpDataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // Mirrors the request in memory. 1 moves the unit to the silenced list, 2
                    // moves it to the shielded list, and 0 and 3 both remove it from both lists.
                    // The check above means the list being added to did not hold the unit when the
                    // request was made.
                    switch (blockState) {
                        case 0:
                            silenceCChatUnits.remove(cChatUnit);
                            shieldCChatUnits.remove(cChatUnit);
                            break;
                        case 1:
                            silenceCChatUnits.add(cChatUnit);
                            shieldCChatUnits.remove(cChatUnit);
                            break;
                        case 2:
                            silenceCChatUnits.remove(cChatUnit);
                            shieldCChatUnits.add(cChatUnit);
                            break;
                        case 3:
                            silenceCChatUnits.remove(cChatUnit);
                            shieldCChatUnits.remove(cChatUnit);
                            break;
                        default:
                            break;
                    }
                    // The shield column gets blockState itself, so a 3 is stored as 3 and, like 0,
                    // puts the unit in neither list on the next load.
                    updateShieldState(cChatUnit, blockState);
                }

                @Override
                public void onFailure(int code, String msg) {
                    switch (blockState) {
                        case 0:
                            activity.showText("取消静音失败");
                            break;
                        case 1:
                            activity.showText("静音失败");
                            break;
                        case 2:
                            activity.showText("屏蔽失败");
                            break;
                        case 3:
                            activity.showText("取消屏蔽失败");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onStart() {
                    activity.showLoading();
                }

                @Override
                public void onFinish() {
                    activity.hideLoading();
                }
            });
        } else {
            // Shielded wins over silenced here: a unit in both lists is written as 2, and one in
            // neither list as 0.
            updateShieldState(cChatUnit, shieldCChatUnits.contains(cChatUnit) ? 2 : silenceCChatUnits.contains(cChatUnit) ? 1 : 0);
        }
    }

    /**
     * 更新本地静音状态
     *
     * @param silenceCChatUnit 设置目标
     * @param shieldState      屏蔽类型
     */
    private void updateShieldState(CChatUnit silenceCChatUnit, int shieldState) {
        // Updates the row's shield column, or inserts a row with zero unread if the conversation
        // has none yet. Then it posts the row to listeners.
        MessageList messageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(silenceCChatUnit.getFaceId()), MessageListDao.Properties.Type.eq(silenceCChatUnit.getType())).unique();
        if (messageList != null) {
            messageList.setShield(shieldState);
            messageListDao.update(messageList);
        } else {
            messageList = new MessageList();
            messageList.setFaceId(silenceCChatUnit.getFaceId());
            messageList.setType(silenceCChatUnit.getType());
            messageList.setUnreadCount(0);
            messageList.setShield(shieldState);
            messageListDao.insert(messageList);
        }
        EventBus.getDefault().post(new MessageListEvent(null, messageList, MessageListEvent.MessageListChangeType.SILENCECHANGED));
    }

    /**
     * 是否静音
     */
    public boolean isSilence(CChatUnit cChatUnit) {
        return silenceCChatUnits.contains(cChatUnit);
    }

    /**
     * 是否屏蔽
     */
    public boolean isShield(CChatUnit cChatUnit) {
        return shieldCChatUnits.contains(cChatUnit);
    }
}
