/*
 * Holds the app's shared codes and limits as constants, grouped into nested classes, interfaces
 * and enums, with no logic beyond enum accessors, one setter and one lookup. Every static final
 * primitive or String here is a compile-time constant, so Java copies its value into each class
 * that uses it, and changing one means recompiling those users. The few static fields without
 * final are read at run time instead and can be reassigned by any code. Each group numbers its
 * codes on its own, so equal integers in two groups need not mean the same thing.
 */
package com.valvira.m.matchu.util;

/**
 * 常量
 * 
 */
public final class Constants {

	/**
	 * Not final, so any code may reassign it while the app runs, and readers see the latest value.
	 * The initial 10000 ms is ten seconds.
	 */
	public static long DELAY_MILLIS_BEFORE_MAIN = 10000L;

	/**
	 * Private so the holder cannot be instantiated. Everything is reached statically, for example
	 * Constants.Config.NICKNAME_MAX.
	 */
	private Constants() {
	};

	/**
	 * String keys for third-party sign-in. ThirdCode below numbers the same three services
	 * separately as 1, 3 and 4, so a string from here cannot stand in for an int there.
	 */
	public static class ThirdAccessType {

		public final static String QQ = "qq";
		public final static String SINA = "sina";
		public final static String WEI_XIN = "weixin";
	}

	public static class ApplicationAttrKey {
		public static final String PUBLISH_SHOW_TAG_BEAN_KEY = "publish_show_tag_bean_key";
	}

	/**
	 * Bounds and defaults only. This class checks nothing, so the code that reads each value
	 * decides whether a bound is inclusive.
	 */
	public static class Config {

		public final static int HOMETOWN_NUMBER_MAX = 10;
		public final static int SIGNATURE_MAX = 40;
		public final static int EMAIL_NUMBER_MAX = 40;
		public static final int SCHOOL_NAME_MAX = 40;
		public static final int OFFICE_NAME_MAX = 40;
		public static final int COMPANY_NAME_MAX = 40;
		public static final int TRADE_NAME_MAX = 20;
		public static final int ADDRESS_NAME_MAX = 40;
		public static final int COMPANY_ADDRESS_MAX = 20;

		/**
		 * Keep each length minimum at or below its maximum, or no input could satisfy both bounds.
		 */
		public static final int NICKNAME_MIN = 1;
		public static final int NICKNAME_MAX = 20;
		public static final int PASSWORD_MIN = 6;
		public static final int PASSWORD_MAX = 16;
		public static final int UID_LENGTH = 7;
		/**
		 * 60 * 1000 is evaluated in int and widened to long, giving 60000 ms. Stepping down by
		 * COUNTDOWNGAP of 1000 ms gives 60 one-second ticks.
		 */
		public static final long COUNTDOWN = 60 * 1000;
		public static final long COUNTDOWNGAP = 1000;
		public static final int DUANXIN_YANZHENGMA_MAX = 6;
		public static final int IMG_YANZHENGMA_MAX = 3;
		/**
		 * The database, cookie, image and SharedPreferences names share one base string but are
		 * separate constants, so renaming one leaves the others unchanged.
		 */
		public static final String DB_NAME = "norsanor.db";// 数据库名称
		public static final String Cookie_FILE_NAME = "norsanor";
		public static final String IMG_FILE_NAME = "norsanor";
		/**
		 * The default name and DEFAULT_CITY_ID form one pair, so change them together.
		 */
		public static final String DEFAULT_CITY_NAME = "北京";
		public static final int DEFAULT_CITY_ID = 33;// 北京
		public static final String DEFAULT_COUNTRY_NAME = "中国";

		public static final int DEFAULT_COMPRESS_QUALITY = 80;

		public static final String SHAREDPREFERENCES_FILE_NAME = "norsanor";

		public static final String THIRD_LOGIN_FLAG = "_third@ihotdoahd";
		// 秀秀最大图片数
		public static final int SHOW_MAX_PHOTO = 1;
		/**
		 * DEFAULT_IMG_COUNT and SELECT_MAX_COUNT are both 5 while SHOW_MAX_PHOTO is 1. Each is a
		 * separate limit, so raising one does not raise the others.
		 */
		public static final int DEFAULT_IMG_COUNT = 5;
		public static final int SELECT_MAX_COUNT = 5;
		// 秀秀的内容长度限制
		public static final int SHOW_CONTENT_MAX_LENGTH = 1000;

