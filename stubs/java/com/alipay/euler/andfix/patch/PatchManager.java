/*
 * Stand-in for AndFix: not the vendor's library; a plain hot-patch stand-in. It loads and applies
 * no patch, so the app runs as built.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.IOException;

public class PatchManager {
    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
    }

    public void loadPatch() {
    }

    /**
     * Does nothing here, whereas AndFix copies the patch file in and applies it.
     */
    public void addPatch(String path) throws IOException {
    }
}
