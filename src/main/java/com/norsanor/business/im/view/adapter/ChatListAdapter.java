/*
 * Abstract RecyclerView adapter for the recent-chat list, whose rows are MessageList records. It
 * counts rows from an optional header, an optional footer and the data list. A tap opens the chat
 * for the row. A long press builds an action dialog from the row's unread count and shield value,
 * and the chosen action either rewrites stored records and posts an EventBus event or sends a
 * shield change through MessageShieldManager. Subclasses supply row binding and updateEntity,
 * using the shared view holder.
 */
package com.norsanor.business.im.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.SearchAdapter;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CChatUnit;
import com.norsanor.business.im.model.ImEntity;
import com.norsanor.business.im.util.MessageShieldManager;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.component.ui.view.AutoImgView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class ChatListAdapter extends BaseRecyclerViewAdapter<MessageList> implements SearchAdapter {

    protected String searchWord;
    /**
     * Shared by the long-press handlers to read and write the signed-in user's message-list
     * records.
     */
    protected MessageListDao messageListDao = app.getDaoSession4User().getMessageListDao();
    /**
     * Built once in the constructor at full width and narrow_item_height, for subclasses to apply
     * to rows.
     */
    protected ViewGroup.MarginLayoutParams lp;

    public ChatListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, activity.getResources().getDimensionPixelSize(R.dimen.bottom_height));
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.narrow_item_height));//哪里可以设置一下行间距？
    }

    @Override
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public int getItemCount() {
        // The header and footer add one row each on top of the data. A footer in state 3 is not
        // counted: header, footer in state 1 and 5 items give 7 rows, and the same with the footer
        // in state 3 gives 6.
        int count = 0;
        if(headerView != null){
            count += 1;
        }
        if(footerView != null && footerState != 3){
            count += 1;
        }
        count += data.size();
        return count;
    }

    @Override
    public int getCount() {
        // The search side reports the same total, so header and footer rows are included here too.
        return getItemCount();
    }

    /**
     * Each subclass decides how an incoming ImEntity changes its rows.
     */
    public abstract void updateEntity(ImEntity entity);

    protected final class OnMessageClick implements View.OnClickListener {

        private final MessageList bean;

        public OnMessageClick(MessageList bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The stored integer type is converted to a CChatMessageType before the chat is
            // opened.
            ImUiHelper.toChat(activity, CChatMessageType.toCChatMessageType(bean.getType()), bean.getFaceId(), bean.getDomain(), bean.getFinalName());
        }
    }

    protected final class OnMessageLongClick implements View.OnLongClickListener {

        private final MessageList bean;
        private final boolean isSingle;

        public OnMessageLongClick(MessageList bean, boolean isSingle) {
            this.bean = bean;
            this.isSingle = isSingle;
        }

        @Override
        public boolean onLongClick(View v) {
            // Holds string resource ids, and the callback below switches on the same ids, so each
            // label also names its action.
            ArrayList<Integer> items = new ArrayList<Integer>();
            //未读大于0，可以点击“标为已读”
            if(NumberUtil.parseLong(bean.getUnreadCount()) > 0){
                items.add(R.string.chat_dialog_mark_read);
            }
            // Mute and block options appear only when isSingle is false.
            if(!isSingle){
                Integer isShield = bean.getShield();
                // Shield null, 0 or 3 offers both mute and block, 1 offers only cancel-mute, and 2
                // offers only cancel-block. Any other value offers neither. The uploads below send
                // 1 for mute, 0 for cancel-mute, 2 for block and 3 for cancel-block.
                if(isShield == null || isShield == 0 || isShield == 3){
                    items.add(R.string.chat_silence);
                    items.add(R.string.chat_shield);
                } else if(isShield == 1){
                    items.add(R.string.chat_silence_cancel);
                } else if(isShield == 2){
                    items.add(R.string.chat_shield_cancel);
                }
            }
            // Delete is added in every case and is always the last item.
            items.add(R.string.chat_dialog_delete);

            UIHelper.showListDialog(activity, bean.getFinalName(), items, new UIHelper.OnDialogItemClickListener() {
                @Override
                public void onDialogItemClick(int resid) {
                    // The face id and type together identify the conversation in both the
                    // message-list table and the MESSAGE table.
                    Long faceId = bean.getFaceId();
                    Integer type = bean.getType();
                    switch (resid) {
                        case R.string.chat_dialog_delete:
                            //清空消息列表
                            bean.setMessageId(null);
                            bean.setUnreadCount(0);
                            // The list record is kept with no message id and zero unread, while
                            // its messages are removed from MESSAGE on the next line.
                            messageListDao.update(bean);
                            //清空消息
                            app.getDb4User().delete("MESSAGE", "FACE_ID = ? and " + "TYPE = ?", new String[]{String.valueOf(faceId), String.valueOf(type)});
                            //更新最近聊天列表UI
                            EventBus.getDefault().post(new MessageListEvent(null, bean, MessageListEvent.MessageListChangeType.CLEAN));
                            break;
                        case R.string.chat_dialog_mark_read://标为已读
                            // The record is read again from the database, so the unread count
                            // cleared is the stored one rather than the row's copy.
                            MessageList tmpMessageList = messageListDao.queryBuilder().where(MessageListDao.Properties.FaceId.eq(faceId), MessageListDao.Properties.Type.eq(type)).unique();
                            if(tmpMessageList != null){
                                // A separate object carries the unread count from before clearing
                                // into the event, because tmpMessageList is set to zero before it
                                // is written.
                                MessageList messageList = new MessageList();
                                messageList.setFaceId(faceId);
                                messageList.setType(type);
                                messageList.setUnreadCount(tmpMessageList.getUnreadCount());
                                //更新db
                                tmpMessageList.setUnreadCount(0);
                                tmpMessageList.refreshMessage();
                                // Writes the zeroed record back, replacing the existing row for
                                // it.
                                messageListDao.insertOrReplace(tmpMessageList);
                                //更新未读UI
                                EventBus.getDefault().post(new MessageListEvent(null, messageList, MessageListEvent.MessageListChangeType.CLEARUNREAD));
                            }
                            break;
                        case R.string.chat_silence://设置免打扰
                            // Each shield action builds a CChatUnit from the same face id and type
                            // and passes its code to the manager.
                            MessageShieldManager.getInstance().uploadUpdateMessageBlock(activity, new CChatUnit(faceId, type), 1);
                            break;
                        case R.string.chat_silence_cancel://关闭免打扰
                            MessageShieldManager.getInstance().uploadUpdateMessageBlock(activity, new CChatUnit(faceId, type), 0);
                            break;
                        case R.string.chat_shield://屏蔽
                            MessageShieldManager.getInstance().uploadUpdateMessageBlock(activity, new CChatUnit(faceId, type), 2);
                            break;
                        case R.string.chat_shield_cancel://取消屏蔽
                            MessageShieldManager.getInstance().uploadUpdateMessageBlock(activity, new CChatUnit(faceId, type), 3);
                            break;
                    }
                }
            });
            // Returning true marks the long press as consumed.
            return true;
        }
    }

    /**
     * Holds one row's views. The distance_single and online fields suit single chats, and the
     * group, silence and certification fields suit group chats. Subclasses assign them.
     */
    public static class MessageListViewHolder extends RecyclerView.ViewHolder {

        public AutoImgView item_icon;
        public View item_star;
        public TextView item_time;
        public TextView item_name;
        public TextView item_message;
        public TextView tv_unread_count;

        public TextView item_distance_single;
        public View item_online;

        public TextView item_distance_group;
        public TextView item_action_group;
        public View item_silence;
        public View item_circle_certification;

        public MessageListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