		/**
		 * 1000 * 60 * 60 * 6 = 21,600,000 ms, or six hours. The product is computed in int before
		 * widening, so a span past 2,147,483,647 ms (about 24.8 days) would wrap unless one factor
		 * is written as a long.
		 */
		public static final long RANK_EXPIRES = 1000 * 60 * 60 * 6;

		public static final int DEVICE_TYPE = 2;

		public static final int ITEMCOUNTPERPAGE = 20;
		// 圈名字长度
		public static final int CIRCLENAME_MAX = 10;
		/**
		 * CUSTOM_TAG_MAX and CIRCLE_NAME_MAX equal CIRCLENAME_MAX at 10, and NAME_CARD_EN_NAME_MAX
		 * equals EN_NAME_MAX at 20. Each is still its own constant, so editing one leaves its twin
		 * untouched.
		 */
		public static final int CUSTOM_TAG_MAX = 10;
		public static final int CIRCLE_NAME_MAX = 10;
		public static final int PHONE_NUMBER_MAX = 11;
		public static final int NAME_CARD_XINGMING_MAX = 10;
		public static final int EN_NAME_MAX = 20;
		public static final int NAME_CARD_EN_NAME_MAX = 20;
		//IM Card
		public static final int NAME_CARD_QQ_MAX = 20;
		public static final int NAME_CARD_WX_MAX = 20;
		//名片标签数、个人标签数
		public static final int NAMECARD_TAGS_MAX_COUNT = 5;
		public static final int USER_TAGS_MAX_COUNT = 20;
		//最大可分享 IM 人数
		public static final int SHARE_IM_COUNT = 5;

		/* 默认最大宽度 */
		public static final int MAX_PIC_WIDTH = 1280;
		/* 默认最大高度 */
		public static final int MAX_PIC_HEIGHT = 1280;
		/**
		 * A compile-time true flag. Blocks guarded by if (DEBUG) are compiled into each class that
		 * tests it, and setting it to false takes effect there only after those classes are
		 * recompiled.
		 */
		public static final boolean DEBUG = true;
	}

	/**
	 * Key strings for values handed between components. Sender and receiver must use the same
	 * string, and keys compare exactly, including case.
	 */
	public static class IntentKey {

		public final static String ORDER_ID = "order_id";

		// login user list
		public final static String LOGIN_USERS_LIST = "login_users_list";

		// cropped audio file
		public final static String CUTED_AUDIO = "cut_audio";
		// 手机号
		public final static String PHONE_NUMBER = "phone_number";
		// 电话区号
		public final static String PHONE_PREFIX = "phone_prefix";
		// P2P 聊天行为类型
		public final static String P2P_ACTION_TYPE = "p2p_action_type";

		public static final String SHOW_BEFORE_MAP = "show_before_map";

		// ItemViewType相关的
		public static final String ITEM_CLICK_TYPE = "item_click_type";

		// 区
		public static final String DISTRICT = "district";

		// 行动圈 ID
		public static final String CIRCLE_ID = "circle_id";

		// 圈成员list adapter TAG
		public static final String CIRCLE_MEMTER_LIST_ADAPTER_TAG = "circle_memter_list_adapter_tag";
		public static final String IS_HOT = "is_hot";
		public static final String IS_NET = "is_net";
		// IntentKey handle Extra
		public static final String PERSON = "person";
		/**
		 * Unlike most keys here, this value is camelCase, and the case must match on both sides.
		 */
		public static final String CIRCLE_STATUS = "circleStatus";
		public static final String CONTACT = "contact";
		public static final String ACTION_ADMIN = "action_admin";
		public static final String ACTION_MEMBER_EXTRA = "action_member_extra";
		// IntentKey of location selection
		public static final String SELECTED_LOCATIONS = "selected_locations";
		public static final String PARENT_LOCATION = "parent_location";
		public static final String SUB_LOCATIONS = "sub_locations";
		// IntentKey of tag select
		public static final String TAG_SELECTED = "tag_selected";
		public static final String TAG_ID = "tag_id";
		public static final String TAG_LIST = "tag_list";
		public static final String TAG_TYPE = "tag_type";
		public static final String TAG_ISVALID = "tag_isvalid";
		public static final String TAG_CONFIG = "tag_config";
		public static final String TAG_SCOPE = "tag_scope";
		public static final String LOAD_TAG_TYPE = "load_tag_type";
		// IntentKey of a instantActivity's filter
		public static final String FILTER_TYPE = "filter_type";
		public static final String FILTER_EXTRA = "filter_extra";

