/*
 * Builds the parameter map for each server endpoint and passes it, along with a result class or a
 * Gson TypeToken and the caller's callback, to HttpUtil, which sends the request and delivers the
 * parsed result. Every public method is static and independent, so callers may call them in any
 * order. The only shared state is the static commonMap: it is filled once when the class loads and
 * is merged into the request by findUserHobbies alone. The three publish*Form methods do more work
 * themselves. Each checks connectivity, picks a create or update URL from the creator's id, fills
 * a Volley MultipartRequest, and turns the returned ConnBack into onFinish followed by onSuccess
 * or onFailure. updatePeopleImgurl links two steps: it uploads the image file through the SDK
 * upload service and then posts the returned file name.
 */
package com.valvira.m.matchu.http;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.ActionOrder;
import com.valvira.m.matchu.bean.ActionSubscribe;
import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.Benefits;
import com.valvira.m.matchu.bean.CityMapping;
import com.valvira.m.matchu.bean.Company;
import com.valvira.m.matchu.bean.DateAction;
import com.valvira.m.matchu.bean.DateActionCreater;
import com.valvira.m.matchu.bean.FilterShowType;
import com.valvira.m.matchu.bean.FindPassUserInfoBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.School;
import com.valvira.m.matchu.bean.SettingsBean;
import com.valvira.m.matchu.bean.ThirdRegist;
import com.valvira.m.matchu.bean.TradeBean;
import com.valvira.m.matchu.bean.UserAlbumBean;
import com.valvira.m.matchu.bean.UserHobby;
import com.valvira.m.matchu.util.AppInfo;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DeviceInfo;
import com.valvira.m.matchu.util.DeviceUuidFactory;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NetWorkUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.action.MicroActionCreater;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.HttpUploadEntity;
import com.norsanor.sdk.utils.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds one static method per server call, and the private constructor below keeps it from being
 * instantiated. Most methods build a fresh HashMap for each call, so calls share no state apart
 * from commonMap.
 */
public class HttpData {

    /**
     * Client description data: app version name, a device name string and the device type. The
     * static block fills it once at class load, and nothing in this class writes to it afterward.
     * findUserHobbies copies its entries into its own request map with putAll, so the shared map
     * itself is never changed by a request.
     */
    private static HashMap<String, Object> commonMap = new HashMap<String, Object>();

    static {
        commonMap.put("version", AppInfo.getVersionName());
        // Joins the OS version and the model with a semicolon after an "Android-" prefix and turns
        // every space in the model into a hyphen. For example, version "9" and model "Model X 2"
        // give "Android-9;Model-X-2". publishMicroActionForm builds the same string inline.
        commonMap.put("deviceName", "Android-".concat(DeviceInfo.getVersion()).concat(";").concat(DeviceInfo.getModel().replaceAll(" ", "-")));
        // Stored as a String rather than the raw constant, so the value goes into the request in
        // text form.
        commonMap.put("deviceType", String.valueOf(Constants.Config.DEVICE_TYPE));
    }

    private HttpData() {
    }

    /**
     * 获取访问权限Token
     *
     * @param tokenType 1 H5权限Token
     */
    public static void getToken(String tokenType, HttpDataCallback<String> callback) {
        // The token type goes through as the caller's String without any check, for example "1"
        // for the H5 token named in the javadoc.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("tokenType", tokenType);
        // This is the only call here that uses the five-argument post with a trailing false flag;
        // HttpUtil defines what that flag controls.
        HttpUtil.post("base/token", map, String.class, callback, false);
    }

    /**
     * 定位坐标，服务器返回【坐标】地区ID, 父级一个地区ID
     */
    public static void setUserCoordinate(double longitude, double latitude, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The coordinates are autoboxed to Double, so they keep full precision in the map rather
        // than being turned into text here.
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        HttpUtil.post("home/setUserCoordinate", map, String.class, callback);
    }

    /**
     * 登录
     */
    public static void login(String username, String password, String device, HttpDataCallback<People> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("password", password);
        map.put("device", device);
        // On success the reply is parsed into a People object for the callback. The three strings
        // go through unchanged, with no check for empty values.
        HttpUtil.post("user/login", map, People.class, callback);
    }

    /**
     * 设置添加or修改学校
     */
    public static void setAddorUpdataEducation(School school, HttpDataCallback<String> callback) {
        // A null school sends no request, and the callback is never invoked, so the caller gets
        // neither onStart nor onFinish.
        if (school != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            // -1 marks a school entry not yet saved on the server, so the id key is left out. For
            // example, an entry with id -1, schoolId 12 and name "X" posts only schoolId,
            // schoolName and educationLevel.
            if (school.getId() != null && school.getId() != -1) {
                map.put("id", school.getId());
            }
            // schoolId is optional: a school typed in by hand may have none, and then only its
            // name and level identify it.
            if (school.getSchoolId() != null) {
                map.put("schoolId", school.getSchoolId());
            }
            map.put("schoolName", school.getSchoolname());
            map.put("educationLevel", school.getEducationLevel());
            HttpUtil.post("user/saveEducation", map, String.class, callback);
        }
    }

    /**
     * 删除教育经历
     *
     * @param educationId 教育经历id
     */
    public static void deleteEducation(long educationId, HttpDataCallback<String> callback) {
        HashMap<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("educationId", educationId);
        HttpUtil.post("user/delEducation", mapData, String.class, callback);
    }

    /**
     * 根据关键字查询学校列表
     */
    public static final void getSchoolData(int type, String schoolName, final int pageSize, int pageNum, final HttpDataListCallback<School> callback) {
        // All four paging and search values are always sent, including a null or empty schoolName.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("schoolName", schoolName);
        map.put("pageSize", pageSize);
        map.put("pageNum", pageNum);
        // The anonymous TypeToken subclass records the full List<School> type at runtime, which
        // Gson needs because generic type arguments are erased. Each list call in this class
        // builds its own token the same way.
        TypeToken<List<School>> token = new TypeToken<List<School>>() {
        };
        HttpUtil.post4List("user/schools", map, token, callback);
    }

    /**
     * 获取个人详细资料，personID 大于 0 时获取该用户资料，否则获取自己资料
     */
    @Deprecated
    public static void getPeopleDatumBean(HttpDataCallback<People> callback, long personID) {
        // The default endpoint fetches the caller's own profile with an empty parameter map.
        String postUri = "user/getMyInfo";
        Map<String, Object> map = new HashMap<String, Object>();
        // A positive id switches both the endpoint and the parameters. For example, personID 0 or
        // -3 posts to user/getMyInfo with no userId, while 57 posts to user/getUserInfo with
        // userId 57.
        if (personID > 0L) {
            map.put("userId", personID);
            postUri = "user/getUserInfo";
        }
        HttpUtil.post(postUri, map, People.class, callback);
    }

    /**
     * 获取自己资料
     */
    @Deprecated
    public static void getMyDatumBean(HttpDataCallback<ConnBack> callback) {
        // A null parameter map is passed, and postSelfCallback receives People.class while the
        // callback is typed to ConnBack; HttpUtil decides how the two are reconciled.
        HttpUtil.postSelfCallback("user/getMyInfo", null, People.class, callback);
    }

    /**
     * 登录
     *
     * @param thirdBean 参考第三方账号实体
     */
    public static void thirdLogin(ThirdRegist thirdBean, String openId, HttpDataCallback<People> callback) {
        // thirdBean must be non-null, since its getters are called directly. Its uid is sent under
        // the key thirdId.
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("accessToken", thirdBean.getAccessToken());
        hm.put("accessType", thirdBean.getAccessType());
        hm.put("thirdNickname", thirdBean.getThirdNickname());
        hm.put("expiresIn", thirdBean.getExpiresIn());
        hm.put("remindIn", thirdBean.getRemindIn());
        hm.put("thirdId", thirdBean.getUid());
        // The openId key is added only for a non-empty value, so logins through providers without
        // one leave it out entirely.
        if (!TextUtils.isEmpty(openId)) {
            hm.put("openId", openId);//微信注册用
        }
        HttpUtil.post("user/thirdLogin", hm, People.class, callback);
    }

    /**
     * 设置第三方绑定
     */
    public static void setBindingThird(int accessType, String nickname, String token, String openId, HttpDataCallback<String> httpDataCallback) {
        // The nickname argument is stored under the key "uid" and the token under "token".
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("accessType", accessType);
        hm.put("uid", nickname);
        hm.put("token", token);
        // openId goes under its own key only when non-empty.
        if (!TextUtils.isEmpty(openId)) {
            hm.put("openId", openId);//微信注册用
        }
        // thirdId is written on every call, whatever openId holds. For example, a null openId
        // gives a map with no openId key but with thirdId mapped to null.
        hm.put("thirdId", openId);//微信注册用
        HttpUtil.post("user/access/saveAccesstoken", hm, String.class, httpDataCallback);
    }

