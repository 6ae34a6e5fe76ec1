/*
 * Photo file that sets its type to PHOTO when it is constructed.
 */
package com.norsanor.sdk.bean.file;

public class NorsanorPhoto extends NorsanorFile {
    public NorsanorPhoto(){
        fileType= NorsanorFileType.PHOTO;
    }
}