		// IntentKey of a uploaded extra
		public static final String EXTRA = "extra";
		public static final String DRESS_EXTRA = "dress_extra";
		public static final String TRAFFIC_EXTRA = "traffic_extra";
		// IntentKey of a handled action
		public static final String ACTION = "action";
		public static final String ACTION_TYPE = "action_type";
		public static final String ACTION_ID = "action_id";
		public static final String ACTION_ORDER = "action_order";
		public static final String ACTION_APPLYED = "action_applyed";
		public static final String LOCATION = "location";

		public static final String ACTION_HIDE_BOTTOM = "action_hide_bottom";
		public static final String ACTION_FILTER_TYPE = "action_filter_type";
		public static final String ACTION_FILTER_STATUS = "action_filter_status";
		public static final String ACTION_STATE = "action_state";
		/**
		 * The stored string is "action_extra" despite the constant's name, so match keys by this
		 * value, not by the field name.
		 */
		public static final String ACTIVITY_EXTRA = "action_extra";
		public static final String SELECT_ALL_CITY = "select_all_city";

		// 草稿箱
		public static final String DRAFT_EXTRA = "draft_extra";

		// IntentKey of arguments for search
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String TIME = "time";
		public static final String INDEX = "index";
		public static final String KEY_LETTER = "keyletter";
		public static final String NICKNAME = "nickname";
		public static final String USER_ID = "user_id";

		public static final String ONLY_CHOOSE = "only_choose";

		public static final String CAN_TAG_CLICK = "can_tag_click";
		// 本人点赞的人列表
		public static final String PRAISED_PEOPLE_TYPE = "praised_type";

		/**
		 * SELECT_DAYS and CURRENT_YEAR lack final, so they are not inlined, and any code can
		 * change them at run time.
		 */
		public static String SELECT_DAYS = "select_days";
		public static String CURRENT_YEAR = "currentYear";

		// userNickName
		public static final String USER_NICKNAME = "user_nickname";
		
	}

	/**
	 * Interface fields are implicitly public static final. These six shape codes run from 0 to 5
	 * in declared order.
	 */
	public interface ImageShape {
		public static final int DEFAULT = 0;

		public static final int CIRCLE = 1;

		public static final int RECTANGLE = 2;

		public static final int ROUNDRECT = 3;

		public static final int SVG = 4;
		
		public static final int ACTION = 5;
	}

	public enum ChatType {
		// 聊天类型：单聊/群聊
		SINGLE, GROUP;
	}

	/**
	 * Each constant carries a code equal to its ordinal plus one: CREATE.getValue() is 1 and
	 * JOIN.getValue() is 2. Code that stores or sends the number should use getValue(), since
	 * ordinal() gives 0 and 1.
	 */
	public enum MineListCategory {
		CREATE(1), JOIN(2);

		MineListCategory(int value) {
			this.value = value;
		}

		private int value;

		public int getValue() {
			return value;
		}
	}

	public enum PayType {
		AliPay, WechatPay;
	}

	/**
	 * Each field maps an operation to a fixed uppercase string. The value, not the field name, is
	 * what gets compared; for example, REGIST holds "USER_REGIST".
	 */
	public static final class TokenType {
		// 注册 REGIST
		public static final String REGIST = "USER_REGIST";
		// 关注 FOLLOW
		public static final String FOLLOW = "USER_FOLLOW";
		public static final String COMMENT = "SAVE_COMMENT";
		public static final String TOPIC_CREATE = "SAVE_TOPIC";
		public static final String DATE_ACTION_CREATE = "SAVE_ACTIVITY_DATE";
		public static final String MICRO_ACTION_CREATE = "SAVE_ACTIVITY_MICRO";
		public static final String ACTION_CREATE = "SAVE_ACTIVITY";
		public static final String MICRO_ACTION_UPDATE = "UPDATE_ACTIVITY_MICRO";
		public static final String ACTION_UPDATE = "UPDATE_ACTIVITY";
		//创建订单、申请退款
		public static final String CREATE_ORDER = "TRADE_GENERATE_ORDER";
		public static final String APPLY_REFUND = "TRADE_APPLY_REFUND";
		
	}