    /**
     * @param type :1 模糊查询 2 热门职位 3 行业列表
     * @param sort :city 排列（只有在 type 为1 的时候需要）
     */
    public static void getCityMappings(int type, int sort, HttpDataListCallback<CityMapping> callback) {
        // The type value picks the kind of list, as listed in the javadoc, and is always sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        // sort is added only for type 1; for every other type it is ignored.
        if (type == 1) {//只有修改所在城市用到的接口需要此参数
            map.put("sort", sort);
        }
        // The request always asks for the first page. How many items come back depends on the
        // type.
        map.put("pageNum", 1);
        // Type 1 asks for Integer.MAX_VALUE items so that the whole list arrives on one page,
        // while every other type is capped at 4. For example, type 2 sends pageNum 1 and pageSize
        // 4 with no sort, and type 1 with sort 3 sends sort 3, pageNum 1 and pageSize 2147483647.
        if (type != 1) {
            map.put("pageSize", 4);
        } else {
            map.put("pageSize", Integer.MAX_VALUE);
        }
        TypeToken<List<CityMapping>> token = new TypeToken<List<CityMapping>>() {
        };
        HttpUtil.post4List("base/searchCityMappings", map, token, callback);
    }

    /**
     * 获取用户喜好
     *
     * @param userId
     */
    public static void findUserHobbies(int pageNum, int pageSize, HttpDataListCallback<UserHobby> callback, int... userId) {
        Map<String, Object> map = new HashMap<String, Object>();
        // userId is a varargs parameter, and only its first element is used. With no ids the
        // request carries no "id" key, and any ids after the first are ignored.
        if (userId.length > 0) {
            map.put("id", userId[0]);
        }
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // This call alone adds the common client fields. Their keys (version, deviceName,
        // deviceType) differ from the paging keys, so putAll overwrites nothing here.
        map.putAll(commonMap);
        TypeToken<List<UserHobby>> token = new TypeToken<List<UserHobby>>() {
        };
        HttpUtil.post4List("user/findUserHobbies", map, token, callback);

    }

    /**
     * 获取app启动页图片和关闭事件
     *
     * @param width  屏幕宽
     * @param height 屏幕高
     */
    public static void getStartPicture(int width, int height, HttpDataCallback<String> callback) {
        // Width and height are concatenated into Strings, so 1080 and 1920 are sent as "1080" and
        // "1920".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("width", "" + width);
        map.put("height", "" + height);
        HttpUtil.post("base/startPicture", map, String.class, callback);
    }


    /**
     * Sends a report about the item identified by id: relId carries the id, source tells where it
     * came from, and content holds the report text.
     */
    public static void report(long id, int source, int type, String content, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("relId", id);
        map.put("source", source);
        // A negative type leaves the key out. For example, type -1 posts only relId, source and
        // content, while type 0 or higher is included.
        if (type >= 0) {
            map.put("type", type);
        }
        map.put("content", content);
        HttpUtil.post("base/report", map, String.class, callback);
    }

    /**
     * 黑名单移除or添加
     */
    public static void blackListAdd(String shortUrl, String id, HttpDataCallback<String> httpDataCallback) {
        // The caller passes the endpoint path, so this one method can add to or remove from the
        // blacklist depending on the shortUrl it is given. The id string goes under shieldUserIds.
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("shieldUserIds", id);
        HttpUtil.post(shortUrl, hm, String.class, httpDataCallback);
    }

    /**
     * 关注用户or取消关注
     */
    public static void focusUser(String shortUrl, String ids, int type, HttpDataCallback<String> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // As with blackListAdd, the caller chooses the endpoint. ids is passed through as one
        // string, for example a separated list that the caller has already formatted.
        hm.put("ids", ids);
        hm.put("type", type);
        HttpUtil.post(shortUrl, hm, String.class, callback);
    }

    /**
     * 根据id 设置背景或者头像
     *
     * @param photoId 头像or背景id
     */
    public static void praisePhoto(int photoId, HttpDataCallback<String> httpDataCallback) {
        // Only the photo id is sent. The server reply is handed to the callback as a raw String.
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("photoId", photoId);
        HttpUtil.post("album/praisePhoto", valueMap, String.class, httpDataCallback);
    }

    /**
     * 获取用户 or 圈子 相册列表
     *
     * @param id     :用户id 或 圈子ID
     * @param status :选择用户列表 or 圈子列表
     */
    public static void getUserAlbums(long id, Constants.StatusType status, HttpDataListCallback<UserAlbumBean> httpDataCallback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        // The endpoint depends on status. If status is neither circle nor user, uri stays the
        // empty string and that empty path is what gets posted.
        String uri = "";
        if (status == Constants.StatusType.circle) {
            uri = "album/getCircleAlbums";
        } else if (status == Constants.StatusType.user) {
            uri = "album/getUserAlbums";
        }
        TypeToken<List<UserAlbumBean>> token = new TypeToken<List<UserAlbumBean>>() {
        };
        // The reply is parsed as a list of UserAlbumBean through the token built just above.
        HttpUtil.post4List(uri, map, token, httpDataCallback);
    }

    /**
     * 删除相册集
     */
    public static void deleteAlbums(String idStr, HttpDataListCallback<UserAlbumBean> httpDataCallback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // idStr carries the album ids as one caller-formatted string.
        map.put("idStr", idStr);
        // Type 1 tells the shared album/delete endpoint to delete albums. deletePhotos calls the
        // same endpoint with type 2 and expects a single object instead of a list.
        map.put("type", 1);
        TypeToken<List<UserAlbumBean>> token = new TypeToken<List<UserAlbumBean>>() {
        };
        HttpUtil.post4List("album/delete", map, token, httpDataCallback);
    }

    /**
     * 添加or修改相册集
     */
    public static void addUpdataAlbums(int albumId, UserAlbumBean albumBean, HttpDataCallback<UserAlbumBean> httpDataCallback) {
        // A null albumBean sends nothing, and the callback is never invoked.
        if (albumBean != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // -1 means the album does not exist yet, so albumId is left out. Any other value, 0
            // included, is sent as the album to update.
            if (albumId != -1) {
                map.put("albumId", albumId);
            }
            map.put("relId", albumBean.getRelId());
            map.put("relType", albumBean.getRelType());
            map.put("name", albumBean.getName());
            map.put("openType", albumBean.getOpenType());
            // The saved album comes back parsed as a UserAlbumBean.
            HttpUtil.post("album/saveAlbum", map, UserAlbumBean.class, httpDataCallback);
        }
    }

    /**
     * 删除照片
     */
    public static void deletePhotos(String idStr, HttpDataCallback<UserAlbumBean> httpDataCallback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("idStr", idStr);
        // Type 2 selects photo deletion on the endpoint that deleteAlbums also uses with type 1.
        map.put("type", 2);
        HttpUtil.post("album/delete", map, UserAlbumBean.class, httpDataCallback);
    }

    /**
     * 删除活动
     */
    public static void actionDelete(long id, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The id is boxed as a Long, while microActionDelete sends an int.
        map.put("id", id);
        HttpUtil.post("activity/delete", map, String.class, callback);
    }

    /**
     * 删除约玩
     */
    public static void microActionDelete(int id, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        // The micro endpoint is separate from activity/delete and takes an int id.
        HttpUtil.post("activity/micro/delete", map, String.class, callback);
    }

    /**
     * 活动操作，type 为 5 时附带 note
     */
    public static void activityOperate(long id, int type, String note, HttpDataCallback<String> callback) {
        // id and type are always sent; the operation itself is selected by type.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("type", type);
        // A note is attached only when type is 5 and the note is non-empty. For example, type 5
        // with "" sends no note, and type 3 with "hi" also drops it.
        if (type == 5 && !TextUtils.isEmpty(note)) {
            map.put("note", note);
        }
        HttpUtil.post("activity/operate", map, String.class, callback);
    }

    /**
     * 添加收藏
     */
    public static void addCollectActionOrShow(byte sourceType, Long sourceId, HttpDataCallback<String> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // Both values are turned into Strings by concatenation, so a null sourceId becomes the
        // text "null" instead of causing an exception.
        hm.put("sourceType", "" + sourceType);//type
        hm.put("sourceId", "" + sourceId);//id
        // Source type 5 makes this method throw a RuntimeException before anything is posted, so
        // the callback receives nothing. Type 5 belongs to addCollectTextImgCard or
        // addCollectCard.
        if (sourceType == 5) {
            throw new RuntimeException("收藏文本不应调用此方法！");
        }
        hm.put("sourceType", "" + sourceType);//type
        hm.put("sourceId", "" + sourceId);//id
        // Any sourceType other than 5 reaches the shared user/collection/add endpoint.
        // addCollectTextImgCard and addCollectCard post there as well.
        HttpUtil.post("user/collection/add", hm, String.class, callback);
    }

    /**
     * 收藏图文名片时使用
     */
    public static void addCollectTextImgCard(byte sourceType, String content, int circleId, HttpDataCallback<String> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // With null or empty content the method does nothing: no request is made and no callback
        // fires.
        if (!TextUtils.isEmpty(content)) {//必传josn
            hm.put("content", content);
            // sourceType goes in as a boxed Byte here, while addCollectActionOrShow sends it as a
            // String.
            hm.put("sourceType", sourceType);
            // 0 means there is no circle, so circleId is left out. Any other value is sent as a
            // String, for example 14 becomes "14".
            if (circleId != 0) {
                hm.put("circleId", "" + circleId);
            }
            HttpUtil.post("user/collection/add", hm, String.class, callback);
        }
    }

