/*
 * Tracks one picture or audio file attached to an activity through its upload. It holds the local
 * uri, the netUri address after upload, and flags for compression, network origin, cover use,
 * upload in progress and upload success. It is Serializable, which lets ActionSchedule write it
 * into a Parcel with writeSerializable and lets ActivityCreater carry it in its own serialized
 * form.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 活动的图片或音频: 本地路径 uri, 上传后的网络地址 netUri
 */
public class ActionPoster implements Serializable {
    /**
     * Fixed so that serialized posters stay readable after compatible field changes; changing it
     * makes previously serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String uri;
    private String netUri;
    /** 是否已压缩 */
    private boolean compress;
    /** 是否为网络文件 */
    private boolean network;
    /** 是否为封面 */
    private boolean cover;
    /**
     * uploading and uploadSuccess are separate flags, and nothing in this class keeps them
     * consistent with each other.
     */
    private boolean uploading;
    private boolean uploadSuccess;
    private String expires;
    private String seconds;

    public ActionPoster() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getNetUri() {
        return netUri;
    }

    public void setNetUri(String netUri) {
        this.netUri = netUri;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isNetwork() {
        return network;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    /**
     * Leaves netUri null and every flag except compress false. ActivityCreater.fromAction calls it
     * with an empty uri and then sets the network fields itself.
     */
    public ActionPoster(String uri, boolean compress) {
        this.uri = uri;
        this.compress = compress;
    }

    /**
     * Sets both addresses and the upload result at once; network and cover stay false and need
     * their own setters.
     */
    public ActionPoster(String uri, String netUri, boolean compress, boolean uploadSuccess) {
        this.uri = uri;
        this.netUri = netUri;
        this.compress = compress;
        this.uploadSuccess = uploadSuccess;
    }
}
