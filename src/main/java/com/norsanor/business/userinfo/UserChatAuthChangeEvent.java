/*
 * Holds one flag telling whether chatting with strangers is allowed. The field is package-private,
 * so code in this package can also read it directly.
 */
package com.norsanor.business.userinfo;

public class UserChatAuthChangeEvent {
    boolean isCanChatToStranger;

    public UserChatAuthChangeEvent(boolean isCanChatToStranger) {
        this.isCanChatToStranger = isCanChatToStranger;
    }

    public boolean isCanChatToStranger() {
        return isCanChatToStranger;
    }

    public void setIsCanChatToStranger(boolean isCanChatToStranger) {
        this.isCanChatToStranger = isCanChatToStranger;
    }
}