	/**
	 * Codes are plain ints that are neither ordered nor contiguous (24, 27 and 32 sit beside 100
	 * to 302 and 1030), so refer to each by its constant name rather than by range.
	 */
	public static class RequestCode {

		public final static int COLLECT_IM = 201;
		// YearCalendar 日历
		public final static int YEAR_CALENDAR = 203;
		// from JUMP to Map
		public static final int MAP_CODE = 32;
		// 城市选择
		public static final int CITY_SELECT = 100;
		// 添加学校
		public static final int ADD_SCHOOL_CODE = 171;
		// 更新学校
		public static final int UPDATE_SCHOOL_CODE = 172;
		// 添加公司
		public static final int ADDCOMPANY_CODE_ADD = 181;
		// 更新公司
		public static final int ADDCOMPANY_CODE_UPDATA = 182;
		// 跳转活动ｔｙｐｅ
		public static final int EXTRA_ACTION_CODE = 184;
		// 跳转活动详情
		public static final int SUBSCRIPTION_ACTIVITY_CODE = 185;
		// Activity Member Raw List
		public static final int ACTIVITY_MEMBER = 101;
		// 标签选择
		public static final int TAG_SELECT = 105;
		// topicDetail
		public static final int TOPIC_DETAIL = 102;
		// 相机
		public static final int CAMERA_REQUEST_CODE = 106;
		// 相册
		public static final int LOCAL_ALBUM_REQUEST_CODE = 103;
		//相册 video 选择
		public static final int LOCAL_ALBUM_REQUEST_CODE_FOR_VIDEO = 1030;

		// 裁剪
		public static final int CROP_REQUEST_CODE = 108;
		// 标签设置
		public static final int TAG_SETTING = 300;
		public static final int RELATIVE_NETWORK = 107;
		public static final int TEXT_EDIT_SIMPLE = 104;
		//Text大段文字
		public static final int TEXT_EDIT_SIMPLE_ACTIVITY = 24;
		// from login 第三方登录关联
		public static final int THIRD_USER_BIND = 27;
		// 首页筛选
		public static final int HOME_FILTER = 301;
		//分区选择
		public static final int SUBSCRIBE_LOCATION = 302;
		//搜索 用户
		public static final int SEARCH_USER = 200;
		public static final int ONLINE_MEDIA_LIB = 201;
		public static final int LOCAL_MUSIC = 202;
		

	}

	/**
	 * Both values come from RequestCode at compile time: CAMERARESULTCODE is 106 and CITYSELECT is
	 * 100. Editing those request codes also changes these values once users are recompiled.
	 */
	public static class ResultCode {

		public final static int CAMERARESULTCODE = RequestCode.CAMERA_REQUEST_CODE;
		public final static int CITYSELECT = RequestCode.CITY_SELECT;
	}

	/**
	 * Reminder kinds run from 1 to 11 with no gaps.
	 */
	public static final class RemindType {

		public final static int NEW_FRIEND = 1;
		public final static int NORSANOR_NOTICE = 2;
		public final static int UP = 3;
		public final static int COMMENT = 4;
		public final static int ACTION = 5;
		public final static int SHOW = 6;
		public final static int ORDER = 7;
		public final static int CIRCLE = 8;
		public final static int SCORE = 9;
		public final static int AT = 10;
		// 微行动
		public final static int MICRO = 11;

	}

	public static class RelationType {

		public final static int ATTENTIONS = 1;
		public final static int FANS = 2;
		public final static int FRIENDS = 3;
		public final static int CIRCLE = 4;
		public final static int NEAR_BY = 5;

	}

	/**
	 * Codes run from 0 to 7 with 5 unused. ATTENTION, FANS and FRIEND use 1 to 3 as RelationType
	 * does, but RelationType's 4 is CIRCLE, while here 4 is NEARBYPEOPLE.
	 */
	public static final class PeopleType {

