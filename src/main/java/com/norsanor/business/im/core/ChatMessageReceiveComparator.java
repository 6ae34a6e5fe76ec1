/*
 * Sort key for chat message listeners, worked out on each comparison against the application's
 * current activity.
 */
package com.norsanor.business.im.core;

import com.valvira.m.matchu.IApplication;

import java.util.Comparator;

/**
 * Orders the message listeners so that the screen in front, the one the user is looking at, is
 * called first; the others keep their registration order (Collections.sort is stable).
 */
public class ChatMessageReceiveComparator implements Comparator<OnChatMessageListener> {
    private final IApplication app;

    public ChatMessageReceiveComparator(IApplication app) {
        this.app = app;
    }

    @Override
    public int compare(OnChatMessageListener lhs, OnChatMessageListener rhs) {
        return priority(lhs) - priority(rhs);
    }

    /**
     * A listener that is the current activity gets 0 and every other gets 1, so compare returns
     * only -1, 0 or 1, and two background screens compare equal and keep their order.
     */
    private int priority(OnChatMessageListener listener) {
        return listener == app.getCurrentActivity() ? 0 : 1;
    }
}
