/*
 * Runnable task built with a URI string, which it keeps in a field.
 */
package com.norsanor.sdk.audio;

public class MusicDownloadTask implements Runnable {

    private String uri;
    public MusicDownloadTask(String uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
    }
}