		public final static int TARENTO = 0;
		public final static int ATTENTION = 1;
		public final static int FANS = 2;
		public final static int FRIEND = 3;
		public final static int NEARBYPEOPLE = 4;
		public final static int SEARCH = 6;
		public final static int FAT_USER = 7;

	}

	public static final class ActionRelationType {

		/**
		 * Its 8 equals ActionShowListType.CIRCLE, but the two groups are separate code spaces.
		 */
		public final static int PRAISED = 8;

	}

	/**
	 * List sources run from 0 to 10 with none repeated, though the fields are not declared in
	 * numeric order: NEW is 0, NEARBY 1, RECOMMEND 2, and so on up to MAY_BE_LIKE at 10.
	 */
	public static final class ActionShowListType {

		public final static int CIRCLE = 8;
		public final static int FILTER = 3;
		public final static int GROUP_RECOMMEND = 9;
		public final static int HOT = 5;
		public final static int NEARBY = 1;
		public final static int NEW = 0;
		public final static int RECOMMEND = 2;
		public final static int SEARCH = 4;
		public final static int SUBCRIBE = 7;
		public static final int MINE = 6;
		public static final int MAY_BE_LIKE = 10;

	}

	/**
	 * Filter codes 1 to 3 are declared out of order. OrderStatus numbers differently: its 3 is
	 * COMPLETE, while here 3 is REFUND, so a filter code cannot be compared directly with an order
	 * status.
	 */
	public static final class OrderFilter {
		public final static int HAS_PAID = 2;
		public final static int REFUND = 3;
		public final static int UN_PAID = 1;

	}

	/**
	 * ALL is 2 and NONE is -1 here, while MICRO_SEX_TYPE uses 2 for no restriction. Convert
	 * between these groups by meaning, not by number.
	 */
	public static final class Sex {

		public final static int MALE = 0;
		public final static int FEMALE = 1;
		public final static int ALL = 2;
		public final static int NONE = -1;

	}

	public interface ActionType {
		public final static int TYPE_PUBLIC = 1;
		public final static int TYPE_CIRCLE = 2;
		public final static int TYPE_SMALL = 3;
		public final static int TYPE_DATE = 4;
		public final static int TYPE_CROWD = 5;
		public final static int TYPE_SHAKE = 6;
	}

	/**
	 * Only 1 and 3 are defined, and no state here has code 2.
	 */
	public interface DateActionMemberState {
		public final static int APPLYED = 1;
		public final static int UN_APPLYED = 3;
	}

	/**
	 * Lifecycle codes run from 0 to 7 without gaps, with SHOP_CONFIRMATING at 0 ahead of WAIT_PAY.
	 */
	public interface OrderStatus {
		public final static int SHOP_CONFIRMATING = 0;
		public final static int WAIT_PAY = 1;
		public final static int PAIED = 2;
		public final static int COMPLETE = 3;
		public final static int CANCEL = 4;
		public final static int APPLY_REFUND = 5;
		public final static int CONFIR_REFUND = 6;
		public final static int REFUNDED = 7;
	}

	/**
	 * This group skips 2 and gives TYPE_COMMENT the value 6. ShowFilterType below skips 3 and uses
	 * 2 for TYPE_COMMENT, so the same name maps to different numbers in the two groups.
	 */
	public static class ActionFilterType {
		public final static int TYPE_PUBLISH = 1;
		public final static int TYPE_SIGN = 3;
		public final static int TYPE_NOTICE = 4;
		public final static int TYPE_INTERST = 5;
		public final static int TYPE_COMMENT = 6;
	}

	public static final class ActionStatus {

		public final static int BEFORE = 1;
		public final static int UNDERWAY = 2;
		public final static int FINISH = 3;

	}

	public static class ShowFilterType {
		public final static int TYPE_PUBLISH = 1;
		public final static int TYPE_COMMENT = 2;
		public final static int TYPE_NOTICE = 4;
		public final static int TYPE_INTERST = 5;
		public final static int TYPE_PRAISED = 6;
	}

	public static class StrangerChat {

		public final static int ALLOW_ALL = 0;
		public final static int ALLOW_NONE = 1;
		public final static int ALLOW_FRIEND = 2;

	}

	public static final class MainShowType {
		public static final int HOME = 1;
		public static final int CHAT = 2;
	}

