/*
 * Voice file that sets its type to VOICE when it is constructed.
 */
package com.norsanor.sdk.bean.file;

public class NorsanorVoice extends NorsanorFile {
    public NorsanorVoice() {
        fileType = NorsanorFileType.VOICE;
    }
}
