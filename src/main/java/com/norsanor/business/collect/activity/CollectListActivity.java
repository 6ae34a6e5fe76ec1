/*
 * Lists one category of favourites, chosen by EXTRA_TYPE, and lets the user send, view or delete
 * an item. The type drives the whole screen: which recycler view is used, the header title, the
 * Gson TypeToken that parses pages, and the "id" parameter sent to "user/collection/get". A
 * CollectSelectEvent on EventBus stores the tapped item in mBean and opens an action sheet, and
 * the sheet's click handler reads that item back. Sending turns the item into an IM payload, posts
 * SendToImEvent, then returns RESULT_OK and finishes. Deleting asks for confirmation, calls the
 * server, drops the row locally and posts CollectDeleteEvent so that CollectActivity lowers its
 * count.
 */
package com.norsanor.business.collect.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.bean.collect.CollectListCard;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.event.CollectSelectEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageRecyclerLayout;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.business.collect.CollectDeleteEvent;
import com.norsanor.business.collect.adapter.CollectListAdapter;
import com.norsanor.business.collect.bean.CollectList;
import com.norsanor.business.collect.bean.CollectListAction;
import com.norsanor.business.collect.bean.CollectListImg;
import com.norsanor.business.collect.bean.CollectListMicro;
import com.norsanor.business.collect.bean.CollectListShow;
import com.norsanor.business.collect.bean.CollectListText;
import com.norsanor.business.im.event.SendToImEvent;
import com.norsanor.business.im.model.CAction;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.business.im.model.CShow;
import com.norsanor.business.show.ShowUiHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectListActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener {

	/**
	 * Intent keys. CollectActivity also reads the chat target with EXTRA_SENDFROMIMTOIM, so both
	 * screens use one key for it.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_SENDFROMIMTOIM = "extra_sendfromimtoim";
	/** 收藏中活动 */
	public static final int ACTION = 1;
	/** 收藏中秀 */
	public static final int SHOW = 2;
	/** 收藏中名片 */
	public static final int NAMECARD = 3;
	/** 收藏中图片 */
	public static final int IMG = 4;
	/** 收藏中文字 */
	public static final int TEXT = 5;
	/** 收藏的微活动 */
	public static final int MICRO = 6;
	/**
	 * One of the type constants above, or 0 when the intent lacks EXTRA_TYPE. The same number goes
	 * to the server as the category "id" and into CollectDeleteEvent.
	 */
	private int mType;
	private SendFromImToIm sendFromImToIm;
	protected IRecyclerView recyclerview;
	protected PageRecyclerLayout<CollectList> swipeRefreshLayout;
	private CollectListAdapter mAdapter;// 收藏列表适配器
	private CollectSelectEvent mBean;// 点击的对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_one_list);
		// Registration lets row taps arrive here as CollectSelectEvent; onDestroy undoes it so
		// that a destroyed screen opens no more sheets.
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
			// A missing extra gives 0, which matches no case: getToken then returns null and
			// initialHeader sets no title text.
			mType = intent.getIntExtra(EXTRA_TYPE, 0);
			sendFromImToIm = (SendFromImToIm) intent
					.getSerializableExtra(EXTRA_SENDFROMIMTOIM);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Photos use their own view from the shared layout and every other type uses the plain
		// list view; only the chosen one is made visible.
		if (mType != IMG) {
			swipeRefreshLayout = (PageRecyclerLayout<CollectList>) findViewById(R.id.rv_collect_list);
		} else {
			swipeRefreshLayout = (PageRecyclerLayout<CollectList>) findViewById(R.id.rv_collect_photos);
		}
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		recyclerview = swipeRefreshLayout.getRecyclerView();
		// initData in onLoad starts the page requests, and those requests use the token, url and
		// "id" parameter set here.
		swipeRefreshLayout.setToken(getToken());
		swipeRefreshLayout.setUrl("user/collection/get");// 收藏列表
		swipeRefreshLayout.getMap().putAll(getMaps());
		mAdapter = new CollectListAdapter(CollectListActivity.this,
				recyclerview, mType);
		swipeRefreshLayout.setAdapter(mAdapter);
		// Photos get spacing between cells, text gets no decoration, and every other type gets
		// divider lines with the end-line count set to 1.
		if (mType == IMG) {
			recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view,
						RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);

					int position = ((RecyclerView.LayoutParams) view
							.getLayoutParams()).getViewLayoutPosition();
					if ((position + 1) == 0) {
						outRect.set(0, 0, 0, 2);
					} else {
						// Puts a 2-pixel gap to the right of and below a photo cell.
						outRect.set(0, 0, 2, 2);
					}
				}
			});
		}else if (mType != TEXT) {
			DividerItemDecoration decoration = new DividerItemDecoration(
					activity);
			decoration.setUnDrawEndLineCount(1);
			recyclerview.addItemDecoration(decoration);
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		swipeRefreshLayout.initData();
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_title.setTextColor(getResources().getColor(
				R.color.global_text_black_color));
		// The title follows the type; an unknown type keeps whatever title the base header set.
		switch (mType) {
		case NAMECARD:
			btn_title.setText(R.string.collect_name_card_sc_alias);
			break;
		case ACTION:
			btn_title.setText(R.string.collect_action_sc_alias);
			break;
		case SHOW:
			btn_title.setText(R.string.collect_topic_sc_alias);
			break;
		case IMG:
			btn_title.setText(R.string.collect_img_sc_alias);
			break;
		case TEXT:
			btn_title.setText(R.string.collect_text_sc_alias);
			break;
		case MICRO:
			btn_title.setText(R.string.collect_micro_sc_alias);
			break;

		default:
			break;
		}

	}

	/**
	 * Each anonymous TypeToken subclass keeps its list element type at runtime, so Gson can build,
	 * for example, a List<CollectListImg> for photos. An unknown type yields null.
	 */
	private TypeToken getToken() {
		TypeToken token = null;
		switch (mType) {
		case NAMECARD:
			token = new TypeToken<List<CollectListCard>>() {
			};
			break;
		case ACTION:
			token = new TypeToken<List<CollectListAction>>() {
			};
			break;
		case SHOW:
			token = new TypeToken<List<CollectListShow>>() {
			};
			break;
		case IMG:
			token = new TypeToken<List<CollectListImg>>() {
			};
			break;
		case TEXT:
			token = new TypeToken<List<CollectListText>>() {
			};
			break;
		case MICRO:
			token = new TypeToken<List<CollectListMicro>>() {
			};
			break;
		default:
			break;
		}
		return token;
	}

	/**
	 * The server picks the category from "id"; for example, the photo list sends id=4.
	 */
	private HashMap<String, Object> getMaps() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", mType);
		return params;
	}
	@Override
	protected String getPageName() {
		return "我的收藏";
	}

	/**
	 * Any CollectSelectEvent is taken as a tap on a row. It is kept in mBean because onSheetClick
	 * and the delete flow read it after the sheet closes.
	 */
	public void onEventMainThread(CollectSelectEvent bean) {
		if (bean != null) {
			mBean = bean;
			showActionSheet();
		}
	}
	private void showActionSheet() {
		// The titles are built only on the first call, and later calls show the same builder
		// again, so the options stay as first chosen. The order is send (only with a chat target),
		// then detail (not for text), then delete; a text list opened from a chat offers send and
		// delete.
		if(builder==null&&sheet==null)
		{
			ArrayList<Integer> sheetTitles = new ArrayList<Integer>();
			if (sendFromImToIm != null) {
				sheetTitles.add(R.string.default_sent);
			}
			if (mType != TEXT) {
				sheetTitles.add(R.string.default_see_detail);
			}
			sheetTitles.add(R.string.default_delete);
			builder = ActionSheet.createBuilder(this,
					getSupportFragmentManager()).setSheetTitles(
					sheetTitles).setOnSheetClickListener(this);			
					sheet = builder.show();
		}else{
			builder.show();
		}
	}

	/**
	 * Kept so that the sheet is built once per screen; both stay null until the first tap.
	 */
	private ActionSheet.Builder builder;
	private ActionSheet sheet;
	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// Branches on the string resource id of the clicked title, so it handles only the titles
		// added in showActionSheet.
		switch (stringId) {
		case R.string.default_delete://删除
			deleteOneFavorite();
			break;
		case R.string.default_see_detail://详情
			// The detail screen is chosen by the type stored in the event, not by mType.
			switch (mBean.getType()) {
			case CollectListActivity.ACTION:
				UIHelper.showActionDetail(activity,
						mBean.getBean().getId());
				break;
			case CollectListActivity.SHOW:
				ShowUiHelper.goShowCommentsList(activity,
						Long.valueOf(mBean.getBean().getId()));
				break;
			// The name-card detail screen gets a NameCardNet filled from the collected card's
			// values.
			case CollectListActivity.NAMECARD:
				CollectListCard card = (CollectListCard) mBean.getBean();
				NameCardNet nameCardNet = new NameCardNet();
				nameCardNet.setValues(card.getValues());
				UIHelper.showNameCardItemsOnly(activity, nameCardNet,
						3, null,
						0);
				break;
			case CollectListActivity.IMG:
				PhotoUIHelper.showCollectImg(activity,
						((CollectListImg) mBean.getBean()).getPhoto());
				break;
			case CollectListActivity.TEXT:
				CollectListText text = (CollectListText) mBean.getBean();
				UIHelper.goCollectTextImgDetailActivity(activity, text);
				break;
			case CollectListActivity.MICRO:
				ActionUiHelper.goMicroActionDetailAty(activity, Long.valueOf(mBean.getBean().getId()).intValue());
				
			default:
				break;
			}
			break;
		case R.string.default_sent://发送
			// Each case builds the payload its chat content type needs and posts it together with
			// the chat target from the intent.
			switch (mBean.getType()) {
			case CollectListActivity.ACTION:
				CollectListAction action = (CollectListAction) mBean.getBean();
				CAction cAction = new CAction();
				cAction.setId(action.getId());
				cAction.setTitle(action.getTitle());
				cAction.setBackgroundUrl(action.getCoverUrl());
				// 获取发布人信息
				People creator = action.getCreator();
				// If a user created the item, it is sent as type 0 with that user's nickname and
				// avatar. Otherwise a circle gives type 1 with the circle's name and image. With
				// neither, type, name and image are not set.
				if (creator == null) {
					Circle circle = action.getCircle();
					if (circle != null) {
						cAction.setType(1);
						cAction.setName(circle.getName());
						cAction.setImgUrl(circle.getImgUrl());
					}
				} else {// 用户创建
					cAction.setType(0);
					cAction.setName(creator.getNickname());
					cAction.setImgUrl(creator.getImgUrl());
				}
				EventBus.getDefault().post(
						new SendToImEvent(sendFromImToIm,
								CChatMessageContentType.ACTIVITY, cAction));
				break;
			case CollectListActivity.SHOW:
				CollectListShow show = (CollectListShow) mBean.getBean();
				CShow cShow = new CShow();
				cShow.setId(show.getId());
				// Uses the first photo as background; a topic with no photos is sent without one.
				if (show.getPhotos() != null && !show.getPhotos().isEmpty()) {
					cShow.setBackgroundUrl(show.getPhotos().get(0).getImgUrl());
				}
				// 获取发布人信息
				People cre = show.getCreator();
				if (cre == null) {
					Circle circle = show.getCircle();
					if (circle != null) {
						cShow.setType(1);
						cShow.setName(circle.getName());
						cShow.setImgUrl(circle.getImgUrl());
					}
				} else {// 用户创建
					cShow.setType(0);
					cShow.setName(cre.getNickname());
					cShow.setImgUrl(cre.getImgUrl());
				}
				EventBus.getDefault().post(
						new SendToImEvent(sendFromImToIm,
								CChatMessageContentType.TOPIC, cShow));
				break;
			case CollectListActivity.NAMECARD:
				// If the conversion throws, nothing is posted, but the screen still returns
				// RESULT_OK and finishes below.
				try {
					CollectListCard card = (CollectListCard) mBean.getBean();
					NameCardNet nameCardNet = new NameCardNet();
					nameCardNet.setValues(card.getValues());
					NameCard nameCard = nameCardNet.nameCardNetToNameCard(true);
					EventBus.getDefault().post(
							new SendToImEvent(sendFromImToIm,
									CChatMessageContentType.CARD, nameCard));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				break;
			case CollectListActivity.IMG:
				CollectListImg img = (CollectListImg) mBean.getBean();
				EventBus.getDefault().post(
						new SendToImEvent(sendFromImToIm,
								CChatMessageContentType.PICTURE, img.getPhoto()));
				break;
			case CollectListActivity.TEXT:
				CollectListText text = (CollectListText) mBean.getBean();
				EventBus.getDefault().post(
						new SendToImEvent(sendFromImToIm,
								CChatMessageContentType.TEXT, text.getText()));
				break;
			case CollectListActivity.MICRO:
				CollectListMicro micro = (CollectListMicro) mBean.getBean();
				CAction mAction = new CAction();
				mAction.setId(micro.getId());
				mAction.setTitle(micro.getTitle());
				// Micro-activities are sent as type 0, named by the creator's final name and shown
				// with the poster image.
				mAction.setName(micro.getCreator().getFinalName());
				mAction.setBackgroundUrl(micro.getPosterUrl());
				mAction.setType(0);
				EventBus.getDefault().post(
						new SendToImEvent(sendFromImToIm,
								CChatMessageContentType.MICRO, mAction));
			break;
			default:
				break;
			}
			// Runs after every send case; CollectActivity finishes on this RESULT_OK when it
			// started the list for COLLECT_IM.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 删除一个收藏
	 */
	private void deleteOneFavorite() {
		// Shows a confirmation dialog; the server delete runs from the dialog's click listener.
		UIHelper.showCenterDialog(activity,
				activity.getString(R.string.circle_delete_submit, ""),
				activity.getString(R.string.default_sure),
				activity.getString(R.string.default_cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The server call uses the tapped item's own type, while the event posted
						// on success carries mType.
						HttpData.deleteCollectSource(mBean.getBean().getId(),
								mBean.getType(), new HttpDataCallback<String>() {

									@Override
									public void onSuccess(String result) {
										try {
											// Removes the exact tapped object from the adapter's
											// data instead of refetching the page.
											mAdapter.getDatas().remove(mBean.getBean());
											// Redraws the whole list. Then one deleted item is
											// reported, so the overview badge for this type drops
											// by one.
											mAdapter.notifyDataSetChanged();
											// 通知收藏总列表更新数量
											EventBus.getDefault().post(
													new CollectDeleteEvent(1,
															mType));
										} catch (Exception e) {
										}
									}

									@Override
									public void onStart() {
										showLoading();
									}

									@Override
									public void onFinish() {
										hideLoading();
									}

									@Override
									public void onFailure(int code, String msg) {
										// On failure the row stays in the list and the server's
										// message is shown.
										UIHelper.toastMessage(activity, msg);
									}

								});
					}

				}, true);
	}

}