	/**
	 * Five values from 0 to 4 with no gaps, unlike MainShowType, which starts at 1.
	 */
	public static final class MainFragmentType {
		public static final int NEARBY = 0;
		public static final int ACTION = 1;
		public static final int CHAT = 2;
		public static final int SHOW = 3;
		public static final int MINE = 4;
	}

	public interface MediaType {
		public static final int COMMENT_TEXT = 1;
		public static final int COMMENT_PASTER = 2;
		public static final int SHOW_MUSIC = 3;
		public static final int SHOW_PASTER = 4;
		public static final int ACTION_MUSIC_LIB = 5;
		public static final int ACTION_PIC_LIB = 6;
	}

	public interface OnlineMediaLibType {
		public static final int TYPE_PIC = 17;
		public static final int TYPE_MUSIC = 18;
	}

	/**
	 * SHOW is 2 here, but EntityCategory.SHOW.getValue() is 4, and PEOPLE is 3 here versus PERSON
	 * at 1 there, so these are separate numberings. INTEREST uses -1, outside the 1 to 6 run.
	 */
	public static final class EntityType {

		public static final int ACTION = 1;
		public static final int SHOW = 2;
		public static final int PEOPLE = 3;
		public static final int CIRCLE = 4;
		public static final int DATE_ACTION = 5;
		public static final int MICROACTION = 6;
		public static final int INTEREST = -1;

	}

	public enum EntityCategory {
		PERSON(1), CIRCLE(2), ACTIVITY(3), SHOW(4), MICROACTION(5);

		private int value;

