/*
 * Read-only holder for an upload-token response: the upload key, the upload token and the URL
 * prefix of the stored file; no setters exist, so code outside this class never changes the
 * values.
 */
package com.norsanor.sdk.video;

import java.io.Serializable;

/**
 * base/qn/upToken 的返回: 七牛上传的 key、上传凭证 upToken 与文件的访问地址前缀 baseUrl
 */
public class QiniuUploadBean implements Serializable {

    private String key;

    private String upToken;

    private String baseUrl;

    public String getKey() {
        return key;
    }

    public String getUpToken() {
        return upToken;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
