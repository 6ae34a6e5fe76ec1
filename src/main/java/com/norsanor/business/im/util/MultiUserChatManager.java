/*
 * Caches one IMultiUserChat per subject string. The first request for a subject builds it with the
 * given connection, later requests get the cached instance whatever connection they pass, and
 * clean empties the cache.
 */
package com.norsanor.business.im.util;

import java.util.HashMap;

import org.jivesoftware.smack.Connection;

public class MultiUserChatManager {
    private static HashMap<String, IMultiUserChat> chatMap = new HashMap<>();

    private MultiUserChatManager(Connection connection, String subject) {

    }

    public static IMultiUserChat getMultiUserChat(Connection connection, String subject) {
        IMultiUserChat iMultiUserChat = chatMap.get(subject);
        if (iMultiUserChat == null) {
            synchronized (MultiUserChatManager.class) {
                iMultiUserChat = chatMap.get(subject);
                if (iMultiUserChat == null) {
                    iMultiUserChat = new IMultiUserChat(connection, subject);
                    chatMap.put(subject, iMultiUserChat);
                }
            }
        }
        return iMultiUserChat;
    }

    public static void clean() {
        chatMap.clear();
    }
}
