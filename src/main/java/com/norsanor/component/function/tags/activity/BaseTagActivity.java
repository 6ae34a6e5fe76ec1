/*
 * Abstract tag-picking screen driven by the TagConfigBean in its start intent. onIntent copies the
 * bean's settings into fields, and onInit and initialHeader then read tagOperateMode and
 * selected_tags, so they depend on onIntent having run first. onLoad starts server requests for
 * hot and history tags (plus the selection limit in setting mode). It also builds the
 * selected-tags adapter and adds the subclass fragment. Tag toggles arrive as TagSelectedEvent on
 * EventBus and are mirrored into selected_tags and every adapter. The right header button either
 * returns the selection (setting mode) or subscribes through the server and then returns it
 * (subscribe mode).
 */
package com.norsanor.component.function.tags.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.SearchGoActivity;
import com.valvira.m.matchu.fragment.base.BaseFragment;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.view.HeaderButton;
import com.norsanor.component.function.tags.TagConfigBean;
import com.norsanor.component.function.tags.TagConfigBean.TagListtype;
import com.norsanor.component.function.tags.TagConfigBean.TagType;
import com.norsanor.component.function.tags.UIHelper;
import com.norsanor.component.function.tags.adapter.TagAdapterHorizontal;
import com.norsanor.component.function.tags.adapter.TagHotPagerAdapter;
import com.norsanor.component.function.tags.event.TagSelectedEvent;
import com.norsanor.component.thirdplat.scrollLayout.ScrollableHelper;
import com.norsanor.component.thirdplat.scrollLayout.ScrollableLayout;
import com.norsanor.sdk.bean.TagBean;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseTagActivity extends SearchGoActivity {

	/**
	 * Created only when the history request succeeds, so the event handler checks it for null
	 * before use.
	 */
	private TagAdapterHorizontal mTags_history_adapter;
	/**
	 * Created only when the hot request succeeds; it is null until then.
	 */
	private TagHotPagerAdapter hotPagerAdapter;
	private TextView tags_selected;
	private TextView tags_hot;
	private TextView tags_history;
	private RecyclerView tags_selected_rv;
	private ViewPager tags_hot_rv;
	private RecyclerView tags_history_rv;
	protected FrameLayout searchLayout;
	private TagAdapterHorizontal selectedTagsAdapter;

	/**
	 * Replaced by the list object the server returns; it is not appended to.
	 */
	private ArrayList<TagBean> hotTags = new ArrayList<TagBean>();
	private ArrayList<TagBean> historyTags = new ArrayList<TagBean>();
	/**
	 * The working selection. onIntent may replace it with the config bean's own list. onLoad hands
	 * it to the selected-tags adapter, and addOneTag and removeOneTag change it in place.
	 */
	protected List<TagBean> selected_tags = new ArrayList<TagBean>();

	protected ScrollableLayout contentLayout;
	protected int tagVisibleType;
	/**
	 * Stays 0 unless the limit request succeeds, which happens only in setting mode.
	 */
	protected int maxNum;
	protected int reqTagScope;
	protected TagConfigBean tagConfigBean;
	protected int reqTagType;
	protected int tagOperateMode;
	private int histroyType;
	/**
	 * mType and mScope are derived in onIntent from the config's type. They stay 0 for any type
	 * other than the three handled cases.
	 */
	protected int mType;
	protected int mScope;
	/**
	 * The request scope times 10 plus 1, for example 3 → 31. It is passed to the hot-tag request.
	 */
	protected int reqTagHotScope;
	protected int reqTagValid;
	protected int mIsValid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tag);
		// Registration lets EventBus call onEventMainThread. The matching unregister in onDestroy
		// stops events from reaching a finished activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			// If the extra is missing, every config-derived field stays 0, and onClick ignores all
			// clicks.
			tagConfigBean = (TagConfigBean) intent
					.getSerializableExtra("tag_config");
			if (tagConfigBean != null) {
				// A null list in the config keeps the default empty ArrayList, so the isEmpty and
				// size calls later never see null.
				if (tagConfigBean.getSelectedTags() != null) {
					selected_tags = tagConfigBean.getSelectedTags();
				}
				reqTagScope = tagConfigBean.getReqTagScope();
				reqTagType = tagConfigBean.getReqTagType();
				reqTagValid = tagConfigBean.getReqTagValid();
				// 热门标签区域 = 标签区域 * 10 + 1
				reqTagHotScope = reqTagScope * 10 + 1;
				tagOperateMode = tagConfigBean.getTagOperateMode();
				tagVisibleType = tagConfigBean.getTagVisibleType();
				mIsValid = tagConfigBean.getIsValid();
				histroyType = tagConfigBean.getHistroyType();
				
				// TYPE_SHOW chooses its list type from isValid. For example, isValid 1 with
				// histroyType 2 gives mType 2, while isValid 0 gives mType 21. Beans built only by
				// TagConfigFactory keep type 0 and match no case.
				switch(tagConfigBean.getType()){
				case TagConfigBean.TYPE_SHOW:
					    mScope=TagListtype.SCOPE_SHOW;
					    if(mIsValid==TagListtype.ISVALID_SUBSCIBE){
					    	mType=histroyType;
					    }else{
					    	mType=TagListtype.TYPE_SHOW;
					    	
					    }
					    
					break;
				case TagConfigBean.TYPE_ACTION_WEI:
			    	 mType=TagListtype.TYPE_WEI;
				     mScope=TagListtype.SCOPE_WEI;
					break;
					
				case TagConfigBean.TYPE_ACTION_PUBLIC:
					mType=TagListtype.TYPE_PUBLIC;
				    mScope=TagListtype.SCOPE_PUBLIC;
				    break;
				}
				
			}
			
			
			
			// A tag left in the application attributes under "publish_show_tag_bean_key" is marked
			// selected and added to the selection. This happens even when there is no config bean.
			TagBean tagBean=(TagBean)IApplication.getInstance().getAttribute("publish_show_tag_bean_key");
			if(tagBean!=null){
				if(selected_tags==null){
	    			selected_tags=new ArrayList<TagBean>();
	    		}
	    		 tagBean.setSelected(true);
				selected_tags.add(tagBean);
				// Removing the attribute consumes it, so a later opening of the page does not add
				// the tag again.
				IApplication.getInstance().removeAttribute("publish_show_tag_bean_key");
			}
			
		}

	}

	@Override
	protected void onInit() {
		super.onInit();
		contentLayout = (ScrollableLayout) findViewById(R.id.content_layout);
		tags_selected = (TextView) findViewById(R.id.tags_selected);
		tags_hot = (TextView) findViewById(R.id.tags_hot);
		tags_history = (TextView) findViewById(R.id.tags_history);
		tags_hot.setText(Html.fromHtml(getResources().getString(
				R.string.tags_hot)));
		// Sets the history and selected section labels by mode; any other mode keeps the layout's
		// text.
		if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
			tags_history.setText(Html.fromHtml(getResources().getString(
					R.string.tags_setting_history)));
			tags_selected.setText(Html.fromHtml(getResources().getString(
					R.string.tags_selected)));
		} else if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE) {
			tags_history.setText(Html.fromHtml(getResources().getString(
					R.string.tags_subscibe_history)));
			tags_selected.setText(Html.fromHtml(getResources().getString(
					R.string.tags_subscibed)));
		}

		tags_selected_rv = (RecyclerView) findViewById(R.id.tags_selected_rv);
		tags_hot_rv = (ViewPager) findViewById(R.id.tags_hot_rv);
		tags_history_rv = (RecyclerView) findViewById(R.id.tags_history_rv);
		LinearLayoutManager horizontal_manager = new LinearLayoutManager(
				activity);
		horizontal_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tags_history_rv.setLayoutManager(horizontal_manager);
		LinearLayoutManager horizontal_manager1 = new LinearLayoutManager(
				activity);
		horizontal_manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		tags_selected_rv.setLayoutManager(horizontal_manager1);
		searchLayout = (FrameLayout) findViewById(R.id.search_go_fl);
		// INVISIBLE, rather than GONE, keeps the row's space when nothing is selected yet.
		tags_selected_rv
				.setVisibility(selected_tags.isEmpty() ? View.INVISIBLE
						: View.VISIBLE);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
			btn_title.setText(R.string.tags_setting);
		} else if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE) {

			// 根据订阅标签的类型
			btn_title.setText(getSubTagTitleStr());

		}
		// The right button reads "下一步" in setting mode and "完成" in subscribe mode. Both route to
		// onClick through the listener set below.
		if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
			btn_right.setText("下一步");
		} else if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE) {

			btn_right.setText("完成");

		}
		btn_right.setOnClickListener(this);

	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// These requests only mark tags that are already in selected_tags. They never touch
		// selectedTagsAdapter, which is created further down in this method.
		loadHotTag();
		loadHistoryTag();
		if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
			// maxNum stays 0 until this answer arrives, and with 0 every selection in setting mode
			// is refused as over the limit; a failed request shows the server's message.
			loadTagLimitCount();
		}

		// The adapter receives selected_tags. getSelectedTags later reads the selection back from
		// this adapter, not from the field.
		selectedTagsAdapter = new TagAdapterHorizontal(activity,
				selected_tags, TagAdapterHorizontal.TYPE_SELECTED);
		tags_selected_rv.setAdapter(selectedTagsAdapter);
       
		// The subclass's fragment is added to tag_search_content each time onLoad runs.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.tag_search_content, getFragment());
		transaction.commit();
	}

	private void loadTagLimitCount() {
		HttpData.getLimitNum(reqTagType, new HttpDataCallback<Map>() {
			
			@Override
			public void onSuccess(Map data) {
				if (data != null) {
					// Going through toString accepts limitNum either as a number or as a numeric
					// string; for example, 5 or "5" both give maxNum 5.
					maxNum = Integer.parseInt(data.get("limitNum")
							.toString());
				}
			}
			
			@Override
			public void onStart() {
				
			}


			
			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int code, String msg) {
				showText(msg);
			}
		});
		
	}

	private void loadHistoryTag() {

		HttpData.getHistoryTags(reqTagType, reqTagValid,
				new HttpDataListCallback<TagBean>() {
					@Override
					public void onSuccess(int count, List<TagBean> list) {

						// An empty or null reply hides the label and the list. historyTags then
						// keeps its previous list, and an adapter is still attached.
						if (list == null || list.size() == 0) {
							tags_history_rv.setVisibility(View.GONE);
							tags_history.setVisibility(View.GONE);
						} else {
							tags_history_rv.setVisibility(View.VISIBLE);
							tags_history.setVisibility(View.VISIBLE);
							historyTags = (ArrayList<TagBean>) list;
						}
						// Marks each history tag that equals an already-selected tag, so it
						// appears preselected. This compares every history tag with every selected
						// tag.
						if (historyTags != null
								&& !historyTags.isEmpty()
								&& selected_tags != null
								&& !selected_tags.isEmpty()) {
							for (TagBean h : historyTags) {
								for (TagBean s : selected_tags) {
									if (s.equals(h)) {
										h.setSelected(true);
									}
								}
							}
						}
						// A new adapter replaces the old one on each successful reply, so the
						// event handler always updates the current one.
						mTags_history_adapter = new TagAdapterHorizontal(
								activity, historyTags,
								TagAdapterHorizontal.TYPE_HISTORY);
						tags_history_rv.setAdapter(mTags_history_adapter);

					}

					@Override
					public void onFailure(int code, String msg) {

					}

					@Override
					public void onStart() {

					}

					
					@Override
					public void onFinish() {

					}
				});

	}

	private void loadHotTag() {
		HttpData.getHotTags(this.reqTagHotScope,
				new HttpDataListCallback<TagBean>() {

					@Override
					public void onSuccess(int count, List<TagBean> list) {

						hotTags = (ArrayList<TagBean>) list;
						if (hotTags != null
								&& !hotTags.isEmpty()
								&& selected_tags != null
								&& !selected_tags.isEmpty()) {
							// Marks hot tags that are already selected, the same way the history
							// reply does.
							for (TagBean h : list) {
								for (TagBean s : selected_tags) {
									if (s.equals(h)) {
										h.setSelected(true);
									}
								}
							}
						}

						hotPagerAdapter = new TagHotPagerAdapter(
								tags_hot_rv, hotTags, activity);
						hotPagerAdapter.prepare();
						tags_hot_rv.setAdapter(hotPagerAdapter);

					}

					@Override
					public void onFailure(int code, String msg) {

					}

					@Override
					public void onStart() {

					}

					
					@Override
					public void onFinish() {

					}
				});

	}

	@Override
	protected void onListener() {
		super.onListener();
		searchLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Without a config bean, no click does anything, including the header button.
		if (tagConfigBean != null) {
			// In setting mode, every click copies the adapter's selection into the config before
			// dispatch, so resultData sends the latest selection.
			if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
				List<TagBean> selectedTags = getSelectedTags();
				tagConfigBean.setSelectedTags(selectedTags);
			}

			switch (v.getId()) {
			case R.id.header_bt_right:
				if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
					resultData();
				} else if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE) {
					// Subscribe mode reads the selection inside subscibeTag. It stores the
					// selection into the config only after the server succeeds.
					subscibeTag();

				}
				break;

			default:
				break;
			}
		}

	}

	private void subscibeTag() {
		final List<TagBean> selectedTags = getSelectedTags();
		// An empty selection sends null to the server rather than an empty list.
		List<Long> idList =null;
		if (selectedTags != null && !selectedTags.isEmpty()) {
		 idList = new ArrayList<Long>();
			for (TagBean bean : selectedTags) {
				idList.add(bean.getTagId());
			}
			
		}
		showLoading();
		HttpData.subscibeTags(reqTagType, idList,
				new HttpDataCallback<Map>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Map data) {
						// Caches the subscribed tags under "tag_list" plus the tag type, for
						// example "tag_list61" for micro-action subscription.
						IApplication.getInstance().setAttribute("tag_list"+reqTagType, selectedTags);
						tagConfigBean.setSelectedTags(selectedTags);
						resultData();
					}

					@Override
					public void onFailure(int code, String msg) {

						// On failure the page stays open, showing "标签订阅失败". The loading indicator
						// is still cleared in onFinish.
						showText("标签订阅失败");
					}

					@Override
					public void onFinish() {
						hideLoading();
					}

					

				});

	}

	/**
	 * Handles a toggle from any adapter. In setting mode, a newly selected tag is flipped back
	 * when the selection has already reached maxNum. For example, with maxNum 3 and three tags
	 * selected, a fourth is refused; with maxNum still 0, every selection is refused.
	 */
	public void onEventMainThread(TagSelectedEvent event) {
		if (event != null && event.getTag() != null) {
			if (event.getTag().isSelected()
					&& selected_tags.size() >= maxNum && tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
				event.getTag().setSelected(false);
				showText(getString(R.string.tag_enough, maxNum));
			} else {
				if (selectedTagsAdapter != null
						&& manageTagEvent(event.getTag())) {
					selectedTagsAdapter.manageSelectedTagEvent(event.getTag());
					if (selected_tags.isEmpty()) {
						tags_selected_rv.setVisibility(View.INVISIBLE);
					} else {
						tags_selected_rv.setVisibility(View.VISIBLE);
					}

				}
				
				
				if (hotPagerAdapter != null) {
					hotPagerAdapter.manageTagEvent(event.getTag());
				}
				if (mTags_history_adapter != null) {
					mTags_history_adapter.manageTagEvent(event.getTag());
				}
				// 交给子类处理选中的tag
				onTagSelectedEvent(event.getTag());

			}
		}

	}

	/**
	 * 管理selected_tags
	 */
	private boolean manageTagEvent(TagBean tag) {

		if (tag == null) {
			return false;
		}
		// The tag's selected flag, already flipped by the sender, decides whether it is added or
		// removed.
		if (tag.isSelected()) {
			return addOneTag(tag);

		} else {
			return removeOneTag(tag);

		}

	}

	/**
	 * 添加tag
	 * 
	 * @return true 添加成功 false 未添加数据
	 */
	private boolean addOneTag(TagBean tag) {

		// Matching uses TagBean.equals. A duplicate returns false, so the selected adapter is not
		// told twice.
		for (int i = 0; i < selected_tags.size(); i++) {
			if (tag.equals(selected_tags.get(i))) {

				return false;
			}
		}

		selected_tags.add(tag);
		return true;
	}

	/**
	 * 移除tag
	 */
	private boolean removeOneTag(TagBean tag) {
		for (int i = 0; i < selected_tags.size(); i++) {
			if (tag.equals(selected_tags.get(i))) {
				// Removes only the first match and returns at once, so the loop never continues
				// past a shifted index.
				selected_tags.remove(i);

				return true;
			}

		}
		return false;
	}

	/**
	 * Hook for subclasses; it does nothing here. It runs after all adapters have handled the
	 * event.
	 */
	protected void onTagSelectedEvent(TagBean tag) {

	}

	@Override
	protected void setDirection() {
		// Sends the live selection list and the current maxNum, which may still be 0 if the limit
		// has not arrived.
		UIHelper.goTagSearchActivity(this, tagConfigBean.getReqTagScope(),
				maxNum, selected_tags,tagVisibleType,tagOperateMode);
	}

	public List<TagBean> getSelectedTags() {

		// Returns null before onLoad has created the adapter. A click in setting mode before then
		// stores null into the config.
		return selectedTagsAdapter != null ? selectedTagsAdapter
				.getSelectedTags() : null;
	}

	private void resultData() {
		Intent intent = new Intent();

		// Reads the config's selection. onClick sets it in setting mode, and the subscribe success
		// callback sets it in subscribe mode.
		intent.putExtra("tag_selected", (Serializable)tagConfigBean.getSelectedTags());
		intent.putExtra("tag_scope", reqTagScope);
		if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SETTING) {
			setResult(Activity.RESULT_OK, intent);
		} else if (tagOperateMode == TagConfigBean.TAG_OPERATE_MODE_SUBSCIBE) {

			// Subscribe mode uses the tag type as the result code, for example 61 for micro-action
			// subscription. The caller must therefore check that code, not RESULT_OK.
			setResult(this.reqTagType, intent);

		}
		finish();

	}

	public int getReqTagScope(){
		return this.reqTagScope;
	}
	
    /**
     * Lets a fragment tell contentLayout which scrollable child to follow. contentLayout is
     * assigned in onInit, so this works only after onInit.
     */
    public void setScrollContainer(ScrollableHelper.ScrollableContainer container){
    	contentLayout.getHelper().setCurrentScrollableContainer(
				container);
    }
	

	/**
	 * Called on each onLoad; the returned fragment is added to tag_search_content.
	 */
	protected abstract BaseFragment getFragment();
	
	 /**
	  * Picks the subscribe title from reqTagType. Tag types not listed, including publish types,
	  * get the generic "订阅标签".
	  */
	 private String getSubTagTitleStr() {
    	 
    	 String s = "订阅标签";
    	 switch(reqTagType){
    	 case TagType.TYPE_PUBLIC_ACTION_SUBSCIBE:
    		 s="订阅活动标签";
    		 break;
    	 case TagType.TYPE_SHOW_SUBSCIBE:
    		 s="订阅晒晒标签";
    		 break;
    	 case TagType.TYPE_DATE_ACTION_SUBSCIBE:
    		 s="订阅约她活动标签";
    		 break;
    	 case TagType.TYPE_MICRO_ACTION_SUBSCIBE:
    		 s="订阅闪玩标签";
    		 break;
    		 default:
    			 break;
    	 }
    	 
    	return s;
    }
}
