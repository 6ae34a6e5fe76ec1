/*
 * Builds an editing screen for one name card taken from the intent and sends the user's changes
 * back in a single save request. layoutData walks the card's items and arrangeOneItem builds a
 * row, block or map image for each one according to its attrId. Row clicks open text editors,
 * pickers or dialogs; their results come back through onActivityResult or dialog callbacks, which
 * update the view and put a code/value NameCardEditItem into changedItems. Work and school entries
 * are kept in two fixed slots each and turned into JSON only when the header's right button is
 * pressed, guarded by dirty flags. Address edits, city picks and map picks drive geocoding and POI
 * search, whose callbacks redraw the map image and update lastLocation. Image picks go from camera
 * or album to crop to upload, and saving is refused while an upload is running.
 */
package com.norsanor.business.namecard.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.TextEditSimpleActivity;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.bean.namecard.NameCardEditItem;
import com.valvira.m.matchu.bean.namecard.NameCardItem;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.bean.namecard.SchoolItem;
import com.valvira.m.matchu.bean.namecard.WorkItem;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.UploadFileUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DateUtil;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.valvira.m.matchu.util.baidu.LocationUtil;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.FlowLayout;
import com.valvira.m.matchu.view.HeaderButton;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.userinfo.activity.UserEditSchoolBoxActivity;
import com.norsanor.component.thirdplat.pickerview.DateTimePickerDialog;
import com.norsanor.component.thirdplat.pickerview.TimePopupWindow;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Registers itself in onCreate as the listener for geocoding and POI search results, and in
 * showActionSheet as the listener for the photo source sheet. All state lives in fields shared
 * between the row builders, click handlers and result callbacks.
 */
public class EditingNameCardActivity extends BaseActivity implements OnGetGeoCoderResultListener,OnGetPoiSearchResultListener,ActionSheet.ActionSheetListener{
	
	/**
	 * Receives a date already formatted by DateUtil.formatDate2YMD, so the same string can be
	 * shown in a TextView and stored in a WorkItem or SchoolItem.
	 */
	private interface OnDateSelected{
		public void onSelectedTime(String date);
	}
	
	private TextView backBut;
	private Context context;
	
	//背景框布局
	private LinearLayout siren_wrp;
	private LinearLayout shangwu_wrp;
	private LinearLayout beijing_wrp;
	private LinearLayout tags_wrp;
	private View user_img_wrp;
	private View qiye_logo_wrp;
	private View	tags_ll;
	private FlowLayout widget_tags;
	
	//数据
	private final int IMG_TYPE_USER = 1;
	/**
	 * The two values imgType takes. They decide which local path uploadImg reads, which image view
	 * shows the upload, and which code (USER_IMG_URL or COMPANY_IMG_URL) the uploaded name is
	 * stored under.
	 */
	private final int IMG_TYPE_LOGO = 2;
	/**
	 * After an attrId 34 item is laid out, a parsed list of zero or one entries is padded to two
	 * with null slots. Index 0 and 1 are then written with jobs.set when a job field is first
	 * edited.
	 */
	private ArrayList<WorkItem> jobs = new ArrayList<WorkItem>();;
	/**
	 * Padded to two entries like jobs, but with new empty SchoolItem objects instead of nulls. The
	 * ADD_SCHOOL_CODE result writes straight into index 0 or 1.
	 */
	private ArrayList<SchoolItem> schools = new ArrayList<SchoolItem>();
	/**
	 * Stays null until an attrId 29 item with a non-empty value is parsed or a tag selection comes
	 * back. It is passed to the tag picker as the current selection and serialized as HOBBY on
	 * save.
	 */
	private ArrayList<Tag> tags;
	/**
	 * school1 and school2 point at the same objects as schools index 0 and 1, so edits through
	 * either reference change the same data. Delete sets school2 to null and leaves the list entry
	 * in place.
	 */
	private SchoolItem school1;
	private SchoolItem school2;
	/**
	 * job1 and job2 are what the save step reads. The jobs list only keeps them at fixed indexes
	 * for the result handlers that use jobs.get.
	 */
	private WorkItem job1;
	private WorkItem job2;
	//数据改变
	private boolean isImgUrlUploading;
	/**
	 * Both upload flags are set in the upload's onStart and cleared in onFinish. While either is
	 * true, the save button only shows a toast.
	 */
	private boolean isLogoUploading;
	/**
	 * While true, every non-empty edit of the address text starts a geocode. The map-pick result
	 * clears it before writing the picked address into the field, so that write does not geocode
	 * again and replace the picked point.
	 */
	private boolean isMapImageState = true;
	/**
	 * The card being edited. Its getValues() index doubles as the request code for plain text
	 * edits. After a successful save its matching items get the new values, and it is returned as
	 * the activity result.
	 */
	private NameCardNet nameCardNetBean;
	
	/**
	 * Request code for the map location picker opened from the map image row. Its result is
	 * handled in the NAMECARDMAP branch of onActivityResult.
	 */
	public final int NAMECARDMAP = 71;
	private final int TAGSCODE = 72;
	
	/**
	 * Holds the URL of the map image currently shown. It is rebuilt from a point or a city name
	 * each time the location changes.
	 */
	private String mapUrl;//获取的地图信息
	private String userImg;
	private String logoImg;
	/**
	 * Dirty flags for sections that are not added to changedItems when edited. The save button
	 * reads them and adds a single entry for company info, WORKS, EDUCATIONS or HOBBY.
	 */
	private boolean companyInfoChanged;
	private boolean isJobChanged;
	private boolean isSchoolChanged;
	private boolean tagsChanged;
	/**
	 * Filled as edits happen, except for the four flagged sections, which are added only when save
	 * is pressed. On save the whole set is sent as the prof field.
	 */
	private HashSet<NameCardEditItem> changedItems = new HashSet<NameCardEditItem>() {
		// A newer edit of the same code replaces the older one, since HashSet.add keeps the old element.
		@Override
		public boolean add(NameCardEditItem item) {
			remove(item);
			return super.add(item);
		}
	};
	
	private EditText ev_company_info;
	private ImageView user_img_right;
	private ImageView logo_right;
	private ImageView address_mapimager;
	private TextView tags_tx;
	
	/**
	 * Local paths of the cropped images. uploadImg reads them, and after a successful save they
	 * are written into the card as file URLs in place of the uploaded names.
	 */
	private String _userImgLocal;
	private String _userLogoLocal;
	/**
	 * Width passed when building map image URLs for a city or a geocoded point. It is computed
	 * once in onCreate.
	 */
	private int mapWidth;
	/**
	 * Last text reported by the address field's onTextChanged. afterTextChanged reads it to build
	 * the geocode request.
	 */
	private CharSequence temp;
	/**
	 * Set from the attrId 21 item. arrangeCompanyAddress and arrangeCompanyLbs check cityId > 0,
	 * so they see the city only if the attrId 21 item came earlier in getTypeOrderedList. A cityId
	 * of 0 means no city is known.
	 */
	private String cityName;
	private long cityId;
	/**
	 * Both views are captured while rows are built. The city and map results write into them, so
	 * those results need the attrId 21 and 22 rows to exist.
	 */
	private EditText company_address;
	private TextView company_city;
	
	/**
	 * Location handed to the map picker as its starting point. It is replaced by the picker's
	 * result, by a POI search hit, or updated by onRefreshMap after geocoding.
	 */
	private LocationBean lastLocation;
	private GeoCoder mGeoCoder = null;
	private PoiSearch mPoiSearch = null;
	
	private ActionSheet actionSheet;
	
	private TextView Photograph;
	private TextView phonealbum;
	
	/**
	 * Set before the action sheet opens. The crop result and the upload callbacks read it again
	 * when they run, not as it was when the upload started.
	 */
	private int imgType;//1:userimg,2:logo
	
	public static final int SHANGWU = 1;
	public static final int JIAOYOU = 2;
	public static final int QIYE = 3;
	
