/*
 * Backs a chat ListView. It holds the conversation's Message list and inflates one of eighteen
 * left or right row layouts per message, then binds text, pictures, voice clips, shared
 * activities, topics, name cards and stickers. A parallel coverUris list mirrors the picture
 * messages in the same order, so a picture's rank among pictures opens the matching page of the
 * photo browser. One shared MediaPlayer plays voice clips, and prePlayMessageTag records which
 * message is playing so that getView and the player callbacks can show or reset its animation.
 * Late results (image progress, sender profiles, downloads) find their views through string tags
 * on the ListView, because rows are recycled; long presses open a MessagePopup whose choices
 * return through onItemClick.
 */
package com.norsanor.business.im.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.RelativeInitOptionsBean;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.dao.MessageListDao;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.RoundProgressBarFrameLayout;
import com.valvira.m.matchu.view.SexAgeView;
import com.valvira.m.matchu.view.face.FaceUtil;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.im.core.ChatSend;
import com.norsanor.business.im.event.MessageListEvent;
import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.model.CFace;
import com.norsanor.business.im.model.CShow;
import com.norsanor.business.im.model.MessageState;
import com.norsanor.business.im.util.IMCache;
import com.norsanor.business.im.util.VoiceDownloadUtil;
import com.norsanor.business.im.view.activity.ChatActivity;
import com.norsanor.business.im.view.widget.MessagePopup;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.sdk.utils.JsonUtil;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is its own MediaPlayer completion and error listener and the popup's item listener.
 * Playback resets and popup actions therefore all run through the methods at the end of the class.
 */
public class ChatAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MessagePopup.OnItemClickListener {

	/**
	 * Row view types come in left/right pairs. A message's content type n maps to 2n-1 for someone
	 * else's message and 2n for the user's own, so the pairs line up with content types 1 to 9 in
	 * the order listed here.
	 */
	public static final int TEXT_LEFT = 1;
	public static final int TEXT_RIGHT = 2;
	public static final int PIC_LEFT = 3;
	public static final int PIC_RIGHT = 4;
	public static final int VOICE_LEFT = 5;
	public static final int VOICE_RIGHT = 6;
	public static final int ACTIVITY_LEFT = 7;
	public static final int ACTIVITY_RIGHT = 8;
	public static final int TOPIC_LEFT = 9;
	public static final int TOPIC_RIGHT = 10;
	public static final int CARD_LEFT = 11;
	public static final int CARD_RIGHT = 12;
	public static final int FACE_LEFT = 13;
	public static final int FACE_RIGHT = 14;
	public static final int BURN_LEFT = 15;
	public static final int BURN_RIGHT = 16;
	public static final int MICRO_LEFT = 17;
	public static final int MICRO_RIGHT = 18;

	/**
	 * Mid of the voice message now playing, or null when nothing plays. It is also the tag of that
	 * row's animated view, and "play_" followed by it is the tag of the idle icon.
	 */
	private String prePlayMessageTag;
	/**
	 * One player is reused for every clip. It is reset before each new source and becomes null
	 * only in releaseMediaPlayer.
	 */
	private MediaPlayer mp;
	private LayoutInflater inflater;
	/**
	 * Messages in display order; an index here equals the ListView position, so getView,
	 * getPhotoPosition and the time-header check all read it by position.
	 */
	private List<Message> data = new ArrayList<Message>();
	/**
	 * Id of the logged-in user, left at 0 when no user is logged in. Comparing it with a message's
	 * pubId decides between the own (right) and incoming (left) layouts.
	 */
	private long userId;
	private People user;
	/**
	 * Unit text appended to a voice clip's duration in its label.
	 */
	private String chat_voice_unit;
	/**
	 * Pixel bounds for a voice bubble's width; getView interpolates between them by the clip's
	 * duration.
	 */
	private int voiceViewMaxWidth;
	private int voiceViewMinWidth;
	private ClipboardManager cmb;
	/**
	 * Hosting activity, used for resources, its width field, posting to the UI thread, toasts and
	 * the reply box.
	 */
	private ChatActivity context;
	private ListView listview;
	/**
	 * Conversation kind. Any kind other than P2P shows sender name and distance on incoming rows,
	 * and the kind is passed along when resending.
	 */
	private CChatMessageType type;
	/**
	 * Message picked for forwarding. It is stored when the contact picker opens and read back
	 * through getTranspondMessage.
	 */
	private Message transpondMessage;
	/**
	 * Gray placeholder shown while a chat picture loads.
	 */
	private ColorDrawable defaultDrawable;
	private IApplication app;

	/**
	 * Only stores the three references; init needs context and listview already assigned before it
	 * runs.
	 */
	public ChatAdapter(ChatActivity context, ListView listview, CChatMessageType type) {
		this.context = context;
		this.listview = listview;
		this.type = type;
		init();
	}
	
