package com.valvira.m.matchu.http;

/**
 * Every member is static and nothing here creates an instance, so callers read each field through
 * the class name. The host fields are not volatile, so a value reassigned on one thread is not
 * guaranteed to be seen at once by another.
 */
public class ServerConfig {
    /**
     * A static final String with a constant initializer is a compile-time constant, so its text is
     * copied into each class that reads it when that class is compiled; changing it here takes
     * effect only after those classes are rebuilt.
     */
    public static final String WEBSUFFIX = "";

    /**
     * Not final, like the hosts below, so code anywhere can reassign it at runtime. Readers pick
     * up whatever value it holds when they build a URL, not the value at class load.
     */
    public static String WSHOSTNAME =  "http://test.app-server.example/"; // websocket 的host
    public static String MULHOSTNAME = "http://img.app-server.example/";
    /**
     * The html page paths near the end of NetShortUrl, such as ABOUT_US, are relative like the API
     * paths, so the host they are joined with decides where the page loads from.
     */
    public static String WEBHOSTNAME = "http://m.app-server.example/";
    /**
     * Qiniu's upload host, read at each upload by VideoUploadProxy's upload manager; null keeps the
     * Qiniu SDK's own upload hosts.
     */
    public static String QNUPHOSTNAME = null;
    /** WeChat's open API host, where WXEntryActivity trades a sign-in code for the user's token and profile. */
    public static String WXAPIHOSTNAME = "https://api.weixin.qq.com/";

    /**
     * Unlike the hosts above, this holds only an address with no scheme and no trailing slash, so
     * joining it with a NetShortUrl path would not form an http URL.
     */
    public static String IMHOSTNAME = "203.0.113.10";
    /**
     * Final and constant, unlike IMHOSTNAME beside it, so it cannot be reassigned at runtime, and
     * its value is copied into reading classes at compile time.
     */
    public static final int IMPORT = 26222;

    /**
     * All eleven values are distinct, so they can serve together as case labels in one switch
     * without a duplicate-label error. SUCCESS is the only zero; a test such as code != SUCCESS
     * therefore catches every other code here, the negative ones included.
     */
    public static class NetReturnCode {
        public static final int FAIL = 1;
        public static final int SUCCESS = 0;
        public static final int ARG_ERROR = 2;//参数错误
        public static final int DATA_ERROR = 3;//数据错误
        public static final int PROGRAM_ERROR = 4;//程序错误
        public static final int STATE_ERROR = 5;//状态错误：已删除、已废弃等
        public static final int AUTHORITY_ERROR = 6;//权限错误
        /**
         * LOCAL and NET_RETURN_NULL are the only negative codes, so they can never be confused
         * with FAIL or any of the positive error kinds.
         */
        public static final int LOCAL = -1;//本地错误
        public static final int NET_RETURN_NULL = -2;
        /**
         * The two sign-in states sit apart at 51 and 52, so a range test such as code >= ARG_ERROR
         * && code <= AUTHORITY_ERROR selects exactly the five error kinds 2 through 6 and leaves
         * FAIL, the sign-in states and the negative codes out.
         */
        public static final int NOT_LOGIN = 51;//未登录
        public static final int NOT_REGISTED = 52;//未注册
    }

    /**
     * Holds only compile-time String constants, each a relative path with no leading slash.
     * Because the compiler copies these strings into each class that reads them, editing one here
     * reaches callers only once those classes are rebuilt. A few entries share the same text under
     * different names, so renaming or editing one never moves its twin.
     */
    public static class NetShortUrl {
        /**
         * 启动画面
         */
        public static final String START_PICTURE = "base/startPicture";
        /**
         * 常见问题接口地址
         */
        public static final String INTRODUCTION_DETAIL = "base/introductionDetail";
        /**
         * 动态令牌（token）：获取动态token
         */
        public static final String BASE_TOKEN = ("base/token");

