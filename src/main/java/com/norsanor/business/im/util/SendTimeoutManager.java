/*
 * Tracks outgoing messages until they are acknowledged. put records a message and schedules a
 * check, remove drops it by mid, and a check that still finds the message reports
 * sentMessageFailure. Timeouts are 25 s for voice, 40 s for pictures and 18 s for anything else.
 */
package com.norsanor.business.im.util;

import android.os.Handler;

import com.norsanor.business.im.core.ChatManager;
import com.norsanor.business.im.model.CChatMessage;

import java.util.HashSet;
import java.util.Iterator;

public class SendTimeoutManager {
    private static final HashSet<CChatMessage> sendMessages = new HashSet<>();
    private static final Handler handler = new Handler();

    public static void put(final CChatMessage message) {
        sendMessages.add(message);
        int outTime;
        switch (message.getContentType()) {
            case VOICE:
                outTime = 25 * 1000;
                break;
            case PICTURE:
                outTime = 40 * 1000;
                break;
            default:
                outTime = 18 * 1000;
                break;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sendMessages.contains(message)) {
                    ChatManager.sentMessageFailure(message);
                }
            }
        }, outTime);
    }

    public static void remove(String mid) {
        // Matching relies on CChatMessage equality for an instance built from the mid alone.
        sendMessages.remove(new CChatMessage(mid));
    }

    /**
     * Reports every pending message as failed but leaves each one in the set.
     */
    public static void setAllFailure() {
        Iterator<CChatMessage> iterator = sendMessages.iterator();
        while (iterator.hasNext()) {
            CChatMessage cChatMessage = iterator.next();
            ChatManager.sentMessageFailure(cChatMessage);
        }
    }
}
