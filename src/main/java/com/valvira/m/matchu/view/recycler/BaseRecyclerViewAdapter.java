/*
 * Adapter base that places an optional header at position 0 and an optional footer at the last
 * position around the subclass rows. Subclasses create and bind rows through onCreateHolder and
 * onBindHolder, and get data indexes already shifted past the header. The footer doubles as a
 * load-more control driven by footerState. Only FOOTER_NORMAL lets startLoadMore switch to
 * FOOTER_LOADING and ask the IRecyclerView's refresh layout to load more. Data methods set the
 * footer state to match what arrived. With an empty data list the adapter reports zero items, so
 * header and footer show only alongside data.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 正常类型 */
	public static final int NORMAL = 0;
	/** 头部 */
	public static final int HEADER = -1;
	/** 底部 */
	public static final int FOOTER = -2;

	/**
	 * Footer states; footerState starts at 0, which is FOOTER_NORMAL.
	 */
	protected static final int FOOTER_NORMAL = 0;
	protected static final int FOOTER_LOADING = 1;
	protected static final int FOOTER_NO_MORE = 2;
	protected static final int FOOTER_HIDE = 3;
	/**
	 * FOOTER_SPACE makes the footer a blank spacer; setFooterState returns early when asked for
	 * it, so only the spacer constructor sets it.
	 */
	protected static final int FOOTER_SPACE = 4;

	protected int footerState;

	protected View headerView = null;
	protected View footerView = null;

	protected List<T> data = new ArrayList<T>();

	protected BaseActivity activity;

	protected IApplication app;
	protected Resources resources;
    protected LayoutInflater inflater;

	protected RecyclerView recyclerView;

	protected People user;
	protected long userId;
	protected boolean isManagerState;

	/**
	 * Found by initFooterView; these stay null until a footer view has been set.
	 */
	private ProgressBar footer_progressbar;
	private TextView footer_textview;

	private String tag;
	private int topSpace;

	public BaseRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
		this(activity, recyclerView, true);
	}

	/**
	 * userId stays 0 when no user is logged in. With showFooter the default footer layout is
	 * inflated, so load-more is available from the start.
	 */
	public BaseRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, boolean showFooter) {
		this.activity = activity;
		this.app = IApplication.getInstance();
		this.user = app.getLoginUser();
		if (user != null) {
			this.userId = user.getId();
		}
		this.resources = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
		this.recyclerView = recyclerView;
		if (showFooter) {
			setFooterResource(R.layout.widget_footer);
		}
	}

	/**
	 * Delegates with showFooter true so the footer and its child views exist before they are
	 * hidden. The minimum height then makes the footer empty space of the given size.
	 */
	public BaseRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, int spaceFooterHeight) {
		this(activity, recyclerView, true);
		footerState = FOOTER_SPACE;
		footer_progressbar.setVisibility(View.GONE);
		footer_textview.setVisibility(View.GONE);
		footerView.setMinimumHeight(spaceFooterHeight);
	}

	public boolean canLoadingMore() {
		// Loading more needs a footer and the idle FOOTER_NORMAL state; FOOTER_LOADING,
		// FOOTER_NO_MORE, FOOTER_HIDE and FOOTER_SPACE all refuse.
		return footerView != null && footerState == FOOTER_NORMAL;
	}

	synchronized void startLoadMore() {
		if (canLoadingMore()) {
			// The state changes to FOOTER_LOADING before the load starts, so a repeat call (also
			// synchronized) finds canLoadingMore false and does nothing. The recyclerView must be
			// an IRecyclerView for the cast below.
			this.setFooterState(FOOTER_LOADING, true);
			((IRecyclerView) recyclerView).getRefreshLayout().load(Constants.LoadType.LOADMORE);
		}
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		// Reapplies topSpace so a header set after setTopSpace still gets that height.
		initHeaderView(topSpace);
	}

	public void setHeaderResource(int resource) {
		this.headerView = inflater.inflate(resource, null);
		initHeaderView(topSpace);
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
		initFooterView();
	}

	public void setFooterResource(int resource) {
		this.footerView = inflater.inflate(resource, null);
		initFooterView();
	}

	private void initFooterView() {
		footer_progressbar = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footer_textview = (TextView) footerView.findViewById(R.id.footer_textview);
	}

	public int getTopSpace() {
		return topSpace;
	}

	public void setTopSpace(int topSpace) {
		this.topSpace = topSpace;
		initHeaderView(topSpace);
	}

	/**
	 * With topSpace above 0 a blank header is created if none exists, and its height is set to
	 * topSpace; 0 or less leaves the header untouched.
	 */
	private void initHeaderView(int topSpace) {
		if (topSpace > 0) {
			if (headerView == null) {
				headerView = new View(activity);
			}
			headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace));
		}
	}

	public void setFooterState(int footerState, boolean delay) {
		// Without a footer every state change is ignored.
		if (footerView == null) {
			return;
		}
		if (footerState == FOOTER_SPACE) {
			return;
		}
		// The field changes at once even when the visible text is posted later, so canLoadingMore
		// sees the new state straight away.
		this.footerState = footerState;
		switch (footerState) {
			case FOOTER_LOADING:
				footer_progressbar.setVisibility(View.VISIBLE);
				footer_textview.setText(R.string.hint_footer_loading);
				break;
			case FOOTER_NO_MORE:
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						footer_progressbar.setVisibility(View.GONE);
						footer_textview.setText(R.string.hint_footer_no_more);
					}
				}, delay ? 2000 : 0);
				break;
			case FOOTER_NORMAL:
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						footer_progressbar.setVisibility(View.GONE);
						footer_textview.setText(R.string.hint_footer_normal);
					}
				}, delay ? 2000 : 0);
				break;
			case FOOTER_HIDE:
				// FOOTER_HIDE also removes the footer from getItemCount and getItemViewType.
				footerView.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	public List<T> getDatas() {
		return data;
	}

	public void setData(List<T> data) {
		setData(Integer.MAX_VALUE, data);
	}

	public void setData(int seed, List<T> data) {
		// A null list becomes an empty one; a non-null list is kept by reference, so later changes
		// through this adapter affect the caller's list.
		this.data = data == null ? new ArrayList<T>() : data;
		if (footerView != null) {
			int size = this.data.size();
			if (size == -1) {
				setFooterState(FOOTER_NO_MORE, false);
			} else if (size == 0) {
				// No rows means no footer slot, and getItemCount returns 0.
				setFooterState(FOOTER_HIDE, false);
			}
		}
		notifyDataSetChanged();
	}

	public void refreshData(int seed, List<T> data) {
		if (data == null || data.size() == 0) {
			// Clears the list held now, which may be a list a caller passed in earlier.
			setFooterState(FOOTER_NO_MORE, false);
			this.data.clear();
			notifyDataSetChanged();
			return;
		}

		this.data = data;
		if (this.data.size() == -1) {
			setFooterState(FOOTER_NO_MORE, false);
		} else {
			// A non-empty refresh goes back to FOOTER_NORMAL so the footer can trigger the next
			// page.
			setFooterState(FOOTER_NORMAL, false);
		}
		notifyDataSetChanged();
	}

	public void addData(int seed, List<T> data) {
		if (data == null || data.size() == 0) {
			// An empty page means the end was reached; the "no more" text shows after the 2-second
			// delay.
			setFooterState(FOOTER_NO_MORE, true);
			return;
		}
		// New rows go right after the existing data rows; from an empty list, every row is new.
		int oldCount = getItemCount();
		// Example: header, 10 rows and a visible footer give oldCount 12 and start 11. Adding 5
		// rows makes the count 17, so 5 rows go in at 11. From empty, oldCount is 0 and adding 5
		// inserts 7 items, counting header and footer.
		int start = oldCount == 0 ? 0 : (headerView != null ? 1 : 0) + this.data.size();
		this.data.addAll(data);
		setFooterState(this.data.size() != -1 ? FOOTER_NORMAL : FOOTER_NO_MORE, true);
		notifyItemRangeInserted(start, getItemCount() - oldCount);
	}

	@Override
	public int getItemCount() {
		int headerView = this.headerView == null ? 0 : 1;
		int footerView = this.footerView == null ? 0 : footerState == FOOTER_HIDE ? 0 : 1;
		int size = getCount();
		// Example: header, 3 rows and a hidden footer give 4; no rows gives 0 even with a header.
		return size > 0 ? headerView + size + footerView : 0;

	}

	public int getCount() {
		return data.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is checked first, at the last position. With a header, 3 rows and a footer,
		// position 4 is FOOTER, 0 is HEADER, and 2 asks getViewType(1).
		if (position == getItemCount() - 1 && footerView != null && footerState != FOOTER_HIDE) {
			return FOOTER;
		} else if (headerView != null && position == 0) {
			return HEADER;
		} else {
			return getViewType(headerView != null ? position - 1 : position);
		}
	}

	/**
	 * Receives a data index, not an adapter position; subclasses override it for more row types.
	 */
	public int getViewType(int position) {
		return NORMAL;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Header and footer holders are never bound; only row positions reach onBindHolder,
		// shifted past the header.
		switch (getItemViewType(position)) {
		case HEADER:
		case FOOTER:
			break;
		default:
			onBindHolder(holder, headerView != null ? position - 1 : position);
			break;
		}
	}

	/**
	 * position is a data index. A null t only refreshes that row; otherwise the row is replaced
	 * first.
	 */
	public void notifyItemChanged(T t, int position) {
		if (position >= 0) {
			if (t != null) {
				data.set(position, t);
			}
			notifyItemChanged(headerView != null ? position + 1 : position);
		}
	}

	public void notifyItemRemove(T t, int position) {
		if (position >= 0) {
			// Removes the first element equal to t, not the element at position; position only
			// needs to be 0 or more.
			data.remove(t);
			int index = headerView != null ? position + 1 : position;
			notifyDataSetChanged();
		}
	}

	public void notifyItemRemove(T t) {
		if (t != null) {
			// Does nothing when t is null or not in the list.
			int index = data.indexOf(t);
			if (index >= 0) {
				index = headerView != null ? index + 1 : index;
				data.remove(t);
				notifyDataSetChanged();
			}
		}
	}

	public void notifyInsertTop(T t) {
		// Inserts at data index 0, which sits after the header, and redraws the whole list.
		data.add(0, t);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case HEADER:
			return new HeaderViewHolder(headerView);
		case FOOTER:
			// Each new footer holder sets match-parent layout params and a fresh click listener on
			// the same shared footer view.
			footerView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			footerView.setOnClickListener(new onFooterClick());
			return new FooterViewHolder(footerView);
		default:
			return onCreateHolder(parent, viewType);
		}
	}

	public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}

	}

	public class FooterViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Looks up the adapter's footerView, which is the same view passed as itemView in
		 * onCreateViewHolder.
		 */
		ProgressBar footer_progressbar = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		TextView footer_textview = (TextView) footerView.findViewById(R.id.footer_textview);

		public FooterViewHolder(View itemView) {
			super(itemView);
		}

	}

	private final class onFooterClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Tapping the footer loads more only while it shows the idle state.
			if (footerState == FOOTER_NORMAL) {
				startLoadMore();
			}
		}
	}

	public void registerEventBus() {
		// Calls must be paired with unRegisterEventBus on the same instance.
		EventBus.getDefault().register(this);
	}

	public void unRegisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	public void setManagerState(boolean isMangerState) {
		this.isManagerState = isMangerState;
		// Rebinds every row so rows can show the new manager state.
		notifyDataSetChanged();
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	/**
	 * Returns this so the tag can be set while chaining calls on the adapter.
	 */
	public BaseRecyclerViewAdapter<T> tag(String tag) {
		this.tag = tag;
		return this;
	}

	public String getTag() {
		return tag;
	}
}
