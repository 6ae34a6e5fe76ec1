/*
 * Base for circle member lists, where every row is one shared layout that can serve as a divider,
 * a category title or a person entry. The banners list, not the inherited data, sets the row count
 * and each row's view type through the Banner at that position. onCreateHolder caches every child
 * view, and the subclasses choose which parts to show when binding. OnOperateClick passes delete
 * and multi-operate actions to the host activity, and OnItemClick opens a user's home page.
 */
package com.norsanor.business.circle.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants.PeopleStatus4Group;
import com.valvira.m.matchu.view.SexAgeView;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.circle.activity.CircleMemberActivity;
import com.norsanor.business.circle.fragment.CircleMemberFragment.CircleMemberOperateType;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;

import java.util.ArrayList;
import java.util.List;

public abstract class CircleMemberAdapter<T> extends BaseRecyclerViewAdapter<T> {
	/**
	 * 类型：分隔条
	 */
	protected static final int SPLIT = 0;
	/**
	 * 类型：类别标题
	 */
	protected static final int CATEGORY = 1;
	/**
	 * 类型：用户
	 */
	protected static final int PEOPLE = 2;
	/**
	 * 条目结构列表
	 */
	protected List<Banner> banners = new ArrayList<Banner>();
	/**
	 * 群组状态
	 */
	protected PeopleStatus4Group circleStatus;

	/**
	 * pcs is kept as circleStatus for subclasses to read.
	 */
	public CircleMemberAdapter(BaseActivity activity, RecyclerView mRecyclerView, PeopleStatus4Group pcs) {
		super(activity, mRecyclerView);
		this.circleStatus = pcs;
	}

	@Override
	@SuppressLint("InflateParams")
	public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// viewType is ignored: each holder inflates the same layout and holds the views for all
		// three row kinds.
		View item_peopleinfo = inflater.inflate(R.layout.adapter_circle_list_member, null);
		BannerViewHolder holder = new BannerViewHolder(item_peopleinfo);

		AutoImgView userIcon = (AutoImgView) item_peopleinfo.findViewById(R.id.userIcon_cm);
		holder.userIcon = userIcon;
		SexAgeView sexIcon = (SexAgeView) item_peopleinfo.findViewById(R.id.sexIcon_cm);
		holder.sexIcon = sexIcon;
		TextView distanceTv = (TextView) item_peopleinfo.findViewById(R.id.distance_cm);
		holder.distanceTv = distanceTv;
		TextView nameTv = (TextView) item_peopleinfo.findViewById(R.id.name_cm);
		holder.nameTv = nameTv;
		TextView tagsTv = (TextView) item_peopleinfo.findViewById(R.id.tag_cm);
		holder.tagsTv = tagsTv;
		TextView operateTv = (TextView) item_peopleinfo.findViewById(R.id.operate_cm);
		holder.operateTv = operateTv;
		TextView categoryBanner = (TextView) item_peopleinfo.findViewById(R.id.category_cm);
		holder.categoryBanner = categoryBanner;
		View splitBanner = item_peopleinfo.findViewById(R.id.splitBanner_cm);
		holder.splitBanner = splitBanner;
		RelativeLayout peopleBanner = (RelativeLayout) item_peopleinfo.findViewById(R.id.peopleBanner_cm);
		holder.peopleBanner = peopleBanner;

		// This local TextView shadows the circleStatus field of the adapter and is stored in the
		// holder's field of the same name.
		TextView circleStatus = (TextView) item_peopleinfo.findViewById(R.id.status_cm);
		holder.circleStatus = circleStatus;
		TextView signature = (TextView) item_peopleinfo.findViewById(R.id.signature_cm);
		holder.signature = signature;
		return holder;
	}

	/**
	 * Abstract. No code in this class calls it.
	 */
	protected abstract void initBannerData();

	protected static class BannerViewHolder extends ViewHolder {
		AutoImgView userIcon;
		SexAgeView sexIcon;
		TextView distanceTv;
		TextView nameTv;
		TextView tagsTv;
		TextView operateTv;
		TextView categoryBanner;
		View splitBanner;
		RelativeLayout peopleBanner;
		TextView circleStatus;
		TextView signature;

		public BannerViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getCount() {
		// The row count comes from banners, so rows exist only once banners has been filled.
		return banners.size();
	}

	@Override
	public int getViewType(int position) {
		// Returns the Banner's cellType, e.g. a Banner built with CATEGORY gives view type 1.
		return banners.get(position).getCellType();
	}

	protected final class OnOperateClick implements OnClickListener {

		private People people;
		private CircleMemberOperateType type;
		private PeopleStatus4Group status;

		public OnOperateClick(CircleMemberOperateType type, People people, PeopleStatus4Group status) {
			this.type = type;
			this.people = people;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			// Only DELETE and MULTIOPERATE cause an action, and every other operate type is
			// ignored.
			switch (type) {
			case DELETE:
				((CircleMemberActivity) activity).deleteMember(people);
				break;
			case MULTIOPERATE:
				((CircleMemberActivity) activity).operateMember(people, status);
				break;
			default:
				break;
			}
		}
	}

	protected final class OnItemClick implements OnClickListener {
		private final Long id;

		private OnItemClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens the home page for the id captured when the listener was built.
			UserUIHelper.goUserHome(id, activity);
		}
	}

	/**
	 * One row of the list: its cell type, the member group it belongs to, and the person shown.
	 */
	public class Banner {
		/**
		 * 条目类型
		 */
		private int cellType;
		/**
		 * 人群类型
		 */
		private PeopleStatus4Group peopleType;
		/**
		 * 人
		 */
		private People people;

		public Banner(int cellType, PeopleStatus4Group peopleType, People people) {
			super();
			this.cellType = cellType;
			this.peopleType = peopleType;
			this.people = people;
		}

		public int getCellType() {
			return cellType;
		}

		public void setCellType(int cellType) {
			this.cellType = cellType;
		}

		public PeopleStatus4Group getPeopleType() {
			return peopleType;
		}

		public void setPeopleType(PeopleStatus4Group peopleType) {
			this.peopleType = peopleType;
		}

		public People getPeople() {
			return people;
		}

		public void setPeople(People people) {
			this.people = people;
		}

		@Override
		public String toString() {
			return "INode [cellType=" + cellType + ", peopleType=" + peopleType + ", people=" + people + "]";
		}
	}
}
