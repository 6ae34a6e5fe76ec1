/*
 * Static wrappers for user-related server calls. Each builds a parameter map, names an endpoint
 * and hands both to HttpUtil with the caller's callback, which receives the parsed result. No
 * state is kept between calls. updatePeopleImgurl is the one two-step flow: it uploads the image
 * file first and, only on a good upload, posts the returned name as the new avatar address using
 * the same callback.
 */
package com.norsanor.business.userinfo;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.UploadFileUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.userinfo.bean.UserCountInfo;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息Api请求所有的模块业务层
 */
public class UserHttpData {
    /**
     * 获取个人照片集（分页，每页20条）
     */
    public static final void getUserTopicPictrue(long userId, int pageNum, HttpDataListCallback<Show> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("pageNum", pageNum);
        // The page size is fixed at 20, and pageNum is passed through unchanged.
        map.put("pageSize", 20);
        // The anonymous TypeToken subclass keeps the generic List<Show> type at runtime, so the
        // response array can be parsed into Show objects.
        TypeToken<List<Show>> token = new TypeToken<List<Show>>() {
        };
        HttpUtil.post4List("topic/mineTopicPictrue", map, token, callback);
    }

    /**
     * 获取用户资料，按用户Id或昵称查询；未指定或为当前用户时获取自己的资料
     */
    public static void getPeopleDatumBean(HttpDataCallback<People> callback, String nickName, long... personID) {
        //获取自己的资料
        if (personID.length == 0 && (null == nickName || 0 == nickName.length())) {
            // No id plus a null or empty nickname means the caller's own profile; for example,
            // getPeopleDatumBean(cb, null) takes this branch.
            HttpUtil.post("user/getMyInfo", null, People.class, callback);
        } else if (personID.length > 0 && null != IApplication.getInstance().getLoginUser() && personID[0] == IApplication.getInstance().getLoginUser().getId()) {
            // Reached when the given id matches the logged-in user, so your own profile comes from
            // getMyInfo even when looked up by id. With no logged-in user, this branch is skipped.
            HttpUtil.post("user/getMyInfo", null, People.class, callback);
        } else {
            //获取他人资料
            Map<String, Object> map = new HashMap<String, Object>();
            // An id of 0 is left out of the map, so a call such as (cb, "abc", 0) looks the user
            // up by nickname alone. An empty nickname is still sent when a nonzero id is given.
            if (personID.length > 0 && personID[0] != 0)
                map.put("userId", personID[0]);
            if (null != nickName)
                map.put("nickname", nickName);
            HttpUtil.post("user/getUserInfo", map, People.class, callback);
        }
    }

    /**
     * 设置好友备注
     * userId 所需设置备注的用户Id
     * nameNote 备注名
     */
    public static void setNameNote(long userId, String nameNote, HttpDataCallback<String> callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("nameNote", nameNote);
        HttpUtil.post("user/setNameNote", map, String.class, callback);
    }

    /**
     * 获取用户计数信息
     */
    public static void getMeInfo(HttpDataCallback<UserCountInfo> callback) {
        HttpUtil.post("user/getUserCount", null, UserCountInfo.class, callback);
    }


    /**
     * 修改单个属性,比如签名(autograph)
     *
     * @param key      属性名
     * @param value    属性值
     * @param callback
     */
    public static void updatePeopleOneText(String key, Object value, HttpDataCallback<String> callback) {
        final HashMap<String, Object> _valueMap = new HashMap<String, Object>();
        // Uses the same endpoint as updatePeopleInfos with a one-entry map; for example, key
        // "autograph" sends {autograph: value}.
        _valueMap.put(key, value);
        HttpUtil.post("user/updateUser", _valueMap, String.class, callback);
    }

    /**
     * 修改:一个或多个属性
     */
    public static void updatePeopleInfos(final HashMap<String, Object> valueMap, HttpDataCallback<String> callback) {
        HttpUtil.post("user/updateUser", valueMap, String.class, callback);
    }
    /**
     * 上传头像，成功后设置用户头像地址
     */
    public static void updatePeopleImgurl(String imgUrl, final HttpDataCallback<String> callback) {
        // imgUrl is a local file path here, not a URL. Its MD5 is computed before the upload and
        // sent along with the file.
        final File _file = new File(imgUrl);
        String _fileMD5 = FileUtils.getMd5Hash(_file);
        // Upload events are mapped onto the caller's HttpDataCallback: start and finish are passed
        // on, progress is ignored, and success starts the second request.
        UploadFileUtil.uploadImg("userHeader", _file, _fileMD5, new UploadFileUtil.UploadResultListener() {
            @Override
            public void onUploadSuccess(String s, Object o) {
                LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(s);
                // The "name" field returned by the upload becomes the avatar address. A reply
                // without it counts as a failed upload.
                if (ltm.get("name") == null) {
                    onUploadFailure(o);
                    return;
                }
                //设置Img
                final HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("imgUrl", String.valueOf(ltm.get("name")));
                // The same callback goes to this request, so the caller's onSuccess or onFailure
                // reports the result of setting the avatar, not of the upload.
                HttpUtil.post("user/a/setImgUrl", map, String.class, callback);
            }

            @Override
            public void onUploadFailure(Object o) {
                // Upload failures are reported with code -1 and the failure object's text, so o
                // must not be null here.
                callback.onFailure(-1, o.toString());
            }

            @Override
            public void onProgressUpdate(float v) {
            }

            @Override
            public void onStart(Object o) {
                callback.onStart();
            }

            @Override
            public void onFinish(Object o) {
                callback.onFinish();

            }
        });
    }
}