    /**
     * 根据收藏资源id 删除收藏夹
     */
    public static void deleteCollectSource(long sourceId, int sourceType, HttpDataCallback<String> httpDataCallback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // Both values identify the collected resource itself, not the collection entry.
        // getFavoritesOne, by contrast, looks an entry up by its own id.
        hm.put("sourceId", sourceId);
        hm.put("sourceType", sourceType);
        HttpUtil.post("user/collection/removeSource", hm, String.class, httpDataCallback);
    }

    /**
     * 根据收藏id 获取收藏夹中单条收藏
     */
    public static void getFavoritesOne(long id, int type, HttpDataCallback<String> httpDataCallback) {
        // The map is typed to Long values, and only the collection entry id is placed in it.
        HashMap<String, Long> m = new HashMap<String, Long>();
        m.put("id", id);
        HttpUtil.post("user/collection/getOne", m, String.class, httpDataCallback);
    }

    /**
     * 添加收藏
     *
     * @param sourceType
     * @param content    必传josn
     */
    public static void addCollectCard(byte sourceType, HashMap<String, Object> content, HttpDataCallback<String> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // Unlike the other add-collection methods, the content goes in as a nested map rather than
        // a String. How it is serialized is up to HttpUtil.
        hm.put("sourceType", sourceType);
        hm.put("content", content);
        HttpUtil.post("user/collection/add", hm, String.class, callback);
    }

    /**
     * 活动成员列表
     */
    public static void activityMember(long id, int pageNum, HttpDataListCallback<People> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("pageNum", pageNum);
        // The page size is fixed at 20, so callers can choose only the page number.
        map.put("pageSize", 20);
        TypeToken<List<People>> token = new TypeToken<List<People>>() {
        };
        HttpUtil.post4List("activity/members", map, token, callback);
    }

    /**
     * 活动分享
     */
    public static void actionShare(long id, String way, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("way", way);
        HttpUtil.post("activity/share", map, String.class, callback);
    }

    /**
     * 获取绑定list
     *
     * @param httpDataCallback
     */
    public static void gettingBindingAll(HttpDataCallback<SettingsBean> httpDataCallback) {
        // A null parameter map is passed, so the request carries only whatever HttpUtil adds
        // itself. The reply is parsed into SettingsBean.
        HttpUtil.post("setting/getBindingAll", null, SettingsBean.class, httpDataCallback);
    }

    /**
     * 第一次绑定电话：获取短信验证码
     *
     * @param phonePrefix 区号
     * @param phone
     * @param httpDataCallback
     */
    public static void getBindingPhoneVerificationCodeForFirst(String phonePrefix, String phone, HttpDataCallback<String> httpDataCallback) {
        // The area code and the number are sent as separate Strings with no check. This variant is
        // for the first binding, when there is no old number.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("phonePrefix", phonePrefix);
        hm.put("phone", phone);
        HttpUtil.post("setting/bindingPhone", hm, String.class, httpDataCallback);
    }

    /**
     * 换绑电话：获取短信验证码
     *
     * @param httpDataCallback
     */
    public static void getBindingPhoneVerificationCodeWhenChange(String oldPhonePrefix, String oldPhone, String newPhonePrefix, String newPhone, HttpDataCallback<String> httpDataCallback) {
        // Both the old and the new number go in the same request, each with its own area code.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("oldPhonePrefix", oldPhonePrefix);
        hm.put("oldPhone", oldPhone);
        hm.put("newPhonePrefix", newPhonePrefix);
        hm.put("newPhone", newPhone);
        HttpUtil.post("setting/changeBindingPhone", hm, String.class, httpDataCallback);
    }

    /**
     * 绑定电话
     *
     * @param httpDataCallback
     */
    public static void bindingPhone(String phonePrefix, String phone, String code, String password, HttpDataCallback<String> httpDataCallback) {
        // The area code, number and SMS code are always sent.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("phonePrefix", phonePrefix);
        hm.put("phone", phone);
        hm.put("code", code);
        // A password is added only when non-empty, so callers with no password to set can pass
        // null or "".
        if (!TextUtils.isEmpty(password)) {
            hm.put("password", password);
        }
        HttpUtil.post("setting/saveBindingPhone", hm, String.class, httpDataCallback);
    }

    /**
     * 取消第三方绑定
     *
     * @param id               取消第三方绑定accessType
     * @param httpDataCallback
     */
    public static void unBindingThird(int id, HttpDataCallback<String> httpDataCallback) {
        // The single value goes under the key "id" in an Integer-typed map.
        HashMap<String, Integer> hm = new HashMap<String, Integer>();
        hm.put("id", id);
        HttpUtil.post("user/access/deleteBindingThird", hm, String.class, httpDataCallback);
    }

