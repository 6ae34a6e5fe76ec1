/*
 * Wraps each circle endpoint as a static call. Each call builds a key-value parameter map and
 * hands it to HttpUtil together with the endpoint path, the expected result type and the caller's
 * callback. Most calls expect a plain String result. circleMember asks for a paged list of People
 * through post4List, while publishingCircle and circleDetail expect a Circle. No state is kept
 * between calls, so they can be made in any order, and results and errors reach the caller only
 * through the callback.
 */
package com.norsanor.business.circle;

import android.text.TextUtils;

import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleHttpData {



    // 申请加入圈子原因
    public static void circleJoin(long circleId, String applyReason, HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        // The endpoints here take the circle under the key "id", not "circleId". Every method in
        // this class that names a circle uses that key.
        maps.put("id", circleId);
        maps.put("applyReason", applyReason);
        HttpUtil.post("circle/applyJoin", maps, String.class, callback);
    }

    /**
     * 邀请用户加入圈子
     *
     * @param circleId       圈子id
     * @param inviteUserIds  被邀请的用户id
     * @param callback
     */
    public static void circleInvite(long circleId, String inviteUserIds,HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        // inviteUserIds is passed through as one String, so combining several ids into it is left
        // to the caller.
        maps.put("inviteUserIds", inviteUserIds);

        HttpUtil.post("circle/invite", maps,String.class, callback);
    }

    /**
     * 编辑圈子昵称
     *
     * @param circleId       圈子id
     * @param nameNote       圈子昵称
     * @param httpDataCallback
     */
    public static void editCircleNameNote(long circleId, String nameNote,HttpDataCallback<String> httpDataCallback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        // The key is the all-lowercase "namenote", unlike the camel-case parameter name.
        maps.put("namenote", nameNote);

        HttpUtil.post("circle/namenote", maps,String.class, httpDataCallback);
    }

    /**
     * 圈主删除成员
     *
     * @param circleId       圈子id
     * @param userIds
     * @param callback
     */
    public static void delCircleMember(long circleId, String userIds,
                                       HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        // userIds is likewise sent as a single String rather than a list.
        maps.put("userIds", userIds);

        HttpUtil.post("circle/delMember", maps,
                String.class, callback);
    }


    /**
     * 设置圈子管理员
     *
     * @param circleId       圈子id
     * @param userId         用户id
     * @param callback
     */
    public static void setCircleAdmin(long circleId, long userId,
                                      HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        maps.put("userId", userId);

        HttpUtil.post("circle/setAdmin", maps,
                String.class, callback);
    }

    /**
     * 取消圈子管理员
     *
     * @param circleId       圈子id
     * @param userId         用户id
     * @param callback
     */
    public static void removeCircleAdmin(long circleId, long userId,
                                         HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        maps.put("userId", userId);

        HttpUtil.post("circle/cancelAdmin", maps,
                String.class, callback);
    }

    /**
     * 请求圈子成员
     *
     * @param circleId       圈子id
     * @param sex            小于0时不传
     * @param pageNum        页码
     * @param pageSize       分页条数
     * @param httpDataCallback
     */
    public static void circleMember(long circleId, int sex, int pageNum,
                                    int pageSize, HttpDataListCallback<People> httpDataCallback) {

        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        // A negative sex leaves the key out of the request entirely. For example, sex = -1 sends
        // only id, pageNum and pageSize, while sex = 0 is sent as a value.
        if (sex >= 0) {
            maps.put("sex", sex);
        }
        maps.put("pageNum", pageNum);
        maps.put("pageSize", pageSize);
        // The anonymous TypeToken subclass keeps the full List<People> type at runtime, which
        // List.class alone would lose, so Gson can build People elements for the list callback.
        TypeToken<List<People>> token = new TypeToken<List<People>>() {
        };
        HttpUtil.post4List("circle/members", maps, token,
                httpDataCallback);
    }


    /**
     * 圈主辞职
     *
     * @param circleId       圈子id
     * @param callback
     */
    public static void circleResign(long circleId,
                                    HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);

        HttpUtil.post("circle/resign", maps,
                String.class, callback);
    }


    /**
     * 圈主解散圈子
     * @param circleId       圈子id
     * @param destoryCode  解散原因代码
     * @param destoryReason 原因
     */
    public static void circleDestory(long circleId, int destoryCode,
                                     String destoryReason,HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);
        // The numeric code and the free-text reason are sent side by side, and the keys keep the
        // "destory" spelling used by the endpoint path.
        maps.put("destoryCode", destoryCode);
        maps.put("destoryReason", destoryReason);

        HttpUtil.post("circle/destory", maps,
                String.class, callback);
    }

    /**
     * 退出圈子
     *
     * @param circleId       圈子id
     * @param callback
     */
    public static void circleExit(long circleId, HttpDataCallback<String> callback) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("id", circleId);

        HttpUtil.post("circle/exit", maps,
                String.class, callback);
    }

    /**
     * 发布圈子
     *
     * @param circle           圈子实例，如果是修改圈子的话，id必须给值
     * @param callback
     */
    public static void publishingCircle(Circle circle, HttpDataCallback<Circle> callback) {

        // With a null circle nothing is sent and the callback is never invoked, so the caller gets
        // no start, success or failure signal.
        if (circle != null) {
            Map<String, Object> valueMap = new HashMap<String, Object>();

            // The id is sent only when it is non-null and above zero, which marks the call as an
            // edit of an existing circle. A new circle with a null or 0 id goes out without the
            // key. The Long is sent as an int.
            if (circle.getId()!=null&& circle.getId() > 0) {//修改
                valueMap.put("id", circle.getId().intValue());
            }

            valueMap.put("name", circle.getName());
            valueMap.put("imgUrl", circle.getImgUrl());
            valueMap.put("recommend", circle.getRecommend());
            valueMap.put("openType", circle.getOpenType());
            valueMap.put("memberSex", circle.getMemberSex());
            valueMap.put("buildTime", circle.getBuildTime());
            valueMap.put("cityId", circle.getCityId());
            valueMap.put("address", circle.getAddress());
            valueMap.put("tagIds", circle.getTagIds());
            valueMap.put("tagNames", circle.getTagNames());
            valueMap.put("latitude", circle.getLatitude());
            valueMap.put("longitude", circle.getLongitude());
            valueMap.put("cityName", circle.getCityName());
            // A fixed imageType of "circleHeader" is sent on every save alongside imgUrl.
            valueMap.put("imageType", "circleHeader");
            valueMap.put("notice", circle.getNotice());

            // The background URL and its own imageType tag are added only when the URL is
            // non-empty, so saving without one leaves both keys out.
            if (!TextUtils.isEmpty(circle.getBackgroundImgUrl())) {
                valueMap.put("backgroundImgUrl", circle.getBackgroundImgUrl());
                valueMap.put("backgroundImgUrl_imageType", "circleBackground");
            }


            // Unlike the String-returning calls, the response here is parsed into a Circle for the
            // callback.
            HttpUtil.post("circle/a/saveCircle", valueMap, Circle.class, callback);
        }
    }

    /**
     * 圈子详情
     *
     * @param id               圈子ID
     * @param callback
     */
    public static void circleDetail(long id, HttpDataCallback<Circle> callback) {

        Map<String, Object> maps = new HashMap<>();
        maps.put("id", id);

        // The detail response is also parsed into a Circle.
        HttpUtil.post("circle/detail", maps, Circle.class, callback);
    }
}
