/*
 * Holds one boolean flag that the only constructor always assigns. The false initializer is
 * therefore overwritten on every construction, and the setter can change the flag later.
 */
package com.valvira.m.matchu.event;

public class PublicActionSubscribeEvent {


    public PublicActionSubscribeEvent(boolean needCheckSubscribe) {
        this.needCheckSubscribe = needCheckSubscribe;
    }

    private boolean needCheckSubscribe = false;

    public boolean isNeedCheckSubscribe() {
        return needCheckSubscribe;
    }

    public void setNeedCheckSubscribe(boolean needCheckSubscribe) {
        this.needCheckSubscribe = needCheckSubscribe;
    }
}
