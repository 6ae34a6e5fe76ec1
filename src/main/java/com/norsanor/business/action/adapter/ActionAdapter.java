/*
 * Binds a recycler list of Action rows. Each row is headed by either its creator's profile or its
 * circle, and shows a cover image, tags, distance, address and a member-avatar gallery that also
 * acts as the sign-up button. The constructor sizes the cover, title offset and gallery from the
 * screen width and registers on the default EventBus. The onEventMainThread handlers then patch
 * the shared data list when actions are deleted, members join or leave, orders change, or an
 * Alipay payment succeeds; each finds the row by action id and redraws only that item. Gallery
 * clicks go through OnEndroseClick, which picks a confirm, phone-entry or payment flow.
 */
package com.norsanor.business.action.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActionOrderDetail;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.MemberChanged;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.ActionOperateEvent;
import com.valvira.m.matchu.event.AliPayEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.EndorseHorizontalLayout;
import com.valvira.m.matchu.view.SexAgeView;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.alipay.utils.PayUtils;
import com.norsanor.business.action.OrderEvent;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.util.MessageReceiveUtil;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.meg7.widget.CustomShapeImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends BaseRecyclerViewAdapter<Action>{

	/**
	 * Usable gallery width: the screen width minus the card's horizontal margin and the gallery
	 * gap, each counted on both sides.
	 */
	private int galleryWidth;
	/**
	 * Top margin that places the title below the cover image; it depends on imgHeight, so the
	 * constructor computes it after imgHeight.
	 */
	private int titleTopMargin;
	private ColorDrawable defaultImg;
	/**
	 * Cover height, derived from the screen width so every row's cover has the same proportions.
	 */
	private int imgHeight;
	/**
	 * Vertical card margin, applied above and below every row inflated in onCreateHolder.
	 */
	private int marginVertical;
	
	public ActionAdapter(BaseActivity activity, RecyclerView parentView) {
		super(activity, parentView);
		int marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
		marginVertical= resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);
		
		// Example: a 1080-pixel screen with a 24-pixel horizontal margin and a 10-pixel gap gives
		// 1080 - 48 - 20 = 1012 pixels.
		galleryWidth=DisplayUtil.getScreenWidth()-marginHorizontal*2
					-resources.getDimensionPixelSize(R.dimen.item_pictureshorizontallayout_gap)*2;
		// The cast truncates: 1080 / 1.28 = 843.75, so the cover is 843 pixels tall.
		imgHeight=(int)(DisplayUtil.getScreenWidth()/1.28);
		// Cover height plus the item vertical margin plus 12 dp, so the title starts below the
		// cover with some spacing.
		titleTopMargin=(int)(imgHeight+resources.getDimension(R.dimen.item_margin_vertical)+DisplayUtil.dip2px(12));
		defaultImg = new ColorDrawable(resources.getColor(R.color.bg_gray));
		// Registration lets the three onEventMainThread handlers below receive ActionOperateEvent,
		// OrderEvent and AliPayEvent from construction onward.
		EventBus.getDefault().register(this);
	}

	/**
	 * Caches each row's child views so that binding does not repeat findViewById; onCreateHolder
	 * fills every field.
	 */
	public static class ActionViewHolder extends RecyclerView.ViewHolder{
		View item_pressed_layout;
		CustomShapeImageView item_icon;
		TextView item_name;
		SexAgeView item_sex_age;
		TextView item_star;
		View item_certification;
		
		TextView item_hot;
		TextView item_time;
		
		TextView item_title;
		TextView item_tag;
		TextView item_distance;
		EndorseHorizontalLayout ehl_gallery;
		ImageView item_img;
		TextView item_location;
		
		TextView item_general_tag;
		
		TextView item_start_msg;
		
		public ActionViewHolder(View itemView) {
			super(itemView);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// The view is inflated without a parent, so the layout's own root params are not applied;
		// the margin params below supply width, height and the vertical card margins instead.
		View view = inflater.inflate(R.layout.adapter_action, null);
		
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(0, marginVertical, 0, marginVertical);
		view.setLayoutParams(params);
		
		ActionViewHolder holder = new ActionViewHolder(view);
		holder.item_pressed_layout = view.findViewById(R.id.item_pressed_layout);
		holder.item_icon = (CustomShapeImageView) view.findViewById(R.id.item_icon);
		holder.item_name = (TextView) view.findViewById(R.id.item_name);
		holder.item_sex_age = (SexAgeView) view.findViewById(R.id.item_sex_age);
		holder.item_star = (TextView) view.findViewById(R.id.item_star);
		holder.item_certification = view.findViewById(R.id.item_certification);
		
		holder.item_hot = (TextView) view.findViewById(R.id.item_hot);
		holder.item_time = (TextView) view.findViewById(R.id.item_time);
		
		holder.item_title = (TextView) view.findViewById(R.id.item_title);
		holder.item_tag = (TextView) view.findViewById(R.id.item_tag);
		holder.item_distance = (TextView) view.findViewById(R.id.item_distance);
		holder.ehl_gallery = (EndorseHorizontalLayout) view.findViewById(R.id.ehl_gallery);
		holder.item_img=(ImageView)view.findViewById(R.id.item_img);
		holder.item_location=(TextView)view.findViewById(R.id.item_location);
		
		holder.item_general_tag=(TextView)view.findViewById(R.id.item_general_tag);
		
		holder.item_start_msg=(TextView)view.findViewById(R.id.item_start_msg);
		
		// These params are changed in place before the first layout, so the cover height is fixed
		// at imgHeight whatever the layout file says.
		ViewGroup.LayoutParams layoutParams = holder.item_img.getLayoutParams();
		layoutParams.height=imgHeight;
		
		ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) holder.item_title.getLayoutParams();
		titleParams.topMargin=titleTopMargin;
		
		// The gallery gets its fixed width and placeholder once per holder; per-row gallery data
		// is set in onBindHolder.
		holder.ehl_gallery.setLayoutWidth(galleryWidth);
		holder.ehl_gallery.setDefaultImg(defaultImg);
		return holder;
	}
	
	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
		ActionViewHolder actionHolder = (ActionViewHolder) holder;
		// A null entry leaves the holder unbound.
		final Action action = data.get(position);
		if(action ==null) return;
		
		// A null circle id means the header shows the creator; otherwise it shows the circle. Each
		// branch hides the views that only the other kind uses.
		Long circleId = action.getCircleId();
		if(circleId==null){
			final People people = action.getCreator();
			// Returns before any other field of the row is bound when the creator is missing.
			if(people==null) return;
			
			actionHolder.item_icon.setShape(3);
			ImageLoaderUtil.displayImage(people.getImgUrl(), actionHolder.item_icon, R.mipmap.default_icon);
			// Tapping the avatar opens the creator's home page by id.
			actionHolder.item_icon.setOnClickListener(new OnPeopleClick(people.getId()));
			
			actionHolder.item_name.setText(people.getFinalName());
			actionHolder.item_certification.setVisibility(View.GONE);
			
			actionHolder.item_sex_age.setVisibility(View.VISIBLE);
			actionHolder.item_sex_age.setSexAge(people.getSex(), people.getAge());
			
			Integer star = people.getStar();
			Integer rank = people.getRank();
			
			// The star badge shows only when star is above zero, and the text shows that star.
			if(star!=null&&star>0){
				actionHolder.item_star.setVisibility(View.VISIBLE);
				actionHolder.item_star.setText(String.format(resources.getString(R.string.default_star_count), star));
			}else{
				actionHolder.item_star.setVisibility(View.GONE);
			}
		}else{
			final Circle circle = action.getCircle();
			// Same early return as the creator branch, here when the circle object is missing.
			if(circle==null) return;
			
			actionHolder.item_icon.setShape(1);
			ImageLoaderUtil.displayImage(circle.getImgUrl(), actionHolder.item_icon, R.mipmap.default_icon);
			actionHolder.item_icon.setOnClickListener(new OnCircleClick(circle.getId()));
			
			actionHolder.item_name.setText(circle.getFinalName());
			Integer certifyState = circle.getCertifyState();
			// The certification badge appears only for a certify state of exactly 1; null or any
			// other value hides it.
			if (certifyState != null && certifyState == 1) {
				actionHolder.item_certification.setVisibility(View.VISIBLE);
			} else {
				actionHolder.item_certification.setVisibility(View.GONE);
			}
			
			actionHolder.item_sex_age.setVisibility(View.GONE);
			actionHolder.item_star.setVisibility(View.GONE);
		}
		
		Integer hotCount = action.getHotCount();
		// A null hot count is shown as 0.
		actionHolder.item_hot.setText(String.format(resources.getString(R.string.item_hot), hotCount==null?0:hotCount));
		actionHolder.item_time.setText(DateUtil.formatTime4ListPage(action.getCreateTime()));
		
		actionHolder.item_title.setText(action.getTitle());
		
		String generalTag = action.getGeneralTag();
		// Tag views are hidden when their text is null or empty, so rows without tags collapse.
		if(TextUtils.isEmpty(generalTag)){
			actionHolder.item_general_tag.setVisibility(View.GONE);
		}else{
			actionHolder.item_general_tag.setVisibility(View.VISIBLE);
			actionHolder.item_general_tag.setVisibility(View.VISIBLE);
			actionHolder.item_general_tag.setText(generalTag);
		}
		
		String tags = action.getTagsString();//感兴趣的内容
		if(TextUtils.isEmpty(tags)){
			actionHolder.item_tag.setVisibility(View.GONE);
		}else{
			actionHolder.item_tag.setVisibility(View.VISIBLE);
			actionHolder.item_tag.setText(resources.getString(R.string.item_tag_activity, tags));
		}
		
		actionHolder.item_distance.setText(action.getDistanceString());
		actionHolder.item_location.setText(action.getAddress());
		
		actionHolder.item_start_msg.setText(action.getStartMsg());
		
		ImageLoaderUtil.displayImage(action.getCoverUrl(), actionHolder.item_img, R.mipmap.default_img);
		
		List<People> peoples = action.getMemberUsers();//参与的人
		// A null member list is replaced by an empty one, so the gallery and OnPictureClick always
		// receive a list.
		if(peoples==null) peoples = new ArrayList<People>();
		if(peoples!=null){
			ArrayList<String> urls = new ArrayList<String>();
			int len = peoples.size();
			// Avatar urls are collected in member order, so gallery position i matches
			// peoples.get(i) in OnPictureClick.
			for (int i = 0; i < len; i++) {
				urls.add(peoples.get(i).getImgUrl());
			}
			
			actionHolder.ehl_gallery.setHasEndorse(action.getHasApplyed());
			actionHolder.ehl_gallery.setType(1);
			// The endorsing state is read back from the gallery's view tag; with no tag it is
			// false.
			actionHolder.ehl_gallery.setEndorseing(actionHolder.ehl_gallery.getTag()==null?false:(Boolean)actionHolder.ehl_gallery.getTag());
			actionHolder.ehl_gallery.setImagesData(urls);
			actionHolder.ehl_gallery.setOnPictureClickListener(new OnPictureClick(peoples));
			// A null apply count is shown as 0.
			actionHolder.ehl_gallery.setEndorseCount(action.getApplyCount()==null?0:action.getApplyCount());
			// The listener captures this bind's position and action; apply later uses that
			// position to redraw the row.
			actionHolder.ehl_gallery.setOnEndorseClickListener(new OnEndroseClick(position, action, actionHolder.ehl_gallery));
			actionHolder.ehl_gallery.setOnMoreClickListener(new OnMoreClick(action));
		}
		
		// Tapping the row opens the action detail screen by id.
		actionHolder.item_pressed_layout.setOnClickListener(new OnItemClick(action.getId()));
	}
	
	public void onEventMainThread(ActionOperateEvent event) {
		// With an empty list there is no row to update, so the event is ignored.
		if(data==null||data.isEmpty()) return;
		
		Action action = event.getAction();
		switch(event.getType()){
		case DELETE:
			if(action!=null){
				// Finds the adapter's own instance by id, because the event's action need not be
				// the object held in data; indexOf then gives its row.
				Action realAction = getActionById(action.getId());
				if(realAction!=null){
					int position = data.indexOf(realAction);
					notifyItemRemove(realAction, position);
				}
			}
			break;
		case MEMBERCHANGED:
			MemberChanged memberChanged = (MemberChanged) event.getObject();
			// Any change type other than JOIN is treated as leaving.
			boolean isApplyed = memberChanged.getType()==MemberChanged.MemberChangedType.JOIN;
			if(action!=null){
				Action a = getActionById(action.getId());
				if(a==null) return;
				int position = data.indexOf(a);
				
				// Example: 3 applicants become 4 on JOIN, or 2 on a leave.
				int count = a.getApplyCount();
				a.setApplyCount(isApplyed?count+1:count-1);
				a.setHasApplyed(isApplyed);
				if(a.getMemberUsers()==null) a.setMemberUsers(new ArrayList<People>());
				List<People> members = a.getMemberUsers();
				if(!isApplyed){
					// Removes only the first member whose id equals the base class's userId, then
					// stops iterating.
					for (People p : members) {
						if(p.getId().intValue()==userId){
							members.remove(p);
							break;
						}
					}
					a.setOrderStatus(null);
				}else{
					// Joining prepends the base class's user, so the new member's avatar appears
					// first in the gallery.
					members.add(0,user);
				}
				notifyItemChanged(a, position);
			}
			break;
		}
	}
	
	public void onEventMainThread(OrderEvent event){
		if (event==null || event.getOrder()==null) return;
		ActionOrder mOrder = event.getOrder();
		List<ActionOrderDetail> orderDetails = mOrder.getOrderDetails();
		// Locates the row through the first order detail's activity id, so the order must carry at
		// least one detail; returns silently when that action is not in the list.
		int position = getPositionById(orderDetails.get(0).getActivityId());
		if(position<0) return;
			
		Action action = data.get(position);
		switch(event.getOperate()){
		// CREATE records the order status and counts the user in, the same way a successful apply
		// does; REFRESH updates only the status.
		case CREATE:
			if(mOrder!=null){
				action.setOrderStatus(mOrder.getStatus());
			}
			
			int count = action.getApplyCount();
			action.setApplyCount(count+1);
			action.setHasApplyed(true);
			if(action.getMemberUsers()==null) action.setMemberUsers(new ArrayList<People>());
			List<People> members = action.getMemberUsers();
			members.add(0,user);
			notifyItemChanged(action,position);
			break;
		case REFRESH:
			if(mOrder!=null){
				action.setOrderStatus(mOrder.getStatus());
			}
			
			notifyItemChanged(action,position);
			break;
		}
	}
	
	public void onEventMainThread(AliPayEvent event){
		if(event==null) return;
		// Only PAY_SUCCESS changes data: the row matching the order's first detail gets the
		// order's status and is redrawn.
		if(event.getType()==AliPayEvent.PayResultType.PAY_SUCCESS){
			ActionOrder mOrder = event.getOrder();
			if(mOrder!=null){
				int position = getPositionById(mOrder.getOrderDetails().get(0).getActivityId());
				if(position<0) return;
				Action action = data.get(position);
				action.setOrderStatus(mOrder.getStatus());
				notifyItemChanged(action,position);
			}
		}else if(event.getType() == AliPayEvent.PayResultType.PAY_FAIL){
		}
	}
	
	/**
	 * Linear scan that returns the first action whose id equals the argument, or null when data is
	 * null or nothing matches.
	 */
	private Action getActionById(long id){
		if(data!=null){
			for (Action a : data) {
				if(a.getId()==id) return a;
			}
		}
		return null;
	}
	
	/**
	 * Same scan as getActionById, but returns the index; -1 means not in the list, and callers
	 * return on it.
	 */
	private int getPositionById(long id){
		if (data != null) {
			int index = 0;
			for (Action a : data) {
				if (a.getId() == id) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}
	
	/**
	 * Posts the sign-up with txt as its extra text: empty from the confirm dialog, or the text the
	 * phone-apply dialog puts in the clicked view's tag. The callback shows and hides loading and
	 * shows the server message on failure.
	 */
	private void apply(final Action action,final int position,String txt) {
		//5-电话报名
		HttpData.activityOperate(action.getId(),5,txt,new HttpDataCallback<String>() {

					@Override
					public void onSuccess(String data) {
						// Local state changes only after the server accepts: the count goes up by
						// one, the action is marked applied, the base class's user is prepended,
						// and the row is redrawn.
						int count = action.getApplyCount();
						action.setApplyCount(count+1);
						action.setHasApplyed(true);
						if(action.getMemberUsers()==null) action.setMemberUsers(new ArrayList<People>());
						List<People> members = action.getMemberUsers();
						members.add(0,user);
						notifyItemChanged(action,position);
						
						// After the redraw, a join welcome message naming the creator is added
						// locally, and then the action's chat opens.
						MessageReceiveUtil.receiveJoinActionMessage(action.getId(), action.getUserId(),
								activity.getString(R.string.welcome_action_join, action.getCreator().getNickname()));
						
						ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, action.getId(), action);
					}

					@Override
					public void onFailure(int status, String msg) {
						activity.showText(msg);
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
	}
	
	/**
	 * Decides what a gallery endorse click does, based on the action's applied, status,
	 * online-payment and contact fields.
	 */
	private final class OnEndroseClick implements EndorseHorizontalLayout.OnEndorseClickListener{

		private View parentview;
		private int position;
		private Action action;
		
		private OnEndroseClick(int position, Action action,View parentview) {
			this.position = position;
			this.action=action;

			this.parentview = parentview;
		}

		@Override
		public void onEndorseClick(View v) {
			
			// If not yet applied: a finished action only shows a notice. With payOnline 1, the
			// dialog's tag text goes to PayUtils. With needContact 0, the user confirms and apply
			// runs with empty text. Any other value applies with the dialog's tag text.
			if(action.getHasApplyed()==false)
			{
				if(action.getStatus()==Constants.ActionStatus.FINISH)
				{
					activity.showText(activity.getString(R.string.action_finished));
				}
				else{
					if(action.getPayOnline()!=null&&action.getPayOnline()==1)
					{
						UIHelper.showPhoneApplyDialog(activity,new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								 PayUtils.handlerSignUp(activity,action,view.getTag().toString());
								}
						});
					}
					else if(action.getNeedContact()==0){
						String title = resources.getString(R.string.action_apply_confirm);
						UIHelper.showCenterDialog(activity, 
								title, 
								resources.getString(R.string.default_sure), 
								resources.getString(R.string.default_cancel), 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										apply(action,position,"");
									}
						},true);
					}else{
						UIHelper.showPhoneApplyDialog(activity,new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								apply(action,position,v.getTag().toString());
							}
						});
					}
				}
			}else{
				// Already applied: a null order status or status 2 opens the action chat; any
				// other status restarts payment through PayUtils with empty text.
				if(action.getOrderStatus()==null || action.getOrderStatus()==2){
					ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, action.getId(), action);
				}else{
					/** 支付宝支付 */
					PayUtils.handlerSignUp(activity,action,"");
				}
			}
		}
	}
	
	private final class OnItemClick implements View.OnClickListener{

		private final Long id;
		private OnItemClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the detail screen for the captured action id, passing along the adapter's
			// getTag() value.
			UIHelper.showActionDetail(activity, getTag(), id);
		}
		
	}
	
	private final class OnCircleClick implements View.OnClickListener {

		private final Long id;
		private OnCircleClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the circle page for the id captured at bind time.
			CircleUiHelper.goCircle(activity, id);
		}
	}
	
	private final class OnPeopleClick implements View.OnClickListener {

		private final Long id;
		private OnPeopleClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the user home page for the id captured at bind time.
			UserUIHelper.goUserHome(id, activity);
		}
	}
	
	private final class OnPictureClick implements EndorseHorizontalLayout.OnPictureClickListener{

		/**
		 * Holds the same list the gallery urls were built from, so a tapped index picks that
		 * member.
		 */
		private final List<People> peoples;
		private OnPictureClick(List<People> peoples) {
			this.peoples = peoples;
		}

		@Override
		public void onPictureClick(View v,int position) {
			UserUIHelper.goUserHome(peoples.get(position).getId(), activity);
		}
		
	}
	
	private final class OnMoreClick implements EndorseHorizontalLayout.OnMoreClickListener{

		private Action action;
		private OnMoreClick(Action action) {
			this.action = action;
		}

		@Override
		public void onMoreClick(View v) {
			// The more button acts only for applied actions whose order status is null or 2,
			// opening the chat; otherwise the click does nothing.
			if(action.getHasApplyed()){//已报名
				if(action.getOrderStatus()==null || action.getOrderStatus()==2){
					ImUiHelper.toChat(activity, CChatMessageType.ACTIVITY, action.getId(), action);
				}
			}
		}
	}
}
