/*
 * Describes one image to browse, whose uri is either a local path or a network address as the
 * network flag says.
 */
package com.valvira.m.matchu.bean;

import java.io.Serializable;

/**
 * 浏览的图片: 本地或网络地址
 */
public class CoverUri implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uri;
    private String netUri;
    private boolean network;

    public CoverUri() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setNetUri(String netUri) {
        this.netUri = netUri;
    }

    public boolean isNetwork() {
        return network;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    /**
     * Sets uri and network together; netUri stays null.
     */
    public CoverUri(String uri, boolean network) {
        this.uri = uri;
        this.network = network;
    }
}