		EntityCategory(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 微行动	费类型
	 */
	public static final class MICRO_FEE_TYPE {
		// 费用类型 	费用类型（0 请我 1 那人出 2 AA）
		public static final int ME = 0;
		public static final int MAN = 1;
		public static final int AA = 2;
	}

	/**
	 * Each cancel code is its action plus 2: INTEREST 1 pairs with UN_INTEREST 3, and BAOMING 2
	 * pairs with UN_BAOMING 4.
	 */
	public static class MICRO_ACTION_OPERATE_TYPE {
		//操作类型 1 感兴趣 2 报名 3 取消感兴趣 4 取消报名

		public static final int INTEREST = 1;
		public static final int BAOMING = 2;
		public static final int UN_INTEREST = 3;
		public static final int UN_BAOMING = 4;
	}
	/**
	 * 微行动	性别类型
	 */
	public static final class MICRO_SEX_TYPE {
		// 性别类型  0 男 1 女 2 无限制
		public static final int MALE = 0;
		public static final int FEMALE = 1;
		public static final int NONE = 2;
	}

	public static class RelationStateType {

		public static final int NORMAL = 0;
		public static final int BLACK = 1;
		public static final int FOCUS = 2;
		public static final int FRIEND = 3;

	}

	public static class RelationSort {

		public static final int NONE = -1;
		public static final int SORT_LETTER = 1;
		/**
		 * Deprecated, so the compiler warns wherever it is used. The value 2 is still defined and
		 * still equals RelativeSortType.LBS.getValue().
		 */
		@Deprecated
		public static final int SORT_DISTANCE = 2;
		public static final int SORT_TIME = 3;

	}

	public static class RelationItemClickType {

		public static final int ITEM_TYPE_SIMPLE = 0;
		public static final int ITEM_TYPE_CHAT = 1;

	}

	public static class RelationOperateType {

		public static final int FOCUS = 0;
		public static final int UNFOCUS = 1;

	}

	/**
	 * Nine search orders run from 1 to 9 in declared order.
	 */
	public interface SearchType {
		public static final int START_EARLIEST = 1;
		public static final int RECENT_DISTANCE = 2;
		public static final int NEWEST = 3;
		public static final int HOTTEST = 4;
		public static final int OFFICIAL = 5;
		public static final int FOUCES = 6;
		public static final int MAY_BE_LIKE = 7;
		public static final int KEY_WORD = 8;
		public static final int TAG = 9;
	}

	/**
	 * Codes 1 to 6, each equal to ordinal plus one. Pass getValue() wherever a number is needed.
	 */
	public enum SettingRemindType {
		NEWFANS(1), REPLY_COMMENT(2), ACTIVITY(3), TOPIC(4), CIRCLE(5), SYSTEM(6);

		private int value;

		SettingRemindType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum PeopleStatus4Group {
		LORD("群主"), ADMIN("管理员"), MEMBER("成员"), VISITOR("游客");

		private String value;

		PeopleStatus4Group(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Overloads the built-in valueOf(String) by parameter type. It reads the number through
		 * NumberUtil.parseInt; 1 gives LORD, 2 gives ADMIN, and any other result gives MEMBER, so
		 * VISITOR is never returned here. For example, both 0 and 3 map to MEMBER.
		 */
		public static PeopleStatus4Group valueOf(Integer identityType) {
			int type = NumberUtil.parseInt(identityType);
			return type == 1 ? LORD : type == 2 ? ADMIN : MEMBER;
		}
	}

	/**
	 * Lowercase constants, so name() returns "circle" or "user" exactly as written.
	 */
	public enum StatusType {

		circle, user;
	}

	public enum ImageloadType {

		SHORTNETURL("网络短url"), LOCALURL("本地url"), WHOLE("完整url，包括本地与网络");

		ImageloadType(String value) {
			this.value = value;
		}

		private String value;

		public String getValue() {
			return value;
		}
	}

	/**
	 * Codes 1 to 3. LETTER 1 and TIME 3 match RelationSort.SORT_LETTER and SORT_TIME, and LBS
	 * shares 2 with the deprecated SORT_DISTANCE.
	 */
	public enum RelativeSortType {
		LETTER(1), LBS(2), TIME(3);

		private int value;

		RelativeSortType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Codes 1 to 4 follow ordinal plus one, from REGISTER at 1 through CANCELBIND at 4.
	 */
	public enum FetchYanshengmaCode {

		REGISTER(1), FINDPASSWORD(2), BINDPHONE(3), CANCELBIND(4);

		private int value;

		public int getValue() {
			return value;
		}

		FetchYanshengmaCode(int value) {
			this.value = value;
		}

	}

	/**
	 * Values are strings in the reverse of declaration order: IMG is declared first (ordinal 0)
	 * but holds "2", and DUANXIN has ordinal 1 and holds "1". Compare with getValue(), not
	 * ordinal().
	 */
	public enum CheckPhoneCoke {

		IMG("2"), DUANXIN("1");

		private String value;

		public String getValue() {
			return value;
		}

		CheckPhoneCoke(String value) {
			this.value = value;
		}
	}

	/**
	 * IS carries 1 and NOT carries 0, the opposite of their ordinals, so use getValue() when
	 * sending the flag.
	 */
	public enum PhoneEncrypted {
		IS(1), NOT(0);
		private int value;

		public int getValue() {
			return value;
		}

		PhoneEncrypted(int value) {
			this.value = value;
		}
	}

	/**
	 * MAN 0 and WOMAN 1 match Sex.MALE and Sex.FEMALE, but WHOLE at -1 equals Sex.NONE's number,
	 * not Sex.ALL's.
	 */
	public enum SexStatus {

		MAN(0), WOMAN(1), NEUTRAL(2), WHOLE(-1);

		private int value;

		SexStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static class ThirdCode {
		public static final int QQ = 1;
		public static final int SINA_WEIBO = 3;
		public static final int WEIXIN = 4;
	}

	/**
	 * getOrdinal() returns the stored code, not Enum.ordinal(). NAMECARD.ordinal() is 4, while
	 * NAMECARD.getOrdinal() starts at -1.
	 */
	public enum TagCode {
		ACTIVITY(1), TOPICS(2), PEOPLE(3), CICLE(4), NAMECARD(-1);
		private int ordinal;

		public int getOrdinal() {
			return ordinal;
		}

		/**
		 * Enum constants are single shared instances, so this setter changes the code for every
		 * caller using that constant until it is set again.
		 */
		public void setOrdinal(int ordinal) {
			this.ordinal = ordinal;
		}

		TagCode(int ordinal) {
			this.ordinal = ordinal;
		}
	}

	/**
	 * These constants carry no codes. Through ordinal(), REFRESH is 0, FIRSTLOAD 1, LOADMORE 2 and
	 * PUSH 3, so inserting a constant in the middle renumbers the ones after it.
	 */
	public enum LoadType {
		REFRESH, // 刷新
		FIRSTLOAD, // 首次加载
		LOADMORE,// 滑动加载更多
		PUSH
		// 推送
	}
}
