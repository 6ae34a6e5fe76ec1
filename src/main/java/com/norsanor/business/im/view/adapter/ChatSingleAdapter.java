package com.norsanor.business.im.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.ImEntity;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;

/**
 * Chat list adapter for one-to-one chats. It reuses the group row layout and fills in the peer's
 * profile when it is loaded.
 */
public class ChatSingleAdapter extends ChatListAdapter {

    public ChatSingleAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The group layout is shared. The group distance view is hidden below, and this adapter
        // uses item_distance_single for the message time.
        View view = inflater.inflate(R.layout.adapter_chatlist_group, null);
        view.setLayoutParams(lp);
        MessageListViewHolder viewHolder = new MessageListViewHolder(view);
        viewHolder.item_icon = (AutoImgView) view.findViewById(R.id.item_icon);
        viewHolder.item_star = view.findViewById(R.id.item_star);
        viewHolder.item_time = (TextView) view.findViewById(R.id.item_time);
        viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
        viewHolder.item_message = (TextView) view.findViewById(R.id.item_message);
        viewHolder.tv_unread_count = (TextView) view.findViewById(R.id.tv_unread_count);

        viewHolder.item_distance_single = (TextView) view.findViewById(R.id.item_distance_single);
        viewHolder.item_online = view.findViewById(R.id.item_online_point);

