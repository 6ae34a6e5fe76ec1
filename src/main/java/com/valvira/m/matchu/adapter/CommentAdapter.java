/*
 * Binds Comment items into card rows of a RecyclerView built on BaseRecyclerViewAdapter, which
 * supplies data, inflater, resources, activity, recyclerView and userId. Each row shows the author
 * banner, the time, the text with an optional clickable reply-to name, and a picture strip. Banner
 * button taps, picture taps and long presses call back into the hosting activity, which the code
 * casts to CommentActivity for reply, delete and the copy-or-delete action sheet. isAdmin widens
 * the long-press sheet to offer delete on other people's comments.
 */
package com.valvira.m.matchu.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.CommentActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.CoverUri;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.PicturesHorizontalWithVideoLayout;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.UserInfoBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends BaseRecyclerViewAdapter<Comment> {
	/**
	 * Card margins in pixels, applied to every row in onCreateHolder.
	 */
	private final int marginHorizontal;
	private final int marginVertical;

	private final int btn_blue_normal;
	private final String stringStarCount;

	/**
	 * Width given to each picture strip: screen width minus twice the card compensation margin and
	 * twice the picture gap. For example, 1080 px minus 2×24 and 2×8 gives 1016 px.
	 */
	private float layoutWidth;
	private ColorDrawable defaultImg;
	
	private boolean isAdmin; 

	public CommentAdapter(BaseActivity activity, RecyclerView recyclerView, boolean isAdmin) {
		super(activity, recyclerView);
		
		this.isAdmin = isAdmin; 
		
		btn_blue_normal = resources.getColor(R.color.btn_blue_normal);

		// margin
		marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
		marginVertical = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);

		// layoutwidth
		layoutWidth = DisplayUtil.getScreenWidth() - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate) * 2
				- resources.getDimension(R.dimen.item_pictureshorizontallayout_gap) * 2;

		defaultImg = new ColorDrawable(resources.getColor(R.color.bg_gray));
		stringStarCount = resources.getString(R.string.default_star_count);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout's own params are dropped and the margins have to
		// be set by hand on new MarginLayoutParams.
		View view = inflater.inflate(R.layout.adapter_comment, null);
		// CardView参数
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
		view.setLayoutParams(layoutParams);

		CommentViewHolder holder = new CommentViewHolder(view);
		holder.item_pressed_layout = view.findViewById(R.id.item_pressed_layout);
		holder.phl_gallery = (PicturesHorizontalWithVideoLayout) view.findViewById(R.id.phl_gallery);
		holder.item_title = (TextView) view.findViewById(R.id.item_title);
		holder.item_time = (TextView) view.findViewById(R.id.item_time_tv);
		holder.userInfoView = (UserInfoBannerView) view.findViewById(R.id.item_headerView);

		holder.phl_gallery.setLayoutWidth(layoutWidth);
		holder.phl_gallery.setDefaultImg(defaultImg);
		// LinkMovementMethod is what makes the ClickableSpan on the reply-to name respond to taps.
		holder.item_title.setMovementMethod(LinkMovementMethod.getInstance()); // 让点击可用
		holder.userInfoView.setOpeTextBackground(resources.getDrawable(R.drawable.selector_oval_white_bg));
		holder.userInfoView.setTipGone();
		holder.userInfoView.setOpeTextColor(resources.getColor(R.color.global_text_black_color));
		holder.line = view.findViewById(R.id.line);
		return holder;
	}

	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
		final CommentViewHolder commentHolder = (CommentViewHolder) holder;
		
		final Comment bean = data.get(position);
		if (bean != null) {
			final People creator = bean.getUser();
			commentHolder.userInfoView.setUserInfo(creator);
			
			// time
			commentHolder.item_time.setText(DateUtil.formatTime4ListPage(bean.getCreateTime()));
			String commentContent = bean.getCommentContent();
			// 不为空
			if (!TextUtils.isEmpty(commentContent)) {
				// 标题
				SpannableStringBuilder builder = new SpannableStringBuilder();
				// For a reply, the text becomes the reply prefix, then the parent user's name,
				// then a colon, then the content. The name prefers the note and falls back to the
				// nickname.
				final People parUser = bean.getParUser();
				if(parUser != null){
					builder.append(activity.getString(R.string.default_reply));
					
					String name = parUser.getNameNote();
					if(TextUtils.isEmpty(name)){
						name = parUser.getNickname();
					}
					SpannableString spanName = new SpannableString(name);
					// Only the name span is clickable, and tapping it opens that user's home; it
					// is drawn in btn_blue_normal with no underline.
					spanName.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							UserUIHelper.goUserHome(parUser.getId(), activity);

						}
						
						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(btn_blue_normal);//蓝字
							ds.setUnderlineText(false);//无下划线
							
						}
					}, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.append(spanName);
					
					builder.append(activity.getString(R.string.default_colon));
				}
				
				builder.append(String2Stringspan.convert2imagespan(activity, commentContent));
				
				commentHolder.item_title.setText(builder);
				commentHolder.item_title.setVisibility(View.VISIBLE);
				commentHolder.line.setVisibility(View.GONE);
			} else {
				commentHolder.item_title.setVisibility(View.GONE);
			}

			// 图片
			String commentImg = bean.getCommentImg();
			if (TextUtils.isEmpty(commentImg)) {
				commentHolder.phl_gallery.setVisibility(View.GONE);
			} else {
				commentHolder.phl_gallery.setVisibility(View.VISIBLE);

				ArrayList<String> urls = new ArrayList<String>();
				// commentImg is a comma-separated list, so "a.jpg,b.jpg" gives two tiles. The same
				// list is handed to the click listener.
				urls.addAll(Arrays.asList(commentImg.split(",")));
				commentHolder.phl_gallery.setImagesData(urls);

				// 显示播放标志
				if (bean.getType() == 4) {
					commentHolder.phl_gallery.showPlayIcon(0);
				} else {
					commentHolder.phl_gallery.hidePlayIcon(0);
				}
				commentHolder.phl_gallery.setOnPictureClickListener(new OnPictureClick(urls, bean));
			}
			
			// 自己的评论显示删除，否则显示回复
			if(creator!=null && creator.getId()!=null && creator.getId().longValue() == userId){
				//"删除"
				commentHolder.userInfoView.setOpeText(activity.getString(R.string.default_delete));
				commentHolder.userInfoView.setOnOperateListener(new OnButtonClick(0,creator.getNickname(),bean.getId(),position));
			}else{
				//"回复"
				commentHolder.userInfoView.setOpeText(activity.getString(R.string.default_reply));
				commentHolder.userInfoView.setOnOperateListener(new OnButtonClick(1,creator != null ? creator.getNickname() : "",bean.getId(),position));
			}
			
			commentHolder.item_pressed_layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Only comments with text open the sheet. The position is stored on the
					// activity first so its sheet handler knows which row was pressed.
					if(!TextUtils.isEmpty(bean.getCommentContent())){
						((CommentActivity)activity).setLongClickPosition(position);
						ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
						// Copy is always offered; delete is added for admins or for the comment's
						// author.
						if (!isAdmin //不是管理员
								&& (creator == null || creator.getId()
								.longValue() != userId)) {//不是自己的评论
							sheetNameIds.add(R.string.comment_copy);
						} else {
							sheetNameIds.add(R.string.comment_copy);
							sheetNameIds.add(R.string.comment_delete);
						}
						ActionSheet.createBuilder(activity, activity.getSupportFragmentManager()).setSheetTitles(sheetNameIds).setOnSheetClickListener((CommentActivity)activity).show();
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}
	
	public static class CommentViewHolder extends RecyclerView.ViewHolder {
		public CommentViewHolder(View itemView) {
			super(itemView);
		}

		View item_pressed_layout;
		PicturesHorizontalWithVideoLayout phl_gallery; // 图片、视频组合
		TextView item_title;
		TextView item_time;
		UserInfoBannerView userInfoView;
		View line;
	}

	private final class OnPictureClick implements PicturesHorizontalWithVideoLayout.OnPictureClickListener {
		private final ArrayList<String> urls;
		private Comment comment;

		private OnPictureClick(ArrayList<String> urls,Comment comment) {
			super();
			
			this.urls = urls;
			this.comment = comment;
		}

		@Override
		public void onPictureClick(View v, int position) {
			// Source type 2 opens the comments list for the comment's source id instead of the
			// photos. Otherwise every url becomes a network CoverUri, and the photo browser opens
			// at the tapped index.
			if(comment.getSourceType() == 2){
				ShowUiHelper.goShowCommentsList(activity, Long.valueOf(comment.getSourceId()));
			}else{
				List<CoverUri> coverUris = new ArrayList<CoverUri>();
				for (String url : urls) {
					CoverUri coverUri = new CoverUri();
					coverUri.setUri(url);
					coverUri.setNetwork(true);
					coverUris.add(coverUri);
				}
				PhotoUIHelper.showBrowsePhoto(activity, coverUris, position, true, true);
			}
			
		}

	}

	/**
	 * Opens the home page of the user id fixed at construction.
	 */
	private final class OnPeopleIconClick implements View.OnClickListener {
		private final long id;
		private OnPeopleIconClick(long id) {
			super();
			this.id = id;			
			
		}

		@Override
		public void onClick(View v) {
			UserUIHelper.goUserHome(id, activity);			
		}
		
	}

	private final class OnButtonClick implements UserInfoBannerView.OperateListener{
        private final int type;
        private final String finalName;
        private final long topId;
		private final int position;
		
		private OnButtonClick(int type, String finalName, long topId, int position) {
            super();
            this.type = type;
            this.finalName = finalName;
            this.topId = topId;
			this.position  = position;
        }

		@Override
		public void onOperate(View v, int type) {
			// Branches on the type fixed at construction and ignores the type argument from the
			// banner. Reply passes the author's name and the comment id to the activity, then
			// scrolls to the row, with Math.max keeping the index at least 0. Delete passes the
			// comment id and the row position.
			if (this.type == 1) {
				((CommentActivity) activity).setReply(finalName, topId,
						false);
				recyclerView.scrollToPosition(Math.max(0, position));
			} else if (this.type == 0) {
				
				((CommentActivity) activity).setDelete(topId,position);
			}
		}
    }
}