	private void init() {
		app = (IApplication) context.getApplication();
		// getLoginUser may return null; userId then stays 0, while later binding of own rows reads
		// user directly.
		user = app.getLoginUser();
		if (user != null) {
			userId = user.getId();
		}
		cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Per PauseOnScrollListener's (loader, pauseOnScroll, pauseOnFling) arguments, image
		// loading continues during a slow scroll but pauses while the list flings.
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoaderUtil
				.getImageLoader(), false, true));
		chat_voice_unit = context.getString(R.string.chat_voice_unit);
		// Example: if the activity's width is 1080 px and 1 dp is 3 px, the maximum is 1080 - 357
		// = 723 px and the minimum 240 px.
		voiceViewMaxWidth = context.width - DisplayUtil.dip2px(119);
		voiceViewMinWidth = DisplayUtil.dip2px(80);
		inflater = LayoutInflater.from(context);
		defaultDrawable = new ColorDrawable(context.getResources().getColor(R.color.bg_gray));
		// Created once here; registering the adapter makes both natural completion and errors
		// restore the playing row's icons.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
	}
	
	/**
	 * Gives the zero-based rank of the message at position among picture messages only, which is
	 * its index in coverUris. The count starts at -1 and rises for each picture in 0..position;
	 * e.g. types [text, picture, text, picture] at position 3 go -1, 0, 0, 1, returning 1. A
	 * non-picture position yields the rank of the last picture before it, or -1. Each call rescans
	 * from the start.
	 */
	private int getPhotoPosition(int position) {
		int photoPosition = -1;
		for (int i = 0; i <= position; i++) {
			if (CChatMessageContentType.ToCChatMessageContentType(data.get(i).getContentType()) == CChatMessageContentType.PICTURE) {
				photoPosition++;
			}
		}
		return photoPosition;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later addChat, removeChat and
	 * reSend edit that same list. The playing tag is cleared so no row shows a running animation,
	 * and coverUris is rebuilt from scratch in list order.
	 */
	public void setDatas(List<Message> data) {
		this.data = data;
		coverUris.clear();
		prePlayMessageTag = null;
		notifyDataSetChanged();
		// A null or empty list skips the rebuild and leaves coverUris empty.
		if (data != null && data.size() > 0) {
			for (Message message : data) {
				if (CChatMessageContentType.ToCChatMessageContentType(message.getContentType()) == CChatMessageContentType.PICTURE) {
					CoverUri coverUri = new CoverUri();
					String uri = message.getContent();
					coverUri.setUri(uri);
					// Content starting with "http" in any letter case, including https, counts as
					// a network image. Anything else, including null, is treated as local.
					if(uri!=null && uri.toLowerCase().startsWith("http")){
						coverUri.setNetwork(true);
					}else{
						coverUri.setNetwork(false);
					}
					coverUris.add(coverUri);
				}
			}
		}
	}

	/**
	 * Inserts a batch at the head, keeping the batch's own order. The batch's covers are gathered
	 * first and then inserted at the head of coverUris as one block. That keeps cover order
	 * matching picture order in data, so getPhotoPosition still indexes the right cover.
	 */
	public void addDatas(List<Message> data) {
		this.data.addAll(0, data);
		notifyDataSetChanged();
		if (data != null && data.size() > 0) {
			List<CoverUri> covers = new ArrayList<CoverUri>();
			for (Message message : data) {
				if (CChatMessageContentType.ToCChatMessageContentType(message.getContentType()) == CChatMessageContentType.PICTURE) {
					CoverUri coverUri = new CoverUri();
					String uri = message.getContent();
					coverUri.setUri(uri);
					if(uri!=null && uri.toLowerCase().startsWith("http")){
						coverUri.setNetwork(true);
					}else{
						coverUri.setNetwork(false);
					}
					covers.add(coverUri);
				}
			}
			coverUris.addAll(0, covers);
		}
	}

	/**
	 * Appends one message and, for a picture, its cover, keeping data and coverUris in step.
	 */
	public void addChat(Message message) {
		data.add(message);
		notifyDataSetChanged();
		if (CChatMessageContentType.ToCChatMessageContentType(message.getContentType()) == CChatMessageContentType.PICTURE) {
			CoverUri coverUri = new CoverUri();
			String uri = message.getContent();
			coverUri.setUri(uri);
			if(uri!=null && uri.toLowerCase().startsWith("http")){
				coverUri.setNetwork(true);
			}else{
				coverUri.setNetwork(false);
			}
			coverUris.add(coverUri);
		}
	}

	/**
	 * Deletes the message from the database and the list, removes its cover, and refreshes the
	 * conversation summary when the removed message was the last one. The last-message test runs
	 * before removal because afterwards the old tail is gone.
	 */
	public void removeChat(Message message) {
		app.getDaoSession4User().getMessageDao().delete(message);
		boolean isRemoveLast = false;
		if (data.get(data.size() - 1).equals(message)) {
			isRemoveLast = true;
		}
		data.remove(message);
		notifyDataSetChanged();
		// A new CoverUri with the same uri and network flag is built to remove the stored one;
		// whether that finds a match depends on CoverUri's equals.
		if (CChatMessageContentType.ToCChatMessageContentType(message.getContentType()) == CChatMessageContentType.PICTURE) {
			CoverUri coverUri = new CoverUri();
			String uri = message.getContent();
			coverUri.setUri(uri);
			if(uri!=null && uri.toLowerCase().startsWith("http")){
				coverUri.setNetwork(true);
			}else{
				coverUri.setNetwork(false);
			}
			coverUris.remove(coverUri);
		}
		if (isRemoveLast) {
			// When the list is now empty, the summary row for this face id and type loses its
			// message id. Any MESSAGE rows left for that pair are deleted, and a CLEAN event is
			// posted with the summary.
			if (data.size() == 0) {
				MessageList messageList = app.getDaoSession4User().getMessageListDao().queryBuilder().where(
						MessageListDao.Properties.FaceId.eq(message.getFaceId()),
						MessageListDao.Properties.Type.eq(message.getType())).unique();
				messageList.setMessageId(null);
				app.getDaoSession4User().getMessageListDao().update(messageList);
				app.getDb4User().delete("MESSAGE", "FACE_ID = ? and TYPE = ?",
						new String[] { String.valueOf(message.getFaceId()), String.valueOf(message.getType()) });

				EventBus.getDefault().post(
						new MessageListEvent(null, messageList, MessageListEvent.MessageListChangeType.CLEAN));
			} else {
				// Otherwise the new tail message becomes the summary's latest message.
				ChatSend.notifyMessageListUpdate(data.get(data.size() - 1), false);
			}
		}
	}
	/**
	 * Covers of picture messages in the order those messages appear in data; the photo browser is
	 * opened on this list with an index from getPhotoPosition.
	 */
	List<CoverUri> coverUris = new ArrayList<CoverUri>();
	
	@Override
	public int getViewTypeCount() {
		// The count must exceed every type getItemViewType returns; the largest constant,
		// MICRO_RIGHT, is 18, so 19 types are declared.
		return 19;
	}

	// Own messages get the even view type of their content type, others the odd one.
	@Override
	public int getItemViewType(int position) {
		Message message = data.get(position);
		// For example, content type 2 gives 4 (PIC_RIGHT) for the user's own message and 3
		// (PIC_LEFT) for anyone else's.
		return userId == message.getPubId() ? message.getContentType() * 2 : message.getContentType() * 2 - 1;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as id, so ids shift whenever addDatas prepends history.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Message message = data.get(position);
		int type = getItemViewType(position);
		final String content = message.getContent();
		
		// Set only by the activity, topic, card and micro branches once their JSON parses; when it
		// stays false, the row's stale click listener is cleared.
		boolean isFormatSuccess = false;

		switch (type) {
		// BURN rows share the text layouts and binding.
		case BURN_LEFT:
		case TEXT_LEFT: {
			// convertView is null only when no view of this type can be reused. Otherwise its tag
			// holds a holder of the matching subclass, because the ListView only hands back views
			// of the same view type, which makes the casts below safe.
			if (convertView == null) {
				holder = new ViewHolder4TextLeft();
				convertView = inflater.inflate(R.layout.adapter_chat_text_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4TextLeft) holder).tv_chat_left = (TextView) convertView.findViewById(R.id.tv_text_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			((ViewHolder4TextLeft) holder).tv_chat_left.setText(String2Stringspan.convert2imagespan(context, content));
			((ViewHolder4TextLeft) holder).tv_chat_left.setOnLongClickListener(new OnMessageLongClick(message));
			break;
		}
		case BURN_RIGHT:
		case TEXT_RIGHT: {
			if (convertView == null) {
				holder = new ViewHolder4TextRight();
				convertView = inflater.inflate(R.layout.adapter_chat_text_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4TextRight) holder).tv_chat_right = (TextView) convertView.findViewById(R.id.tv_text_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			((ViewHolder4TextRight) holder).tv_chat_right.setText(String2Stringspan.convert2imagespan(context, content));
			((ViewHolder4TextRight) holder).tv_chat_right.setOnLongClickListener(new OnMessageLongClick(message));
			break;
		}
		case PIC_LEFT: {
			if (convertView == null) {
				holder = new ViewHolder4ImgLeft();
				convertView = inflater.inflate(R.layout.adapter_chat_img_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4ImgLeft) holder).iv_img_left = (ImageView) convertView.findViewById(R.id.iv_img_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags the picture frame with "img_" plus mid. The loader callbacks can fire after the
			// row is recycled, so they look the frame up by this tag and get the view now showing
			// this message, or nothing.
			holder.chat_v_content.setTag("img_" + message.getMid());
			ImageLoaderUtil.displayImage(content, ((ViewHolder4ImgLeft) holder).iv_img_left, new ImageLoadingListener() {		
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Found again by tag instead of using view, since the row may now belong to
					// another message; null means the row has left the screen.
					RoundProgressBarFrameLayout fl_img_left = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
					if (fl_img_left != null) {
						fl_img_left.setStatus(RoundProgressBarFrameLayout.Status.NONE);
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					RoundProgressBarFrameLayout fl_img_left = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
					if (fl_img_left != null) {
						fl_img_left.setStatus(RoundProgressBarFrameLayout.Status.NONE);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					RoundProgressBarFrameLayout fl_img_left = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
					if (fl_img_left != null) {
						fl_img_left.setStatus(RoundProgressBarFrameLayout.Status.NONE);
					}
				}
			}, new ImageLoadingProgressListener() {
				// Highest progress value applied so far, so the ring only ever moves forward.
				private int percent;
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					Logger.rLog().d(current+"/"+total);
					RoundProgressBarFrameLayout fl_img_left = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
					// A total of 0 is skipped to avoid dividing by zero.
					if (fl_img_left != null && total != 0) {
						int currentPercent = (current / total);
						if (currentPercent > percent) {
							fl_img_left.setPercent(currentPercent);
							percent = currentPercent;
						}
					}
				}
			},
					defaultDrawable,
					null,
					null, Constants.ImageloadType.WHOLE);
			// Tapping opens the photo browser at this picture's rank in coverUris.
			holder.chat_v_content.setOnClickListener(new OnPictureClick(getPhotoPosition(position)));
			break;
		}
		case PIC_RIGHT: {
			if (convertView == null) {
				holder = new ViewHolder4ImgRight();
				convertView = inflater.inflate(R.layout.adapter_chat_img_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4ImgRight) holder).iv_img_right = (ImageView) convertView.findViewById(R.id.iv_img_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.chat_v_content.setTag("img_" + message.getMid());
			ImageLoaderUtil.displayImage(content, ((ViewHolder4ImgRight) holder).iv_img_right,new ImageLoadingListener() {
				// True while the picture counts as uploading: any state except SENDSUCCESS,
				// including null, keeps it true.
				private boolean isUpload = true;
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Integer state = message.getState();
					if (state != null && state == MessageState.SENDSUCCESS.getValue()) {
						isUpload = false;
					}
					// The image view's parent is expected to be the progress frame. During an
					// upload it is set to RUNNING; otherwise its status is cleared.
					ViewParent parent = view.getParent();
					if (parent != null && parent instanceof RoundProgressBarFrameLayout) {
						if (isUpload) {
							((RoundProgressBarFrameLayout) parent).setStatus(RoundProgressBarFrameLayout.Status.RUNNING);
						} else {
							((RoundProgressBarFrameLayout) parent).setStatus(RoundProgressBarFrameLayout.Status.NONE);
						}
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// During an upload this callback leaves the frame alone; only for already-sent
					// pictures does the end of loading clear the status.
					if (!isUpload) {
						RoundProgressBarFrameLayout iv_img_right = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
						if (iv_img_right != null) {
							iv_img_right.setStatus(RoundProgressBarFrameLayout.Status.NONE);
						}
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (!isUpload) {
						RoundProgressBarFrameLayout iv_img_right = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
						if (iv_img_right != null) {
							iv_img_right.setStatus(RoundProgressBarFrameLayout.Status.NONE);
						}
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (!isUpload) {
						RoundProgressBarFrameLayout iv_img_right = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
						if (iv_img_right != null) {
							iv_img_right.setStatus(RoundProgressBarFrameLayout.Status.NONE);
						}
					} 
				}
			}, new ImageLoadingProgressListener() {
				private int percent;
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					RoundProgressBarFrameLayout iv_img_right = (RoundProgressBarFrameLayout) listview.findViewWithTag("img_" + message.getMid());
					if (iv_img_right != null && total != 0) { 
						int currentPercent = (current / total); 
						if (currentPercent > percent) { 
							iv_img_right.setPercent(currentPercent);
							percent = currentPercent;
						}
					} 
				}
			}, defaultDrawable, null, null, Constants.ImageloadType.WHOLE);
			// Same photo-browser tap as on incoming pictures.
			holder.chat_v_content.setOnClickListener(new OnPictureClick(getPhotoPosition(position)));
			break;
		}
		case VOICE_LEFT: {
			if (convertView == null) {
				holder = new ViewHolder4VoiceLeft();
				convertView = inflater.inflate(R.layout.adapter_chat_voice_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4VoiceLeft) holder).tv_left_voice = (TextView) convertView.findViewById(R.id.tv_voice);
				((ViewHolder4VoiceLeft) holder).v_left_voice_play = convertView.findViewById(R.id.v_voice_play);
				((ViewHolder4VoiceLeft) holder).v_left_voice = convertView.findViewById(R.id.v_voice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			((ViewHolder4VoiceLeft) holder).tv_left_voice.setText(message.getDuration() + chat_voice_unit);
			// Bubble width grows linearly with duration and reaches the maximum at 60. With the
			// numbers from init, a duration of 15 gives 240 + 483 × 15 / 60, about 360 px.
			// Durations above 60 produce widths beyond the maximum, since nothing clamps them.
			holder.chat_v_content.getLayoutParams().width = (int) (voiceViewMinWidth + (voiceViewMaxWidth - voiceViewMinWidth)
					* message.getDuration() / 60);
			((ViewHolder4VoiceLeft) holder).v_left_voice.setTag(message.getMid());
			((ViewHolder4VoiceLeft) holder).v_left_voice_play.setTag("play_" + message.getMid());
			// The animated view was just tagged with the bare mid and the idle icon with "play_"
			// plus mid. OnVoicePlay, onCompletion, onError and stopMediaPlayer locate them by
			// exactly those tags.
			AnimationDrawable mAnimationDrawableLeft = (AnimationDrawable) ((ViewHolder4VoiceLeft) holder).v_left_voice
					.getBackground();
			// A recycled row must show whether its message is the one playing. That row runs its
			// animation; every other row stops on frame index 2 (the frame all stop paths select)
			// with the idle icon visible.
			if (message.getMid().equals(prePlayMessageTag)) {
				((ViewHolder4VoiceLeft) holder).v_left_voice.setVisibility(View.VISIBLE);
				((ViewHolder4VoiceLeft) holder).v_left_voice_play.setVisibility(View.GONE);
				mAnimationDrawableLeft.start();
			} else {
				mAnimationDrawableLeft.stop();
				mAnimationDrawableLeft.selectDrawable(2);

				((ViewHolder4VoiceLeft) holder).v_left_voice.setVisibility(View.GONE);
				((ViewHolder4VoiceLeft) holder).v_left_voice_play.setVisibility(View.VISIBLE);
			}

			// Tapping the bubble plays or stops this clip.
			holder.chat_v_content.setOnClickListener(new OnVoicePlay(message));
			break;
		}
		case VOICE_RIGHT: {
			if (convertView == null) {
				holder = new ViewHolder4VoiceRight();
				convertView = inflater.inflate(R.layout.adapter_chat_voice_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4VoiceRight) holder).tv_right_voice = (TextView) convertView.findViewById(R.id.tv_voice);
				((ViewHolder4VoiceRight) holder).v_right_voice_play = convertView.findViewById(R.id.v_voice_play);
				((ViewHolder4VoiceRight) holder).v_right_voice = convertView.findViewById(R.id.v_voice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			((ViewHolder4VoiceRight) holder).tv_right_voice.setText(message.getDuration() + chat_voice_unit);
			holder.chat_v_content
					.getLayoutParams().width = (int) (voiceViewMinWidth + (voiceViewMaxWidth - voiceViewMinWidth)
					* message.getDuration() / 60);
			((ViewHolder4VoiceRight) holder).v_right_voice.setTag(message.getMid());
			((ViewHolder4VoiceRight) holder).v_right_voice_play.setTag("play_" + message.getMid());
			AnimationDrawable mAnimationDrawableRight = (AnimationDrawable) ((ViewHolder4VoiceRight) holder).v_right_voice
					.getBackground();
			// Same play-state restore as on incoming voice rows.
			if (message.getMid().equals(prePlayMessageTag)) {
				((ViewHolder4VoiceRight) holder).v_right_voice.setVisibility(View.VISIBLE);
				((ViewHolder4VoiceRight) holder).v_right_voice_play.setVisibility(View.GONE);
				mAnimationDrawableRight.start();
			} else {
				mAnimationDrawableRight.stop();
				mAnimationDrawableRight.selectDrawable(2);

				((ViewHolder4VoiceRight) holder).v_right_voice.setVisibility(View.GONE);
				((ViewHolder4VoiceRight) holder).v_right_voice_play.setVisibility(View.VISIBLE);
			}
			holder.chat_v_content.setOnClickListener(new OnVoicePlay(message));
			break;
		}
		case ACTIVITY_LEFT: {
			if (convertView == null) {
				holder = new ViewHolder4Action();
				convertView = inflater.inflate(R.layout.adapter_chat_action_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Action) holder).chat_tv_action_name = (TextView) convertView.findViewById(R.id.chat_tv_action_name);
				((ViewHolder4Action) holder).chat_tv_action_title = (TextView) convertView.findViewById(R.id.chat_tv_action_title);
				((ViewHolder4Action) holder).chat_iv_action_img = (AutoImgView) convertView.findViewById(R.id.chat_iv_action_img);
				((ViewHolder4Action) holder).chat_iv_action_tab = (ImageView) convertView.findViewById(R.id.chat_iv_action_tab);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The content holds the shared activity as JSON. Empty content or a failed parse
			// leaves the row's views untouched apart from clearing the click listener.
			if (!TextUtils.isEmpty(content)) {
				CAction cAction = JsonUtil.httpFormat(content, CAction.class);
				if (cAction != null) {
					// On this side the source label is hidden when the name is null or empty.
					if (!TextUtils.isEmpty(cAction.getName())) {
						((ViewHolder4Action) holder).chat_tv_action_name.setText("来自:" + cAction
								.getName());
					} else {
						((ViewHolder4Action) holder).chat_tv_action_name.setVisibility(View.GONE);
					}
					((ViewHolder4Action) holder).chat_iv_action_tab.setImageResource(R.mipmap.im_action_icon);
					((ViewHolder4Action) holder).chat_tv_action_title.setText(cAction.getTitle());
					((ViewHolder4Action) holder).chat_iv_action_img.setImage(AutoImgView.ImageType.NET, cAction
							.getBackgroundUrl());
					// Tapping opens the activity detail screen for the parsed id.
					holder.chat_v_content.setOnClickListener(new OnActionClick(cAction.getId()));
					isFormatSuccess = true;
				}
			}
			
			if (!isFormatSuccess) {
				// Clears a click listener left behind by whichever message this recycled row
				// showed before.
				holder.chat_v_content.setOnClickListener(null);
			}
			break;
		}
		case ACTIVITY_RIGHT: {
			if (convertView == null) {
				holder = new ViewHolder4Action();
				convertView = inflater.inflate(R.layout.adapter_chat_action_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Action) holder).chat_tv_action_title = (TextView) convertView.findViewById(R.id.chat_tv_action_title);
				((ViewHolder4Action) holder).chat_tv_action_name = (TextView) convertView.findViewById(R.id.chat_tv_action_name);
				((ViewHolder4Action) holder).chat_iv_action_img = (AutoImgView) convertView.findViewById(R.id.chat_iv_action_img);
				((ViewHolder4Action) holder).chat_iv_action_tab = (ImageView) convertView.findViewById(R.id.chat_iv_action_tab);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(content)) {
				CAction cAction = JsonUtil.httpFormat(content, CAction.class);
				if (cAction != null) {
					// On this side the label is hidden only for a null name; an empty name still
					// gets the prefix.
					if (cAction.getName() != null) {
						((ViewHolder4Action) holder).chat_tv_action_name.setText("来自：" + cAction
								.getName());
					} else {
						((ViewHolder4Action) holder).chat_tv_action_name.setVisibility(View.GONE);
					}
					((ViewHolder4Action) holder).chat_iv_action_tab.setImageResource(R.mipmap.im_action_icon);
					((ViewHolder4Action) holder).chat_tv_action_title.setText(cAction.getTitle());
					((ViewHolder4Action) holder).chat_iv_action_img.setImage(AutoImgView.ImageType.NET, cAction
							.getBackgroundUrl());
					holder.chat_v_content.setOnClickListener(new OnActionClick(cAction.getId()));
					isFormatSuccess = true;
				}
			}		
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			break;
		}
		case TOPIC_LEFT: {
			if (convertView == null) {
				holder = new ViewHolder4Show();
				convertView = inflater.inflate(R.layout.adapter_chat_show_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Show) holder).chat_tv_show_name = (TextView) convertView.findViewById(R.id.chat_tv_show_name);
				((ViewHolder4Show) holder).chat_iv_show_img = (AutoImgView) convertView.findViewById(R.id.chat_iv_show_img);
				((ViewHolder4Show) holder).chat_iv_show_cover = (ImageView) convertView.findViewById(R.id.chat_iv_show_cover);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Topic content is JSON as well. A parsed topic shows its source label and background
			// image, and tapping opens its comments list.
			if (!TextUtils.isEmpty(content)) {
				CShow cShow = JsonUtil.httpFormat(content, CShow.class);
				if (cShow != null) {
					if (!TextUtils.isEmpty(cShow.getName())) {
						((ViewHolder4Show) holder).chat_tv_show_name.setText("来自:" + cShow.getName());
					} else {
						((ViewHolder4Show) holder).chat_tv_show_name.setVisibility(View.GONE);
					}
					((ViewHolder4Show) holder).chat_iv_show_img.setImage(AutoImgView.ImageType.NET, cShow.getBackgroundUrl());

					holder.chat_v_content.setOnClickListener(new OnShowClick(cShow.getId()));
					isFormatSuccess = true;
				}
			}
			
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			break;
		}
		case TOPIC_RIGHT: {
			if (convertView == null) {
				holder = new ViewHolder4Show();
				convertView = inflater.inflate(R.layout.adapter_chat_show_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Show) holder).chat_tv_show_name = (TextView) convertView.findViewById(R.id.chat_tv_show_name);
				((ViewHolder4Show) holder).chat_iv_show_img = (AutoImgView) convertView.findViewById(R.id.chat_iv_show_img);
				((ViewHolder4Show) holder).chat_iv_show_cover = (ImageView) convertView.findViewById(R.id.chat_iv_show_cover);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(content)) {
				CShow cShow = JsonUtil.httpFormat(content, CShow.class);
				if (cShow != null) {
					if (!TextUtils.isEmpty(cShow.getName())) {
						((ViewHolder4Show) holder).chat_tv_show_name.setText("来自:" + cShow.getName());
					} else {
						((ViewHolder4Show) holder).chat_tv_show_name.setVisibility(View.GONE);
					}

					((ViewHolder4Show) holder).chat_iv_show_img.setImage(AutoImgView.ImageType.NET, cShow.getBackgroundUrl());
					holder.chat_v_content.setOnClickListener(new OnShowClick(cShow.getId()));
					isFormatSuccess = true;
				}
			}			
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			
			break;
		}
		case CARD_LEFT: {
			if (convertView == null) {
				holder = new ViewHolder4Card();
				convertView = inflater.inflate(R.layout.adapter_chat_card_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Card) holder).chat_iv_card_icon = (ImageView) convertView.findViewById(R.id.chat_iv_card_icon);
				((ViewHolder4Card) holder).chat_tv_card_name = (TextView) convertView.findViewById(R.id.chat_tv_card_name);
				((ViewHolder4Card) holder).chat_tv_card_hotcode = (TextView) convertView.findViewById(R.id.chat_tv_card_hotcode);
				((ViewHolder4Card) holder).item_sex_age = (SexAgeView) convertView.findViewById(R.id.item_sex_age);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Name-card JSON fills the name, avatar, sex marker and formatted hot code; tapping
			// opens the card view.
			if (!TextUtils.isEmpty(content)) {
				NameCard nameCard =JsonUtil.httpFormat(content, NameCard.class);
				if (nameCard != null) {
					((ViewHolder4Card) holder).chat_tv_card_name.setText(nameCard.getRealName());
					ImageLoaderUtil.displayImage(nameCard.getUserImgUrl(), ((ViewHolder4Card) holder).chat_iv_card_icon);
					((ViewHolder4Card) holder).item_sex_age.setSexAge(nameCard.getSex(), null);
					((ViewHolder4Card) holder).chat_tv_card_hotcode.setText(String.format(context
							.getString(R.string.chat_item_card_hotcode), nameCard.getHotCode()));
					holder.chat_v_content.setOnClickListener(new OnCardClick(nameCard));
					isFormatSuccess = true;
				}
			}			
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			
			break;
		}
		case CARD_RIGHT: {
			if (convertView == null) {
				holder = new ViewHolder4Card();
				convertView = inflater.inflate(R.layout.adapter_chat_card_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Card) holder).chat_iv_card_icon = (ImageView) convertView.findViewById(R.id.chat_iv_card_icon);
				((ViewHolder4Card) holder).chat_tv_card_name = (TextView) convertView.findViewById(R.id.chat_tv_card_name);
				((ViewHolder4Card) holder).chat_tv_card_hotcode = (TextView) convertView.findViewById(R.id.chat_tv_card_hotcode);
				((ViewHolder4Card) holder).item_sex_age = (SexAgeView) convertView.findViewById(R.id.item_sex_age);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(content)) {
				NameCard nameCard = JsonUtil.httpFormat(content, NameCard.class);
				if (nameCard != null) {
					((ViewHolder4Card) holder).chat_tv_card_name.setText(nameCard.getRealName());
					ImageLoaderUtil.displayImage(nameCard.getUserImgUrl(), ((ViewHolder4Card) holder).chat_iv_card_icon);
					((ViewHolder4Card) holder).item_sex_age.setSexAge(nameCard.getSex(), null);
					((ViewHolder4Card) holder).chat_tv_card_hotcode.setText(String.format(context
							.getString(R.string.chat_item_card_hotcode), nameCard.getHotCode()));
					holder.chat_v_content.setOnClickListener(new OnCardClick(nameCard));
					isFormatSuccess = true;
				}
			}			
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			
			break;
		}
		case FACE_LEFT:{
			if (convertView == null) {
				holder = new ViewHolder4FaceLeft();
				convertView = inflater.inflate(R.layout.adapter_chat_face_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4FaceLeft) holder).iv_img_left = (ImageView) convertView.findViewById(R.id.iv_img_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sticker content resolves to a bundled drawable first and only falls back to loading
			// an image URL. These rows get no click listener, only the long press set at the end.
			if (!TextUtils.isEmpty(content)) {
				boolean isSuccess = false;
				CFace cFace = JsonUtil.httpFormat(content, CFace.class);
				// A failed parse falls back to a fixed default name and category here, and to a
				// fixed default image URL below.
				String name = cFace == null ? "tianmei" : cFace.getName();
				String categoryName = cFace == null ? "xiaoai" : cFace.getCategoryName();
				// One category name, matched without regard to case, is remapped to the default
				// category before lookup.
				if ("emoji1".equalsIgnoreCase(categoryName)) {
					categoryName = "xiaoai";
				}
				if (!TextUtils.isEmpty(name)) {
					// The resource key is category, underscore, name; e.g. category "abc" with
					// name "def" looks up "abc_def". A result of 0 means no bundled drawable.
					int resourceId = FaceUtil.getResourceId(categoryName.concat("_").concat(name));
					if (resourceId != 0) {
						((ViewHolder4FaceLeft) holder).iv_img_left.setImageResource(resourceId);
						isSuccess = true;
					}
				}
				// Reached with an empty name or no bundled drawable; the image is then loaded from
				// the parsed URL, or the default one when parsing failed.
				if (!isSuccess) {
					ImageLoaderUtil
							.displayImage(cFace == null ? "http://img.media.example/img/emot/xiaoai/tianmei.png"
									: cFace.getUrl(),
									((ViewHolder4FaceLeft) holder).iv_img_left);
				}
			}
			break;
		}
		case FACE_RIGHT:{
			if (convertView == null) {
				holder = new ViewHolder4FaceRight();
				convertView = inflater.inflate(R.layout.adapter_chat_face_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4FaceRight) holder).iv_img_right = (ImageView) convertView.findViewById(R.id.iv_img_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(content)) {
				boolean isSuccess = false;
				CFace cFace = JsonUtil.httpFormat(content, CFace.class);
				String name = cFace == null ? "tianmei" : cFace.getName();
				String categoryName = cFace == null ? "xiaoai" : cFace.getCategoryName();
				if ("emoji1".equalsIgnoreCase(categoryName)) {
					categoryName = "xiaoai";
				}
				if (!TextUtils.isEmpty(name)) {
					int resourceId = FaceUtil.getResourceId(categoryName.concat("_").concat(name));
					if (resourceId != 0) {
						((ViewHolder4FaceRight) holder).iv_img_right.setImageResource(resourceId);
						isSuccess = true;
					}
				}
				if (!isSuccess) {
					ImageLoaderUtil
							.displayImage(cFace == null ? "http://img.media.example/img/emot/xiaoai/tianmei.png"
									: cFace.getUrl(),
									((ViewHolder4FaceRight) holder).iv_img_right);
				}
			}
			break;
		}
		// Micro-activity rows reuse the activity layouts and holder. They differ in the tab icon
		// and the detail screen opened on tap.
		case MICRO_LEFT:{
			if (convertView == null) {
				holder = new ViewHolder4Action();
				convertView = inflater.inflate(R.layout.adapter_chat_action_left, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_tv_name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.chat_tv_distance = (TextView) convertView.findViewById(R.id.chat_tv_distance);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Action) holder).chat_tv_action_name = (TextView) convertView
						.findViewById(R.id.chat_tv_action_name);
				((ViewHolder4Action) holder).chat_tv_action_title = (TextView) convertView
						.findViewById(R.id.chat_tv_action_title);
				((ViewHolder4Action) holder).chat_iv_action_img = (AutoImgView) convertView
						.findViewById(R.id.chat_iv_action_img);
				((ViewHolder4Action) holder).chat_iv_action_tab = (ImageView) convertView
						.findViewById(R.id.chat_iv_action_tab);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(content)) {
				CAction mAction = JsonUtil.httpFormat(content, CAction.class);
				if (mAction != null) {
					if (!TextUtils.isEmpty(mAction.getTitle())) {
						((ViewHolder4Action) holder).chat_tv_action_name.setText("来自:" + mAction
								.getName());
					} else {
						((ViewHolder4Action) holder).chat_tv_action_name.setVisibility(View.GONE);
					}
					((ViewHolder4Action) holder).chat_iv_action_tab
							.setImageResource(R.mipmap.im_micro_action_icon);
					((ViewHolder4Action) holder).chat_tv_action_title.setText(mAction.getTitle());
					((ViewHolder4Action) holder).chat_iv_action_img.setImage(AutoImgView.ImageType.NET, mAction
							.getBackgroundUrl());
					// Tapping opens the micro-activity detail screen for the parsed id.
					holder.chat_v_content.setOnClickListener(new OnMicroActionClick(mAction.getId()));
					isFormatSuccess = true;
				}
			}
			
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			break;
		}
		case MICRO_RIGHT:{
			if (convertView == null) {
				holder = new ViewHolder4Action();
				convertView = inflater.inflate(R.layout.adapter_chat_action_right, null);

				holder.chat_tv_time = (TextView) convertView.findViewById(R.id.chat_tv_time);
				holder.chat_iv_people = (AutoImgView) convertView.findViewById(R.id.chat_iv_people);
				holder.chat_pb_chat = (ProgressBar) convertView.findViewById(R.id.chat_pb_chat);
				holder.chat_v_failure = convertView.findViewById(R.id.chat_v_failure);
				holder.chat_v_content = convertView.findViewById(R.id.chat_v_content);
				((ViewHolder4Action) holder).chat_tv_action_title = (TextView) convertView
						.findViewById(R.id.chat_tv_action_title);
				((ViewHolder4Action) holder).chat_tv_action_name = (TextView) convertView
						.findViewById(R.id.chat_tv_action_name);
				((ViewHolder4Action) holder).chat_iv_action_img = (AutoImgView) convertView
						.findViewById(R.id.chat_iv_action_img);
				((ViewHolder4Action) holder).chat_iv_action_tab = (ImageView) convertView
						.findViewById(R.id.chat_iv_action_tab);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(content)) {
				CAction mAction = JsonUtil.httpFormat(content, CAction.class);
				if (mAction != null) {
					if (mAction.getTitle() != null) {
						((ViewHolder4Action) holder).chat_tv_action_name.setText("来自：" + mAction
								.getName());
					} else {
						((ViewHolder4Action) holder).chat_tv_action_name.setVisibility(View.GONE);
					}
					((ViewHolder4Action) holder).chat_iv_action_tab
							.setImageResource(R.mipmap.im_micro_action_icon);
					((ViewHolder4Action) holder).chat_tv_action_title.setText(mAction.getTitle());
					((ViewHolder4Action) holder).chat_iv_action_img.setImage(AutoImgView.ImageType.NET, mAction
							.getBackgroundUrl());
					holder.chat_v_content.setOnClickListener(new OnMicroActionClick(mAction.getId()));
					isFormatSuccess = true;
				}
			}			
			if (!isFormatSuccess) {
				holder.chat_v_content.setOnClickListener(null);
			}
			
			break;
		}
		default:
			break;
		}

		// First row always shows its time. Later rows hide it only when the message is later than
		// the previous one by less than two minutes (1000 × 60 × 2 = 120000 ms). E.g. 90 s after
		// the previous one → hidden; 3 min after, or an equal or earlier timestamp → shown.
		long timestamp = NumberUtil.parseLong(message.getTimestamp());
		if (position == 0) {
			holder.chat_tv_time.setVisibility(View.VISIBLE);
			holder.chat_tv_time.setText(DateUtil.formatTime4ChatList(timestamp));
		} else {
			long preTimestamp = NumberUtil.parseLong(data.get(position - 1).getTimestamp());
			if (timestamp - preTimestamp < 1000 * 60 * 2 && timestamp > preTimestamp) {
				holder.chat_tv_time.setVisibility(View.GONE);
			} else {
				holder.chat_tv_time.setVisibility(View.VISIBLE);
				holder.chat_tv_time.setText(DateUtil.formatTime4ChatList(timestamp));
			}
		}
		
		// Incoming message: avatar, name and distance are tagged with the message id so a late
		// profile result can find them. Until the profile arrives the name shows the raw pubId and
		// the distance is blank. Long-pressing the avatar to mention the sender is only wired
		// outside P2P.
		if (userId != message.getPubId()) {
			long messageId = message.getId();
			holder.chat_iv_people.setTag("peopleImg_" + messageId);
			final long pubId = message.getPubId();
			if (CChatMessageType.P2P != this.type) {
				holder.chat_tv_name.setTag("name_" + messageId);
				holder.chat_tv_distance.setTag("distance_" + messageId);
				holder.chat_tv_name.setText(String.valueOf(pubId));
				holder.chat_tv_distance.setText("");
				holder.chat_iv_people.setOnLongClickListener(new OnPeopleIconLongClick(pubId));
			} else {
				holder.chat_tv_name.setVisibility(View.GONE);
				holder.chat_tv_distance.setVisibility(View.GONE);
			}
			// Default icon first, so a recycled row never shows the previous sender's face while
			// the profile is pending.
			holder.chat_iv_people.setImage(AutoImgView.ImageType.RES, String.valueOf(R.mipmap.default_icon));
			final AutoImgView iv_people = holder.chat_iv_people;
			final TextView tv_name = holder.chat_tv_name;
			final TextView tv_distance = holder.chat_tv_distance;
			// With fast set, the listener writes straight to the views captured here. Otherwise it
			// looks them up again by tag, because the row may have been recycled meanwhile, and
			// skips any that are gone.
			IMCache.requestPeopleById(pubId, messageId, new IMCache.OnPeopleObtainedListener() {
				@Override
				public void onPeopleObtained(People cPeopleBean, Object tag, boolean fast) {
					if (fast) {
						if(cPeopleBean!=null){
							iv_people.setImage(AutoImgView.ImageType.NET, cPeopleBean.getImgUrl());
						}
						
						if (CChatMessageType.P2P != ChatAdapter.this.type) {
							String name;
							if (cPeopleBean != null) {
								name = cPeopleBean.getFinalName();
							} else {
								// Without a profile the name falls back to the message's face id.
								name = String.valueOf(message.getFaceId());
							}
							tv_name.setText(name);
							if (tv_distance != null) {
								if (cPeopleBean != null
										&& !TextUtils.isEmpty(cPeopleBean.getDistanceString())) {
									// Distance appears in square brackets, e.g. "1.2km" becomes
									// "[1.2km]"; a missing profile or empty distance blanks it.
									tv_distance.setText("[".concat(cPeopleBean.getDistanceString()).concat("]"));
								} else {
									tv_distance.setText("");
								}
							}
						}
					} else {
						AutoImgView iv_people = (AutoImgView) listview.findViewWithTag("peopleImg_" + tag);
						if (iv_people != null && cPeopleBean != null) {
							iv_people.setImage(AutoImgView.ImageType.NET, cPeopleBean.getImgUrl());
						}
						if (CChatMessageType.P2P != ChatAdapter.this.type) {
							TextView tv_name = (TextView) listview.findViewWithTag("name_" + tag);
							if (tv_name != null) {
								String name;
								if (cPeopleBean != null) {
									name = cPeopleBean.getFinalName();
								} else {
									name = String.valueOf(message.getFaceId());
								}
								tv_name.setText(name);
							}
							TextView tv_distance = (TextView) listview.findViewWithTag("distance_" + tag);
							if (tv_distance != null) {
								if (cPeopleBean != null
										&& !TextUtils.isEmpty(cPeopleBean.getDistanceString())) {
									tv_distance.setText("[".concat(cPeopleBean.getDistanceString()).concat("]"));
								} else {
									tv_distance.setText("");
								}
							}
						}
					}
				}
			});
			holder.chat_iv_people.setOnClickListener(new OnPeopleIconClick(pubId));
		} else {
			// Own message: the avatar is tagged "selfImg_" plus id so updateSelf can refresh it,
			// and shows the logged-in user's image.
			holder.chat_iv_people.setTag("selfImg_" + message.getId());
			holder.chat_iv_people.setImage(AutoImgView.ImageType.NET, user.getImgUrl());
			holder.chat_iv_people.setOnClickListener(new OnPeopleIconClick(user.getId()));
			if (message.getState() == MessageState.SENDING.getValue()) {
				// While sending, pictures hide the spinner because their image frame shows upload
				// progress instead.
				if (message.getContentType() != CChatMessageContentType.PICTURE.getValue()) {
					holder.chat_pb_chat.setVisibility(View.VISIBLE);
					holder.chat_v_failure.setVisibility(View.INVISIBLE);
				} else {
					holder.chat_pb_chat.setVisibility(View.INVISIBLE);
					holder.chat_v_failure.setVisibility(View.INVISIBLE);
				}
			} else if (message.getState() == MessageState.SENDSUCCESS.getValue()) {
				holder.chat_pb_chat.setVisibility(View.INVISIBLE);
				holder.chat_v_failure.setVisibility(View.INVISIBLE);
			} else if (message.getState() == MessageState.SENDFAILURE.getValue()) {
				holder.chat_pb_chat.setVisibility(View.INVISIBLE);
				holder.chat_v_failure.setVisibility(View.VISIBLE);
				// Tapping the failure marker resends the message.
				holder.chat_v_failure.setOnClickListener(new OnReSend(message));
			}
		}
		// Set after the switch so every row type, stickers included, opens the popup when its
		// content is long-pressed.
		holder.chat_v_content.setOnLongClickListener(new OnMessageLongClick(message));

		return convertView;
	}

	/**
	 * Views shared by every row. Left layouts fill name and distance, right layouts fill the
	 * spinner and failure marker (the incoming voice layout fills these too). getView reads name
	 * and distance only on incoming rows and the spinner and marker only on own rows.
	 */
	public static abstract class ViewHolder {
		protected TextView chat_tv_time;
		protected TextView chat_tv_name;
		protected TextView chat_tv_distance;
		protected AutoImgView chat_iv_people;
		protected View chat_v_content;
		protected ProgressBar chat_pb_chat;
		protected View chat_v_failure;
	}

	private static final class ViewHolder4TextRight extends ViewHolder {
		TextView tv_chat_right;
	}

	private static final class ViewHolder4TextLeft extends ViewHolder {
		TextView tv_chat_left;
	}

	private static final class ViewHolder4VoiceLeft extends ViewHolder {
		View v_left_voice_play;
		View v_left_voice;
		TextView tv_left_voice;
	}

	private static final class ViewHolder4VoiceRight extends ViewHolder {
		View v_right_voice_play;
		View v_right_voice;
		TextView tv_right_voice;
	}

	private static final class ViewHolder4ImgLeft extends ViewHolder {
		ImageView iv_img_left;
	}

	private static final class ViewHolder4ImgRight extends ViewHolder {
		ImageView iv_img_right;
	}

	private static final class ViewHolder4FaceLeft extends ViewHolder {
		ImageView iv_img_left;
	}

	private static final class ViewHolder4FaceRight extends ViewHolder {
		ImageView iv_img_right;
	}

	private static final class ViewHolder4Action extends ViewHolder {
		ImageView chat_iv_action_poster;
		TextView chat_tv_action_name;
		TextView chat_tv_action_title;
		AutoImgView chat_iv_action_img;
		ImageView chat_iv_action_tab;
		CustomShapeImageView chat_iv_action_icon;
	}

	private static final class ViewHolder4Show extends ViewHolder {
		ImageView chat_iv_show_poster;
		CustomShapeImageView chat_iv_show_icon;
		AutoImgView chat_iv_show_img;
		ImageView chat_iv_show_cover;
		TextView chat_tv_show_name;
	}

	private static final class ViewHolder4Card extends ViewHolder {
		TextView chat_tv_card_hotcode;
		TextView chat_tv_card_name;
		ImageView chat_iv_card_icon;
		SexAgeView item_sex_age;
	}
	
	/**
	 * Opens the profile screen of the stored user id.
	 */
	private final class OnPeopleIconClick implements View.OnClickListener {
		
		private long id;
		
		private OnPeopleIconClick(long id) {
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			UserUIHelper.goUserHome(id, context);
		}
	}
	
	/**
	 * Puts the sender's nickname into the reply box; returning true consumes the press so no click
	 * follows.
	 */
	private final class OnPeopleIconLongClick implements View.OnLongClickListener {
		
		private long id;
		
		private OnPeopleIconLongClick(long id) {
			this.id = id;
		}
		
		@Override
		public boolean onLongClick(View v) {
			atSomeone(id);
			return true;
		}
	}
	
	/**
	 * Holds the cover index computed when the row was bound.
	 */
	private final class OnPictureClick implements View.OnClickListener {
		private final int position;
		
		private OnPictureClick(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			PhotoUIHelper.showBrowsePhoto(context, coverUris, position, true, true);
		}
	}
	
	/**
	 * Builds the message popup. Available actions depend on content type, on whether the message
	 * is the user's own, and on its send state.
	 */
	private final class OnMessageLongClick implements View.OnLongClickListener {
		private final Message message;
		
		private OnMessageLongClick(Message message) {
			this.message = message;
		}
		
		@Override
		public boolean onLongClick(View v) {
			int[] location = new int[2];
			// The popup receives the on-screen top of the ListView's grandparent and its top plus
			// height.
			View parent = (View) listview.getParent().getParent();
			parent.getLocationOnScreen(location);
			MessagePopup messagePopup = new MessagePopup(context, message, location[1], location[1] + parent.getHeight());
			// Delete and forward are always added first.
			messagePopup.addAction(MessagePopup.MessagePopupAction.DELETE);
			messagePopup.addAction(MessagePopup.MessagePopupAction.SENDOTHER);
			int contentType = message.getContentType();
			if (contentType == CChatMessageContentType.TEXT.getValue()) {
				messagePopup.addAction(MessagePopup.MessagePopupAction.COPY);
				messagePopup.addAction(MessagePopup.MessagePopupAction.COLLECT);
			} else if (contentType == CChatMessageContentType.PICTURE.getValue()) {
				messagePopup.addAction(MessagePopup.MessagePopupAction.COLLECT);
			} else if (contentType == CChatMessageContentType.ACTIVITY.getValue()
					|| contentType == CChatMessageContentType.TOPIC.getValue()
					|| contentType == CChatMessageContentType.CARD.getValue()) {
				messagePopup.addAction(MessagePopup.MessagePopupAction.COLLECT);
			} else if (contentType == CChatMessageContentType.BURN.getValue()) {
				// Burn messages lose the forward action.
				messagePopup.removeAction(MessagePopup.MessagePopupAction.SENDOTHER);
			}
			
			if (userId == message.getPubId()) {
				int state = message.getState();
				if (MessageState.SENDFAILURE.getValue() == state) {
					messagePopup.addAction(MessagePopup.MessagePopupAction.RESEND);
				} else if (CChatMessageContentType.PICTURE.getValue()
						== contentType){
					// An own picture still sending gets no popup at all: the actions are cleared
					// and the press is consumed.
					if (MessageState.SENDING.getValue() == state) {
						messagePopup.cleanAction();
						return true;
					}
				}
			} 
			
			messagePopup.show(v);
			// The adapter receives the chosen action in onItemClick.
			messagePopup.setOnItemClickListener(ChatAdapter.this);

			return true;
		}
	}

	private final class OnReSend implements View.OnClickListener {
		private final Message message;

		private OnReSend(Message message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// Runs the same resend path as the popup's RESEND action.
			reSend(message);
		}
	}

	private final class OnActionClick implements View.OnClickListener {
		private final long id;

		private OnActionClick(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the activity detail screen for the stored id.
			UIHelper.showActionDetail(context, id);
		}
	}

	private final class OnMicroActionClick implements View.OnClickListener {
		private final long id;

		private OnMicroActionClick(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the micro-activity detail screen for the stored id.
			ActionUiHelper.goMicroActionDetailAty(context, id);
		}
	}

	private final class OnShowClick implements View.OnClickListener {
		private final long id;

		private OnShowClick(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the comments list of the stored topic id.
			ShowUiHelper.goShowCommentsList(context, id);
		}
	}

	private final class OnCardClick implements View.OnClickListener {
		private final NameCard nameCard;

		private OnCardClick(NameCard nameCard) {
			this.nameCard = nameCard;
		}

		@Override
		public void onClick(View v) {
			// The conversion to NameCardNet can throw these two exceptions; they are printed and
			// the tap then does nothing.
			try {
				UIHelper.showNameCardItemsOnly(context, NameCardNet.nameCardToNameCardNet(nameCard),
						3, null, 0);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles playback. Tapping the clip that is playing stops it; tapping another clip stops the
	 * current one and starts the new one.
	 */
	private final class OnVoicePlay implements View.OnClickListener {
		private final Message message;

		private OnVoicePlay(Message message) {
			this.message = message;
		}

		@Override
		public void onClick(final View v) {
			final String mid = message.getMid();
			final String content = message.getContent();
			// Clips play from a local file keyed by mid. If the file is missing it is downloaded
			// from the message content, then this same handler runs again on the UI thread with
			// the same view and finds the file.
			String voice_local_url = VoiceDownloadUtil.getLocalUrl(mid);
			File f = new File(voice_local_url);
			if (!f.exists()) {
				new VoiceDownloadUtil(content, mid, new VoiceDownloadUtil.OnDownLoadCompleteListenter() {
					@Override
					public void onDownLoadComplete() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								OnVoicePlay.this.onClick(v);
							}
						});
					}
				}).start();
			} else {
				// A reset puts the player back in the idle state that setDataSource requires, so
				// it runs before any new source is set.
				mp.reset();
				// The previous clip's row is returned to its idle look before anything else.
				if (!TextUtils.isEmpty(prePlayMessageTag)) {
					View v_voice = listview.findViewWithTag(prePlayMessageTag);
					if (v_voice != null) {
						AnimationDrawable animationDrawable = (AnimationDrawable) v_voice.getBackground();
						animationDrawable.stop();
						animationDrawable.selectDrawable(2);
						v_voice.setVisibility(View.GONE);
					}
					View v_voice_play = listview.findViewWithTag("play_" + prePlayMessageTag);
					if (v_voice_play != null) {
						v_voice_play.setVisibility(View.VISIBLE);
					}
					// Tapping the clip that was playing only stops it; the player stays reset and
					// nothing new starts.
					if (prePlayMessageTag.equals(mid)) {
						prePlayMessageTag = null;
						return;
					} else {
						prePlayMessageTag = null;
					}
				}
				try {
					mp.setDataSource(voice_local_url);
					// prepare runs synchronously on the UI thread. If it or setDataSource throws
					// IOException, the tag stays null and the row keeps its idle icon.
					mp.prepare();
					mp.start();
					prePlayMessageTag = mid;
					// The tag is recorded before the views update, so a later getView for this row
					// also shows it as playing.
					View v_voice = listview.findViewWithTag(mid);
					if (v_voice != null) {
						v_voice.setVisibility(View.VISIBLE);
						((AnimationDrawable) v_voice.getBackground()).start();
					}
					View v_voice_play = listview.findViewWithTag("play_" + mid);
					if (v_voice_play != null) {
						v_voice_play.setVisibility(View.GONE);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the failed copy from the list, coverUris and the database. Then it asks IMCache for
	 * the conversation's domain and, once that is known, sends the same Message object through
	 * ChatSend.
	 */
	private void reSend(final Message message) {
		data.remove(message);
		if (message.getContentType() == CChatMessageContentType.PICTURE.getValue()) {
			CoverUri coverUri = new CoverUri();
			String uri = message.getContent();
			coverUri.setUri(uri);
			if(uri!=null && uri.toLowerCase().startsWith("http")){
				coverUri.setNetwork(true);
			}else{
				coverUri.setNetwork(false);
			}
			coverUris.remove(coverUri);
		}
		app.getDaoSession4User().getMessageDao().delete(message);
		final long id = message.getFaceId();
		IMCache.requestDomain(this.type, id, new IMCache.OnDomainObtainedListener() {
			@Override
			public void onDomainObtained(String domain) {
				ChatSend.getIntance().sendMessage(ChatAdapter.this.type, id, domain, message);
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (!TextUtils.isEmpty(prePlayMessageTag)) {
			View v_voice = listview.findViewWithTag(prePlayMessageTag);
			if (v_voice != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable) v_voice.getBackground();
				animationDrawable.stop();
				animationDrawable.selectDrawable(2);
				v_voice.setVisibility(View.GONE);
			}
			View v_voice_play = listview.findViewWithTag("play_" + prePlayMessageTag);
			if (v_voice_play != null) {
				v_voice_play.setVisibility(View.VISIBLE);
			}
		}
		mp.reset();
		prePlayMessageTag = null;
		// Returning false leaves the error unhandled, so MediaPlayer may go on to call
		// onCompletion; that finds the tag already null and only clears it again.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (!TextUtils.isEmpty(prePlayMessageTag)) {
			View v_voice = listview.findViewWithTag(prePlayMessageTag);
			if (v_voice != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable) v_voice.getBackground();
				animationDrawable.stop();
				animationDrawable.selectDrawable(2);
				v_voice.setVisibility(View.GONE);
			}
			View v_voice_play = listview.findViewWithTag("play_" + prePlayMessageTag);
			if (v_voice_play != null) {
				v_voice_play.setVisibility(View.VISIBLE);
			}
		}
		prePlayMessageTag = null;
	}

	/**
	 * Stops and frees the player for good; mp is null afterwards and the tag is cleared.
	 */
	public void releaseMediaPlayer() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
			mp.release();
			mp = null;
			prePlayMessageTag = null;
		}
	}

	@Override
	public void onItemClick(MessagePopup.MessagePopupAction item, Message message) {
		switch (item) {
		case COPY:
			// Copies the raw content string, not the spanned text shown in the row.
			cmb.setText(message.getContent());
			context.showText(R.string.chat_copy_success);
			break;
		case DELETE:
			removeChat(message);
			break;
		case COLLECT:
			// Collecting sends a per-type numeric kind code. Text and pictures send the content
			// itself, activities and topics the id parsed from their JSON, and cards a JSON map of
			// the card's userId and values.
			int contentType = message.getContentType();
			if (contentType == CChatMessageContentType.TEXT.getValue()) {
				HttpData.addCollectTextImgCard((byte) 5, message.getContent(), 0,
						new HttpDataCallback<String>() {
							
							@Override
							public void onSuccess(String data) {
								UIHelper.toastMessage(app, R.string.collect_add_success);
							}
							
							@Override
							public void onStart() {
							}
							
							@Override
							public void onFinish() {
							}
							
							@Override
							public void onFailure(int code, String msg) {
								UIHelper.toastMessage(app, R.string.collect_add_fail);
							}
						});
			} else if (contentType == CChatMessageContentType.PICTURE.getValue()) {
				HttpData.addCollectTextImgCard((byte) 4, message.getContent(), 0,
						new HttpDataCallback<String>() {
							
							@Override
							public void onSuccess(String data) {
								UIHelper.toastMessage(app, R.string.collect_add_success);
							}
							
							@Override
							public void onStart() {
							}
							
							@Override
							public void onFinish() {
							}
							
							@Override
							public void onFailure(int code, String msg) {
								UIHelper.toastMessage(app, R.string.collect_add_fail);
							}
						});
			} else if (contentType == CChatMessageContentType.ACTIVITY.getValue()) {
				CAction cAction = JsonUtil.httpFormat(message.getContent(), CAction.class);
				// Activity JSON is parsed again here to get its id.
				HttpData.addCollectActionOrShow((byte) 1, cAction.getId(),
						new HttpDataCallback<String>() {
							
							@Override
							public void onSuccess(String data) {
								UIHelper.toastMessage(app, R.string.collect_add_success);
							}
							
							@Override
							public void onStart() {
							}
							
							@Override
							public void onFinish() {
							}
							
							@Override
							public void onFailure(int code, String msg) {
								UIHelper.toastMessage(app, R.string.collect_add_fail);
							}
						});
			} else if (contentType == CChatMessageContentType.TOPIC.getValue()) {
				CShow cShow = JsonUtil.httpFormat(message.getContent(), CShow.class);
				// Topic JSON is parsed again here to get its id.
				HttpData.addCollectActionOrShow((byte) 2, cShow.getId(),
						new HttpDataCallback<String>() {
							
							@Override
							public void onSuccess(String data) {
								UIHelper.toastMessage(app, R.string.collect_add_success);
							}
							
							@Override
							public void onStart() {
							}
							
							@Override
							public void onFinish() {
							}
							
							@Override
							public void onFailure(int code, String msg) {
								UIHelper.toastMessage(app, R.string.collect_add_fail);
							}
						});
			} else if (contentType == CChatMessageContentType.CARD.getValue()) {
				try {
					NameCard nameCard = JsonUtil.httpFormat(message.getContent(),
							NameCard.class);
					// Card conversion can throw these exceptions; they are printed and nothing is
					// sent.
					NameCardNet nameCardNet = NameCardNet.nameCardToNameCardNet(nameCard);
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("userId", nameCard.getId());
					hm.put("values", nameCardNet.getValues());
					HttpData.addCollectTextImgCard((byte) 3,
							JsonUtil.toJsonWithExclusionStrategy(hm), 0,
							new HttpDataCallback<String>() {
								
								@Override
								public void onSuccess(String data) {
									UIHelper.toastMessage(app, R.string.collect_add_success);
								}
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onFinish() {
								}
								
								@Override
								public void onFailure(int code, String msg) {
									UIHelper.toastMessage(app, R.string.collect_add_fail);
								}
							});
					
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			break;
		case AT:
			// Mentions the message's sender in the reply box.
			atSomeone(message.getPubId());
			break;
			
		case RESEND:
			reSend(message);
			break;
			
		case SENDOTHER:
			RelativeInitOptionsBean options = new RelativeInitOptionsBean();
			options.setShowCircle(true);
			options.setLimits(5);
			UIHelper.showRelationNetWork(context, options);
			// Opens the contact picker with circles shown and a limit of 5. The adapter sends
			// nothing itself; it keeps the message for getTranspondMessage.
			transpondMessage = message;
			break;
			
		default:
			break;
		}
	}

	/**
	 * Looks up the profile with tag 0, since no row is involved, and fills the reply box with the
	 * nickname; a null profile does nothing.
	 */
	private void atSomeone(long id) {
		IMCache.requestPeopleById(id, 0, new IMCache.OnPeopleObtainedListener() {
			@Override
			public void onPeopleObtained(People cPeople, Object tag, boolean fast) {
				if (cPeople != null) {
					context.setReply(cPeople.getNickname());
				}
			}
		});
	}

	public void setAudioInCall(boolean audioInCall) {
		// When a clip is playing, it is paused and restarted 200 ms later via the ListView's
		// message queue; mp is read again when the delayed task runs.
		if (mp != null && mp.isPlaying()) {
			mp.pause();
			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					mp.start();
				}
			}, 200);
		}
	}

	/**
	 * Resets the player only when it is actually playing, but always restores the playing row's
	 * icons and clears the tag when one is set.
	 */
	public void stopMediaPlayer() {
		if (mp != null && mp.isPlaying()) {
			mp.reset();
		}
		if (!TextUtils.isEmpty(prePlayMessageTag)) {
			View v_voice = listview.findViewWithTag(prePlayMessageTag);
			if (v_voice != null) {
				AnimationDrawable mAnimationDrawableLeft = (AnimationDrawable) v_voice.getBackground();
				mAnimationDrawableLeft.stop();
				mAnimationDrawableLeft.selectDrawable(2);
				v_voice.setVisibility(View.GONE);
			}
			View v_voice_play = listview.findViewWithTag("play_" + prePlayMessageTag);
			if (v_voice_play != null) {
				v_voice_play.setVisibility(View.VISIBLE);
			}

			prePlayMessageTag = null;
		}
	}

	/**
	 * Refreshes avatar, name and distance in place on visible rows sent by this person, without
	 * rebinding. The sublist spans the first to last visible position inclusive, hence the +1.
	 */
	public void updatePeople(People people) {
		Long peopleId = people.getId();
		List<Message> messages = data.subList(listview.getFirstVisiblePosition(), listview.getLastVisiblePosition() + 1);
		for (Message message : messages) {
			// Boxed Long ids are compared with equals, not ==.
			if (message.getPubId().equals(peopleId)) {
				Long messageId = message.getId();
				// Views are found through the tags set in getView's incoming-message branch.
				AutoImgView chat_iv_people = (AutoImgView) listview.findViewWithTag("peopleImg_" + messageId);
				if (chat_iv_people != null) {
					chat_iv_people.setImage(AutoImgView.ImageType.NET, people.getImgUrl());
				}
				TextView chat_tv_name = (TextView) listview.findViewWithTag("name_" + messageId);
				if (chat_tv_name != null) {
					chat_tv_name.setText(people.getFinalName());
				}
				TextView chat_tv_distance = (TextView) listview.findViewWithTag("distance_" + messageId);
				if (chat_tv_distance != null) {
					String distanceString = people.getDistanceString();
					if (!TextUtils.isEmpty(distanceString)) {
						chat_tv_distance.setText("[".concat(distanceString).concat("]"));
					} else {
						chat_tv_distance.setText("");
					}
				}
			}
		}
	}

	/**
	 * Reloads the user's avatar on visible own rows through their "selfImg_" tags, with the
	 * default icon as placeholder.
	 */
	public void updateSelf() {
		List<Message> messages = data.subList(listview.getFirstVisiblePosition(), listview.getLastVisiblePosition() + 1);
		for (Message message : messages) {
			if (NumberUtil.parseLong(message.getPubId()) == userId) {
				ImageView chat_iv_distance_self = (ImageView) listview.findViewWithTag("selfImg_" + message.getId());
				if (chat_iv_distance_self != null) {
					ImageLoaderUtil.displayImage(user.getImgUrl(), chat_iv_distance_self,
							R.mipmap.default_icon);
				}
			}
		}
	}
	
	/**
	 * Message last picked for forwarding, or null if none.
	 */
	public Message getTranspondMessage() {
		return transpondMessage;
	}

	/**
	 * Linear search that returns the first message whose mid equals the argument. String.equals
	 * matches only an equal String, so any other type returns null, as does no match.
	 */
	public Message findDataByMid(Object mid) {
		for (Message message : this.data) {
			String midCurrent = message.getMid();
			if (midCurrent != null && midCurrent.equals(mid)) {
				return message;
			}
		}
		return null;
	}
}