    /**
     * 修改用户密码
     *
     * @param oldPassword 旧密码 可不传
     * @param newPassword 新密码
     * @param httpDataCallback
     */
    public static void changePassWord(String oldPassword, String newPassword, HttpDataCallback<String> httpDataCallback) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // oldPwd is left out when empty. For example, ("", "abc") posts only newPwd=abc, and ("x",
        // "abc") posts both keys.
        if (!TextUtils.isEmpty(oldPassword)) {
            hm.put("oldPwd", oldPassword);
        }
        hm.put("newPwd", newPassword);
        HttpUtil.post("user/resetPwd", hm, String.class, httpDataCallback);
    }

    /**
     * 获取提醒设置
     *
     * @param httpDataCallback
     */
    public static void getRemindSettings(HttpDataCallback<JsonObject> httpDataCallback) {
        // A null map is sent, and the reply is parsed as a Gson JsonObject rather than a bean.
        HttpUtil.post("setting/getRemindSetting", null, JsonObject.class, httpDataCallback);
    }

    /**
     * 修改提醒设置
     *
     * @param remindMngId      （提醒设置ID，需要修改哪个设置就传对应ID过来，必传）
     * @param isOn             (是否开启，0未开启1开启，必传）
     * @param httpDataCallback
     */
    public static void updateRemindSettings(int remindMngId, int isOn, HttpDataCallback<String> httpDataCallback) {
        // Both values are boxed Integers, so isOn goes as the number 0 or 1, not as text.
        HashMap<String, Integer> hm = new HashMap<String, Integer>();
        hm.put("remindMngId", remindMngId);
        hm.put("isOn", isOn);
        HttpUtil.post("setting/remindUpdate", hm, String.class, httpDataCallback);
    }

    /**
     * 设置意见反馈
     *
     * @param feedBackValues   (必传）
     * @param httpDataCallback
     */
    public static void settingFeedBack(String feedBackValues, HttpDataCallback<JSONObject> httpDataCallback) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The feedback text goes under "content" even when it is null or empty. The reply is
        // parsed into an org.json JSONObject.
        hm.put("content", feedBackValues);
        HttpUtil.post("setting/saveFeedback", hm, JSONObject.class, httpDataCallback);
    }

    /**
     * 退出登录
     *
     * @param callback
     */
    public static void loginExit(HttpDataCallback<JSONObject> callback) {
        // An empty map is passed instead of null, and the reply is parsed into a JSONObject.
        Map<String, Object> map = new HashMap<String, Object>();
        HttpUtil.post("user/exit", map, JSONObject.class, callback);
    }

    /**
     * 修改聚合页
     *
     * @param n        map 中的 id 不能为空
     * @param callback
     */
    public static void postEditedNameCard(HashMap<String, Object> n, HttpDataCallback<String> callback) {
        // The caller's map is posted exactly as given, so it must already contain the id and any
        // changed fields.
        HttpUtil.post("bcard/update", n, String.class, callback);
    }


    /**
     * 个人资料更新
     *
     * @param nickname     呢称名字
     * @param sex          0 男，1 女
     * @param birthday     "1990-01-03"
     * @param constellation 12星座 0~11
     * @param bloodType    血型 0 A型, 1 B型, 2 AB型, 3 O型
     * @param callback
     */
    public static void registMore(String nickname, int sex, String birthday, int constellation, int bloodType,
                                  HttpDataCallback<String> callback) {
        // Each field uses an "unset" marker: an empty String or a value below 0. Only fields that
        // are set go into the map.
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(nickname)) {
            valueMap.put("nickname", nickname);
        }
        // A sex of -1 is skipped, while 0 and 1 are sent. constellation and bloodType follow the
        // same rule below.
        if (sex > -1) {
            valueMap.put("sex", sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            valueMap.put("birthday", birthday);
        }
        if (constellation > -1) {
            valueMap.put("constellation", constellation);
        }
        if (bloodType > -1) {
            valueMap.put("bloodType", bloodType);
        }
        // If every field was unset, no request is made. For example, ("", -1, null, -1, -1)
        // produces an empty map.
        if (valueMap.size() > 0) {
            HttpUtil.post("user/updateUser", valueMap, String.class, callback);
        } else {
            // In that case the callback gets onFinish only, with no onStart, onSuccess or
            // onFailure, so callers must not wait for a success to close their progress UI.
            callback.onFinish();
        }
    }

    /**
     * 个人资料更新
     */
    public static void registMore(String nickname, int sex, String birthday, int constellation,
                                  HttpDataCallback<ConnBack> callback) {
        // Same filtering as the overload above, but without bloodType. This one posts through
        // postSelfCallback to a ConnBack-typed callback.
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(nickname)) {
            valueMap.put("nickname", nickname);
        }
        if (sex > -1) {
            valueMap.put("sex", sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            valueMap.put("birthday", birthday);
        }
        if (constellation > -1) {
            valueMap.put("constellation", constellation);
        }
        if (valueMap.size() > 0) {
            HttpUtil.postSelfCallback("user/updateUser", valueMap, String.class, callback);
        } else {
            // An empty map ends with onFinish alone, just as in the first overload.
            callback.onFinish();
        }
    }


    /**
     * 更新头像：先上传文件，再提交上传后的文件名
     *
     * @param imgUrl   本地图片路径
     * @param callback
     */
    public static void updatePeopleImgurl(String imgUrl, final HttpDataCallback<String> callback) {
        // imgUrl is used as a local file path, and the whole image file is uploaded before the
        // profile is touched.
        File _file = new File(imgUrl);
        IUploadFile service = ServiceProxy.getUploadFileService();
        HttpUploadEntity entity = new HttpUploadEntity(_file, HttpUploadEntity.UPLOAD_TYPE_IMAGE);
        // The fileType part tells the upload service the file is a user header image.
        entity.addParam("fileType", "userHeader");
        // The first argument to uploadFile is an empty String. The listener below links the upload
        // result to the second request.
        service.uploadFile("", entity, new IUploadFileListener() {

            @Override
            public void onUploadSuccess(String result, Object tag) {
                // The upload reply is parsed as a JSON object into a map, and its "name" entry
                // becomes the stored image reference.
                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(result);
                // The server's upload response must contain a "name" key; a reply without it
                // counts as a failed upload.
                if (ltm.get("name") == null) {
                    // Calling this listener's own failure method sends the caller the same -1
                    // failure as a real upload error.
                    onUploadFailure(tag);
                    return;
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                // String.valueOf turns the name into text whatever JSON type it was parsed as.
                map.put("imgUrl", String.valueOf(ltm.get("name")));
                // The second step posts the uploaded name with the same callback, so the caller's
                // success comes from the profile update, not from the upload.
                HttpUtil.post("user/a/setImgUrl", map, String.class, callback);
            }

            @Override
            public void onUploadFailure(Object tag) {
                // The error code is always -1. The message is the tag's text, or null when there
                // is no tag.
                if (tag == null) {
                    callback.onFailure(-1, null);
                } else {
                    callback.onFailure(-1, tag.toString());
                }
            }

            @Override
            public void onStart(Object tag) {
                // The upload's start is reported as the caller's start, so progress UI begins
                // before the file transfer.
                callback.onStart();
            }

            @Override
            public void onProgressUpdate(float percent) {
            }

            @Override
            public void onFinish(Object tag) {
                // The upload's finish is forwarded to the caller's onFinish. The follow-up post
                // was given the same callback as well.
                callback.onFinish();
            }
        });
    }

    /**
     * 工作经历
     *
     * @param company
     */
    public static void setAddorUpdataWork(Company company, HttpDataCallback<String> callback) {
        // A null company sends nothing and invokes no callback.
        if (company != null) {
            HashMap<String, Object> mapData = new HashMap<String, Object>();
            // The business and trade fields are always sent, even when null.
            mapData.put("businessName", company.getBusinessName());
            mapData.put("businessId", company.getBusinessId());
            mapData.put("tradeId", company.getTradeId());
            mapData.put("officeName", company.getOfficeName());
            // A saved work entry keeps its id, so the server updates it; an entry at -1 has none
            // yet and is posted without one.
            if (company.getId() != -1) {// -1说明修改此列表内容【此时还没有ID】
                mapData.put("id", company.getId());
            }
            HttpUtil.post("user/saveWork", mapData, String.class, callback);
        }
    }

    /**
     * 删除工作经历
     *
     * @param workId
     * @param callback
     */
    public static void deleteWork(int workId, HttpDataCallback<String> callback) {
        // Only the work id is sent; the server reply reaches the callback as a String.
        HashMap<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("workId", workId);
        HttpUtil.post("user/delWork", mapData, String.class, callback);
    }

    /**
     * 获取图片验证码
     *
     * @param phoneNum
     */
    public static void getImgYanzhengma(String phonePrefix, String phoneNum, int phoneEncrypted, HttpDataCallback<byte[]> callback) {
        // The query string is built by plain concatenation with no encoding. For example, "86",
        // "123" and 1 give "?phonePrefix=86&phone=123&isEncrypted=1". The callback receives the
        // raw image bytes.
        HttpUtil.getWithHeader("user/getVerifyImage", "?phonePrefix=" + phonePrefix + "&phone=" + phoneNum + "&isEncrypted=" + phoneEncrypted, callback);
    }

    /**
     * 发送手机验证码
     */
    public static void fetchSendCode(String phonePrefix, String phone, int type, String imageCode, int isEncrypted, String timestamp, HttpDataCallback<String> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // The area code, phone and type are always sent. The other fields depend on what the
        // caller supplies.
        hm.put("phonePrefix", phonePrefix);
        hm.put("phone", phone);
        hm.put("type", type);
        // timestamp and imageCode are each added only when non-empty, so a first request without
        // an image code leaves both out.
        if (!TextUtils.isEmpty(timestamp)) {
            hm.put("timestamp", timestamp);
        }
        if (!TextUtils.isEmpty(imageCode)) {
            hm.put("imageCode", imageCode);
        }
        // isEncrypted is always sent as an int, telling the server whether the phone value is
        // encrypted.
        hm.put("isEncrypted", isEncrypted);
        HttpUtil.post("user/sendCode", hm, String.class, callback);
    }

    /**
     * 手机验证码校验
     *
     * @param phone
     */
    public static void checkPhoneCode(String phonePrefix, String phone, String code, String type, int isEncrypted, HttpDataCallback<String> callback) {
        // Every value goes into a String-typed map.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("phonePrefix", phonePrefix);
        hm.put("phone", phone);
        hm.put("type", type);
        hm.put("code", code);
        // isEncrypted is concatenated to text, so 1 is sent as "1". fetchSendCode sends it as a
        // number instead.
        hm.put("isEncrypted", "" + isEncrypted);
        HttpUtil.post("user/verifyCode", hm, String.class, callback);
    }

    /**
     * 发送修改密码
     *
     * @param phone
     * @param phoneCode
     * @param newPasswd
     * @param callback
     */
    public static void doFindPassword(String phonePrefix, Long userId, String phone, String phoneCode, String newPasswd, HttpDataCallback<String> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("phonePrefix", phonePrefix);
        // userId is a boxed Long, so a null goes into the map as a null value.
        hm.put("userId", userId);
        hm.put("phone", phone);
        hm.put("phoneCode", phoneCode);
        hm.put("newPasswd", newPasswd);
        // The encrypted flag is always the IS constant, whatever the caller passed, so phone must
        // already be in encrypted form.
        hm.put("isEncrypted", Constants.PhoneEncrypted.IS.getValue());
        HttpUtil.post("user/doFindPasswd", hm, String.class, callback);
    }

    /**
     * 手机快速注册
     */
    public static void registQuick(String phonePrefix, String phone, String code, String password, int deviceType, String deviceId, HttpDataCallback<People> callback) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("phonePrefix", phonePrefix);
        hm.put("phone", phone);
        hm.put("code", code);
        // Every account field is always placed in the map. deviceType and deviceId come from the
        // caller, not from commonMap.
        hm.put("password", password);
        hm.put("deviceType", deviceType);
        hm.put("deviceId", deviceId);
        // The channel and the MAC address are each added only when their getters return non-empty
        // text. Each getter is called twice, once for the check and once for the value.
        if (!TextUtils.isEmpty(AppInfo.getChannel())) {
            hm.put("channel", AppInfo.getChannel());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getLocalMacAddress())) {
            hm.put("mac", DeviceInfo.getLocalMacAddress());
        }
        HttpUtil.post("user/registQuick", hm, People.class, callback);
    }

    /**
     * 第三方登录注册接口
     */

    public static void thirdRegist(ThirdRegist thirdBean, String openId, HttpDataCallback<People> callback) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // Like thirdLogin, this copies the third-party token fields from thirdBean, which must be
        // non-null. It also adds the birthday and sex from the bean.
        valueMap.put("accessToken", thirdBean.getAccessToken());
        valueMap.put("accessType", thirdBean.getAccessType());
        valueMap.put("thirdId", thirdBean.getUid());
        valueMap.put("thirdNickname", thirdBean.getThirdNickname());
        valueMap.put("expiresIn", thirdBean.getExpiresIn());
        valueMap.put("remindIn", thirdBean.getRemindIn());
        valueMap.put("birthday", thirdBean.getBirthday());
        valueMap.put("sex", thirdBean.getSex());
        // openId, channel and MAC are each optional, and each is sent only when non-empty.
        if (!TextUtils.isEmpty(openId)) {
            valueMap.put("openId", openId);//微信注册用
        }
        if (!TextUtils.isEmpty(AppInfo.getChannel())) {
            valueMap.put("channel", AppInfo.getChannel());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getLocalMacAddress())) {
            valueMap.put("mac", DeviceInfo.getLocalMacAddress());
        }
        // The new account comes back parsed as People.
        HttpUtil.post("user/a/thirdRegist", valueMap, People.class, callback);
    }

    /**
     * 增加标签
     *
     * @param relId
     * @param type
     * @param tagIds
     * @param tagNames
     * @param callback
     */
    public static final void addTags(long relId, int type, String tagIds, String tagNames, HttpDataCallback<String> callback) {
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        // tagIds and tagNames are passed as the caller formatted them, both always present. relId
        // and type identify what the tags attach to.
        valueMap.put("relId", relId);
        valueMap.put("type", type);
        valueMap.put("tagIds", tagIds);
        valueMap.put("tagNames", tagNames);
        HttpUtil.post("tag/addTags", valueMap, String.class, callback);
    }

    /**
     * 检查昵称是否可用
     */
    public static void isNewNickname(String name, HttpDataCallback<String> callback) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // Only the nickname is sent; whether it is available comes back in the String reply.
        hm.put("nickname", name);
        HttpUtil.post("user/nicknameAvailable", hm, String.class, callback);
    }

    /**
     * 获取优惠券
     */
    public static void receiveActivitieBenefits(byte type, int pageNum, int pageSize, HttpDataListCallback<Benefits> callback) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // A value of 0 means "not given", so each of the three keys is dropped at 0. For example,
        // type 0, pageNum 2 and pageSize 0 post only pageNum=2.
        if (type != 0) {
            valueMap.put("type", type);
        }
        if (pageNum != 0) {
            valueMap.put("pageNum", pageNum);
        }
        if (pageSize != 0) {
            valueMap.put("pageSize", pageSize);
        }
        TypeToken<List<Benefits>> token = new TypeToken<List<Benefits>>() {
        };
        // The reply is parsed as a list of Benefits.
        HttpUtil.post4List("activity/findBenefits", valueMap, token, callback);
    }

    /**
     * 忘记密码
     *
     * @param phonePrefix
     * @param identify   手机号码/邮箱
     * @param callback
     */

    public static void findPassword(String phonePrefix, String identify, HttpDataCallback<FindPassUserInfoBean> callback) {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The area code and the identifier (phone or email) are sent as given. The reply is parsed
        // into FindPassUserInfoBean.
        hm.put("phonePrefix", phonePrefix);
        hm.put("identify", identify);
        HttpUtil.post("user/findPasswd", hm, FindPassUserInfoBean.class, callback);
    }

    /**
     * 更新隐私设置
     *
     * @param permissionId （隐私设置ID，需要修改哪个设置就传对应ID过来，必传）
     * @param value        隐私的读取范围标识，对应SettingsEnum枚举中的value
     */
    public static void updateSettingsPrivacy(int permissionId, int value, HttpDataCallback<String> httpDataCallback) {
        HashMap<String, Integer> hm = new HashMap<String, Integer>();
        // Both values go into an Integer-typed map.
        hm.put("permissionId", permissionId);
        hm.put("value", value);
        HttpUtil.post("setting/permissionUpdate", hm, String.class, httpDataCallback);
    }

    /**
     * 公约活动发布行为
     *
     * @param creater
     * @param token
     * @param callback
     */
    public static void publishPublicActionForm(final ActivityCreater creater, final String token,
                                               final HttpDataCallback<Action> callback) {
        // A null creator makes the method return silently, with no callback calls.
        if (creater != null) {
            // When offline and a callback exists, the failure is reported right away and no
            // request is built. The callback gets onFinish first, then onFailure with
            // NET_UNCONNECTION.
            if (!NetWorkUtil.netWorkConnection(IApplication.getInstance().getApplicationContext())
                    && callback != null) {
                callback.onFinish();
                callback.onFailure(HttpUtil.NET_UNCONNECTION, HttpUtil.NET_UNCONNECTION_MES);
            } else {
                String url = null;
                // Both 0 and -1 select create; any other id updates. For example, id 0 posts to
                // activity/a/create and id 42 to activity/a/update.
                if (creater.getId() == -1 || creater.getId() == 0) {//id 为 0 表示新建，-1 也表示新建
                    url = "activity/a/create";
                } else {
                    url = "activity/a/update";
                }
                // url is assigned more than once, so it is not effectively final and the anonymous
                // listeners cannot capture it. The final copy s exists so the error log can name
                // the endpoint.
                final String s = url;
                // The full URL is the server host constant plus the relative path. Volley calls
                // the response listener with the parsed ConnBack.
                MultipartRequest multipartRequest = new MultipartRequest<ConnBack>(ServerConfig.WSHOSTNAME + url,
                        new Response.Listener<ConnBack>() {

                            @Override
                            public void onResponse(ConnBack connBack) {
                                // Each outcome calls onFinish before onSuccess or onFailure, so
                                // callers should close progress UI in onFinish, not in the outcome
                                // handlers.
                                if (callback != null) {
                                    callback.onFinish();
                                    // A null ConnBack becomes failure -2 with the "no data" string
                                    // resource text.
                                    if (connBack == null) {
                                        callback.onFailure(-2, IApplication.getInstance().getResources().getString(R.string.hint_content_no_data));
                                    } else if (connBack.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
                                        callback.onSuccess(JsonUtil.httpFormat(connBack.getResult(),
                                                Action.class));
                                    } else {
                                        // Any other code becomes failure 1 with the server's
                                        // message.
                                        callback.onFailure(1, connBack.getMsg());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport errors become NET_ERROR. The endpoint and the Volley message
                        // are logged together with the cause.
                        if (callback != null) {
                            callback.onFinish();
                            callback.onFailure(HttpUtil.NET_ERROR, HttpUtil.NET_ERROR_MES);
                            Logger.e("http", "------响应失败------" + s
                                    + " " + volleyError.getMessage(), volleyError.getCause());
                        }
                    }

                }, false);
                // Parts are added to the request's own multipart entity after the request exists
                // but before it is queued, so they all go out in the body.
                MultipartEntity params = multipartRequest.getMultiPartEntity();
                // The token travels as a form part here instead of in a parameter map.
                params.addStringPart("token", token);
                // The id is sent even for creates, so the server also receives 0 or -1.
                params.addStringPart("id", "" + creater.getId());
                // The cover poster's network URI is read without a null check, so the creator must
                // already hold an uploaded cover.
                params.addStringPart("posterUrl", creater.getCoverPoster().getNetUri());
                params.addStringPart("tagIds", creater.getTagIds());
                params.addStringPart("stageStartTime", creater.getStartDate());
                params.addStringPart("stageEndTime", creater.getEndDate());
                params.addStringPart("address", creater.getAddress());
                params.addStringPart("benefits", creater.getBenefits());//优惠券ID
                params.addStringPart("trafficMode", creater.getTraffics());
                params.addStringPart("dressRequest", creater.getDress());
                params.addStringPart("feature", creater.getFeature());
                // Numeric fields are turned into Strings by concatenation, for example partnerNum
                // 3 becomes "3".
                params.addStringPart("partnerNum", "" + creater.getPartnerNum());//required
                params.addStringPart("remark", creater.getRemark());
                params.addStringPart("maxCount", "" + creater.getMaxNum());
                params.addStringPart("needContact", "" + creater.getNeedContact());
                params.addStringPart("contactNumber", creater.getMyPhoneNum());
                params.addStringPart("matchPeople", "" + creater.getMatchPeople());
                params.addStringPart("imageType", "activity");
                params.addStringPart("mapUrl", creater.getMapUrl());
                params.addStringPart("title", creater.getTitle());
                params.addStringPart("fee", "" + creater.getFee());
                params.addStringPart("payOnline", "" + creater.getPayOnline());
                params.addStringPart("gatherAddress", creater.getGatherAddress());
                params.addStringPart("gatherLongitude", "" + creater.getGatherLng());
                params.addStringPart("gatherLatitude", "" + creater.getGatherLat());
                params.addStringPart("gatherTime", creater.getGatherTime());
                params.addStringPart("gatherLocationId", "" + creater.getGatherId());
                params.addStringPart("processes", creater.getProgress());
                // The background music URI and its name are sent only when a music poster is set.
                if (creater.getBgMusicPoster() != null) {
                    params.addStringPart("bgMusic", creater.getBgMusicPoster().getNetUri());
                    params.addStringPart("bgMusicName", creater.getBgMusicName());
                }
                // The recording's URI and its length travel as a pair, and only when a recording
                // exists.
                if (creater.getRecord() != null) {
                    params.addStringPart("coverLink", creater.getRecord().getNetUri());
                    params.addStringPart("coverLinkLen", "" + creater.getRecordLength());
                }
                // content is optional and is left out when empty.
                if (!TextUtils.isEmpty(creater.getContent())) {
                    params.addStringPart("content", creater.getContent());
                }
                // circleId is sent only for a real circle; both 0 and -1 count as none.
                if (creater.getCircleid() != -1 && creater.getCircleid() != 0) {
                    params.addStringPart("circleId", "" + creater.getCircleid());
                }
                // locationType is always sent. Its value decides which location fields follow.
                params.addStringPart("locationType", "" + creater.getLocationType());
                // Type 0 takes its locationId from the world location object alone. Any other type
                // uses cityId and adds longitude and latitude, so three parts go instead of one.
                if (creater.getLocationType() == 0) {//0国内，1国外
                    params.addStringPart("locationId", "" + creater.getWorldLocation().getLocationId());
                } else {
                    params.addStringPart("locationId", "" + creater.getCityId());
                    params.addStringPart("longitude", "" + creater.getLongitude());
                    params.addStringPart("latitude", "" + creater.getLatitude());
                }
                // The timeout is HttpUtil's socket timeout with 0 retries and backoff 1.0, so
                // Volley does not resend a create or update after a timeout.
                multipartRequest.setRetryPolicy(new DefaultRetryPolicy(HttpUtil.SOCKET_TIMEOUT, 0, 1.0f));
                // onStart is called before the request is queued, so the caller always sees the
                // start before any response.
                callback.onStart();
                HttpUtil.getRequestUtilInstance().add2RequestQueue(multipartRequest);
            }
        }
    }


    //=======================现场来电////=================================================================//////////////

    /**
     * 约会（现场来电）创建和更新
     *
     * @param creater
     * @param token
     * @param callback
     */
    public static void publishP2PActionForm(final DateActionCreater creater, final String token,
                                            final HttpDataCallback<DateAction> callback) {
        // A null creator returns without any callback, as in publishPublicActionForm.
        if (creater != null) {
            // When offline and a callback exists, onFinish is called and then onFailure with
            // NET_UNCONNECTION, and no request is queued.
            if (!NetWorkUtil.netWorkConnection(IApplication.getInstance().getApplicationContext())
                    && callback != null) {
                callback.onFinish();
                callback.onFailure(HttpUtil.NET_UNCONNECTION, HttpUtil.NET_UNCONNECTION_MES);
            } else {
                final String s;
                String url;
                // Any id of 0 or less creates a date activity. A positive id reuses the generic
                // activity/a/update endpoint rather than a date-specific one.
                if (creater.getId() <= 0) {//id用来区别是否更新，0新建，-1不存在，不显示该字段，>0为更新
                    url = "activity/date/create";
                } else {//编辑
                    url = "activity/a/update";
                }
                s = url;
                // The response and error handling match publishPublicActionForm, except that
                // success parses the result into a DateAction.
                MultipartRequest multipartRequest = new MultipartRequest<ConnBack>(ServerConfig.WSHOSTNAME + url,
                        new Response.Listener<ConnBack>() {

                            @Override
                            public void onResponse(ConnBack connBack) {
                                if (callback != null) {
                                    callback.onFinish();
                                    if (connBack == null) {
                                        callback.onFailure(-2, IApplication.getInstance().getResources().getString(R.string.hint_content_no_data));
                                    } else if (connBack.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
                                        callback.onSuccess(JsonUtil.httpFormat(connBack.getResult(),
                                                DateAction.class));
                                    } else {
                                        callback.onFailure(1, connBack.getMsg());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (callback != null) {
                            callback.onFinish();
                            callback.onFailure(HttpUtil.NET_ERROR, HttpUtil.NET_ERROR_MES);
                            Logger.e("http", "------响应失败------" + s
                                    + " " + volleyError.getMessage(), volleyError.getCause());
                        }
                    }

                }, false);
                MultipartEntity params = multipartRequest.getMultiPartEntity();
                params.addStringPart("token", token);
                // The id is always sent, including 0 or -1 for a create.
                params.addStringPart("id", "" + creater.getId());
                // The activity type is fixed at 4 for this form.
                params.addStringPart("activityType", "4");// 3：公约   4：现场来电
                params.addStringPart("title", creater.getTitle());
                params.addStringPart("tagIds", creater.getTagIds());
                params.addStringPart("userIds", creater.getUserIds());
                params.addStringPart("feeType", "" + creater.getFeeType());
                params.addStringPart("stageStartTime", creater.getStartTime());
                // The four location values stay null unless a location is set, so those parts are
                // added with null values.
                String locationId = null;
                String address = null;
                String lat = null;
                String lng = null;
                if (creater.getLocation() != null) {
                    // Numeric location fields are concatenated into text, for example latitude
                    // 31.2 becomes "31.2".
                    locationId = "" + creater.getLocation().getLocationId();
                    address = creater.getLocation().getFirstPOI();
                    lat = "" + creater.getLocation().getLatitude();
                    lng = "" + creater.getLocation().getLongitude();
                }
                params.addStringPart("locationId", locationId);
                params.addStringPart("address", address);
                params.addStringPart("longitude", lng);
                params.addStringPart("latitude", lat);
                // A missing cover poster sends an empty String instead of skipping the part.
                // coverLink below follows the same rule.
                params.addStringPart("posterUrl", creater.getCoverPoster() == null ? "" : creater.getCoverPoster().getNetUri());
                // The post type is fixed at 3 for this form.
                params.addStringPart("type", "3");//活动封面帖子类型 1文本 2文本图片 3音频 4视频
                params.addStringPart("coverLink", creater.getRecordPoster() == null ? "" : creater.getRecordPoster().getNetUri());//海报封面 URL
                params.addStringPart("coverLinkLen", "" + creater.getRecordLen());//音频时间
                if (creater.getBgMusicPoster() != null) {
                    params.addStringPart("bgMusic", creater.getBgMusicPoster().getNetUri());//背景音乐 URL
                }
                params.addStringPart("content", creater.getContent());
                // maxCount carries a 0/1 flag here rather than a count. For example, publishType
                // 18 gives "1", and any other publishType gives "0".
                params.addStringPart("maxCount", String.valueOf(creater.getPublishType() == 18 ? 1 : 0));//1 为急需，0为一般
                // As with the public form, there are no retries, and onStart fires before the
                // request is queued.
                multipartRequest.setRetryPolicy(new DefaultRetryPolicy(HttpUtil.SOCKET_TIMEOUT, 0, 1.0f));
                callback.onStart();
                HttpUtil.getRequestUtilInstance().add2RequestQueue(multipartRequest);
            }
        }
    }

    /**
     * 约玩创建和更新
     *
     * @param creater
     * @param token
     * @param callback
     */
    public static void publishMicroActionForm(final MicroActionCreater creater, final String token,
                                              final HttpDataCallback<MicroAction> callback) {
        // A null creator returns with no callback, matching the other publish methods.
        if (creater != null) {
            if (!NetWorkUtil.netWorkConnection(IApplication.getInstance().getApplicationContext())
                    && callback != null) {
                callback.onFinish();
                callback.onFailure(HttpUtil.NET_UNCONNECTION, HttpUtil.NET_UNCONNECTION_MES);
            } else {
                String url;
                // An id of 0 or less creates; a positive id posts to the micro update endpoint.
                if (creater.getId() <= 0) {//id用来区别是否更新，0新建，-1不存在，不显示该字段，>0为更新
                    url = "activity/micro/create";
                } else {//约玩编辑
                    url = "activity/micro/update";
                }
                final String s = url;
                // Responses are handled as in the other publish methods, with success parsed into
                // MicroAction.
                MultipartRequest multipartRequest = new MultipartRequest<ConnBack>(ServerConfig.WSHOSTNAME + url,
                        new Response.Listener<ConnBack>() {

                            @Override
                            public void onResponse(ConnBack connBack) {
                                if (callback != null) {
                                    callback.onFinish();
                                    if (connBack == null) {
                                        callback.onFailure(-2, IApplication.getInstance().getResources().getString(R.string.hint_content_no_data));
                                    } else if (connBack.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
                                        callback.onSuccess(JsonUtil.httpFormat(connBack.getResult(),
                                                MicroAction.class));
                                    } else {
                                        callback.onFailure(1, connBack.getMsg());
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (callback != null) {
                            callback.onFinish();
                            callback.onFailure(HttpUtil.NET_ERROR, HttpUtil.NET_ERROR_MES);
                            Logger.e("http", "------响应失败------" + s
                                    + " " + volleyError.getMessage(), volleyError.getCause());
                        }
                    }

                }, false);
                MultipartEntity params = multipartRequest.getMultiPartEntity();
                // Unlike the other two publish methods, the id part is left out completely unless
                // it is positive.
                if (creater.getId() > 0) {
                    params.addStringPart("id", "" + creater.getId());
                }
                // The client description fields match those in commonMap. They are added here as
                // multipart parts because commonMap is a parameter map.
                params.addStringPart("deviceType", String.valueOf(Constants.Config.DEVICE_TYPE));
                params.addStringPart("version", AppInfo.getVersionName());
                // The device name uses the same formula as the static block. For example, "Model X
                // 2" on version "9" gives "Android-9;Model-X-2".
                params.addStringPart("deviceName", "Android-".concat(DeviceInfo.getVersion()).concat(";").concat(DeviceInfo.getModel().replaceAll(" ", "-")));
                // The device id comes from DeviceUuidFactory and is converted to text.
                params.addStringPart("deviceId", DeviceUuidFactory.getDeviceUuid(IApplication.getInstance()).toString());
                params.addStringPart("token", token);
                params.addStringPart("title", creater.getTitle());
                params.addStringPart("content", creater.getContent());
                params.addStringPart("tagIds", creater.getTagIds());
                params.addStringPart("userIds", creater.getUserIds());
                params.addStringPart("feeType", "" + creater.getFeeType());
                params.addStringPart("fee", "" + creater.getFee());
                // maxCount is a real count here, unlike the 0/1 flag in publishP2PActionForm.
                params.addStringPart("maxCount", "" + creater.getMaxCount());
                params.addStringPart("sexType", "" + creater.getSexType());
                params.addStringPart("stageStartTime", creater.getStartTime());
                // The location handling matches publishP2PActionForm: null parts unless a location
                // is set.
                String locationId = null;
                String address = null;
                String lat = null;
                String lng = null;
                if (creater.getLocation() != null) {
                    locationId = "" + creater.getLocation().getLocationId();
                    address = creater.getLocation().getFirstPOI();
                    lat = "" + creater.getLocation().getLatitude();
                    lng = "" + creater.getLocation().getLongitude();
                }
                params.addStringPart("locationId", locationId);
                params.addStringPart("address", address);
                params.addStringPart("longitude", lng);
                params.addStringPart("latitude", lat);
                params.addStringPart("posterUrl", creater.getCoverPoster() == null ? "" : creater.getCoverPoster().getNetUri());
                params.addStringPart("coverLink", creater.getRecordPoster() == null ? "" : creater.getRecordPoster().getNetUri());//海报封面 URL
                params.addStringPart("coverLinkLen", "" + creater.getRecordLen());//音频时间
                // The music URI and its name are both sent only when a music poster exists.
                if (creater.getBgMusicPoster() != null) {
                    params.addStringPart("bgMusic", creater.getBgMusicPoster().getNetUri());//背景音乐 URL
                    params.addStringPart("bgMusicName", creater.getBgMusicName());
                }
                // No retries, and onStart before queueing, as in the other publish forms.
                multipartRequest.setRetryPolicy(new DefaultRetryPolicy(HttpUtil.SOCKET_TIMEOUT, 0, 1.0f));
                callback.onStart();
                HttpUtil.getRequestUtilInstance().add2RequestQueue(multipartRequest);
            }
        }
    }

    /**
     * 聊天圈及公约  活动成员相关成员获取
     */
    public static void getRelatedUsers(String id, String type, int sex, int pageSize, int pageNum, HttpDataListCallback<People> callback) {
        // id and type are passed as Strings, while sex and the paging values are ints. All five
        // are always sent.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("type", type);
        params.put("sex", sex);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        TypeToken<List<People>> token = new TypeToken<List<People>>() {
        };
        HttpUtil.post4List("activity/relatedUsers", params, token, callback);
    }

    /**
     * 添加相册中的图片
     */
    public static void addUserPhotos(long albumId, String photoUrls, HttpDataCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // photoUrls is sent under the key imgUrls as one caller-formatted string.
        params.put("albumId", albumId);
        params.put("imgUrls", photoUrls);
        HttpUtil.post("album/a/addPhoto", params, String.class, callback);
    }

    /**
     * 从图片组中获取图片
     */
    public static void photosDetail(String ids, HttpDataListCallback<Photo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The ids are passed as one string under photoIds, and the reply is parsed as a list of
        // Photo.
        params.put("photoIds", ids);
        TypeToken<List<Photo>> typeToken = new TypeToken<List<Photo>>() {
        };
        HttpUtil.post4List("album/findPhotos", params, typeToken, callback);
    }

    /**
     * 分页获取账务信息
     */
    public static void httpAccountTrade(String name, int pageNum, int pageSize, HttpDataListCallback<TradeBean> callback) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // Paging values are sent only when positive. For example, pageNum 0 and pageSize 20 post
        // only pageSize=20 and name.
        if (pageNum > 0) {
            valueMap.put("pageNum", pageNum);
        }
        if (pageSize > 0) {
            valueMap.put("pageSize", pageSize);
        }
        valueMap.put("name", name);
        TypeToken<List<TradeBean>> token = new TypeToken<List<TradeBean>>() {
        };
        HttpUtil.post4List("user/findTrade", valueMap, token, callback);
    }

    /**
     * 邀请加入活动
     */
    public static void invitationToAction(long actionId, String pIds, HttpDataCallback<String> callback) {
        // The activity id goes under activityId, and the user ids as one string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activityId", actionId);
        map.put("userIds", pIds);
        HttpUtil.post("activity/inviteUsers", map, String.class, callback);
    }

    /**
     * 邀请加入约玩
     */
    public static void invitationToMicroAction(long actionId, String pIds, HttpDataCallback<String> callback) {
        // Same as invitationToAction, but the id key is microId and the endpoint is the micro one.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("microId", actionId);
        map.put("userIds", pIds);
        HttpUtil.post("activity/micro/inviteUsers", map, String.class, callback);
    }

    /**
     * 商家优惠券订单生成接口
     */
    public static void createActionOrder(long actionId, String userContact, String token, HttpDataCallback<ActionOrder> callback) {
        // The token travels as a normal parameter, and the created order comes back as
        // ActionOrder.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activityId", actionId);
        map.put("userContact", userContact);
        map.put("token", token);
        HttpUtil.post("trade/generateActivityOrder", map, ActionOrder.class, callback);
    }

    /**
     * 优惠券申请退款
     */
    public static void applyRefund(String orderId, String refundReason, String refundImgs, String token, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("refundReason", refundReason);
        // The refundImgs argument is sent under the singular key refundImg.
        map.put("refundImg", refundImgs);
        map.put("token", token);
        HttpUtil.post("trade/applyRefund", map, String.class, callback);
    }

    /**
     * 查看优惠券订单详情
     */
    public static void getOrderDetail(String orderId, HttpDataCallback<ActionOrder> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        // Only the order id is sent; the reply is parsed into ActionOrder.
        HttpUtil.post("trade/getOrderInfo", map, ActionOrder.class, callback);
    }

    /**
     * 优惠券商家退款审核
     */
    public static void auditRefund(String refundId, boolean agree, String remark, String token, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("refundId", refundId);
        // agree is a boxed Boolean, not a 0/1 int.
        map.put("agree", agree);
        map.put("auditRemark", remark);
        map.put("token", token);
        HttpUtil.post("trade/auditRefund", map, String.class, callback);
    }

    /**
     * 活动踢出成员
     */
    public static void kickOut(long actionId, String userIds, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The activity id key is activityId, while kickOutMicro uses microId.
        map.put("activityId", actionId);
        map.put("userIds", userIds);
        HttpUtil.post("activity/kickOut", map, String.class, callback);
    }

    /**
     * 约玩踢出成员
     */
    public static void kickOutMicro(long actionId, String userIds, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Same shape as kickOut, pointed at the micro endpoint.
        map.put("microId", actionId);
        map.put("userIds", userIds);
        HttpUtil.post("activity/micro/kickOut", map, String.class, callback);
    }

    /**
     * 验证code并完成订单确认
     */
    public static void verifyCode(long actionId, String varCode, HttpDataCallback<ActionOrder> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The code goes under varCode, and the confirmed order is parsed into ActionOrder.
        map.put("activityId", actionId);
        map.put("varCode", varCode);
        HttpUtil.post("trade/confirmActivityOrder", map, ActionOrder.class, callback);
    }

    /**
     * 同意or拒绝添加好友
     */
    public static void operateUserRemind(long remindId, boolean accept, String note, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("remindId", remindId);
        map.put("accept", accept);
        // The note is optional and is dropped when empty. accept is a boxed Boolean.
        if (!TextUtils.isEmpty(note)) {
            map.put("note", note);
        }
        HttpUtil.post("setting/operateUserRemind", map, String.class, callback);
    }

    /**
     * 获取订阅条件
     */
    public static void getSubscribeInfo(HttpDataCallback<ActionSubscribe> callback) {
        // No parameters are sent. The CACHE_SHOW_AND_UPDATE mode is passed through to HttpUtil,
        // which applies it.
        HttpUtil.post("user/subscribe/getInfo", null, ActionSubscribe.class, callback, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
    }

    /**
     * 订阅查询设置
     */
    public static void updateSubscribeInfo(long cityCode, String tagIds, String activityType, HttpDataCallback<ActionSubscribe> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The city code is concatenated to text, for example 310000 becomes "310000". Tag ids and
        // activity type go through as Strings.
        map.put("activityLocation", "" + cityCode);
        map.put("activityTag", tagIds);
        map.put("activityType", activityType);
        HttpUtil.post("user/subscribe/update", map, ActionSubscribe.class, callback);
    }

    /**
     * 搜索周边人
     *
     * @param sex
     * @param minAge
     * @param maxAge
     * @param lat
     * @param lng
     * @param pageNum
     * @param pageSize
     * @param unFollow
     * @param rank
     * @param callback
     */

    public static void getNearybyUsers(Integer sex, Integer minAge, Integer maxAge, double lat, double lng, int pageNum, int pageSize, int unFollow, Integer rank, HttpDataListCallback<People> callback) {
        // The Integer parameters may be null, and HashMap accepts null values, so they go into the
        // map as null entries rather than being left out.
        Map<String, Object> map = new HashMap<>();
        map.put("sex", sex);
        // The age bounds are sent under the keys ageStr and ageEnd.
        map.put("ageStr", minAge);
        map.put("ageEnd", maxAge);
        map.put("latitude", lat);
        map.put("longitude", lng);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("unFollow", unFollow);
        map.put("rank", rank);
        TypeToken<List<People>> typeToken = new TypeToken<List<People>>() {
        };
        HttpUtil.post4List("find/nearUser", map, typeToken, callback);
    }

    /**
     * 热频list
     * @param type : 2 指定话题媒体集合  1 total
     * @param id  : 指定时的话题id,无限定时为 -1
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static <T extends ShowCommentBgInfo> void getSubMedia(int type, int id, final int pageNum, int pageSize,
                                                                 final HttpDataListCallback<T> callback, TypeToken  typeToken) {
        // pageNum is declared final but is used only to fill the map.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // The id argument goes under the key "type", while the type argument becomes part of the
        // path.
        map.put("type", id);//指定类别的类别id，无限定时为-1
        // Example: type 2 and id 15 post to topic/comment/bg/2 with type=15. typeToken is a raw
        // TypeToken supplied by the caller, so the element type comes from the caller's token, not
        // from T.
        HttpUtil.post4List("topic/comment/bg/"+type, map, typeToken, callback);
    }

    /**
     * 热频list
     * @param pageNum
     * @param pageSize
     * @param type IMG = 1 视频 = 4
     * @param callback
     */
    public static <T extends ShowCommentBgInfo> void getTotalMedia(int type, final int pageNum, int pageSize,
                                                                   final HttpDataListCallback<T> callback, TypeToken typeToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // The media type is appended to the path, for example 4 gives topic/comment/bg/total/4. As
        // in getSubMedia, the caller's raw token decides the parsed element type.
        HttpUtil.post4List("topic/comment/bg/total/"+type, map, typeToken, callback);
    }

    /**
     * 获取现场来电详情信息
     *
     * @param actionId id
     * @param callback
     */
    public static void getDateActionDetail(int actionId, HttpDataCallback<DateAction> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The id is sent as an int, and the reply is parsed into DateAction.
        map.put("id", actionId);
        HttpUtil.post("activity/date/detail", map, DateAction.class, callback);
    }

    /**
     * 添加成员到现场来电
     */
    public static void addUsersFromDateAction(int actionId, String ids, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", actionId);
        // The user ids go as one caller-formatted string under userIds.
        map.put("userIds", ids);
        HttpUtil.post("activity/date/addUsers", map, String.class, callback);
    }

    /**
     * 接收or取消接收现场来电
     */
    public static void acceptDateAction(int actionId, boolean isAccept, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", actionId);
        // The boolean picks between the accept and cancelAccept endpoints; the parameter map is
        // identical for both.
        if (isAccept) {
            HttpUtil.post("activity/date/accept", map, String.class, callback);
        } else {
            HttpUtil.post("activity/date/cancelAccept", map, String.class, callback);
        }

    }

    /**
     * 删除现场来电
     */
    public static void deleteDateAction(int actionId, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the int id is sent, to the date-specific delete endpoint.
        map.put("id", actionId);
        HttpUtil.post("activity/date/delete", map, String.class, callback);
    }

    /**
     * 验证七牛key是否可用
     * @param keys
     * @param callback
     */
    public static void verifyQNKeys(String keys, HttpDataCallback<Map> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // keys is passed as one string. The reply is parsed into a raw Map.
        map.put("keys", keys);
        HttpUtil.post("base/qn/isExist", map, Map.class, callback);
    }

    /**
     * 获取最新补丁包下载路径
     * @param callback
     */
    public static void getApatchUrl(HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // An empty map is sent, and the patch path comes back as a String.
        HttpUtil.post("base/hotfix/path", map, String.class, callback);
    }


    /////////////////////////////////话题开始////////////////////////////////

    /**
     * 滚动话题list
     * @param scrop
     * @param callback
     */
    public static void getHotTags(int scrop, HttpDataListCallback<TagBean> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The method parameter is named scrop but is sent under the key "scope".
        map.put("scope", scrop);//0热门  1音频  2 文本
        // The reply is parsed into a list of TagBean.
        TypeToken<List<TagBean>> typeToken = new TypeToken<List<TagBean>>() {};
        HttpUtil.post4List("v2/tag/hot", map, typeToken, callback);
    }

    /**
     * 初始化上限
     * @param type 0热门  1音频  2 文本
     * @param callback
     */
    public static void getLimitNum(int type, HttpDataCallback<Map> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The reply is a raw Map, so callers must read the limit entries by key.
        map.put("type", type);
        HttpUtil.post("v2/tag/init", map, Map.class, callback);
    }

    /**
     * 已关注话题list
     * @param type
     * @param isValid
     */
    public static void getSubscibedTag(int type, int isValid, HttpDataListCallback<TagBean> callback) {
        // Same endpoint as getHistoryTags. The difference is the CACHE_IF_NET_FAILURE mode passed
        // to post4List.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);//0全部订阅  1音频  2 文本
        map.put("isValid", isValid);//1正常 2审核中 -1被拒绝
        TypeToken<List<TagBean>> typeToken = new TypeToken<List<TagBean>>() {};
        // The cache mode argument is interpreted by HttpUtil.
        HttpUtil.post4List("v2/tag/subscibe/record", map, typeToken, callback, HttpUtil.CacheType.CACHE_IF_NET_FAILURE);
    }

    /**
     * 订阅多个标签
     * @param type
     * @param idList
     * @param callback
     */
    public static void subscibeTags(int type, List<Long> idList, HttpDataCallback<Map> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);//5选择订阅 6滚到滚动订阅
        // The ids are joined with commas: a comma goes before each id, and substring(1) removes
        // the leading one. For example, [3, 7] builds ",3,7" and sends "3,7".
        if (idList != null && !idList.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (Long id : idList){
                sb.append(",");sb.append(id);
            }
            map.put("tagId", sb.substring(1));
        } else {
            // A null or empty list sends an empty tagId instead of skipping the key.
            map.put("tagId", "");
        }
        HttpUtil.post("v2/tag/subscibe", map, Map.class, callback);
    }

    /**
     * 订阅单个标签
     * @param type
     * @param id
     * @param callback
     */
    public static void subscibeTag(int type, long id, HttpDataCallback<Map> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);//5选择订阅 6滚到滚动订阅
        // Here tagId is a single long, not the joined String that subscibeTags sends.
        map.put("tagId", id);
        // isAppend is always 1 in this single-tag variant; subscibeTags never sends it.
        map.put("isAppend", 1);//点赞或者订阅为1
        HttpUtil.post("v2/tag/subscibe", map, Map.class, callback);
    }

    /**
     * 已添加标签：所有标签list,只包含默认标签和用户选择订阅的标签
     * @param type  0全部订阅  1音频  2 文本
     * @param isValid 是否只查询有效订阅  0无效  1有效
     */
    public static void getHistoryTags(int type, int isValid, HttpDataListCallback<TagBean> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("isValid", isValid);
        TypeToken<List<TagBean>> typeToken = new TypeToken<List<TagBean>>() {};
        // This is the uncached version of the record query that getSubscibedTag also uses.
        HttpUtil.post4List("v2/tag/subscibe/record", map, typeToken, callback);
    }

    /**
     * 获取某类别下关于话题的音频或文本
     * @param scope 滚动订阅id   音频1  文本2
     * @param tagId 标签
     * @param callback
     */
    public static void getMediasFromTag(int scope, long tagId, HttpDataCallback<Map> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // scope and tagId are both always sent. The reply is a raw Map.
        map.put("scope", scope);
        map.put("tagId", tagId);
        HttpUtil.post("v2/tag/media", map, Map.class, callback);
    }

    /**
     * 点赞约玩||退出
     */
    public static void microOperate(int id, int type, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // id and type are always sent as ints.
        map.put("id", id);
        map. put("type", type);
        HttpUtil.post("activity/micro/operate", map, String.class, callback);
    }

    /**
     * 点赞约玩||退出
     */
    public static void microOperate(Long id, int type, HttpDataCallback<String> callback) {
        // The Long is unboxed and narrowed to int. A null id throws NullPointerException, and
        // values outside int range wrap, for example 4294967301L becomes 5.
        microOperate(id.intValue(), type, callback);
    }
    /////////////////////////////////话题结束////////////////////////////////

    /**
     * 广场删选类别
     */
    public static void getQueryMap(int type, HttpDataListCallback<FilterShowType> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);//为1时去除`内容`该项
        TypeToken<List<FilterShowType>> typeToken = new TypeToken<List<FilterShowType>>() {};
        // The filter categories are requested with the CACHE_SHOW_AND_UPDATE mode.
        HttpUtil.post4List("common/query/map", map, typeToken, callback, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
    }

    //=================================找我附近

    /**
     * 获取下级地区列表
     */
    public static void getLocations(int fatherId, HttpDataListCallback<Location> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // fatherId names the parent area whose direct children are listed. The reply is parsed as
        // a list of Location.
        map.put("fatherId", fatherId);
        TypeToken<List<Location>> typeToken = new TypeToken<List<Location>>() {};
        // The same show-and-update cache mode is passed as in getQueryMap.
        HttpUtil.post4List("base/world", map, typeToken, callback, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
    }

    /**
     * 订阅地区
     */
    public static void subscribeLocation(String locationIds, HttpDataCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The area ids are posted as one caller-formatted string.
        map.put("locationIds", locationIds);
        HttpUtil.post("base/world/subscibe", map, String.class, callback);
    }

    /**
     * 已订阅地区
     */
    public static void getSubscribeLocationRecord(int status, HttpDataListCallback<Location> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The status filter is always sent as an int.
        map.put("status", status);//1有效  2追回 3 无效
        TypeToken<List<Location>> typeToken = new TypeToken<List<Location>>() {};
        // Like getSubscibedTag, this passes CACHE_IF_NET_FAILURE to post4List.
        HttpUtil.post4List("base/world/subscibe/record", map, typeToken, callback, HttpUtil.CacheType.CACHE_IF_NET_FAILURE);
    }

}
