/*
 * Runs the show-related server calls: publishing or updating a show as a multipart request, and
 * fetching comment backgrounds, background music and recommended users through HttpUtil's post and
 * post4List helpers. publishShow builds the request and its two listeners first, then fills the
 * multipart form from the ShowCreater, sets the retry policy, calls onStart, and only then queues
 * the request. Because queuing is the last step, onStart always reaches the callback before any
 * response. In both response listeners onFinish runs before onSuccess or onFailure. The paged
 * fetches pick a cache mode from the page number.
 */
package com.norsanor.business.show;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.http.ConnBack;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.MultipartEntity;
import com.valvira.m.matchu.http.MultipartRequest;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.NumberUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.bean.Show;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.business.show.bean.ShowCreater;
import com.norsanor.business.show.bean.ShowCreaterPhoto;
import com.norsanor.business.show.bean.ShowNetBgMusic;
import com.norsanor.sdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowHttpData {

    /**
     * 发布秀场.
     */
    public static void publishShow(ShowCreater showCreater, final HttpDataCallback<Show> callback) {

        // A null creator returns at once without calling any callback method, so the caller gets
        // neither onStart nor onFinish.
        if (showCreater == null) {
            return;
        }

        Long id = showCreater.getId();
        // Declared final so the anonymous error listener below can use it in its log line.
        final String requestPath;
        // The id as read by NumberUtil.parseLong picks the endpoint: zero or below creates a
        // topic, anything positive updates one. For example id 0 goes to saveTopic and id 42 goes
        // to updateTopic.
        if (NumberUtil.parseLong(id) <= 0) {
            requestPath = "topic/t/saveTopic";
        } else {
            requestPath = "topic/t/updateTopic";
        }
        final MultipartRequest multipartRequest = new MultipartRequest<>
                (ServerConfig.WSHOSTNAME + requestPath,
                        new Response.Listener<ConnBack>() {

                            @Override
                            public void onResponse(ConnBack response) {
                                // With no callback the response is ignored.
                                if (null != callback) {
                                    callback.onFinish();

                                    // A missing response body is reported as code -2 with a
                                    // resource message, kept apart from -1, which the error
                                    // listener uses for transport failures.
                                    if (null == response) {
                                        callback.onFailure(-2, IApplication.getInstance().getResources().getString(R.string.hint_content_no_data));
                                        return;
                                    }
                                    // A non-zero result code is reported through onFailure with
                                    // that code.
                                    if (response.getCode() == ServerConfig.NetReturnCode.SUCCESS) {
                                        // The result payload is converted into a Show by
                                        // JsonUtil.httpFormat before it reaches onSuccess.
                                        callback.onSuccess(JsonUtil.<Show>httpFormat(response.getResult(), Show.class));
                                    } else {
                                        callback.onFailure(response.getCode(), "请求服务器失败");
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != callback) {
                            callback.onFinish();
                            // Transport errors always report -1 with a fixed message; the
                            // VolleyError itself only goes to the log.
                            callback.onFailure(-1, "请求服务器失败");
                            Logger.e("http", "------响应失败------" + requestPath + " " + error.getMessage(), error.getCause());
                        }
                    }
                }, false);

        // 傅入参数
        MultipartEntity multiPartEntity = multipartRequest.getMultiPartEntity();

        // The id part is sent only when the id is non-null.
        if (id != null) {
            multiPartEntity.addStringPart("id", String.valueOf(id));
        }
        multiPartEntity.addStringPart("type", String.valueOf(showCreater.getType()));
        multiPartEntity.addStringPart("locationId", String.valueOf(showCreater.getLocationId()));
        multiPartEntity.addStringPart("address", showCreater.getAddress());
        multiPartEntity.addStringPart("longitude", String.valueOf(showCreater.getLongitude()));
        multiPartEntity.addStringPart("latitude", String.valueOf(showCreater.getLatitude()));
        multiPartEntity.addStringPart("coverLink", showCreater.getCoverLink());

        List<Tag> tags = showCreater.getTags();
        // A null or empty tag list leaves out the tagIds part entirely.
        if (tags != null && !tags.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                builder.append(tags.get(i).getId());
                // The separator is added after every id except the last, so ids 3, 7 and 9 give
                // "3,7,9" with no trailing comma.
                if (i != size - 1) {
                    builder.append(",");
                }
            }

            multiPartEntity.addStringPart("tagIds", builder.toString());
        }
        multiPartEntity.addStringPart("openLocal", String.valueOf(showCreater.getOpenLocal()));
        multiPartEntity.addStringPart("imageType", "topic");
        multiPartEntity.addStringPart("content", showCreater.getContent());

        Long circleId = showCreater.getCircleId();
        // circleId is sent only when it is set.
        if (circleId != null) {
            multiPartEntity.addStringPart("circleId", String.valueOf(circleId));
        }

        ArrayList<ShowCreaterPhoto> photoTips = showCreater.getPhotoTips();
        // Each photo is reduced to a map holding imgUrl and descriptions. The list is sent as a
        // single string part holding a JSON array of those objects, and the part is omitted when
        // there are no photos.
        if (photoTips != null && photoTips.size() > 0) {
            ArrayList<HashMap<String, Object>> photoTipsObjs = new ArrayList<>();

            int size = photoTips.size();
            for (int i = 0; i < size; i++) {
                HashMap<String, Object> objMap = new HashMap<>();
                ShowCreaterPhoto createrPhoto = photoTips.get(i);
                objMap.put("imgUrl", createrPhoto.getImgUrl());
                objMap.put("descriptions", createrPhoto.getDescriptions());

                photoTipsObjs.add(objMap);
            }

            multiPartEntity.addStringPart("photoTips", JsonUtil.toJson(photoTipsObjs));
        }

        // Concatenating with an empty string turns each value into text for the string part.
        multiPartEntity.addStringPart("actSource", showCreater.getActSource() + "");
        multiPartEntity.addStringPart("actType", showCreater.getActType() + "");
        multiPartEntity.addStringPart("actId", showCreater.getActId() + "");
        multiPartEntity.addStringPart("isComment", showCreater.getIsComment()+"");

        // Volley's DefaultRetryPolicy arguments are timeout, retry count and backoff multiplier.
        // An 8000 ms timeout with 0 retries means the upload is attempted once and fails if no
        // response arrives within 8 seconds.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000, 0, 1.0f));

        // Called before queuing, so a loading UI started in onStart is already up when any
        // response arrives.
        if (null != callback) {
            callback.onStart();
        }
        HttpUtil.getRequestUtilInstance().add2RequestQueue(multipartRequest);
    }

    /**
     * 获取免费评论背景和付费评论背景
     *
     * @param type
     * @param pageNum
     * @param pageSize
     */
    public static void getCommentBgs(int type, int pageNum, int pageSize, HttpDataListCallback<ShowCommentBgInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);

        // The first page uses cache mode 4 and every later page uses 1. For example pageNum 1 uses
        // 4 and pageNum 2 uses 1. HttpUtil.post4List interprets both values.
        int cacheModel = 1;
        if (pageNum == 1) {
            cacheModel = 4;
        }

        // The anonymous TypeToken subclass keeps the generic List<ShowCommentBgInfo> type at
        // runtime, so the response can be parsed into a list of that element type.
        final TypeToken<List<ShowCommentBgInfo>> token = new TypeToken<List<ShowCommentBgInfo>>() {
        };
        HttpUtil.post4List("topic/comment/bg/2", params, token, callback, cacheModel);
    }

    /**
     * Uses the same endpoint, element type and page-based cache choice as getCommentBgs but sends
     * no type parameter.
     */
    public static void getShowDetail(int pageNum, int pageSize, HttpDataListCallback<ShowCommentBgInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        int cacheModel = 1;
        if (pageNum == 1) {
            cacheModel = 4;
        }

        final TypeToken<List<ShowCommentBgInfo>> token = new TypeToken<List<ShowCommentBgInfo>>() {
        };
        HttpUtil.post4List("topic/comment/bg/2", params, token, callback, cacheModel);
    }

    public static void getShowBgms(HttpDataListCallback<ShowNetBgMusic> callback) {
        HashMap<String, Object> params = new HashMap<>();
        final TypeToken<List<ShowNetBgMusic>> bgm_tag = new TypeToken<List<ShowNetBgMusic>>() {
        };
        // Sends an empty parameter map and passes no cache mode, unlike the paged calls above.
        HttpUtil.post4List("topic/comment/bg/3", params, bgm_tag, callback);
    }

    public static void getTopicRecommendUsers(Integer fromAge,Integer toAge , Integer sex, Integer nextRangk,final HttpDataListCallback<People> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("fromAge",fromAge);
        params.put("toAge",toAge);
        params.put("sex",sex);
        // The nextRangk argument is sent under the key nextRank.
        params.put("nextRank",nextRangk);
        final TypeToken<List<People>> tag = new TypeToken<List<People>>(){};
        HttpUtil.post4List("topic/findTopicRecommendUsers",params,tag,callback);
    }


    public static void unLikeTopicRecommendUser(long unLikeUserId,Integer rank , final HttpDataCallback<String> callback){
        HashMap<String,Object> params = new HashMap<>();
        // The id goes out under the key unlikeUserId, spelled with a lower-case l. The reply is
        // read as a plain String.
        params.put("unlikeUserId",unLikeUserId);
        params.put("rank",rank);

        HttpUtil.post("topic/unlikeTopicRecommendUser",params,String.class,callback);
    }
}