        view.findViewById(R.id.item_distance_group).setVisibility(View.GONE);
        return viewHolder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        MessageListViewHolder viewHolder = (MessageListViewHolder) holder;
        final MessageList bean = data.get(position);
        if(bean != null){
            // getUnreadCount() is unboxed to int here, so a null value would throw.
            int unreadCount = bean.getUnreadCount();
            if(unreadCount > 0){
                viewHolder.tv_unread_count.setVisibility(View.VISIBLE);
                viewHolder.tv_unread_count.setText(String.valueOf(unreadCount));
            } else {
                viewHolder.tv_unread_count.setVisibility(View.GONE);
            }
            viewHolder.tv_unread_count.setTag("unread_" + position);
            // item_time first shows the distance stored on the bean, then is replaced by the live
            // distance once the profile loads.
            viewHolder.item_time.setText(bean.getDistanceString());
            Message message = bean.getMessage();
            if(message != null){
                String timeStr = DateUtil.formatTime4ChatList(message.getTimestamp());
                // An empty time string hides the view instead of leaving an empty gap in the row.
                if(TextUtils.isEmpty(timeStr)){
                    viewHolder.item_distance_single.setVisibility(View.GONE);
                } else {
                    viewHolder.item_distance_single.setVisibility(View.VISIBLE);
                    viewHolder.item_distance_single.setText(timeStr);
                }

                final long messageId = message.getId();
                // Tags carry the message id, so a result that arrives later can find these views
                // again with findViewWithTag after they are recycled. If the row has scrolled off,
                // the lookup returns null and that update is skipped.
                viewHolder.item_icon.setTag("peopleUrl_" + messageId);
                viewHolder.item_name.setTag("name_" + messageId);
                viewHolder.item_time.setTag("distance_" + messageId);
                viewHolder.item_star.setTag("star_" + messageId);
                viewHolder.item_online.setTag("online_" + messageId);
                final long faceId = message.getFaceId();
                // The faceId is shown as a placeholder name until the profile arrives.
                viewHolder.item_name.setText(String.valueOf(faceId));
                viewHolder.item_icon.setOnClickListener(new OnPeopleIconClick(faceId));
                // The star is reset to hidden because recycled holders may still show it. The
                // online dot is never reset here.
                viewHolder.item_star.setVisibility(View.GONE);

                final AutoImgView item_people_icon_final = viewHolder.item_icon;
                final TextView item_name_final = viewHolder.item_name;
                final TextView item_distance_single_final = viewHolder.item_time;
                final View item_staruser_final = viewHolder.item_star;
                final View item_online_final = viewHolder.item_online;
                IMCache.requestPeopleById(faceId, messageId, new IMCache.OnPeopleObtainedListener() {
                    @Override
                    public void onPeopleObtained(People cPeople, Object tag, boolean fast) {
                        AutoImgView item_people_icon;
                        TextView item_name;
                        TextView item_distance_single;
                        View item_staruser;
                        View item_online;

                        // fast means the result came back during this bind, so the captured views
                        // are still current. Otherwise they are looked up again by tag, because
                        // the holder may have been rebound.
                        if (fast) {
                            item_people_icon = item_people_icon_final;
                            item_name = item_name_final;
                            item_distance_single = item_distance_single_final;
                            item_staruser = item_staruser_final;
                            item_online = item_online_final;
                        } else {
                            item_people_icon = (AutoImgView) recyclerView.findViewWithTag("peopleUrl_" + tag);
                            item_name = (TextView) recyclerView.findViewWithTag("name_" + tag);
                            item_distance_single = (TextView) recyclerView.findViewWithTag("distance_" + tag);
                            item_staruser = recyclerView.findViewWithTag("star_" + tag);
                            item_online = recyclerView.findViewWithTag("online_" + tag);
                        }

                        if(cPeople != null){
                            if(item_people_icon != null){
                                item_people_icon.setImage(AutoImgView.ImageType.NET, cPeople.getImgUrl());
                            }
                            if(item_name != null){
                                // With a search word set, the name is shown with the match
                                // highlighted from nickname or note, instead of the final name.
                                if (TextUtils.isEmpty(searchWord)) {
                                    item_name.setText(cPeople.getFinalName());
                                } else {
                                    item_name.setText(String2Stringspan.searchSpan(cPeople.getNickname(), cPeople.getNameNote(), searchWord));
                                }
                            }
                            Integer star = cPeople.getStar();
                            if(item_staruser != null && star != null && star == 1){
                                item_staruser.setVisibility(View.VISIBLE);
                            }
                            if(cPeople.isOnline() && item_online != null){
                                item_online.setVisibility(View.VISIBLE);
                            }
                            if(item_distance_single != null){
                                String distance = cPeople.getDistanceString();
                                if(!TextUtils.isEmpty(distance)) {
                                    item_distance_single.setVisibility(View.VISIBLE);
                                    item_distance_single.setText(distance);
                                } else {
                                    item_distance_single.setVisibility(View.GONE);
                                }
                            }
                            //更新数据库
                            bean.setNameNote(cPeople.getNameNote());
                            bean.setNickname(cPeople.getNickname());
                            bean.setImgUrl(cPeople.getImgUrl());
                            bean.setDistance(cPeople.getDistance());
                            bean.setDomain(cPeople.getDomain());
                            messageListDao.insertOrReplace(bean);
                        } else {
                            if(item_distance_single != null){
                                item_distance_single.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Text messages show their content with emoji spans. Known media types show a
                // fixed label. Unknown types show the raw content.
                int contentType = message.getContentType();
                if(contentType == CChatMessageContentType.TEXT.getValue()){
                    viewHolder.item_message.setText(String2Stringspan.convert2imagespan(activity, message.getContent()));
                }else if(contentType == CChatMessageContentType.PICTURE.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_pic));
                }else if(contentType == CChatMessageContentType.VOICE.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_voice));
                }else if(contentType == CChatMessageContentType.ACTIVITY.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_action));
                }else if(contentType == CChatMessageContentType.TOPIC.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_topic));
                }else if(contentType == CChatMessageContentType.CARD.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_card));
                }else if(contentType == CChatMessageContentType.FACE.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_face));
                }else if(contentType == CChatMessageContentType.BURN.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_burn));
                }else if(contentType == CChatMessageContentType.MICRO.getValue()){
                    viewHolder.item_message.setText(activity.getString(R.string.chat_message_list_micro_action));
                }else {
                    viewHolder.item_message.setText(message.getContent());
                }
            }
            viewHolder.itemView.setOnClickListener(new OnMessageClick(bean));
            // true marks this as a one-to-one row, so the long-press menu leaves out silence and
            // shield.
            viewHolder.itemView.setOnLongClickListener(new OnMessageLongClick(bean, true));
        }
    }

    private final class OnPeopleIconClick implements View.OnClickListener{

        private final long id;

        private OnPeopleIconClick(long id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            UserUIHelper.goUserHome(id, activity);
        }
    }

    @Override
    public void updateEntity(ImEntity entity) {
        // Only entity type 3 applies here. The lookup relies on MessageList equality by id and P2P
        // type.
        if(entity.getEntityType() == 3){
            int indexOf = data.indexOf(new MessageList(entity.getId(), Integer.valueOf(CChatMessageType.P2P.getValue())));
            if(indexOf != -1){
                MessageList messageList = data.get(indexOf);
                if(messageList != null){
                    messageList.setImgUrl(entity.getImgUrl());
                    messageList.setNickname(entity.getFinalName());
                    // The whole list is redrawn, not just indexOf, which may be offset by a
                    // header.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