        /**
         * 精选：获取当前精选话题
         */
        public static final String BASE_WORLD = ("base/world");
        /**
         * 获取热门话题
         */
        public static final String BASE_WORLD_HOT = ("base/world/hot");
        /**
         * 精选：精选订阅/取消订阅
         */
        public static final String BASE_WORLD_SUB = ("base/world/subscibe");
        /**
         * 获取指定时间内热门话题
         */
        public static final String BASE_WORLD_SUB_RECORD = ("base/world/subscibe/record");
        /**
         * 隐私政策:查询隐私政策
         */
        public static final String PRIVACY_POLICY = ("base/privacyPolicy");
        public static final String SCORE_ROLE = "base/scoreRule";
        public static final String STAR_RULE = "base/starRulel";
        /**
         * 黑名单：获取用户的黑名单列表
         */
        public static final String BLACKLIST_GET = ("setting/getUserBlacklists");

        /**
         * 黑名单：添加软件中当前帐号的黑名单名单
         */
        public static final String BLACKLIST_ADD = ("setting/addUserBlacklist");

        /**
         * 黑名单：从黑名单列表中删除指定用户
         */
        public static final String BLACKLIST_DELETE = ("setting/removeUserBlacklist");

        /**
         * 提醒设置：获取
         */
        public static final String REMIND_GET = ("setting/getRemindSetting");

        /**
         * 提醒设置：更新
         */
        public static final String REMIND_UPDATE = ("setting/remindUpdate");
        /**
         * Permission and privacy settings are read from two separate paths, but SETTINGS_UPDATE
         * names a single path, "setting/permissionUpdate", for writing them back.
         */
        public static final String REMIND_COUNT = "setting/getRemindCount";
        public static final String SETTINGS_PERMISSION_GET = "setting/getPermissionSetting";
        public static final String SETTINGS_PRIVACY_GET = "setting/getPrivacySetting";
        public static final String SETTINGS_UPDATE = "setting/permissionUpdate";

        /**
         * 获取微相记背景图连接(bg_2)和背景音乐都链接(bg_3)
         */
        public static final String SHOW_COMMENT_BG = ("topic/comment/bg/2");
        /**
         * Both background paths are written out in full rather than built from MEDIA_LIB_SUB
         * further down, so changing that prefix leaves these two untouched.
         */
        public static final String SHOW_COMMENT_BG_MUSIC = ("topic/comment/bg/3");

        public static final String SHOW_RELAY = ("topic/forward");

        public static final String ADDTAG = ("tag/addTags");

		/*
		微相：获取我的相关微相详情接口
		 */
        public static final String TOPIC_USERRELATEDTOPICS = ("topic/findUserRelatedTopics");


        public static final String DISCUSS = ("discuss/mine");//我讨论的数量

        /*
		获取某人的某一类相关微相总数
		 */
        public static final String DISCUSS_STATE = ("discuss/simleInfo");

        public static final String DISCOVERSEARCH = ("find/search");

        public static final String TOPIC_PULLLIST = ("topic/pullList");

         /*
            获取某人微相相关推送数量接口
         */
        public static final String TOPIC_PUSHCOUNT = ("topic/pushCount");
         /*
            批量搜索城市接口
         */
        public static final String SEARCH_CITY_MAPPINGS = ("base/searchCityMappings");

        public static final String DISCUSS_DETAIL = ("discuss/detail");//话题详情
        public static final String DISCUSS_LIST = ("discuss/findSimpleDiscuss");
        public static final String TOPIC_DETAIL = ("topic/detail");//单微相详情
        public static final String FIND_SYS_TAGS = ("tag/findSysTags");
        public static final String FIND_USER_HOBBIES = ("user/findUserHobbies");
        /*
        保存用户选择标签
         */
        public static final String SAVE_USER_HOBBIES = ("user/saveUserHobbies");

        public static final String GROUP_CHAT_RECOMMEND_ACTION = ("activity/official");
        public static final String REGIST_BY_DEVICE = ("user/registByDevice");
        public static final String IS_NEW_NICKNAME = ("user/nicknameAvailable");
        public static final String LOGIN = ("user/login");
        public static final String HOT_FIX = ("base/hotfix/path");
        public static final String LOGIN_OUT = ("user/exit");
        public static final String UPDATE_USER_DEVICE = ("user/updateUserDevice");

        public static final String ALBUM_ADD_PHOTO = ("album/a/addPhoto");
        public static final String THIRD_LOGIN = ("user/thirdLogin");
        public static final String THIRD_REGIST = ("user/a/thirdRegist");
        public static final String GET_USER_INFO = ("user/getUserInfo");

