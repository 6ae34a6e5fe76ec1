/*
 * Binds rows of the group-style conversation list, which covers group, activity and micro-activity
 * chats, each with an icon, name, last-message preview, time, unread count and mute marker.
 * Binding first writes placeholders, then asks IMCache for the circle, action or micro-action and
 * for the sender, and the callbacks fill the row in. Each row view carries tags built from the
 * message id, so a callback without fast set can find its row again through the RecyclerView. The
 * callbacks also save the fetched name, image, distance and domain into the MessageList row, which
 * SearchChatActivity later searches.
 */
package com.norsanor.business.im.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.ImEntity;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.component.ui.view.AutoImgView;

/**
 * 聊天组列表adapter
 */
public class ChatGroupAdapter extends ChatListAdapter {

	public ChatGroupAdapter(BaseActivity activity,RecyclerView recyclerView) {
		super(activity,recyclerView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// The inflated layout also contains a single-chat distance view, which is hidden once here
		// so that only item_distance_group is used.
		View convertView = inflater.inflate(R.layout.adapter_chatlist_group, null);
		convertView.setLayoutParams(lp);
		MessageListViewHolder viewHolder = new MessageListViewHolder(convertView);	
		viewHolder.item_icon = (AutoImgView) convertView.findViewById(R.id.item_icon);
		viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
		viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
		viewHolder.item_message = (TextView) convertView.findViewById(R.id.item_message);
		viewHolder.tv_unread_count = (TextView) convertView.findViewById(R.id.tv_unread_count);
		viewHolder.item_distance_group = (TextView) convertView.findViewById(R.id.item_distance_group);
		viewHolder.item_action_group = (TextView) convertView.findViewById(R.id.item_action_group);
		viewHolder.item_silence = convertView.findViewById(R.id.item_silence);
		viewHolder.item_circle_certification = convertView.findViewById(R.id.item_circle_certification);
		// 不需要距离
		View distanceSingle = convertView.findViewById(R.id.item_distance_single);
		distanceSingle.setVisibility(View.GONE);
		return viewHolder;
	}

	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
		final MessageListViewHolder messageListHolder = (MessageListViewHolder) holder;
		final MessageList bean = data.get(position);
		if (bean == null)
			return ;
		int unCount = bean.getUnreadCount();
		// A count of zero or below hides the badge, so a recycled view never keeps an old count.
		if (unCount > 0) {
			messageListHolder.tv_unread_count.setVisibility(View.VISIBLE);
			messageListHolder.tv_unread_count.setText(String.valueOf(unCount));
		} else
			messageListHolder.tv_unread_count.setVisibility(View.GONE);
		messageListHolder.tv_unread_count.setTag("unread_" + position);
		final Message message = bean.getMessage();
		if (message != null) {
			String timeStr = DateUtil.formatTime4ChatList(message.getTimestamp());
			if (TextUtils.isEmpty(timeStr))
				messageListHolder.item_time.setVisibility(View.GONE);
			else {
				messageListHolder.item_time.setVisibility(View.VISIBLE);
				messageListHolder.item_time.setText(timeStr);
			}
			// The message type chooses which of the three lookups runs; any other type leaves the
			// row with the placeholder name and no lookup.
			Integer msgType = message.getType(); // 消息类型
			final long uid = message.getId(); // 消息 ID
			// Each tag joins a prefix to the message id, e.g. id 42 gives "name_42"; the slow-path
			// callbacks rebuild the same strings from the tag they are handed in order to find the
			// views.
			messageListHolder.item_icon.setTag("circleUrl_" + uid);
			messageListHolder. item_circle_certification.setTag("certification_" + uid);
			messageListHolder.item_name.setTag("name_" + uid);
			messageListHolder.item_message.setTag("message_" + uid);
			messageListHolder.item_distance_group.setTag("distance_" + uid);
			final long faceId = message.getFaceId();
			// Until the lookup returns, the row shows the face id itself as its name.
			messageListHolder.item_name.setText(String.valueOf(faceId));
			// Certification is hidden up front and only turned back on by the circle callback when
			// the certify state is 1, so recycled rows don't keep a stale badge.
			messageListHolder.item_circle_certification.setVisibility(View.GONE);
			if (CChatMessageType.GROUP.getValue() == msgType.intValue()) {
				messageListHolder.item_action_group.setVisibility(View.GONE);
				messageListHolder.item_icon.setOnClickListener(new OnCircleIconClick(faceId));
				final AutoImgView item_circle_icon_final = messageListHolder.item_icon;
				final View item_circle_certification_final = messageListHolder.item_circle_certification;
				final TextView item_name_final = messageListHolder.item_name;
				IMCache.requestCircleById(faceId, uid, new IMCache.OnCircleObtainedListener(){

					@Override
					public void onCircleObtained(Circle cCircle, Object tag,boolean fast) {
						AutoImgView item_circle_icon;
						View item_circle_certification;
						TextView item_name;
						// With fast set, the views captured at bind time are used directly.
						// Otherwise the holder may have been rebound since, so the views are found
						// by tag; any view no longer on screen comes back null and is skipped.
						if(fast){
							item_circle_icon = item_circle_icon_final;
							item_circle_certification = item_circle_certification_final;
							item_name = item_name_final;
						}else{
							item_circle_icon = (AutoImgView) recyclerView.findViewWithTag("circleUrl_" + tag);
							item_circle_certification = recyclerView.findViewWithTag("certification_" + tag);
							item_name = (TextView) recyclerView.findViewWithTag("name_" + tag);
						}
						if (cCircle == null) {
							return;
						}
						if(item_circle_icon!=null){
							item_circle_icon.setImage(AutoImgView.ImageType.NET, cCircle.getImgUrl());
						}
						if(item_name!=null){
							// With no search word the plain final name is shown; during a search,
							// the name and name note go through searchSpan together with the word.
							if(TextUtils.isEmpty(searchWord))
								item_name.setText(cCircle.getFinalName());
							else
								item_name.setText(String2Stringspan.searchSpan(cCircle.getName(), cCircle.getNameNote(),searchWord));
						}
						Integer certifyState = cCircle.getCertifyState();
						if (item_circle_certification != null && certifyState != null) {
							if (certifyState == 1)
								item_circle_certification.setVisibility(View.VISIBLE);
						}
						// Storing the circle fields on the row and saving it keeps the database
						// entry in step with the displayed name, which the chat search matches by
						// name note and nickname.
						bean.setNameNote(cCircle.getNameNote());
						bean.setNickname(cCircle.getName());// 如果开始默认是名称  原有的群名称被替换
						bean.setImgUrl(cCircle.getImgUrl());
						bean.setDistance(cCircle.getDistance());
						bean.setDomain(cCircle.getDomain());
						
						messageListDao.insertOrReplace(bean);
					}
				});
			} else if (CChatMessageType.ACTIVITY.getValue() == msgType.intValue()) {
				// Activity and micro-activity rows show the action marker that group rows hide.
				messageListHolder.item_action_group.setVisibility(View.VISIBLE);
				messageListHolder.item_icon.setOnClickListener(new OnActionIconClick(faceId));
				final AutoImgView item_circle_icon_final = messageListHolder.item_icon;
				final TextView item_name_final = messageListHolder.item_name;
				IMCache.requestActionById(faceId, uid, new IMCache.OnActionObtainedListener() {
					@Override
					public void onActionObtained(Action cAction, Object tag,boolean fast) {
						AutoImgView item_circle_icon;
						TextView item_name;
						if(fast){
							item_circle_icon = item_circle_icon_final;
							item_name = item_name_final;
						}else{
							item_circle_icon = (AutoImgView) recyclerView.findViewWithTag("circleUrl_" + tag);
							item_name = (TextView) recyclerView.findViewWithTag("name_" + tag);
						}
						if(cAction ==null){
							return;
						}
						if(item_circle_icon!=null)
							item_circle_icon.setImage(AutoImgView.ImageType.NET, cAction.getImgUrl());
						if(item_name!=null){
							if(TextUtils.isEmpty(searchWord))
								item_name.setText(cAction.getTitle());
							else
								item_name.setText(String2Stringspan.searchSpan(cAction.getTitle(), searchWord));
						}
						// Unlike the icon, which uses the action's image URL, the saved row gets
						// the cover URL.
						bean.setNickname(cAction.getTitle());
						bean.setImgUrl(cAction.getCoverUrl());
						bean.setDistance(cAction.getDistance());
						bean.setDomain(cAction.getDomain());
						messageListDao.insertOrReplace(bean);
					}
				});
			} else if (CChatMessageType.MICROACTION.getValue() == msgType.intValue()) {
				messageListHolder.item_action_group.setVisibility(View.VISIBLE);
				messageListHolder.item_icon.setOnClickListener(new OnMicroActionClick(faceId));
				final AutoImgView item_circle_icon_final = messageListHolder.item_icon;
				final TextView item_name_final = messageListHolder.item_name;
				IMCache.requestMicroActionById(faceId, uid, new IMCache.OnMicroActionObtainedListener() {
					@Override
					public void onMicroActionObtained(MicroAction mAction, Object tag,boolean fast) {
						AutoImgView item_circle_icon;
						TextView item_name;
						if(fast){
							item_circle_icon = item_circle_icon_final;
							item_name = item_name_final;
						}else{
							item_circle_icon = (AutoImgView) recyclerView.findViewWithTag("circleUrl_" + tag);
							item_name = (TextView) recyclerView.findViewWithTag("name_" + tag);
						}
						if(mAction ==null){
							return;
						}
						if(item_circle_icon!=null)
							item_circle_icon.setImage(AutoImgView.ImageType.NET, mAction.getPosterUrl());
						if(item_name!=null){
							if(TextUtils.isEmpty(searchWord))
								item_name.setText(mAction.getTitle());
							else
								item_name.setText(String2Stringspan.searchSpan(mAction.getTitle(), searchWord));
						}
						bean.setNickname(mAction.getTitle());
						bean.setImgUrl(mAction.getPosterUrl());
						// The distance goes through intValue, so any fractional part is dropped,
						// e.g. 3.7 is stored as 3.0; a null distance leaves the old value in
						// place.
						if (mAction.getDistance() != null)
							bean.setDistance((double) mAction.getDistance().intValue());
						bean.setDomain(mAction.getDomain());
						// The row's type is also rewritten to MICROACTION before saving.
						bean.setType(CChatMessageType.MICROACTION.getValue());
						messageListDao.insertOrReplace(bean);
					}
				});
			}
			final long pubId = message.getPubId();
			final int contentType = message.getContentType();
			// Hidden by default and shown only when the sender lookup yields a non-empty distance.
			messageListHolder.item_distance_group.setVisibility(View.GONE);
			// For messages from someone else, the preview first uses the numeric publisher id as
			// the sender name and is redrawn with the person's final name once it is fetched. Own
			// messages use the current user's name at once.
			if (pubId != userId) {
				final TextView item_message_final = messageListHolder.item_message;
				final TextView item_distance_group_final = messageListHolder.item_distance_group;
				setContent(messageListHolder.item_message, message, contentType, String.valueOf(pubId));
				// The request is keyed by the publisher id and tagged with the message id, which
				// matches the "message_" and "distance_" tags set above.
				IMCache.requestPeopleById(pubId, uid, new IMCache.OnPeopleObtainedListener() {
					@Override
					public void onPeopleObtained(People cPeople, Object tag,boolean fast) {
						if (cPeople != null) {
							TextView item_message;
							TextView item_distance_group;
							if(fast){
								item_message = item_message_final;
								item_distance_group = item_distance_group_final;
							}else{
								item_message = (TextView) recyclerView.findViewWithTag("message_" + tag);
								item_distance_group = (TextView) recyclerView.findViewWithTag("distance_" + tag);
							}
							
							if(item_message!=null)
								setContent(item_message, message, contentType, cPeople.getFinalName());
							String distance = cPeople.getDistanceString();
							if(item_distance_group!=null){
								if (!TextUtils.isEmpty(distance)) {
									item_distance_group.setVisibility(View.VISIBLE);
									// The distance is wrapped in brackets, e.g. "2.5km" is shown
									// as "[2.5km]".
									item_distance_group.setText("[".concat(distance).concat("]"));
								}
							}
						}
					}
				});
			} else {
				setContent(messageListHolder.item_message, message, contentType, user.getFinalName());
			}
		}
		Integer shield = bean.getShield();
		if (shield != null && shield == 1)// 屏蔽消息
			messageListHolder.item_silence.setVisibility(View.VISIBLE);
		else
			messageListHolder.item_silence.setVisibility(View.GONE);
		messageListHolder.item_silence.setTag("silence_" + position);
		// The row click and long-click handlers are given the bean itself, the same object the
		// callbacks update and save.
		messageListHolder.itemView.setOnClickListener(new OnMessageClick(bean));
		messageListHolder.itemView.setOnLongClickListener(new OnMessageLongClick(bean,false));
	}
	/**
	 * Builds the preview as the sender name plus a per-content-type part. Text messages keep their
	 * content and go through convert2imagespan with a bare colon, e.g. "Ann:hi". The other listed
	 * types show a fixed label such as "Ann: " plus the picture string, and any unlisted type
	 * falls back to the raw content.
	 */
	private void setContent(TextView item_message, Message message,int contentType, String finalName) {
		if (contentType == CChatMessageContentType.TEXT.getValue()) {
			item_message.setText(String2Stringspan.convert2imagespan(activity, finalName + ":" + message.getContent()));
		} else if (contentType == CChatMessageContentType.PICTURE.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_pic));
		} else if (contentType == CChatMessageContentType.VOICE.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_voice));
		} else if (contentType == CChatMessageContentType.ACTIVITY.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_action));
		} else if (contentType == CChatMessageContentType.MICRO.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_micro_action));
		} else if (contentType == CChatMessageContentType.TOPIC.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_topic));
		} else if (contentType == CChatMessageContentType.CARD.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_card));
		} else if (contentType == CChatMessageContentType.FACE.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_face));
		} else if (contentType == CChatMessageContentType.BURN.getValue()) {
			item_message.setText(finalName + ": " + activity.getString(R.string.chat_message_list_burn));
		} else {
			item_message.setText(finalName + ": " + message.getContent());
		}
	}

	private final class OnCircleIconClick implements android.view.View.OnClickListener {

		private final Long id;

		private OnCircleIconClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
		}
	}
	
	private final class OnActionIconClick implements android.view.View.OnClickListener {

		private final Long id;

		private OnActionIconClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the action detail screen for the face id captured when the row was bound.
			UIHelper.showActionDetail(activity, id.longValue());
		}
	}
	
	private final class OnMicroActionClick implements android.view.View.OnClickListener {

		private final Long id;

		private OnMicroActionClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the micro-activity detail screen through ActionUiHelper with the stored id.
			ActionUiHelper.goMicroActionDetailAty(activity, id);
		}
	}
	@Override
	public void updateEntity(ImEntity imEntity) {
		// Entity type 3 is ignored. Type 1 is looked up as an ACTIVITY row and every other type as
		// a GROUP row, using a probe MessageList built from the entity id and that chat type.
		if (imEntity.getEntityType() != 3) {
			int indexOf = data.indexOf(new MessageList(imEntity.getId(), Integer.valueOf(imEntity.getEntityType() == 1 ? CChatMessageType.ACTIVITY.getValue()
					: CChatMessageType.GROUP.getValue())));
			if (indexOf != -1) {
				MessageList messageList = data.get(indexOf);
				if (messageList != null) {
					messageList.setImgUrl(imEntity.getImgUrl());
					messageList.setNickname(imEntity.getFinalName());
					// Only the image URL and name change, and the whole list is redrawn rather
					// than the single row.
					notifyDataSetChanged();
				}
			}
		}
	}

}
