/*
 * Abstract serializable base for media files: it holds a file type that subclasses set and a local
 * path read through getLocalPath.
 */
package com.norsanor.sdk.bean.file;

import java.io.Serializable;

/**
 * 媒体文件基类: 子类在构造时设置自己的 fileType, localPath 为本地路径
 */
public abstract class NorsanorFile implements Serializable {

    protected NorsanorFileType fileType;

    protected String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