        /*发送验证码*/
        public static final String SEND_CODE = ("user/sendCode");

        /*校验验证码*/
        public static final String CHECK_CODE = ("user/verifyCode");

        /*用户注册*/
        public static final String USER_REGISTQUICK = ("user/registQuick");

        /*通过手机号找回密码*/
        public static final String FIND_PASSWORD = ("user/findPasswd");

        /*通过上面的返回值匹配来更新密码*/
        public static final String DO_FIND_PASSWORD = ("user/doFindPasswd");

        /*更新密码*/
        public static final String UPDATE_PASSWORD = ("user/resetPwd");

        /**
         * The third-party binding paths are spread out: this one, GET_BINDING_Third and
         * SAVE_ACCESS_TOKEN all sit under "user/access/", so searching by path text finds them
         * faster than searching by constant name.
         */
        public static final String DELETE_BINDING_THIRD = ("user/access/deleteBindingThird");
        public static final String NEAR_ACTIVITY = ("find/nearActivity");
        public static final String GETUSERCONTACTS = ("find/getUserContacts");
        public static final String ACTIVITY_INVITEUSERS = ("activity/inviteUsers");
        public static final String ACTIVITY_DETAIL = ("activity/detail");
        public static final String ACTIVITY_KICKOUT = ("activity/kickOut");
        public static final String ACTIVITY_MEMBERS = ("activity/members");
        public static final String ACTIVITY_CREATE = ("activity/a/create");
        public static final String ACTIVITY_UPDATE = ("activity/a/update");
        public static final String ACTIVITY_OPERATE = ("activity/operate");
        public static final String ACTIVITY_SHARE = ("activity/share");
        public static final String ACTIVITY_DELETE = ("activity/delete");
        public static final String ACTIVITY_PERSON = ("activity/myActivities");
        public static final String ACTIVITY_SEARCH = ("activity/search");
        public static final String ACTIVITY_BENEFIT = ("activity/findBenefits");
        public static final String ACTIVITY_PUSHCOUNT = ("activity/pushCount");
        public static final String ACTIVITY_PULLLIST = ("activity/pullList");
        public static final String ACTIVITY_USERRELATEDACTIVITIES = ("activity/findUserRelatedActivities");
        public static final String ACTIVITY_RELATEUSERS = ("activity/relatedUsers");

        //微活动====
        public static final String MY_SMALL_ACTION = ("activity/micro/myMicroActivities");


        /**
         * The micro group mirrors the plain activity paths with an extra "micro/" segment, for
         * example ACTIVITY_DETAIL is "activity/detail" while MICRO_DETAIL is
         * "activity/micro/detail"; picking the wrong constant sends the request to the other set
         * with no compile error.
         */
        public static final String MICRO_CREATE = "activity/micro/create";
        public static final String MICRO_DELETE = "activity/micro/delete";
        public static final String MICRO_OPERATE = "activity/micro/operate";
        public static final String MICRO_UPDATE = "activity/micro/update";
        public static final String MICRO_DETAIL = "activity/micro/detail";
        public static final String MICRO_INVITEUSERS = "activity/micro/inviteUsers";
        public static final String MICRO_KICKOUT = "activity/micro/kickOut";
        public static final String MICRO_MEMBERS = "activity/micro/members";

        public static final String SEARCH_MICRO_ACTION = "activity/micro/searchMicroActivities";
        /**
         * Repeats the tail of DISCUSS_STATE, "discuss/simleInfo", under the "activity/micro/"
         * prefix, so the two are separate calls even though the final segments match.
         */
        public static final String DISCUSS_MICRO_ACTION_SIMPLE_INFO = "activity/micro/discuss/simleInfo";

