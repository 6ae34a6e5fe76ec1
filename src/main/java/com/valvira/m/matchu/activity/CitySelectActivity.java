/*
 * Lets the user pick a city, and then one of its districts, from an expandable list grouped by
 * letter, and returns the choice to the calling screen. onIntent turns the incoming location id
 * into the ids of the selected city and district. onLoad makes two server requests in sequence,
 * then on a worker thread groups the local city rows by first letter, adds two entries based on
 * the last known location, and hands the groups to the adapter on the UI thread. Tapping a
 * location entry returns its LocationBean with code 32; tapping another city opens a
 * DistrictDialog whose listener returns the district, either directly or after the map editor. An
 * optional switch lets the caller receive an "all cities" District instead.
 */
package com.valvira.m.matchu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.CitySelectAdapter;
import com.valvira.m.matchu.bean.CityMapping;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.db.LocationDao;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.SideBar;
import com.meg7.widget.DistrictDialog;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {
	private ExpandableListView elv_list;
	private SideBar indexBar;
	/**
	 * Id of the city whose check marks are shown; it is passed to the adapter and compared with
	 * the clicked child's id to decide which tagged marks to move.
	 */
	private long cityId;
	/**
	 * Location id from the intent, replaced by the chosen district's id; it sets which dialog row
	 * starts selected.
	 */
	private int districtId;
	private CitySelectAdapter adapter;
	/**
	 * Same id, 0, that getDistrictAllBean puts on the "all cities" result.
	 */
	public static final int ALL_CITY_ID = 0;
	public static final String LOCATION_ID = "location_id";
	private SwitchCompat allCitySwitch;
	private View listContentView;
	/**
	 * Cleared once a district is chosen, after which taps on ordinary cities no longer open the
	 * dialog.
	 */
	private boolean isClickable=true;
	/**
	 * Read from the "select_all_city" extra; the switch is only looked up when this is true, so
	 * every use of allCitySwitch sits behind this flag.
	 */
	private boolean canSelelctAll=false;
	/**
	 * Read from the "show_before_map" extra; when true, a chosen district opens the map editor
	 * instead of being returned at once.
	 */
	private boolean showBeforeMap=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// A missing extra gives 0.
		districtId = intent.getIntExtra(LOCATION_ID, 0);
		District location = LocationDao
				.getgetDistrictById(districtId);
		if (location != null) {
			// 转换为被选中项的城市id
			if (location.getParentCity().getLocationId() == districtId) {
				// 传入的是城市id
				cityId = districtId;
			} else {
				// 传入的是区id
				cityId = location.getParentCity().getLocationId();
			}
		}else{
			cityId=0;
		}
		// When the lookup found nothing but a non-zero id came in, that id is kept as the city id
		// rather than dropped.
		if(cityId==0&&districtId!=0){
			cityId=districtId;
		};
		
		canSelelctAll=intent.getBooleanExtra("select_all_city", false);
		showBeforeMap=intent.getBooleanExtra("show_before_map", false);
	};

	@Override
	protected void onInit() {
		super.onInit();
		// The block that the "all cities" switch hides and shows.
		listContentView=findViewById(R.id.content_layout);
		elv_list = (ExpandableListView) findViewById(R.id.activity_city_select_elv_list);
		if(canSelelctAll){
			allCitySwitch=(SwitchCompat) findViewById(R.id.activity_city_select_all_city_switch);
			findViewById(R.id.activity_city_select_all_city_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(getString(R.string.city_select));
		if(canSelelctAll){
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a checked switch sets a result; otherwise the screen closes without
					// calling setResult, so Android reports RESULT_CANCELED.
					if(allCitySwitch.isChecked()){
						District bean=getDistrictAllBean();
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putSerializable("district", bean);
						intent.putExtras(b);
						setResult(Activity.RESULT_OK, intent);
					}
					finish();
				}
			});
		}else{
			btn_right.setVisibility(View.INVISIBLE);
		}
		
		
	}

	@NonNull
	private District getDistrictAllBean() {
		// Both the district and its parent city get id 0 and the "all cities" label, so the caller
		// sees 0 at either level.
		District bean=new District();
		bean.setLocationId(0);
		bean.setName(resource.getString(R.string.all_city));
		Location parent=new Location();
		parent.setLocationId(0);
		parent.setName(resource.getString(R.string.all_city));
		bean.setParentCity(parent);
		return bean;
	}

	@Override
	protected void onListener() {
		super.onListener();
		elv_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				onItemClick(parent,groupPosition, childPosition);
				return false;
			}
		});
		elv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks stops groups from collapsing; initLoadCityData expands
				// every group.
				return true;
			}
		});
		if(canSelelctAll){
			allCitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Turning the switch on hides the list, since the whole country is chosen.
					if(isChecked){
						listContentView.setVisibility(View.INVISIBLE);
					}else{
						listContentView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	@Override
	protected void onLoad() {
		super.onLoad();

		// Shared by both callbacks and the worker thread. It is filled in this order: first
		// response, second response, letter groups, then two location entries put in at index 0.
		final List<List<CityMapping>> parentGroupF = new ArrayList<>();
		// The second request starts only after the first succeeds. Loading is shown here and
		// hidden on either failure or when the worker thread finishes.
		HttpData.getCityMappings(2, 1,
				new HttpDataListCallback<CityMapping>() {

					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int code, String msg) {
						showText(msg);
						hideLoading();
					}

					@Override
					public void onSuccess(int count, List<CityMapping> data) {
						parentGroupF.add(data);
						HttpData.getCityMappings(3, 1,
								new HttpDataListCallback<CityMapping>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void onFailure(int code, String msg) {
										showText(msg);
										hideLoading();
									}

									@Override
									public void onSuccess(int count,
											List<CityMapping> data) {
										parentGroupF.add(data);
										new Thread(new Runnable() {// 新建一个线程查询表格数据
															// 主要为了不阻塞主线程
													@Override
													public void run() {
														// 按照拼音分组
														ArrayList<CityMapping> data = CityMappingDao
																.getCityMapping();
														// For each letter A to Z, gathers the rows whose
														// letter starts with it and adds the group only if
														// it is not empty. removeAll then shrinks data, so
														// each later letter scans fewer rows. Rows whose
														// letter is outside A to Z are never added.
														for (int i = 'A'; i <= 'Z'; i++) {
															List<CityMapping> childList = new ArrayList<>();
															for (int j = 0; j < data
																	.size(); j++) {
																if (data.get(j)
																		.getLetter()
																		.charAt(0) == i) {
																	childList
																			.add(data
																					.get(j));
																}
															}
															if (childList
																	.size() > 0) {
																parentGroupF
																		.add(childList);
															}
															data.removeAll(childList);
														}
														// 添加上次定位的结果到第0项
														List<CityMapping> childList = new ArrayList<>();
														CityMapping cityMapping = new CityMapping();
														LocationBean loccationBean = app
																.getLastLocation(false);
														if (loccationBean != null
																&& !TextUtils
																		.isEmpty(loccationBean
																				.getCity())) {
															cityMapping
																	.setLocationId(CityMappingDao
																			.getCityIdByName(loccationBean
																					.getCity()));
															cityMapping
																	.setLetter("↑");
															cityMapping
																	.setName(loccationBean
																			.getCity());
														} else {
															cityMapping
																	.setLocationId(Constants.Config.DEFAULT_CITY_ID);
															cityMapping
																	.setLetter("↑");
															cityMapping
																	.setName(getString(R.string.default_city));
														}
														childList
																.add(cityMapping);

														parentGroupF.add(0,
																childList);
														
														
														// The second entry is built the same way but also
														// carries the LocationBean. Put in at index 0, it
														// ends up ahead of the first entry. Only an entry
														// with a LocationBean takes the "return location"
														// path in onItemClick.
														childList = new ArrayList<>();
														cityMapping = new CityMapping();
														loccationBean = app
																.getLastLocation(false);
														if (loccationBean != null
																&& !TextUtils
																		.isEmpty(loccationBean
																				.getCity())) {
															cityMapping
																	.setLocationId(CityMappingDao
																			.getCityIdByName(loccationBean
																					.getCity()));
															cityMapping
																	.setLetter("↑");
															cityMapping
																	.setName(loccationBean
																			.getCity());
															cityMapping
																	.setLocationBean(loccationBean);
														} else {
															cityMapping
																	.setLocationId(Constants.Config.DEFAULT_CITY_ID);
															cityMapping
																	.setLetter("↑");
															cityMapping
																	.setName(getString(R.string.default_city));
														}
														childList
																.add(cityMapping);

														parentGroupF.add(0,
																childList);

														
														
														
														// Adapter and view changes must run on the UI
														// thread, so the finished groups are posted back
														// there.
														runOnUiThread(new Runnable() {// 在UI线程更新Adapter

																			@Override
																			public void run() {
																				hideLoading();
																				app.setCitys(parentGroupF);
																				initLoadCityData(parentGroupF);
																			}
																		});

													}
												}).start();
									}
								});

					}
				});

	}

	private void initLoadCityData(List<List<CityMapping>> parentGroupF) {
		// 修改UI
		if(cityId==0&&canSelelctAll){
			allCitySwitch.setChecked(true);
			listContentView.setVisibility(View.INVISIBLE);
		}
		adapter = new CitySelectAdapter(activity, elv_list, parentGroupF,
				cityId);
		elv_list.setAdapter(adapter);
		// 展开所有项
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_list.expandGroup(i);
		}
		initSideBar();
	}

	/**
	 * The side bar is shown and given its popup only once the data and adapter exist.
	 */
	private void initSideBar() {
		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setVisibility(View.VISIBLE);
		indexBar.createPopup(activity);
		indexBar.setListView(elv_list, adapter);

	}

	@Override
	protected void onDestroy() {
		// indexBar is still null if the screen closes before loading finishes.
		if (indexBar != null) {
			indexBar.destroyPopup();
		}
		super.onDestroy();
	}

	

	/**
	 * ListView的Item点击后调用
	 *
	 * @param parent
	 * @param groupPosition
	 * @param childPosition
	 */
	public void onItemClick(ExpandableListView parent, int groupPosition, int childPosition) {
		CityMapping mapping = (CityMapping) adapter.getChild(groupPosition, childPosition);
		// Location entry: moves the "C_L" mark from the old city to this one and returns the
		// LocationBean under "locationName" with result code 32. Tags are the id followed by a
		// suffix, so id 12 gives "12C_L".
		if (mapping != null && mapping.getLocationBean() != null) {
			int currentCityId = (int) adapter.getChildLocationId(groupPosition, childPosition);
			View cl_current_check = parent.findViewWithTag(currentCityId +
					"C_L");
			if (cl_current_check != null) {
				cl_current_check.setVisibility(View.VISIBLE);
			}
			View cl_pre_check = parent.findViewWithTag(cityId + "C_L");
			if (cl_pre_check != null) {
				cl_pre_check.setVisibility(View.GONE);
			}
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("locationName", mapping.getLocationBean());
			intent.putExtras(b);
			setResult(32, intent);
			finish();

		} else {
			if(isClickable){
				// Ordinary city: loads its districts by city name and shows them in the dialog.
				ArrayList<District> datas = LocationDao.getDistrictsByCityName(((CityMapping) adapter.getChild(groupPosition,
						childPosition)).getName());
				DistrictDialog _dialog = new DistrictDialog(activity);
				_dialog.setDistricts(datas).setListener(new DialogListener(parent, groupPosition, childPosition, datas));
				int districtItem = 0;
				// Starts on the row matching districtId, or on row 0 when there is no district or
				// no match.
				if (districtId > 0) {
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getLocationId() == districtId) {
							districtItem = i;
							break;
						}
					}
				}
				_dialog.show(districtItem);
			}


		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Any result for this request code is passed on to the caller as code 32 and the
			// screen closes.
			case Constants.RequestCode.MAP_CODE :
				setResult(32, data);
				finish();
				break;

			default :
				break;
		}
	}

	@Override
	protected String getPageName() {
		// Page name given to BaseActivity.
		return "城市选择页";
	}

	/**
	 * Keeps the clicked child's position and its districts so the dialog result can be tied to
	 * that city.
	 */
	private class DialogListener implements DistrictDialog.DistrictDialogListener {

		private ExpandableListView parent;
		private int groupPosition;
		private int childPosition;
		ArrayList<District> datas;

		public DialogListener(ExpandableListView parent, int groupPosition,
				int childPosition, ArrayList<District> datas) {

			this.parent = parent;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.datas = datas;
		}

		@Override
		public void onComplete(District bean) {
			// When the chosen city differs from the current one, each mark tagged with the old
			// city id and a suffix ("l", "C_L", "lc", "h", "s") is hidden, the same tag for the
			// new id is shown, and then both ids are updated.
			int currentCityId = (int) adapter.getChildLocationId(groupPosition, childPosition);
			if (currentCityId != cityId) {
				View l_current_check = parent.findViewWithTag(currentCityId
						+ "l");
				if (l_current_check != null) {
					l_current_check.setVisibility(View.VISIBLE);
				}
				View l_pre_check = parent.findViewWithTag(cityId + "l");
				if (l_pre_check != null) {
					l_pre_check.setVisibility(View.GONE);
				}
				View cl_current_check = parent.findViewWithTag(currentCityId +
						"C_L");
				if (cl_current_check != null) {
					cl_current_check.setVisibility(View.VISIBLE);
				}
				View cl_pre_check = parent.findViewWithTag(cityId + "C_L");
				if (cl_pre_check != null) {
					cl_pre_check.setVisibility(View.GONE);
				}

				View lc_current_check = parent.findViewWithTag(currentCityId +
						"lc");
				if (lc_current_check != null) {
					lc_current_check.setVisibility(View.VISIBLE);
				}
				View lc_pre_check = parent.findViewWithTag(cityId + "lc");
				if (lc_pre_check != null) {
					lc_pre_check.setVisibility(View.GONE);
				}

				View h_current_check = parent.findViewWithTag(currentCityId + "h");
				if (h_current_check != null) {
					h_current_check.setVisibility(View.VISIBLE);
				}
				View h_pre_check = parent.findViewWithTag(cityId + "h");
				if (h_pre_check != null) {
					h_pre_check.setVisibility(View.GONE);
				}
				View s_current_check = parent.findViewWithTag(currentCityId + "s");
				if (s_current_check != null) {
					s_current_check.setVisibility(View.VISIBLE);
				}
				View s_pre_check = parent.findViewWithTag(cityId + "s");
				if (s_pre_check != null) {
					s_pre_check.setVisibility(View.GONE);
				}
				cityId = currentCityId;
				districtId = bean.getLocationId();
			}

			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("district", bean);
			intent.putExtras(b);
			// With showBeforeMap, the district goes to the map editor, and that result comes back
			// through onActivityResult; otherwise it is returned here with RESULT_OK.
			if(showBeforeMap){
				UIHelper.editMapLocation(activity,bean);
			}else{
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			// Set in both branches, so later taps on ordinary cities do nothing.
			isClickable = false;
		}

		@Override
		public void onCancel() {
		}
	}

}
