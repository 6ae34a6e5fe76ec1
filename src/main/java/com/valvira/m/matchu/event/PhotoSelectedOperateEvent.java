/*
 * Carries one boolean select flag, set in the constructor and read through isIfSelect().
 */
package com.valvira.m.matchu.event;

public class PhotoSelectedOperateEvent {
    private boolean ifSelect;

    public PhotoSelectedOperateEvent(boolean ifSelect) {
        this.ifSelect = ifSelect;
    }

    public boolean isIfSelect() {
        return ifSelect;
    }
}
