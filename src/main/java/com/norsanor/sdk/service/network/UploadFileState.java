package com.norsanor.sdk.service.network;

/**
 * 文件上传状态
 * 
 */
public enum UploadFileState {
    /** 空闲 */
    NONE,
    /** 未开始 */
    WAIT,
    /** 上传中 */
    UPLOADING,
    /** 完成 */
    COMPLETED,
    /** 失败 */
    FAILURE
}
