/*
 * A vertical layout that lets the user pick subscription interests in a three-column grid, built
 * entirely in code from styled attributes. When enabled, a switch at the top flips one
 * RecyclerView between two adapters. RecyAdapter shows tags, with an optional trailing "+" cell.
 * AtyTypeAdapter shows activity types and allows one choice. setData stores an ActionSubscribe and
 * chooses the mode from its activity type; change then loads deep copies of its lists into the
 * matching adapter. Callers read the result back through the getters, which only see the tag
 * adapter, except getSelectAtyType.
 */
package com.norsanor.component.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.ActionSubscribe;
import com.valvira.m.matchu.bean.SubscribeActionType;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.view.NoOverScrollRecyclerView;
import com.meg7.widget.FullyGridLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubscribeInterestWidget extends LinearLayout {

	/**
	 * Values for chooseType: with SINGLE_CHOOSE, checking a tag unchecks every other tag in
	 * RecyAdapter; with MULITE_CHOOSE, each tag toggles on its own.
	 */
	public static final int SINGLE_CHOOSE=0;
	public static final int MULITE_CHOOSE=1;

	private ActionSubscribe mActionSubscribe;
	private RecyAdapter mAdapter;
	private NoOverScrollRecyclerView recyclerView;
	/**
	 * Pixel width of one grid cell, set in defaultSetting and applied to every inflated item view
	 * in both adapters.
	 */
	private int itemW;
	private SwitchCompat allActionSwitch;
	private TextView titleTv;
	private OnClickListener addClickListener;
	private AtyTypeAdapter atyTypeAdapter;
	private int chooseType=MULITE_CHOOSE;


	/**
	 * Both are read from dimension resources in init before defaultSetting runs, because
	 * defaultSetting uses defaultPadding for the padding and for itemW.
	 */
	private int defaultPadding=0,padding_5=0;
	/**
	 * enableAllAction decides whether the switch row and divider are built at all; hasAdd decides
	 * whether RecyAdapter appends the "+" cell.
	 */
	private boolean enableAllAction=true,hasAdd=true;
	private String title;
	private int titleColor;
	public SubscribeInterestWidget(Context context) {
		this(context, null);
	}

	/**
	 * 注意 设置hasAdd属性需要设置viewTag.hasAdd,否灾默认有加号
	 * @param context
	 * @param attrs
     */
	public SubscribeInterestWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * All attribute fields must be set before init runs, since init reads enableAllAction,
	 * titleColor and title while building the child views. An empty or missing title falls back to
	 * a built-in default.
	 */
	public SubscribeInterestWidget(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SubscribeInterestWidget);
		enableAllAction=ta.getBoolean(R.styleable.SubscribeInterestWidget_enableAllAction,true);
		hasAdd=ta.getBoolean(R.styleable.SubscribeInterestWidget_hasAdd,true);
		title=ta.getString(R.styleable.SubscribeInterestWidget_title);
		titleColor=ta.getColor(R.styleable.SubscribeInterestWidget_titleColor,getResources().getColor(R.color.global_text_gray_color));
		chooseType=ta.getInt(R.styleable.SubscribeInterestWidget_chooseType,MULITE_CHOOSE);

		if(TextUtils.isEmpty(title)){
			title="兴趣订阅：";
		}
		ta.recycle();
		init();
	}
	
	
	private void init(){
		defaultPadding=getContext().getResources().getDimensionPixelOffset(R.dimen.default_magin);
		padding_5=getContext().getResources().getDimensionPixelOffset(R.dimen.padding_5);
		defaultSetting();

		// Builds a row with a label on the left and the switch on the right, then a half-dip
		// divider line with defaultPadding above and below it.
		if(enableAllAction) {
			//显示全部活动
			RelativeLayout actionLayout = new RelativeLayout(getContext());
			actionLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			actionLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView tv = new TextView(getContext());
			tv.setTextColor(titleColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.global_text_normal));
			tv.setText("显示全部活动");
			RelativeLayout.LayoutParams tvp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvp.addRule(RelativeLayout.CENTER_VERTICAL);
			actionLayout.addView(tv, tvp);

			allActionSwitch = new SwitchCompat(getContext());
			RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sp.addRule(RelativeLayout.CENTER_VERTICAL);
			actionLayout.addView(allActionSwitch, sp);
			addView(actionLayout);

			View lineView = new View(getContext());
			lineView.setBackgroundResource(R.color.global_deliver_line_color);
			LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(0.5f));
			linep.topMargin = defaultPadding;
			linep.bottomMargin = defaultPadding;
			addView(lineView, linep);

			// When setChecked in setData actually changes the state, change also runs through this
			// listener, in addition to the direct call in setData.
			allActionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					change(isChecked);
				}
			});
		}

		titleTv=new TextView(getContext());
		titleTv.setTextColor(titleColor);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.global_text_normal));
		titleTv.setText(title);
		addView(titleTv);

		// Created here so the grid shows the seven default tags before any setData call.
		mAdapter=new RecyAdapter();

		recyclerView=new NoOverScrollRecyclerView(getContext());
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Every cell gets a padding_5 gap on its right and bottom only.
				outRect.set(0, 0, padding_5, padding_5);
            }
		});
		addView(recyclerView);
		// Three columns, matching the division by three used for itemW.
		recyclerView.setLayoutManager(new FullyGridLayoutManager(getContext(),3));
		recyclerView.setAdapter(mAdapter);
	}
	
	private void defaultSetting(){
		setOrientation(VERTICAL);
		setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
		// Four paddings are taken from the screen width, the two outer ones and, presumably, the
		// gaps between cells. For example, a 1080 px screen with a padding of 30 gives (1080 -
		// 120) / 3 = 320 px per cell.
		itemW=(DisplayUtil.getScreenWidth()-defaultPadding*4)/3;
	}
	
	/**
	 * Seven fixed tags with ids 1 to 7 and category 0, so getList and getAllTagIds treat them as
	 * ordinary tags rather than added ones.
	 */
	private  List<Tag> getDefaultItems(){
		List<Tag> list=new ArrayList<>();
		list.add(new Tag(1l,"最早开始",0));
		list.add(new Tag(2l,"距离最近",0));
		list.add(new Tag(3l,"最新",0));
		list.add(new Tag(4l,"最热",0));
		list.add(new Tag(5l,"官方推荐",0));
		list.add(new Tag(6l,"关注人发布",0));
		list.add(new Tag(7l,"可能喜欢",0));
		return list;
	}
	
	/**
	 * A null subscribe is ignored and leaves the current state as it is. An empty or "0" activity
	 * type selects tag mode; any other value selects activity-type mode. change is called
	 * directly, so the mode also applies when no switch exists.
	 */
	public void setData(ActionSubscribe subscribe){
		if(subscribe!=null) {
			mActionSubscribe = subscribe;

			if(TextUtils.isEmpty(subscribe.getActivityType())
					||"0".equals(subscribe.getActivityType())
					){
				if(allActionSwitch!=null)
				allActionSwitch.setChecked(false);
				change(false);
			}else{
				if(allActionSwitch!=null)
				allActionSwitch.setChecked(true);
				change(true);
			}
		}
	}

	/**
	 * Swaps the adapter on the shared RecyclerView. The title row is hidden in type mode and shown
	 * in tag mode.
	 */
	private void change(boolean selectAll){

		if(selectAll){
			//活动类型
			titleTv.setVisibility(GONE);
			if(atyTypeAdapter==null)
				atyTypeAdapter=new AtyTypeAdapter();
			try {
				// A deep copy is shown, so toggling checks does not change mActionSubscribe's
				// list. On a copy failure, or before setData has run, the adapter keeps its old data.
				if(mActionSubscribe!=null)
				atyTypeAdapter.setData(Util.deepCopy(mActionSubscribe.getActivityTypeList()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			recyclerView.setAdapter(atyTypeAdapter);
		}else{
			titleTv.setVisibility(VISIBLE);
			//活动标签
			if(mAdapter==null) {
				mAdapter = new RecyAdapter();
				mAdapter.setAddClickListener(addClickListener);
			}

			try {
				if(mActionSubscribe!=null)
				mAdapter.setTags(Util.deepCopy(mActionSubscribe.getActivityTagsList()));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			recyclerView.setAdapter(mAdapter);
		}
	}

	public boolean isAllSelected(){
		// This is false when enableAllAction is false, because the switch is never created then.
		// getSelectAtyType calls it first.
		return allActionSwitch!=null&&allActionSwitch.isChecked();
	}

	/**
	 * The new batch replaces the previously added batch in the tag adapter; see
	 * RecyAdapter.addTags.
	 */
	public void addTags(ArrayList<Tag> tags){
		if(tags!=null) {
			mAdapter.addTags(tags);
		}
	}

	/**
	 * Returns the added tags plus the checked ordinary tags, not the full list.
	 */
	public ArrayList<Tag> getAllTags() {
		return mAdapter==null?null:mAdapter.getList();
	}

	public String getAllTagIds(){
		return mAdapter==null?null:mAdapter.getAllTagIds();
	}

	public ArrayList<Tag> getUsrTags(){
		return mAdapter==null?null:mAdapter.getAddedList();
	}

	public void setAddClickListener(OnClickListener listener) {
		addClickListener=listener;
		if(mAdapter!=null)
			mAdapter.setAddClickListener(listener);
	}


	/**
	 * Non-null only in type mode and only after a selected type has been bound in AtyTypeAdapter.
	 */
	public String getSelectAtyType() {
		return isAllSelected()&& atyTypeAdapter!=null&& atyTypeAdapter.getSelectAction()!=null?atyTypeAdapter.getSelectAction().getSearchType():null;
	}

	/**
	 * Checks the tag whose id matches and unchecks all others, then rebinds.
	 */
	public void setSelectId(int id){
		if(mAdapter != null)
			mAdapter.select(id);
	}

	public int getSelectId(){
		return mAdapter!=null?mAdapter.getSelectId():-1;
	}

	public void setTags(List<Tag> tags) {
		if(mAdapter!=null)
			mAdapter.setTags(tags);
	}

	/**
	 * list holds the ordinary tags followed by any added tags. addedList is the last batch passed
	 * to addTags. oldIds keeps statuses that judge zeroed, keyed by tag id.
	 */
	public class RecyAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		private static final int TYPE_ADD=0x12;
		private static final int TYPE_ITEM=0x13;

		private OnClickListener listener;
		private ArrayList<Tag> list;
		private ArrayList<Tag> addedList;
		private SparseArray<Integer> oldIds;

		public RecyAdapter() {
			list=(ArrayList<Tag>) getDefaultItems();
			// Item ids are positions, see getItemId.
			setHasStableIds(true);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Both view types inflate the same layout, and each is given a fixed width of itemW.
			View view=LayoutInflater.from(getContext()).inflate(R.layout.item_subscribe_interest, parent, false);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			Holder holder=null;
			switch (viewType) {
				case TYPE_ADD:
					holder=new Holder(view);
					break;
				case TYPE_ITEM:
					holder=new Holder(view);
					break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			final Holder holder=(Holder) viewHolder;
			switch (getItemViewType(position)) {
				// The "+" cell unchecks itself on click, so it never stays checked, and then
				// forwards the click to the listener set through setAddClickListener.
				case TYPE_ADD:

					holder.nameTv.setText("+");
					holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					holder.closeImg.setVisibility(GONE);
					holder.nameTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							holder.nameTv.setChecked(false);
							if(listener != null)
							listener.onClick(v);
						}
					});

					break;
				case TYPE_ITEM:
					final Tag item=list.get(position);

					holder.nameTv.setText(item.getName());

					// A non-zero category id marks an added tag. It is shown checked, disabled and
					// with a close button, and is flagged selected.
					if(item.getCategoryId()!=null&&item.getCategoryId()!=0) {
						holder.closeImg.setVisibility(VISIBLE);
						holder.nameTv.setEnabled(false);
						holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
						holder.nameTv.setChecked(true);
						item.setSelected(true);
					}else{
						holder.closeImg.setVisibility(GONE);
						// judge may rewrite the item's status, so it must run before the checked
						// state below is read. An ordinary tag is enabled only if it is checkable
						// and no added tag points to it.
						boolean noChild=judge(item);
						if(item.isCheckable())
							holder.nameTv.setEnabled(noChild);
						else
							holder.nameTv.setEnabled(false);

						if(noChild)
							holder.nameTv.setChecked(item.isSubscribeSelected());
						else
							holder.nameTv.setChecked(false);
					}

					// Removing an added tag rebinds everything. judge then finds no child for its
					// parent tag and restores the parent's saved status.
					holder.closeImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							addedList.remove(item);
							list.remove(item);
							notifyDataSetChanged();
						}
					});

					holder.nameTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The checkbox has already toggled when this runs, so its new state
							// becomes the status (1 or 0). In single-choice mode, a new check
							// clears all other tags.
							item.setSubscribeStatus(holder.nameTv.isChecked()?1:0);
							if(chooseType == SINGLE_CHOOSE&&holder.nameTv.isChecked()){
								updateItemValue(item);
								notifyDataSetChanged();
							}
						}
					});
					break;
			}
		}

		/**
		 * Matching uses Tag.equals, so exactly one tag stays at 1 only if equals separates every
		 * entry in list.
		 */
		private void updateItemValue(Tag selectTag) {
			for (Tag tag: list) {
				if(tag.equals(selectTag))
					tag.setSubscribeStatus(1);
				else
					tag.setSubscribeStatus(0);
			}
		}

		// a tag that an added tag points to through its category is unchecked; its old status is restored once no added tag does
		private boolean judge(Tag item){
			if(addedList!=null)
			for(Tag tag:addedList){
				if(NumberUtil.parseInt(tag.getCategoryId())==NumberUtil.parseInt(item.getId())){
					if(oldIds==null){
						oldIds=new SparseArray<>();
					}
					// The status is saved before it is zeroed, so unchecking because of a child
					// can be undone later. Only the first save is kept, so a later bind while the
					// child is still added does not overwrite it.
					if(oldIds.get(item.getId().intValue())==null)
					oldIds.put(item.getId().intValue(),item.getSubscribeStatus());
					item.setSubscribeStatus(0);
					return false;
				}
			}
			// The saved status is restored once no added tag points here. The entry is then
			// removed from oldIds, so it is applied only once.
			if(oldIds!=null&&oldIds.get(item.getId().intValue())!=null){
				item.setSubscribeStatus(oldIds.get(item.getId().intValue()));
				oldIds.remove(item.getId().intValue());
			}
			return true;
		}

		@Override
		public int getItemCount() {
			// With hasAdd, the "+" cell takes the extra last position. For example, seven tags
			// give a count of 8, and position 7 is the add cell.
			return hasAdd?list.size()+1:list.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			// Only the last position is TYPE_ADD, and only with hasAdd, so list.get in
			// onBindViewHolder is never called with list.size().
			return hasAdd&&position==getItemCount()-1?TYPE_ADD:TYPE_ITEM;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the contents in place, so list stays the same object that bindings and getters
		 * iterate.
		 */
		protected void setTags(List<Tag> tags){
			if(list==null){
				list=new ArrayList<>();
			}

			list.clear();
			list.addAll(tags);
			notifyDataSetChanged();
		}

		/**
		 * Drops the previous added batch from list before appending the new one, so repeated calls
		 * do not stack batches. addedList keeps the caller's list object.
		 */
		protected void addTags(ArrayList<Tag> tags) {

			if(addedList!=null){
				list.removeAll(addedList);
			}
			addedList=tags;
			list.addAll(tags);
			notifyDataSetChanged();
		}

		public void setAddClickListener(OnClickListener listener){
			this.listener=listener;
		}

		//选中之后的所有
		public ArrayList<Tag> getList(){
			// Added tags are always included. Ordinary tags are included only when
			// isSubscribeSelected.
			ArrayList<Tag> validTags=new ArrayList<>();
			for(Tag tag:list){
				{
					if(tag.getCategoryId()!=null&&tag.getCategoryId()!=0){
						//add
						validTags.add(tag);
					}else{
						if(tag.isSubscribeSelected()) {//选中
							validTags.add(tag);
						}
					}
				}
			}
			return validTags;
		}

		public String getAllTagIds(){
			StringBuilder sb=new StringBuilder();
			for(Tag tag:list){
				{
					if(tag.getCategoryId()!=null&&tag.getCategoryId()!=0){
						//add
						sb.append(",").append(tag.getId());
					}else{
						if(tag.isSubscribeSelected()) {//选中
							sb.append(",").append(tag.getId());
						}
					}
				}
			}

			// Every id is written with a leading comma, which is then cut off. For example, ids 3
			// and 9 build ",3,9" and return "3,9"; no matches return "".
			return sb.length()>0?sb.substring(1):"";
		}
		//添加的标签集合
		public ArrayList<Tag> getAddedList(){
			return addedList;
		}

		public void select(int id) {
			for(Tag tag:list){
				if(tag.getId().intValue()==id){
					tag.setSubscribeStatus(1);
				}else{
					tag.setSubscribeStatus(0);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Returns the first selected tag in list order, or -1 if none is selected.
		 */
		public int getSelectId() {
			for(Tag tag:list){
				if(tag.isSubscribeSelected()){
					return tag.getId().intValue();
				}
			}
			return -1;
		}
	}




	/**
	 * Single-choice grid of SubscribeActionType. A click on an unselected type selects it, clears
	 * the rest and rebinds.
	 */
	private class AtyTypeAdapter extends RecyclerView.Adapter{

		private List<SubscribeActionType> actionTypes;
		/**
		 * Updated only while binding, so it stays -1 until a selected type has been bound. It is
		 * not reset when no bound item is selected.
		 */
		private int selectPosition=-1;
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_subscribe_interest, parent, false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			return new Holder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			final Holder itemHolder=(Holder)holder;
			final SubscribeActionType actionType = actionTypes.get(position);
			itemHolder.nameTv.setText(actionType.getName());
			itemHolder.nameTv.setChecked(actionType.isSelected());
			// Each bind of a selected type records its position, so after a rebind the latest
			// selected item is the one getSelectAction returns.
			if(actionType.isSelected())
				selectPosition=position;
			itemHolder.nameTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on the selected type re-checks it, so the choice cannot be cleared
					// by tapping it again.
					if(actionType.isSelected()){
						itemHolder.nameTv.setChecked(true);
					}else{
						updateItemValue(actionType);
						notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Zero before setData, so an empty type grid shows until data arrives.
			return actionTypes==null?0: actionTypes.size();
		}

		private void updateItemValue(SubscribeActionType actionType) {
			for (SubscribeActionType type: actionTypes) {
				if(type.equals(actionType))
					type.setSelected(1);
				else
					type.setSelected(0);
			}
		}

		//获取选择的数据
		public SubscribeActionType getSelectAction() {
			// Reads from the current actionTypes, so the result depends on selectPosition having
			// been set while binding the current data.
			return selectPosition>=0?actionTypes.get(selectPosition):null;
		}

		/**
		 * Stores the list object it is given. change passes a deep copy, so selection flags set
		 * here stay off the ActionSubscribe.
		 */
		public void setData(List<SubscribeActionType> types) {
			this.actionTypes=types;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Shared by both adapters. nameTv is the checkbox that shows the label and the checked state;
	 * closeImg is used only for added tags.
	 */
	private class Holder extends RecyclerView.ViewHolder{
		AppCompatCheckBox nameTv;
		ImageView closeImg;
		View itemView;
		
		public Holder(View itemView) {
			super(itemView);
			this.itemView=itemView;
			nameTv=(AppCompatCheckBox) itemView.findViewById(R.id.sub_interest_name_tv);
			closeImg=(ImageView) itemView.findViewById(R.id.sub_interest_close_img);
		}
	}
}
