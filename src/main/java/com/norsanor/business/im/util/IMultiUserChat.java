/*
 * Wraps a Smack multi-user chat so that at most one message listener is attached at a time; later
 * listeners are ignored until removeMessageListener clears the held one.
 */
package com.norsanor.business.im.util;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class IMultiUserChat extends MultiUserChat {

    private PacketListener pListener;
    public IMultiUserChat(Connection connection, String room) {
        super(connection, room);
    }

    public void setMessageListener(PacketListener pListener){
        // A null argument, or a listener already held, makes this do nothing; call
        // removeMessageListener first to swap listeners.
        if(this.pListener == null && pListener!=null){
            this.pListener = pListener;
            this.addMessageListener(pListener);
        }
    }

    public void removeMessageListener(){
        if(this.pListener!=null){
            // The held reference is cleared after removal.
            this.removeMessageListener(pListener);
            this.pListener = null;
        }
    }

}