        /**
         * The date group uses the "activity/date/" prefix; P2P_ACTIVITY_CREATE is its create path
         * even though its name lacks the ACTIVITY_DATE_ prefix the rest of the group shares.
         */
        public static final String P2P_ACTIVITY_CREATE = "activity/date/create";
        public static final String ACTIVITY_DATE_ACCEPT = "activity/date/accept";
        public static final String ACTIVITY_DATE_LIST = "activity/date/list";
        public static final String ACTIVITY_DATE_DETAIL = "activity/date/detail";
        public static final String ACTIVITY_DATE_MEMBERS = "activity/date/members";
        public static final String ACTIVITY_DATE_DELETE = "activity/date/delete";
        public static final String ACTIVITY_DATE_CANCEL_ACCEPT = "activity/date/cancelAccept";
        public static final String ACTIVITY_DATE_ADD_USERS = "activity/date/addUsers";
        /**
         * Both subscribe paths live under "user/subscribe/" although the names begin with
         * ACTIVITY_, so the path text, not the name, tells where the call goes.
         */
        public static final String ACTIVITY_SUBSCRIBE = "user/subscribe/getInfo";
        public static final String ACTIVITY_SUBSCRIBE_UPDATE = "user/subscribe/update";
        public static final String USER_SCHOOLS = "user/schools";
        public static final String USER_SAVE_EDUCATION = "user/saveEducation";
        public static final String DELETE_NOTIFICATION = "setting/deleteUserRemind";
        public static final String OPERATE_NOTIFICATION = "setting/operateUserRemind";
        public static final String SYSTEM_NOTIFICATION = "setting/getUserRemindPage";
        public static final String USER_DEL_EDUCATION = "user/delEducation";
        public static final String USER_FINDTRADE = "user/findTrade";
        /**
         * FOCUS_USERS here and ATTENTION_USERS further down both hold "user/follow", and the next
         * two constants both hold "user/followAllStar"; each is its own literal, so editing one
         * leaves its twin unchanged.
         */
        public static final String FOCUS_USERS = "user/follow";
        public static final String FOCUS_ALL_ATTENTIONS = "user/followAllStar";
        public static final String FOCUS_ALL_STARTS = "user/followAllStar";
        public static final String BCARD_GET_MINE = "bcard/getMine";
        public static final String BCARD_UPDATE_MINE = "bcard/update";

        public static final String GROUPMESSAGE_BLOCK = "setting/getGroupMessageBlock";

        public static final String UPDATE_GROUPMESSAGEBLOCK = "setting/updateGroupMessageBlock";

        /**
         * These two end in a slash, unlike every other path, so on their own they name a prefix;
         * appending "2" to MEDIA_LIB_SUB yields "topic/comment/bg/2", the same text as
         * SHOW_COMMENT_BG.
         */
        public static final String MEDIA_LIB_SUB = "topic/comment/bg/";
        public static final String MEDIA_LIB = "topic/comment/bg/total/";

        //支付
        public static final String CHECK_IMG_EXPORES = "p/uc";
        public static final String SAVE_BINDING_PHONE = "setting/saveBindingPhone";
        public static final String DELETE_BINDING_PHONE_FIRST = "setting/deleteBindingPhone";//修改手机号的时候第一次获取文本去掉手机号
        public static final String CHANGE_BINDING_PHONE = "setting/changeBindingPhone";//修改手机号的时候第二次绑定新的手机号
        public static final String ORDER_INFO = "trade/getOrderInfo";
        /**
         * The trade paths share the "trade/" prefix; VERIFY_CODE on the next line confirms an
         * activity order and is a different call from CHECK_CODE, which points at
         * "user/verifyCode".
         */
        public static final String CREATE_ACTION_ORDER = "trade/generateActivityOrder";
        public static final String VERIFY_CODE = "trade/confirmActivityOrder";
        public static final String FATCH_BINDING_PHONE_FIRST = "setting/bindingPhone";
        public static final String APPLY_REFUND = "trade/applyRefund";
        public static final String AUDIT_REFUND = "trade/auditRefund";
        public static final String ORDER_LIST = "trade/getOrderList";
        /**
         * The "v2/" segment is part of the relative path, so joined with a host it gives
         * ".../v2/tag/system"; this is a different path from FIND_SYS_TAGS ("tag/findSysTags"),
         * and the two strings are not interchangeable.
         */
        public static final String GET_SYS_TAGS = "v2/tag/system";
        public static final String SEARCH_SYS_TAGS = "tag/searchSysTags"; //搜索系统标签接口
        public static final String CLEAR_NOTIFICATION = "setting/clearUserReminds";