	/**
	 * Both codes deliver text from the simple text editor. The target view is chosen from jobView
	 * or zhuanyeView, not from the code.
	 */
	public static final int REQUEST_CODE_JOB_ITEM = 272;
	public static final int REQUEST_CODE_SCHOOL_ZHUANYE = 428;
	/**
	 * Remember which TextView opened the editor. Every job field shares one request code and both
	 * major fields share another, so onActivityResult switches on this view's id.
	 */
	private TextView jobView;
	private TextView zhuanyeView;
	/**
	 * Holds 1 or 2. The ADD_SCHOOL_CODE result writes into schools index schoolIndex minus one.
	 */
	private int schoolIndex;//记录操作学校的第几个
	
	/**
	 * School row views for both slots, captured when the school block is inflated. formSchool1,
	 * formSchool2 and the ADD_SCHOOL_CODE result reveal and fill them.
	 */
	private View ll_xuewei1;
	private View ll_zhuanye1;
	private View ll_school_time1;
	private TextView tv_xuexiao1;
	private TextView tv_zhuanye1;
	private TextView tv_xuewei1;
	
	private View ll_xuewei2;
	private View ll_zhuanye2;
	private View ll_school_time2;
	private TextView tv_xuexiao2;
	private TextView tv_zhuanye2;
	private TextView tv_xuewei2;
	
	/**
	 * Sets the layout, computes the map width and creates the geocoder and POI search objects,
	 * which are released again in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_editing_name_card_new);
		context = this;
		
		float scale = getResources().getDisplayMetrics().density;
		// Divides the screen width by 0.5 plus density. For example, width 1080 at density 3.0
		// gives 1080 / 3.5 = 308.57, which truncates to 308, and city maps are then requested at
		// 308 by 154.
		mapWidth = (int)(width/(0.5f+scale));
		
		// Results from geocode and searchInCity calls come back to onGetGeoCodeResult and
		// onGetPoiResult on this activity.
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
	}
	
	/**
	 * Finds the containers first, because layoutData adds every generated row and block into them.
	 */
	@Override
	protected void onInit() {
		super.onInit();
		
		user_img_wrp = findViewById(R.id.user_img_wrp);
		qiye_logo_wrp = findViewById(R.id.qiye_logo_wrp);
		user_img_right = (ImageView) findViewById(R.id.user_img_right);
		logo_right = (ImageView) findViewById(R.id.logo_right);
		shangwu_wrp=(LinearLayout)findViewById(R.id.shangwu_wrp);
		beijing_wrp=(LinearLayout)findViewById(R.id.beijing_wrp);
		siren_wrp = (LinearLayout) findViewById(R.id.siren_wrp);
		tags_wrp = (LinearLayout) findViewById(R.id.tags_wrp);
		tags_ll = findViewById(R.id.tags_ll);
		
		widget_tags = (FlowLayout) findViewById(R.id.widget_tags);

		// If nameCardNetBean is null at this point, layoutData adds nothing and the page shows
		// only the static layout.
		layoutData();
	}

	/**
	 * Reads the card from the NameCardNet extra. A missing extra leaves nameCardNetBean null.
	 */
	@Override
	protected void onIntent(Intent intent) {
		if (intent != null) {
			super.onIntent(intent);
			nameCardNetBean = (NameCardNet) intent.getSerializableExtra("NameCardNet");
		}
	}

	/**
	 * Only the two image wrappers and the tag wrapper are wired here. The per-item rows get their
	 * listeners while arrangeOneItem builds them.
	 */
	@Override
	protected void onListener() {
		super.onListener();
		user_img_wrp.setOnClickListener(this);
		qiye_logo_wrp.setOnClickListener(this);
		tags_wrp.setOnClickListener(this);
	}

	/**
	 * Image clicks record which image is being replaced before the sheet opens, since the crop
	 * result reads imgType to know where the file goes.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.user_img_wrp:
			imgType = IMG_TYPE_USER;
			showActionSheet();
			break;
		case R.id.qiye_logo_wrp:
			imgType = IMG_TYPE_LOGO;
			showActionSheet();
			break;
		case R.id.tags_wrp:
			// Opens the tag picker with the current tags and the configured maximum. The picked
			// list returns under TAG_SELECT.
			UIHelper.showTagSelect(activity, 3L, tags, Constants.Config.NAMECARD_TAGS_MAX_COUNT, Constants.RequestCode.TAG_SELECT);
			break;
		}
	}


	/*
	 * 赋值
	 */
	private void layoutData() {
		// 赋值用户头像、公司logo
		if (nameCardNetBean != null) {
			// Items are taken in type order. attrId 31 and 32 only load their image URL into the
			// two fixed image views; every other item is passed to arrangeOneItem.
			List<NameCardItem> nameCardItems = nameCardNetBean.getTypeOrderedList();
			for (NameCardItem item : nameCardItems) {
				if (item.getAttrId() == 31) {
					//头像
					ImageLoaderUtil.displayImage((String) item.getAttrValue(), user_img_right, Constants.ImageloadType.WHOLE);
				} else if (item.getAttrId() == 32) {
					//logo
					ImageLoaderUtil.displayImage((String) item.getAttrValue(), logo_right, Constants.ImageloadType.WHOLE);
				} else {
					arrangeOneItem(item);
				}
			}
		}
	}

