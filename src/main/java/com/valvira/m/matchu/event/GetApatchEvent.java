/*
 * Holds two int counts, one for the server side and one for the client side, each readable and
 * writable.
 */
package com.valvira.m.matchu.event;

public class GetApatchEvent {
    private int serverApatchCount;
    private int clientApatchCount;

    public GetApatchEvent(int serverApatchCount, int clientApatchCount) {
        this.serverApatchCount = serverApatchCount;
        this.clientApatchCount = clientApatchCount;
    }

    /**
     * Sets only the server count; the client count stays at the int default of 0 unless
     * setClientApatchCount is called later.
     */
    public GetApatchEvent(int serverApatchCount) {
        this.serverApatchCount = serverApatchCount;
    }

    public int getServerApatchCount() {
        return serverApatchCount;
    }

    public void setServerApatchCount(int serverApatchCount) {
        this.serverApatchCount = serverApatchCount;
    }

    public int getClientApatchCount() {
        return clientApatchCount;
    }

    public void setClientApatchCount(int clientApatchCount) {
        this.clientApatchCount = clientApatchCount;
    }
}