        /**
         * The "v2/tag/" group keeps its own subscribe and record paths, separate from
         * BASE_WORLD_SUB and BASE_WORLD_SUB_RECORD under "base/world/".
         */
        public static final String TAG_HOT = "v2/tag/hot";
        public static final String TAG_MEDIA = "v2/tag/media";
        public static final String TAG_SUBSCIBE_RECORD = "v2/tag/subscibe/record";
        public static final String TAG_SUBSCIDE = "v2/tag/subscibe";
        public static final String TAG_LIMITNUM = "v2/tag/init";
        public static final String DEL_WORK = "user/delWork";
        public static final String SAVE_WORK = "user/saveWork";

        //--------------------------------获取用户的配置信息
        public static final String GET_VERIFY_IMAGE = "user/getVerifyImage"; //获取验证码
        public static final String GET_USER_COUNT = "user/getUserCount";
        public static final String GET_MY_INFO = "user/getMyInfo";
        public static final String GET_USER_ALBUMS = "album/getUserAlbums";
        //用户单一相册图片获取
        public static final String ALBUM_GET_ALBUMPHOTOS = "album/getAlbumPhotos";
        public static final String SET_USER_COORDINATE = "home/setUserCoordinate";
        public static final String SET_BGROUND = "user/a/setBGround";
        public static final String SET_IMG_URL = "user/a/setImgUrl";
        public static final String GET_BINDING_Third = "user/access/getBindingThird";
        public static final String UPDATE_USER = "user/updateUser";
        //-----------------获取手机绑定
        public static final String GET_BINDING_ALL = "setting/getBindingAll";
        public static final String GET_CIRCLE_ALBUMS = "album/getCircleAlbums";
        public static final String GET_DEFAULT_PASSWORD = "setting/getDefaultPassword";
        public static final String SHOW_PUBLISH = "topic/t/saveTopic";
        public static final String REPORT = "base/report";
        public static final String SHOW_UPDATE = "topic/t/updateTopic";
        public static final String SHOW_HOME_PAGE_LIST = "topic/findHomeTopics";

