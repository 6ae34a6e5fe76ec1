/*
 * Carries a local user image path, which is an empty string rather than null when built with the
 * no-argument constructor.
 */
package com.norsanor.business.userinfo;

public class UserInfoOperateEvent {
    private String localUserImgUrl = "";

    public UserInfoOperateEvent() {
    }

    public UserInfoOperateEvent(String localUserImgUrl) {
        this.localUserImgUrl = localUserImgUrl;
    }

    public String getLocalUserImgUrl() {
        return localUserImgUrl;
    }


}