	/**
	 * Picks a layout by attrId: 22 address field, 23 map image, 30 company info text, 35 school
	 * block, 34 job block, 29 tag list. Any other id gets a generic label/value row placed by
	 * attrType.
	 */
	private void arrangeOneItem(NameCardItem item) {
		if (item.getAttrId() == 22) {
			arrangeCompanyAddress(item);
		} else if (item.getAttrId() == 23) {
			arrangeCompanyLbs(item);
		} else if (item.getAttrId() == 30) {
			// The company info block is inflated without a parent and added to shangwu_wrp below,
			// after its watcher is set up.
			LinearLayout companyInfoView =(LinearLayout) LayoutInflater.from(this).inflate(R.layout.widget_company_info_attrid, null, false);
			ev_company_info = (EditText) companyInfoView.findViewById(R.id.ev_company_info);
			ev_company_info.setText(String.valueOf(item.getAttrValue()));
			final TextView tv_company_info = (TextView) companyInfoView.findViewById(R.id.tv_company_info);
			// The watcher is added after setText, so loading the stored text neither marks the
			// section changed nor updates the counter.
			ev_company_info.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				@Override
				public void afterTextChanged(Editable s) {
					companyInfoChanged = true;
					// Shows the current length over 100. For example, 37 characters typed shows
					// 37/100.
					tv_company_info.setText(s.toString().length()+"/100");
				}
			});
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			shangwu_wrp.addView(companyInfoView, view_params);
		}
		else if(item.getAttrId()==35)
		{
			// The school value is a JSON array parsed into SchoolItem objects. An empty value
			// keeps the list created with the field.
			String bs=String.valueOf(item.getAttrValue());
			if(!TextUtils.isEmpty(bs))
			{
				//转化为具体bean
				TypeToken<List<SchoolItem>> token = new TypeToken<List<SchoolItem>>() { };
				schools=(ArrayList<SchoolItem>)JsonUtil.httpFormatList(bs, token);
			}
			// Padding makes sure index 0 and 1 exist, because the school result handler and the
			// slot references use those two indexes.
			if(schools.size()==0)
			{
				school1=new SchoolItem();
				school2=new SchoolItem();
				schools.add(school1);
				schools.add(school2);
			}
			else if(schools.size()==1)
			{
				school1=schools.get(0);
				school2=new SchoolItem();
				schools.add(school2);
			}else if(schools.size()==2)
			{
				school1=schools.get(0);
				school2=schools.get(1);
			}
			
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			//开始布局
			LinearLayout schoolItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.widget_namecard_schools, null, false);
			final View second_school = schoolItem.findViewById(R.id.second_school);
			View xuexiao_ll = schoolItem.findViewById(R.id.xuexiao_ll);
			ll_zhuanye1 = schoolItem.findViewById(R.id.zhuanye_ll);
			ll_xuewei1 = schoolItem.findViewById(R.id.xuewei_ll);
			ll_school_time1 = schoolItem.findViewById(R.id.ll_school_time1);
			
			
			View xuexiao_ll_second = schoolItem.findViewById(R.id.xuexiao_ll_second);
			ll_zhuanye2 = schoolItem.findViewById(R.id.zhuanye_ll_second);
			ll_xuewei2 = schoolItem.findViewById(R.id.xuewei_ll_second);
			ll_school_time2 = schoolItem.findViewById(R.id.ll_school_time2);
			
			
			tv_xuexiao1=(TextView) schoolItem.findViewById(R.id.first_school_tv);
			tv_zhuanye1 = (TextView) schoolItem.findViewById(R.id.first_zhuanye_tv);
			tv_xuewei1 = (TextView) schoolItem.findViewById(R.id.first_xuewei_tv);

			
			tv_xuexiao2 = (TextView) schoolItem.findViewById(R.id.school_tv_second);
			tv_zhuanye2 = (TextView) schoolItem.findViewById(R.id.zhuanye_tv_second);
			tv_xuewei2 = (TextView) schoolItem.findViewById(R.id.xuewei_tv_second);
			
			final TextView school_time_start=(TextView) schoolItem.findViewById(R.id.school_time_start);
			final TextView school_time_stop=(TextView) schoolItem.findViewById(R.id.school_time_stop);
			
			final TextView school_time_start_second=(TextView) schoolItem.findViewById(R.id.school_time_start_second);
			final TextView school_time_stop_second=(TextView) schoolItem.findViewById(R.id.school_time_stop_second);
			
			final Button add_school = (Button)schoolItem.findViewById(R.id.add_school);
			Button delete_school = (Button)schoolItem.findViewById(R.id.delete_school);
			//给学校赋值！
			formSchool1(school_time_start,school_time_stop);
			if(!school2.checkNull())
			{
				second_school.setVisibility(View.VISIBLE);
				formSchool2(school_time_start_second,school_time_stop_second);
			}
			//选择学校					
			xuexiao_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					schoolIndex = 1;
					UIHelper.sendEditSchoolBox(activity, null, getResources().getString(R.string.user_add_school_info), false,Constants.RequestCode.ADD_SCHOOL_CODE);
				}
			});
			xuexiao_ll_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					schoolIndex = 2;
					UIHelper.sendEditSchoolBox(activity, null, getResources().getString(R.string.user_add_school_info), false,Constants.RequestCode.ADD_SCHOOL_CODE);
				}
			});
			//选择和输入专业
			ll_zhuanye1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					zhuanyeView = tv_zhuanye1;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_jiaoyuxinxi_zhuanye), getString(R.string.name_card_edit_jiaoyuxinxi_zhuanye), school1.getSpecialty(), 40, null, true, REQUEST_CODE_SCHOOL_ZHUANYE);
				}
			});
			ll_zhuanye2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					zhuanyeView = tv_zhuanye2;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_jiaoyuxinxi_zhuanye), getString(R.string.name_card_edit_jiaoyuxinxi_zhuanye), school2.getSpecialty(), 40, null, true, REQUEST_CODE_SCHOOL_ZHUANYE);
				}
			});
			
			
			//开始时间
			school_time_start.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(school_time_start,new OnDateSelected() {
						
						@Override
						public void onSelectedTime(String date) {
							isSchoolChanged = true;
							school_time_start.setText(date);
							school1.setStartDate(date);
						}
					});
					
				}
			});
			//结束时间
			school_time_stop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(school_time_stop,new OnDateSelected() {
						
						@Override
						public void onSelectedTime(String date) {
							isSchoolChanged = true;
							school_time_stop.setText(date);
							school1.setEndDate(date);
						}
					});
				}
			});
			//第二个开始时间
			school_time_start_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(school_time_start_second,new OnDateSelected() {
						
						@Override
						public void onSelectedTime(String date) {
							isSchoolChanged = true;
							school_time_start_second.setText(date);
							school2.setStartDate(date);
						}
					});
				}
			});
			//第二个结束时间
			school_time_stop_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(school_time_stop_second,new OnDateSelected() {
						
						@Override
						public void onSelectedTime(String date) {
							isSchoolChanged = true;
							school_time_stop_second.setText(date);
							school2.setEndDate(date);
						}
					});
				}
			});
		
			// The null check covers a second slot that delete has cleared. A new SchoolItem is put
			// at index 1 so later results and the save step see the same object.
			add_school.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					second_school.setVisibility(View.VISIBLE);
					add_school.setVisibility(View.GONE);
					if (school2 == null) {
						school2 = new SchoolItem();
						schools.set(1, school2);
					}
				}
			});
			delete_school.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isSchoolChanged = true;
					second_school.setVisibility(View.GONE);
					add_school.setVisibility(View.VISIBLE);
					// Clearing school2 makes the save step skip it. Adding the second school again
					// puts a fresh entry at index 1 and in school2.
					school2 = null;
				}
			});
			
			beijing_wrp.addView(schoolItem,view_params);
		}else if(item.getAttrId()==34){
			// Work experience is also a JSON array, parsed into WorkItem objects.
			String bs=String.valueOf(item.getAttrValue());
			if(!TextUtils.isEmpty(bs))
			{
				//转化为具体bean
				TypeToken<List<WorkItem>> token = new TypeToken<List<WorkItem>>() { };
				jobs=(ArrayList<WorkItem>)JsonUtil.httpFormatList(bs, token);
			}
			// Unlike schools, empty job slots stay null. Every handler that edits a job field
			// creates the WorkItem and stores it in jobs the first time.
			if(jobs.size()==0)
			{
				job1=null;
				job2=null;
				jobs.add(job1);
				jobs.add(job2);
			}
			else if(jobs.size()==1)
			{
				job1=jobs.get(0);
				job2= null;
				jobs.add(job2);
			}else if(jobs.size()==2)
			{
				job1=jobs.get(0);
				job2=jobs.get(1);
			}
			

			//开始布局
			LinearLayout jobItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.widget_namecard_jobs, null, false);
			final View second_job = jobItem.findViewById(R.id.second_job);
			final Button add_job = (Button)jobItem.findViewById(R.id.add_job);
			final Button delete_job = (Button)jobItem.findViewById(R.id.delete_job);
			final View gongsi_ll = jobItem.findViewById(R.id.gongsi_ll);
			final View zhiwei_ll = jobItem.findViewById(R.id.zhiwei_ll);
			final View zhize_ll = jobItem.findViewById(R.id.zhize_ll);
			final TextView tv_start_time=(TextView) jobItem.findViewById(R.id.tv_start_time);
			final TextView tv_end_time=(TextView) jobItem.findViewById(R.id.tv_end_time);
			final TextView first_job_tv = (TextView) jobItem.findViewById(R.id.first_job_tv);
			final TextView first_zhiwei_tv = (TextView) jobItem.findViewById(R.id.first_zhiwei_tv);
			final TextView first_zhize_tv = (TextView) jobItem.findViewById(R.id.first_zhize_tv);
			final View gongsi_ll_second = jobItem.findViewById(R.id.gongsi_ll_second);
			final View zhiwei_ll_second = jobItem.findViewById(R.id.zhiwei_ll_second);
			final View zhize_ll_second = jobItem.findViewById(R.id.zhize_ll_second);
			final TextView tv_start_time_second=(TextView) jobItem.findViewById(R.id.tv_start_time_second);
			final TextView tv_end_time_second=(TextView) jobItem.findViewById(R.id.tv_end_time_second);
			final TextView second_job_tv = (TextView) jobItem.findViewById(R.id.second_job_tv);
			final TextView second_zhiwei_tv = (TextView) jobItem.findViewById(R.id.second_zhiwei_tv);
			final TextView second_zhize_tv = (TextView) jobItem.findViewById(R.id.second_zhize_tv);
			
			// Only non-null slots fill the first block's views. A null job1 leaves the layout's
			// default text in place.
			if(job1!=null)
			{
				first_job_tv.setText(job1.getBusinessName());
				first_zhiwei_tv.setText(job1.getOfficeName());
				first_zhize_tv.setText(job1.getDuty());
				tv_start_time.setText(job1.getStartDate());
				tv_end_time.setText(job1.getEndDate());
			}

			// A loaded second job shows its block and hides the add button, so only one way back
			// to a single job, the delete button, stays visible.
			if(job2!=null)
			{
				//默认visbility == gone
				second_job.setVisibility(View.VISIBLE);
				second_job_tv.setText(job2.getBusinessName());
				second_zhiwei_tv.setText(job2.getOfficeName());
				second_zhize_tv.setText(job2.getDuty());
				tv_start_time_second.setText(job2.getStartDate());
				tv_end_time_second.setText(job2.getEndDate());
				add_job.setVisibility(View.GONE);
			}
			// All six job fields open the same text editor under REQUEST_CODE_JOB_ITEM with a
			// 40-character limit, starting from the view's current text. jobView tells the result
			// handler which field to update.
			gongsi_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jobView = first_job_tv;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_gongsixinxi_gongsi), getString(R.string.name_card_edit_gongsixinxi_gongsi),first_job_tv.getText().toString(), 40, null, true, REQUEST_CODE_JOB_ITEM);
				}
			});
			gongsi_ll_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jobView = second_job_tv;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_gongsixinxi_gongsi), getString(R.string.name_card_edit_gongsixinxi_gongsi), second_job_tv.getText().toString(), 40, null, true, REQUEST_CODE_JOB_ITEM);
				}
			});
			zhiwei_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jobView =  first_zhiwei_tv;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_gongsixinxi_zhiwei), getString(R.string.name_card_edit_gongsixinxi_zhiwei), first_zhiwei_tv.getText().toString(), 40, null, true, REQUEST_CODE_JOB_ITEM);
				}
			});
			zhiwei_ll_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jobView =  second_zhiwei_tv;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_gongsixinxi_zhiwei), getString(R.string.name_card_edit_gongsixinxi_zhiwei), second_zhiwei_tv.getText().toString(), 40, null, true, REQUEST_CODE_JOB_ITEM);
				}
			});
			zhize_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jobView =  first_zhize_tv;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_gongsixinxi_zhizhe), getString(R.string.name_card_edit_gongsixinxi_zhizhe), first_zhize_tv.getText().toString(), 40, null, true, REQUEST_CODE_JOB_ITEM);
				}
			});
			zhize_ll_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jobView =  second_zhize_tv;
					UIHelper.showTextEditSimple(activity, getString(R.string.name_card_edit_gongsixinxi_zhizhe), getString(R.string.name_card_edit_gongsixinxi_zhizhe), second_zhize_tv.getText().toString(), 40, null, true, REQUEST_CODE_JOB_ITEM);
				}
			});
			//开始时间
			tv_start_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(tv_start_time,new OnDateSelected() {
						@Override
						public void onSelectedTime(String date) {
							isJobChanged = true;
							tv_start_time.setText(date);
							// The slot is created here if no field of the first job has been
							// edited yet, the same way the text results do.
							if (job1 == null){
								job1 = new WorkItem();
								jobs.set(0, job1);
							}
							job1.setStartDate(date);
						}
					});
				}
			});
			//结束时间
			tv_end_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(tv_end_time,new OnDateSelected() {
						@Override
						public void onSelectedTime(String date) {
							isJobChanged = true;
							tv_end_time.setText(date);
							if (job1 == null){
								job1 = new WorkItem();
								jobs.set(0, job1);
							}
							job1.setEndDate(date);
						}
					});
				}
			});
			//第二个开始时间
			tv_start_time_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(tv_start_time_second,new OnDateSelected() {
						@Override
						public void onSelectedTime(String date) {
							isJobChanged = true;
							tv_start_time_second.setText(date);
							if (job2 == null){
								job2 = new WorkItem();
								jobs.set(1, job2);
							}
							job2.setStartDate(date);
						}
					});
				}
			});
			//第二个结束时间
			tv_end_time_second.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTimeDialog(tv_end_time_second,new OnDateSelected() {
						@Override
						public void onSelectedTime(String date) {
							isJobChanged = true;
							tv_end_time_second.setText(date);
							if (job2 == null){
								job2 = new WorkItem();
								jobs.set(1, job2);
							}
							job2.setEndDate(date);
						}
					});
				}
			});
			// Adding a job only shows the empty block. job2 is created when one of its fields is
			// first edited.
			add_job.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					second_job.setVisibility(View.VISIBLE);
					add_job.setVisibility(View.GONE);
				}
			});
			// The save step reads job1 and job2, not the jobs list, so setting job2 to null drops
			// the second job from the next save even though jobs index 1 is left as it was.
			delete_job.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isJobChanged = true;
					second_job.setVisibility(View.GONE);
					add_job.setVisibility(View.VISIBLE);
					job2 = null;
				}
			});
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			beijing_wrp.addView(jobItem,view_params);
		}else if(item.getAttrId()==29){
			// Tags are parsed and shown only for a non-empty value. An empty value leaves tags
			// null and the flow layout as inflated.
			if(!TextUtils.isEmpty((CharSequence)item.getAttrValue())){
				TypeToken<List<Tag>> token = new TypeToken<List<Tag>>() { };
				tags = (ArrayList<Tag>) JsonUtil.httpFormatList((String) item.getAttrValue(), token);
				widget_tags.removeAllViews();
				UserTagAdapter tagsAdapter = new UserTagAdapter(activity, tags, false);
				widget_tags.setAdapter(tagsAdapter);
			}
		}else {
			
			// The generic row gets the attrId as its view id and the item code as its tag. The
			// value TextView is tagged with the attr name, which lets the fallback result branch
			// find it by findViewById(attrId) and then findViewWithTag(attrName).
			LinearLayout view = new LinearLayout(this);
			
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(50));
			view_params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_magin);
			
			view.setId(item.getAttrId());
			view.setTag(item.getCode());
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setBackgroundResource(R.drawable.drawable_white_bg_bottom_border_padding_left);

			TextView txLeft = new TextView(this);
			txLeft.setTextColor(getResources().getColor(R.color.text_black));
			txLeft.setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.text_size_large)));
			txLeft.setSingleLine(true);
			txLeft.setText(item.getAttrName());
			LinearLayout.LayoutParams txLeft_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.addView(txLeft, txLeft_params);

			TextView txRight = new TextView(this);
			txRight.setTag(item.getAttrName());

			txRight.setTextColor(getResources().getColor(R.color.text_black));
			txRight.setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.text_size_large)));
			txRight.setSingleLine(true);
			txRight.setGravity(Gravity.RIGHT);
			txRight.setEllipsize(TextUtils.TruncateAt.END);
			

			
			// Values for 12 and 13 are shown only when numeric and above zero, and 15 also accepts
			// zero. Each goes through PeopleConvertUtil to get display text. 21 also stores the
			// city name and id; every other id shows its raw value.
			switch (item.getAttrId()) {
			case 12:
				if (StringUtils.isNum((String) item.getAttrValue()) && Integer.parseInt((String) item.getAttrValue()) > 0) {
					txRight.setText(PeopleConvertUtil.getConstellation(NumberUtil.parseInt(item.getAttrValue().toString())));
				}
				break;
			case 13:
				if (StringUtils.isNum((String) item.getAttrValue()) && Integer.parseInt((String) item.getAttrValue()) > 0) {
					txRight.setText(PeopleConvertUtil.getBloodType(NumberUtil.parseInt(item.getAttrValue().toString())));
				}
				break;
			case 15:
				if (StringUtils.isNum((String) item.getAttrValue()) && Integer.parseInt((String) item.getAttrValue()) >= 0) {
					txRight.setText(PeopleConvertUtil.getMarriageType(Integer.parseInt((String) item.getAttrValue())));
				}
				break;
			case 21:
				this.cityName = (String) item.getAttrValue();
				// An empty city name gives cityId 0, which later hides the address row and the map
				// image. Otherwise the id is looked up by name.
				this.cityId = TextUtils.isEmpty(cityName) ? 0 : CityMappingDao.getCityIdByName((String) item.getAttrValue());
				txRight.setText((CharSequence) item.getAttrValue());
				break;

			default:
				txRight.setText((CharSequence) item.getAttrValue());
				break;
			}

			LinearLayout.LayoutParams txRight_params = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			txRight_params.weight = 1;
			txRight_params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_magin);
			txRight_params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_magin);
			view.addView(txRight, txRight_params);

			// Rows with attrId 5 or 12 get no arrow and, below, no click listener, so they are
			// display-only.
			if (item.getAttrId() != 5 && item.getAttrId() != 12) {
				ImageView im = new ImageView(this);
				im.setImageResource(R.mipmap.ic_arrows_right);
				LinearLayout.LayoutParams im_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				im_params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_magin);
				view.addView(im, im_params);
			}

			// Rows are added only for attrType 1 (shangwu_wrp) and 3 (siren_wrp). A row with any
			// other type is built but not placed in the layout.
			switch (item.getAttrType()) {
			case 1:
				shangwu_wrp.addView(view, view_params);
				break;
			case 3:
				siren_wrp.addView(view, view_params);
				break;
			}
			if (item.getAttrId() != 5 && item.getAttrId() != 12) {
				view.setOnClickListener(new NameCardItemClickListener(item, txRight));
			}
			// Keeps the city row's value view so the city and map results can read and change the
			// shown city.
			if (item.getAttrId() == 21) {
				this.company_city = txRight;
			}

			
		}
	}

	/**
	 * Fills only the non-empty fields of the first school. The major and time rows appear only
	 * when a specialty exists, and the degree row only when education is above zero.
	 */
	private void formSchool1(final TextView school_time_start,final TextView school_time_stop){
		if(!TextUtils.isEmpty(school1.getSchoolName()))
		{
			tv_xuexiao1.setText(school1.getSchoolName());
		}
		if(!TextUtils.isEmpty(school1.getSpecialty()))
		{
			ll_school_time1.setVisibility(View.VISIBLE);
			tv_zhuanye1.setText(school1.getSpecialty());
			ll_zhuanye1.setVisibility(View.VISIBLE);
		}
		if(school1.getEducation() > 0){
			tv_xuewei1.setText(PeopleConvertUtil.getSchoolType(school1.getEducation()));
			ll_xuewei1.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(school1.getStartDate()))
		{
			school_time_start.setText(school1.getStartDate());
		}
		if(!TextUtils.isEmpty(school1.getEndDate()))
		{
			school_time_stop.setText(school1.getEndDate());
		}
	}
	
	/**
	 * Same filling rules as formSchool1 for the second slot, skipped entirely when school2 is
	 * null.
	 */
	private void formSchool2(TextView school_time_start,TextView school_time_stop){
		if(school2!=null)
		{
			if(!TextUtils.isEmpty(school2.getSchoolName()))
			{
				tv_xuexiao2.setText(school2.getSchoolName());
			}
			if(!TextUtils.isEmpty(school2.getSpecialty()))
			{
				ll_school_time2.setVisibility(View.VISIBLE);
				ll_zhuanye2.setVisibility(View.VISIBLE);
				tv_zhuanye2.setText(school2.getSpecialty());
			}
			if(school2.getEducation()>0)
			{
				tv_xuewei2.setText(PeopleConvertUtil.getSchoolType(school2.getEducation()));
				ll_xuewei2.setVisibility(View.VISIBLE);
				
			}
			
			if(!TextUtils.isEmpty(school2.getStartDate()))
			{
				school_time_start.setText(school2.getStartDate());
			}
			if(!TextUtils.isEmpty(school2.getEndDate()))
			{
				school_time_stop.setText(school2.getEndDate());
			}
		}
		
	}
	/**
	 * Starts the picker at the date parsed from the view's current text and returns the picked
	 * date in the same format. The picked value goes only to the callback, so each caller decides
	 * which model field changes.
	 */
	private void showTimeDialog(final TextView view,final OnDateSelected callBack){
		DateTimePickerDialog  schoolJobTimeDialog = new DateTimePickerDialog(context, new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				callBack.onSelectedTime(DateUtil.formatDate2YMD(date));
			}
		},DateUtil.formatYMD2Date(view.getText().toString()),TimePopupWindow.Type.YEAR_MONTH_DAY,TimePopupWindow.Model.BEFORE);
		schoolJobTimeDialog.show(view);
	}
	
	/**
	 * Builds the multi-line address field with a spare image slot. It is visible when the item has
	 * a value or a city is already known, and otherwise stays hidden until a city is picked.
	 */
	private void arrangeCompanyAddress(NameCardItem item) {
		LinearLayout view = new LinearLayout(this);
		LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(50));
		view_params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_magin);
		
		view.setId(item.getAttrId());
		view.setTag(item.getCode());
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setOrientation(LinearLayout.HORIZONTAL);

		EditText txLeft = new EditText(this);
		txLeft.setTextColor(getResources().getColor(R.color.text_black));
		txLeft.setTextSize(DisplayUtil.px2sp(getResources().getDimension(R.dimen.text_size_large)));
		txLeft.setSingleLine(false);
		
		txLeft.setText((CharSequence) item.getAttrValue());
		// Moves the cursor to the end of the loaded text so typing appends to it.
		txLeft.setSelection(txLeft.length());
		txLeft.setBackgroundResource(R.drawable.drawable_white_bg_bottom_border_padding_left);
		txLeft.setHint(R.string.edit_namecard_company_address_hini);
		LinearLayout.LayoutParams txLeft_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		txLeft_params.weight = 1;
		view.addView(txLeft, txLeft_params);

		ImageView im = new ImageView(this);
		LinearLayout.LayoutParams im_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.addView(im, im_params);

		// Stored so the city and map results can rewrite the address and show its parent row.
		this.company_address = txLeft;
		shangwu_wrp.addView(view, view_params);
		view.setPadding(getResources().getDimensionPixelSize(R.dimen.default_magin), 0, getResources().getDimensionPixelSize(R.dimen.default_magin), 0);

		if (!TextUtils.isEmpty((CharSequence) item.getAttrValue())) {
			view.setVisibility(View.VISIBLE);
		} else if (this.cityId > 0) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		
		// Every change to non-empty text, while isMapImageState is true, geocodes the text within
		// cityName. A found point redraws the map through onGetGeoCodeResult and onRefreshMap.
		txLeft.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The empty-text check stops a geocode when the city result clears the field with
				// setText("").
				if (isMapImageState && !TextUtils.isEmpty(temp.toString())) {
					mGeoCoder.geocode(new GeoCodeOption().city(cityName).address(temp.toString()));
				}
			}
		});
	}

	/**
	 * The stored value is a longitude,latitude string. For example "116.40,39.91" gives longitude
	 * 116.40 and latitude 39.91. Without a value, a known city shows a city map; with neither, the
	 * image stays hidden.
	 */
	private void arrangeCompanyLbs(NameCardItem item) {
		LinearLayout.LayoutParams lbs_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(125));
		
		ImageView lbs = new ImageView(this);
		lbs.setScaleType(ImageView.ScaleType.CENTER_CROP);
		lbs.setId(item.getAttrId());
		lbs.setTag(item.getCode());
		if (!TextUtils.isEmpty((CharSequence) item.getAttrValue())) {
			// A stored point is drawn at the full screen width by half of it, while city maps use
			// mapWidth.
			mapUrl = LocationUtil.getPointImageUri((String) item.getAttrValue(), width, width / 2);
			ImageLoaderUtil.displayImage(mapUrl, lbs, Constants.ImageloadType.WHOLE);
			lbs.setVisibility(View.VISIBLE);
			// The city name fills both name fields, and the coordinates are set just below from
			// the split value, index 0 as longitude and index 1 as latitude.
			this.lastLocation = new LocationBean(cityName, cityName, null ,0, 0);
			lastLocation.setMapUrl(mapUrl);
			this.lastLocation.setLongitude(Double.parseDouble(((String) item.getAttrValue()).split(",")[0]));
			this.lastLocation.setLatitude(Double.parseDouble(((String) item.getAttrValue()).split(",")[1]));
		} else if (this.cityId > 0) {
			mapUrl = LocationUtil.getCityNametoImageUri(this.cityName, mapWidth, mapWidth / 2);
			ImageLoaderUtil.displayImage(mapUrl, lbs, Constants.ImageloadType.WHOLE);
			
			this.lastLocation = new LocationBean(cityName, cityName, null, 0, 0);
			lbs.setVisibility(View.VISIBLE);
		} else {
			lbs.setVisibility(View.GONE);
		}
		
		this.address_mapimager = lbs;
		shangwu_wrp.addView(lbs, lbs_params);
		
		// The map image uses the attrId 23 case of the row listener, which opens the map picker
		// with lastLocation.
		lbs.setOnClickListener(new NameCardItemClickListener(item, null));
	}

	/**
	 * 名片详情项点击事件
	 * 
	 * 
	 */
	private class NameCardItemClickListener implements OnClickListener {

		/**
		 * One listener per row holds that row's item and value view. _which keeps the selected
		 * index between the single-choice dialog's item taps and its confirm button.
		 */
		private NameCardItem item;
		private TextView tv;
		private DateTimePickerDialog birthDateDialog;
		private int _which;

		public NameCardItemClickListener(NameCardItem item, TextView tv) {
			this.item = item;
			this.tv = tv;
		}

		@Override
		public void onClick(View v) {
			// Text editors are started with the item's index in getValues() as the request code.
			// The fallback branch of onActivityResult uses that index to find the row and the item
			// code.
			ArrayList<NameCardItem> items = nameCardNetBean.getValues();
			switch (item.getAttrId()) {
			case 1:
				
				// Each text case passes its own maximum length and optional checker class, and
				// starts from the text the row shows.
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 10, new TextEditSimpleActivity.NameCheck(), true, items.indexOf(item));
				break;
			case 8:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 40, null, true, items.indexOf(item));
				break;
			case 9:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 40, null, true, items.indexOf(item));
				break;
			case 10: 
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(),  tv.getText().toString(), 11, new TextEditSimpleActivity.MobilePhoneCheck(), true, items.indexOf(item));
				break;
			case 11:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 40, new TextEditSimpleActivity.EmailCheck(), true, items.indexOf(item));
				break;
			case 13:
				// Blood type and marital state use single-choice dialogs. The index array maps a
				// dialog position to the stored number, and the values array gives the label.
				chooseSingleSelectedItem(R.array.blood_type_index, R.array.blood_type, R.string.blood_type_alias);
				break;
			case 14:
				// The birthday picker is created on first use and reused on later clicks of the
				// same row.
				initBirthDateDialog();
				birthDateDialog.show(v);
				break;
			case 15:
				chooseSingleSelectedItem(R.array.marital_state_index, R.array.marital_state, R.string.emotional_states_alias);
				break;
			case 16:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 10, null, true, items.indexOf(item));
				break;
			case 18:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 20, new TextEditSimpleActivity.EnglishNameCheck(), true, items.indexOf(item));
				break;

			case 19:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 40, null, true, items.indexOf(item));
				break;
			case 20:
				
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 20, null, true, items.indexOf(item));
				break;
			case 23:
				// The map picker starts at lastLocation. Its result comes back under NAMECARDMAP.
				UIHelper.editMapLocation(activity, lastLocation, NAMECARDMAP);
				break;
			case 25:
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), -1, new TextEditSimpleActivity.PhoneCheck(), true, items.indexOf(item));
				break;
			case 26:
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), -1, new TextEditSimpleActivity.QQCheck(), true, items.indexOf(item));
				break;
			case 27:
				UIHelper.showTextEditSimple(EditingNameCardActivity.this, item.getAttrName(), item.getAttrName(), tv.getText().toString(), 20, null, true, items.indexOf(item));
				break;

			}
		}

		/**
		 * Non-numeric values and values of zero or less give no checked entry (-1). Otherwise the
		 * position of the stored number in the index array is checked and copied into _which, so
		 * confirming without a tap keeps the current choice. For example, an index array of
		 * 1,2,3,4 and a stored 3 checks position 2.
		 */
		private void chooseSingleSelectedItem(final int arraysIndexId, final int arraysValuesId, int aliasStringId) {
			int attrValue = 0;
			if (StringUtils.isNum((String) item.getAttrValue())) {
				if (Integer.parseInt((String) item.getAttrValue()) > 0) {
					attrValue = Integer.parseInt((String) item.getAttrValue());
				} else {
					attrValue = 0;
				}
			}

			int checkedIndex = -1;
			if (attrValue > 0) {
				int[] arry = getResources().getIntArray(arraysIndexId);
				for (int i = 0, length = arry.length; i < length; i++) {
					if (arry[i] == attrValue) {
						checkedIndex = i;
						_which = i;
						break;
					}
				}
			}

			UIHelper.showSingleChoiceItemsDialog(activity, getResources().getString(aliasStringId), arraysValuesId, checkedIndex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					_which = which;
				}
			}, getResources().getString(R.string.default_sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirm shows the label at _which and records the index-array number at the
					// same position as a string under this item's code.
					tv.setText(getResources().getStringArray(arraysValuesId)[_which]);
					
					NameCardEditItem eitem1 = new NameCardEditItem(""+getResources().getIntArray(arraysIndexId)[_which], item.getCode());
					changedItems.add(eitem1);
				}
			}, getResources().getString(R.string.default_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		/**
		 * The picked date is formatted as Y-M-D and recorded under this item's code.
		 */
		private void initBirthDateDialog() {
			// 生日
			if (birthDateDialog == null) {
				birthDateDialog = new DateTimePickerDialog(context, new TimePopupWindow.OnTimeSelectListener() {
							@Override
							public void onTimeSelect(Date date) {
								String time = DateUtil.formatDate2YMD(date);
								
								NameCardEditItem eitem1 = new NameCardEditItem(time, item.getCode());
								changedItems.add(eitem1);

								// 生日，选择日期的同时计算星座
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(date);
								PeopleConvertUtil.getConstellation(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
							}
						}, null, TimePopupWindow.Type.YEAR_MONTH_DAY, TimePopupWindow.Model.BEFORE);
			}
		}
	}

	/**
	 * Results that return no data intent are ignored. Every branch below reads extras from data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Camera and album results both go on to the same crop step, reading the image path
			// from a different extra name for each.
			if (requestCode == Constants.RequestCode.CAMERA_REQUEST_CODE) {
				String imageUri = data.getStringExtra("PHOTOBYTE");
				if (!TextUtils.isEmpty(imageUri)) {
					PhotoUIHelper.showCustomCropImage(EditingNameCardActivity.this, null, imageUri, -1, -1, 3);
				}
			} else if(requestCode == Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE){
				String imageUri = data.getStringExtra("BACKIMAGENAME");
				if (!TextUtils.isEmpty(imageUri)) {
					PhotoUIHelper.showCustomCropImage(EditingNameCardActivity.this, null, imageUri, -1, -1, 3);
				}
			}else if(requestCode == Constants.RequestCode.CROP_REQUEST_CODE){
				// The crop returns the cropped file path in CUTSHAPEIMG. imgType decides which
				// local path field it fills before the upload starts.
				switch(imgType){
				case IMG_TYPE_USER:
					this._userImgLocal = data.getStringExtra("CUTSHAPEIMG");
					uploadImg();
					break;
				case IMG_TYPE_LOGO:
					this._userLogoLocal = data.getStringExtra("CUTSHAPEIMG");
					uploadImg();
					break;
				}
			}
			else if (requestCode == Constants.RequestCode.CITY_SELECT) {
				//选择了城市
				this.cityId = data.getLongExtra("cityId", cityId);
				this.cityName = data.getStringExtra("cityName");
				String oldCityName = company_city.getText().toString();
				//刷新图片
				if(!oldCityName.equals(this.cityName)){
					mapUrl = LocationUtil.getCityNametoImageUri(this.cityName, mapWidth, mapWidth/2);
					ImageLoaderUtil.displayImage(mapUrl, this.address_mapimager, Constants.ImageloadType.WHOLE);
					mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(cityName).pageNum(10));
				}
				//刷新城市信息
				this.company_city.setText(cityName);
				// Clearing the address fires its watcher, but the empty-text check there skips the
				// geocode. The address row and map are then shown even if they were hidden for
				// lack of a city.
				this.company_address.setText("");
				((View)this.company_address.getParent()).setVisibility(View.VISIBLE);
				this.address_mapimager.setVisibility(View.VISIBLE);
				
				NameCardEditItem eitem_city = new NameCardEditItem(cityName, "COMPANY_CITY");
				changedItems.add(eitem_city);
			} else if(requestCode == NAMECARDMAP) {
				//选择了地图
				lastLocation = (LocationBean) data.getSerializableExtra("locationName");
				if (lastLocation!= null) {
					isMapImageState = false;
					company_address.setText(lastLocation.getAddrStr());
					company_address.setSelection(company_address.length());
					String oldCityStr = company_city.getText().toString();
					String newCityStr = lastLocation.getCity();
					// The city is replaced only when both names are non-empty and the shown text
					// does not already contain the new one. For example, a shown Hangzhou City and
					// a picked Hangzhou leave the city as it is.
					if (!TextUtils.isEmpty(oldCityStr) && !TextUtils.isEmpty(newCityStr) && oldCityStr.indexOf(newCityStr) == -1) {
						cityName = newCityStr;
						company_city.setText(cityName);
					}
					this.mapUrl = lastLocation.getMapUrl();
					ImageLoaderUtil.displayImage(this.mapUrl, address_mapimager, Constants.ImageloadType.WHOLE);
					
					// The point is stored as longitude,latitude, the order arrangeCompanyLbs
					// splits on the next load.
					NameCardEditItem eitem_lbs = new NameCardEditItem(lastLocation.getLongitude()+","+lastLocation.getLatitude(), "COMPANY_LBS");
					NameCardEditItem eitem_address = new NameCardEditItem(lastLocation.getAddrStr(),"COMPANY_ADDRESS");
					changedItems.add(eitem_lbs);
					changedItems.add(eitem_address);
				}
			} else if (requestCode == Constants.RequestCode.TAG_SELECT) {
				//选择了标签
				tagsChanged = true;
				tags = (ArrayList<Tag>) data.getSerializableExtra("selectedTags");
				//刷新
				widget_tags.removeAllViews();
				UserTagAdapter tagsAdapter = new UserTagAdapter(activity, tags, false);
				widget_tags.setAdapter(tagsAdapter);
			} else if(requestCode == REQUEST_CODE_JOB_ITEM){
				isJobChanged = true;
				jobView.setText(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
				switch(jobView.getId()){
				case R.id.first_job_tv:
					if (job1 == null){
						job1 = new WorkItem();
						jobs.set(0, job1);
					}
					job1.setBusinessName(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					break;
				case R.id.first_zhiwei_tv:
					if (job1 == null){
						job1 = new WorkItem();
						jobs.set(0, job1);
					}
					jobs.get(0).setOfficeName(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					break;
				case R.id.first_zhize_tv:
					if (job1 == null){
						job1 = new WorkItem();
						jobs.set(0, job1);
					}
					jobs.get(0).setDuty(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					break;
				case R.id.second_job_tv:
					if (job2 == null){
						job2 = new WorkItem();
						jobs.set(1, job2);
					}
					jobs.get(1).setBusinessName(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					break;
				case R.id.second_zhiwei_tv:
					if (job2 == null){
						job2 = new WorkItem();
						jobs.set(1, job2);
					}
					jobs.get(1).setOfficeName(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					break;
				case R.id.second_zhize_tv:
					if (job2 == null){
						job2 = new WorkItem();
						jobs.set(1, job2);
					}
					jobs.get(1).setDuty(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					break;
				}
			} else if (requestCode == Constants.RequestCode.ADD_SCHOOL_CODE) {
				isSchoolChanged = true;
				// The school picker's result fills name and degree for the slot named by
				// schoolIndex, and opens the major, degree and time rows for further input.
				School schoolData = (School) data.getSerializableExtra(UserEditSchoolBoxActivity.SCHOOLDATABEAN);
				switch (schoolIndex) {
				case 1:
					tv_xuexiao1.setText(schoolData.getSchoolname());
					
					ll_zhuanye1.setVisibility(View.VISIBLE);
					
					tv_xuewei1.setText(PeopleConvertUtil.getSchoolType(schoolData.getEducationLevel()));
					ll_xuewei1.setVisibility(View.VISIBLE);
					
					ll_school_time1.setVisibility(View.VISIBLE);
					
					this.schools.get(0).setSchoolName(schoolData.getSchoolname());
					this.schools.get(0).setEducation(schoolData.getEducationLevel());
					
					break;
				case 2:
					tv_xuexiao2.setText(schoolData.getSchoolname());
					
					ll_zhuanye2.setVisibility(View.VISIBLE);
					
					tv_xuewei2.setText(PeopleConvertUtil.getSchoolType(schoolData.getEducationLevel()));
					ll_xuewei2.setVisibility(View.VISIBLE);
					
					ll_school_time2.setVisibility(View.VISIBLE);
					
					this.schools.get(1).setSchoolName(schoolData.getSchoolname());
					this.schools.get(1).setEducation(schoolData.getEducationLevel());
					
					break;
				}
			} else if(requestCode == REQUEST_CODE_SCHOOL_ZHUANYE){
				// The major result is applied only if a major editor was opened, matched to its
				// slot by the view id.
				if(zhuanyeView!=null)
				{
					isSchoolChanged = true;
					zhuanyeView.setText(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
					switch (zhuanyeView.getId()){
					case R.id.first_zhuanye_tv:
						school1.setSpecialty(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
						break;
					case R.id.zhuanye_tv_second:
						school2.setSpecialty(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
						break;
					}
				}
				
			}
			else {
				// Every request code not matched above is taken as an index into getValues(). The
				// row is found by attrId, its value view by attr name tag, and the text is
				// recorded under the item's code.
				TextView tv = (TextView)findViewById(nameCardNetBean.getValues().get(requestCode).getAttrId()).findViewWithTag(nameCardNetBean.getValues().get(requestCode).getAttrName());
				tv.setText(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME));
				
				NameCardEditItem eitem = new NameCardEditItem(data.getStringExtra(TextEditSimpleActivity.TEXTVNAME),nameCardNetBean.getValues().get(requestCode).getCode());
				changedItems.add(eitem);
			}
		}
	}
	
	/**
	 * Uploads the local file for the current imgType with its MD5 hash. Success needs a name field
	 * in the returned JSON; without it the failure toast is shown.
	 */
	private void uploadImg(){
		String imagePath = "";
		if(this.imgType == IMG_TYPE_USER){
			imagePath = this._userImgLocal;
		} else if (this.imgType == IMG_TYPE_LOGO){
			imagePath = this._userLogoLocal;
		}
		final String localPath = imagePath;
		File file = new File(localPath);
		String fileMd5 = FileUtils.getMd5Hash(file);
		UploadFileUtil.uploadImg("circleHeader", file,fileMd5, new UploadFileUtil.UploadResultListener() {
			
			@Override
			public void onUploadSuccess(String result, Object tag) {
				LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
				if (ltm.get("name") == null) {
					onUploadFailure(tag);
					return;
				}
				if(imgType == IMG_TYPE_USER){
					// The local file is shown right away, while the returned name becomes the
					// value stored under the matching code.
					ImageLoaderUtil.displayImage(localPath, user_img_right, Constants.ImageloadType.LOCALURL);
					userImg = String.valueOf(ltm.get("name"));
					//保存到变化中
					NameCardEditItem nce = new NameCardEditItem(userImg, "USER_IMG_URL");
					changedItems.add(nce);
				}else if (imgType == IMG_TYPE_LOGO){
					ImageLoaderUtil.displayImage(localPath, logo_right, Constants.ImageloadType.LOCALURL);
					logoImg = String.valueOf(ltm.get("name"));
					//保存到变化中
					NameCardEditItem nce = new NameCardEditItem(logoImg, "COMPANY_IMG_URL");
					changedItems.add(nce);
				}
			}
			
			@Override
			public void onUploadFailure(Object tag) {
				UIHelper.toastMessage(activity, R.string.toast_upload_img_fail);
			}
			
			@Override
			public void onStart(Object tag) {
				if(imgType == IMG_TYPE_USER){
					isImgUrlUploading = true;
				} else if (imgType == IMG_TYPE_LOGO){
					isLogoUploading = true;
				}
				activity.showLoading();
			}
			
			@Override
			public void onProgressUpdate(float percent) {
				
			}
			
			@Override
			public void onFinish(Object tag) {
				if(imgType == IMG_TYPE_USER){
					isImgUrlUploading = false;
				} else if (imgType == IMG_TYPE_LOGO){
					isLogoUploading = false;
				}
				activity.hideLoading();
			}
		});
	}

	/**
	 * Sets the title and makes the right header button the save action. All pending sections are
	 * added to changedItems before anything is sent.
	 */
	@Override
	protected void initialHeader(HeaderButton btn_left,TextView btn_title,HeaderButton btn_right) {
		super.initialHeader(btn_left,btn_title,btn_right);
		btn_title.setText(R.string.name_card_edit_alias);

		
		btn_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//检查数据是否有特殊需求，再做上传
				String qiye = ev_company_info.getText().toString();
				// Company info is added only when its text was edited, using the current text of
				// the company info field.
				if(companyInfoChanged){
					NameCardEditItem nce = new NameCardEditItem(qiye, "COMPANY_INFO");
					changedItems.add(nce);
				}
				
				
				// Only slots that exist and are not empty by checkNull are serialized. For
				// example, a filled job1 and a null job2 send a one-element array. If neither
				// qualifies, an empty WORKS value is sent so the stored list is cleared.
				if(isJobChanged){
					if((job1!=null && !job1.checkNull()) || (job2!=null && !job2.checkNull()))
					{
						ArrayList<WorkItem> j=new ArrayList<WorkItem>();
						if(job1!=null && !job1.checkNull())
						{
							j.add(job1);	
						}
						if(job2!=null && !job2.checkNull())
						{
							j.add(job2);	
						}
						NameCardEditItem nce = new NameCardEditItem(JsonUtil.toJson(j), "WORKS");
						changedItems.add(nce);
					}
					else
					{
						//将数据全部删除//同步服务器
						NameCardEditItem nce = new NameCardEditItem("", "WORKS");
						changedItems.add(nce);
					}
				}
				// Schools follow the same rule as jobs: a JSON array of the non-empty slots, or an
				// empty EDUCATIONS value when none are left.
				if (isSchoolChanged) {
					if ((school1 != null && !school1.checkNull()) || (school2 != null && !school2.checkNull())) {
						ArrayList<SchoolItem> s = new ArrayList<>();
						if (school1 != null && !school1.checkNull()) {
							s.add(school1);
						}
						if (school2 != null && !school2.checkNull()) {
							s.add(school2);
						}
						NameCardEditItem nce = new NameCardEditItem(JsonUtil.toJson(s), "EDUCATIONS");
						changedItems.add(nce);
					}else{
						NameCardEditItem nce = new NameCardEditItem("", "EDUCATIONS");
						changedItems.add(nce);
					}
				}
				if(tagsChanged){
					NameCardEditItem nce = new NameCardEditItem(JsonUtil.toJson(tags), "HOBBY");
					changedItems.add(nce);
				}
				// The order of checks matters here. With nothing changed and no upload running the
				// page closes and shows the save-success toast. Saving is blocked while either image
				// upload is running. Otherwise the whole changed set goes out in one request.
				if(changedItems.size() == 0 && !isImgUrlUploading && !isLogoUploading){
					UIHelper.toastMessage(activity, R.string.default_save_success);
					finish();
				} else if(isImgUrlUploading || isLogoUploading){
					UIHelper.toastMessage(activity, R.string.toast_img_uploading);
				} else {
					// The request carries the card id and the changed items as JSON from
					// NameCardNet.toArrayJson.
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("cardId", nameCardNetBean.getId());
					hm.put("prof", NameCardNet.toArrayJson(changedItems));
					
					HttpData.postEditedNameCard(hm, new HttpDataCallback<String>() {

						@Override
						public void onStart() {
							showLoading();
						}

						@Override
						public void onFinish() {
							hideLoading();
						}

						@Override
						public void onSuccess(String result) {
							// After success, each sent value is copied into the first card item
							// with the same code. The two image codes get the local cropped path
							// as a file URL instead of the uploaded name.
							for(NameCardEditItem i:changedItems){
								for(NameCardItem ni:nameCardNetBean.getValues()){
									if(ni.getCode().equals(i.getCode())){
										if(ni.getCode().equals("USER_IMG_URL")){
											ni.setAttrValue("file:////" + _userImgLocal);
										}else if(ni.getCode().equals("COMPANY_IMG_URL")){
											ni.setAttrValue("file:////" + _userLogoLocal);
										}else{
											ni.setAttrValue(i.getAttrValue());										
										}
										break;
									}
								}
							}
							// The updated card is returned under NameCardNet with RESULT_OK before
							// the page closes.
							Intent data = new Intent();
							Bundle b = new Bundle();
							b.putSerializable("NameCardNet", nameCardNetBean);
							setResult(RESULT_OK,data);
							data.putExtras(b);
							finish();
						}

						@Override
						public void onFailure(int code, String msg) {
							// On failure the server message is shown and the page stays open with
							// changedItems intact, so pressing save again resends them.
							UIHelper.toastMessage(activity, msg);
						}
					});
					
				}
				
			}
		});
	}
	
	/**
	 * x is the longitude and y the latitude, as passed by onGetGeoCodeResult. It moves
	 * lastLocation to the point, redraws the map, and records both the point and the current
	 * address text.
	 */
	private void onRefreshMap(double x, double y){
		if (address_mapimager != null) {
			if (lastLocation == null) {
				lastLocation = new LocationBean(cityName, cityName, null, 0, 0);
			}
			lastLocation.setLatitude(y);
			lastLocation.setLongitude(x);
			// The point string uses the same longitude,latitude order that is sent as COMPANY_LBS.
			String point = x+","+y;
			this.mapUrl = LocationUtil.getPointImageUri(point, mapWidth, mapWidth/2);
			ImageLoaderUtil.displayImage(this.mapUrl, address_mapimager, Constants.ImageloadType.WHOLE);
			
			NameCardEditItem eitem_lbs = new NameCardEditItem(lastLocation.getLongitude()+","+lastLocation.getLatitude(), "COMPANY_LBS");
			NameCardEditItem eitem_address = new NameCardEditItem(company_address.getText().toString(),"COMPANY_ADDRESS");
			changedItems.add(eitem_lbs);
			changedItems.add(eitem_address);
		}
	}

	/**
	 * A null result or any error shows a toast and leaves the map and lastLocation unchanged.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(EditingNameCardActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		onRefreshMap(result.getLocation().longitude, result.getLocation().latitude);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}
	
	/**
	 * Offers album and camera. The choice comes back to onSheetClick by string id, and both paths
	 * end in the crop step.
	 */
	private void showActionSheet(){
		ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
		sheetNameIds.add(R.string.name_card_bottom_dialog_album);
		sheetNameIds.add(R.string.name_card_bottom_dialog_photo);
		actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setSheetTitles(sheetNameIds).setOnSheetClickListener(this).show();
	}
	
	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch(stringId){
		case R.string.name_card_bottom_dialog_album:
			PhotoUIHelper.showLocalAlbum(this, 1);
			break;
		case R.string.name_card_bottom_dialog_photo:
			PhotoUIHelper.showCamera(this);
			break;
		}
	}

	/**
	 * Failures while deleting the files are swallowed so the search objects below are still
	 * released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			new File(userImg).delete();
			new File(logoImg).delete();
		} catch (Exception e) {
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		return;
	}

	/**
	 * On success the first POI's location becomes lastLocation, tagged with the current cityId, so
	 * the next map picker opens there. An ambiguous keyword lists the suggested cities, each
	 * followed by a comma, in a toast.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			UIHelper.toastMessage(activity, "未找到结果");
            return;
        }
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			ArrayList<PoiInfo> pois = (ArrayList<PoiInfo>) result.getAllPoi();
			lastLocation = new LocationBean(cityName, cityName, null, pois.get(0).location.latitude, pois.get(0).location.longitude);
			lastLocation.setCityID((int) cityId);
            return;
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            UIHelper.toastMessage(activity, strInfo);
        }
	}

	@Override
	protected String getPageName() {
		return "修改名片页";
	}
}