        public static final String SHOW_RELAY_DELETE = "topic/delete";
        public static final String PEOPLE_SIMPLE = "user/findSimpleUsers";
        //搜索
        public static final String TOPIC_SEARCH = "topic/search";
        public static final String TOPIC_OPERATE = "topic/operate";
        public static final String TOPIC_PRAISE = "topic/relatedUsers";
        public static final String FIND_TOPIC_RECOMMENED_USERS = "topic/findTopicRecommendUsers";
        public static final String UNLIKE_TOPIC_RECOMMENED_USERS = "topic/unlikeTopicRecommendUser";
        public static final String COMMENT_SHOW = "comment/findComments";
        //评论相关
        public static final String COMMENT_PUBLISH = "comment/a/saveComment";
        public static final String COMMENT_DELETE = "comment/deleteComment";
        public static final String TOPIC_PERSON = "topic/mineTopic";
        public static final String TOPIC_MINE_TOPIC_PICTRUE = "topic/mineTopicPictrue";
        public static final String TOPIC_SHARE = "topic/share";
        public static final String SAVE_ACCESS_TOKEN = "user/access/saveAccesstoken";
        public static final String SET_NAMENOTE = "user/setNameNote";
        public static final String SUBMITUSERPHONES = "find/submitUserPhones";
        public static final String NEARBYCIRCLE = "find/nearCircle";
        public static final String NEARBYUSER = "find/nearUser";
        public static final String SAMEUSER = "find/reUsers";
        public static final String RELATEDUSERS = "user/getRelatedUsers";
        public static final String STARUSER = "find/findStarUsers";
        public static final String REPLACE_NEARBY_PEOPLE = "find/fateUser";
        public static final String REPLACE_NEARBY_CIRCLE_DISCUSS = "find/fateCircleAndDiscussg";
        public static final String ATTENTION_USERS = "user/follow";
        //群主
        public static final String CIRCLE_INVITE = "circle/invite";//邀请圈友
        public static final String CIRCLE_CREATED = "circle/myCreateCircles";//我创建的圈子
        public static final String CIRCLE_SIMPLE = "circle/findSimpleCircles";//圈子-搜索圈子
        public static final String CIRCLE_ACTIVES = "circle/actives";//圈子-推荐圈子
        public static final String CIRCLE_DESTORY = "circle/destory";//圈子-解散指定圈子
        public static final String CIRCLE_SAVE = "circle/a/saveCircle";//圈子-保存圈子
        public static final String CIRCLE_AGREE = "circle/agree";
        public static final String CIRCLE_DEL_MEMBER = "circle/delMember";//圈子-删除成员
        public static final String CIRCLE_RESIGN = "circle/resign";//圈子-转让群主
        public static final String CIRCLE_SET_ADMIN = "circle/setAdmin";//圈子-设置管理员
        public static final String CIRCLE_CANCEL_ADMIN = "circle/cancelAdmin";//圈子-取消管理员
        //普通成员
        public static final String CIRCLE_EXIT = "circle/exit"; //圈子-退出圈子
        public static final String CIRCLE_JOINED = "circle/myJoinedCircles"; //我加入的圈子
        public static final String CIRCLE_TOPICS = "circle/topics";//圈子主页面的显示
        public static final String CIRCLE_DETAIL = "circle/detail";//圈子的详情页面
        public static final String CIRCLE_USER = "circle/getUserCircle";//用户加入过的所有圈子信息
        public static final String CIRCLE_MEMBER = "circle/members";//圈子成员列表
        public static final String CIRCLE_JOIN = "circle/applyJoin"; //申请加入圈子
        public static final String CIRCLE_NAMENOTE = "circle/namenote"; //修改在圈子中的名字
        //申请认证
        public static final String CIRCLE_APPLY_CERTIFY = "circle/applyCertify";
        public static final String ALBUM_PHOTO_DETAIL = "album/findPhotos"; //单一图片判断是否已经赞过了
        public static final String ALBUM_DELETE = "album/delete";
        public static final String SAVE_ALBUM = "album/saveAlbum";
        public static final String PRAISE_PHOTO = "album/praisePhoto";
        /**
         * Names a static html page rather than an API call; it is still relative, so the host it
         * is joined with decides which server serves it, the same as PAY_POLICY and ABOUT_US under
         * "html/v3_3/".
         */
        public static final String REFUND_NOTICE = "html/v3_3/refund_notice.html";

        //收藏
        public static final String COLLECT_ADD = "user/collection/add";
        public static final String COLLECT_GET_SOURCE = "user/collection/get";
        public static final String COLLECT_REMOVE_SOURCE = "user/collection/removeSource";
        public static final String COLLECTION_GETCOUNTS = "user/collection/getCounts";
        public static final String COLLECTION_GETONE = "user/collection/getOne";

        public static final String QUERY_MAP = "common/query/map";
        public static final String CIRCLE_ADMIN_AGREE = "circle/adminAgree";

        public static final String CREATE_NEW_TAGS = "v2/tag/custom";
        public static final String SEARCH_NEW_TAGS = "v2/tag/search";

        /**
         * Both Qiniu paths are ordinary relative paths under "base/qn/"; nothing in this file
         * joins them with QNUPHOSTNAME, which is a separate host field.
         */
        public static final String QN_ISEXIST = "base/qn/isExist";
        public static final String QINIU_UPLOAD_TOKEN = "base/qn/upToken";    //上传七牛信息
        //APP下载分享链接
        public static final String downloadApp = "views/mobileweb/download.html";

        //登录相关
        public static final String BASE_LOGINPICTURE = "base/loginPicture"; //登录页背景图片信息
        /**
         * PAY_POLICY and ABOUT_US share the "html/v3_3/" folder with REFUND_NOTICE, while
         * REGISTER_POLICY sits under "resources/about/", so moving the pages means editing each
         * constant on its own.
         */
        public static final String PAY_POLICY = "html/v3_3/payment_term.html"; //支付条款
        public static final String REGISTER_POLICY = "resources/about/policy.html"; //注册政策
        public static final String ABOUT_US = "html/v3_3/about_us_android.html"; //关于我们

        public static final String FEED_BACK = "setting/saveFeedback"; //意见反馈接口地址
    }
}
