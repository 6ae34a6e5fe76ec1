/*
 * Callback with one method that receives the returned JSON text on success.
 */
package com.norsanor.business.userinfo;

/**
 * 更新人员资信成功回调
 */
public interface OnUserInfoUpdate {
    void onSuccess(String json);
}
