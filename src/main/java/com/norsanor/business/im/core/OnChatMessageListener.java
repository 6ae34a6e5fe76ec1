package com.norsanor.business.im.core;

import com.norsanor.business.im.model.CChatMessage;

/**
 * 消息回调接口
 */
public interface OnChatMessageListener
{
    /**
     * 消息发送成功
     */
    public void onSentSuccessful(Object entity);
    
    /**
     * 消息发送失败
     */
    public void onSentFailed(Object entity);
    
    
    /**
     * 当前图片/语音上传的进度监听函数
     * @param cChatMessage
     * @param percent
     */
    public void onUploadFileProgressChanged(CChatMessage cChatMessage, float percent);
}
