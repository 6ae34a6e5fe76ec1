/*
 * Base activity that stays registered with ChatManager for send results and upload progress from
 * its creation until it finishes or is destroyed, with empty handlers for subclasses to override.
 */
package com.norsanor.business.im.core;

import android.os.Bundle;

import com.valvira.m.matchu.activity.base.BaseActivity;
import com.norsanor.business.im.model.CChatMessage;

public abstract class ChatMonitorActivity extends BaseActivity implements OnChatMessageListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatManager.registMessageListener(this);
    }
    
    @Override
    protected void onRestart() {
        // Registering again after a restart is harmless, because registMessageListener skips
        // listeners that are already in the list.
        ChatManager.registMessageListener(this);
        super.onRestart();
    }

    @Override
    public void onSentSuccessful(Object message) {
        //子类重写
    }

    @Override
    public void onSentFailed(Object message) {
        //子类重写
    }

    @Override
    public void finish() {
        // Removal in both finish and onDestroy is harmless, since removing an absent listener does
        // nothing.
        ChatManager.removeMessageListener(this);
        super.finish();
    }
    
    @Override
    protected void onDestroy() {
        ChatManager.removeMessageListener(this);
        super.onDestroy();
    }
    
    @Override
    public void onUploadFileProgressChanged(CChatMessage msg, float progress) {
        //子类重写
    }
    
}
