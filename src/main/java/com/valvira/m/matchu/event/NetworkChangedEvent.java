/*
 * Carries whether the device had a network connection when the change was reported.
 */
package com.valvira.m.matchu.event;

/**
 * 网络连接状态变化
 */
public class NetworkChangedEvent {
    private boolean connected;

    public NetworkChangedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
