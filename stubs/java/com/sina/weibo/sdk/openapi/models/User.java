/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK; a Weibo user parsed from the JSON of the
 * open API ("id", "idstr", "screen_name", "name", "gender", "profile_image_url", "avatar_large",
 * "avatar_hd"); null when the text is no JSON object.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String screen_name;
    public String name;
    public String gender;
    public String profile_image_url;
    public String avatar_large;
    public String avatar_hd;

    public static User parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            User user = new User();
            user.id = json.optString("id");
            user.idstr = json.optString("idstr", user.id);
            user.screen_name = json.optString("screen_name");
            user.name = json.optString("name");
            user.gender = json.has("gender") ? json.optString("gender") : null;
            user.profile_image_url = json.optString("profile_image_url");
            user.avatar_large = json.optString("avatar_large");
            user.avatar_hd = json.optString("avatar_hd");
            return user;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
