package com.norsanor.sdk.bean.file;

/**
 * Kind of media file; each NorsanorFile subclass sets its own value in its constructor.
 */
public enum  NorsanorFileType {
    PHOTO,
    VOICE,
    VIDEO;
}
