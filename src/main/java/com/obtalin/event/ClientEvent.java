/*
 * Event that carries an int type, a data object and a mutable extra; the two-argument constructor
 * leaves extra null.
 */
package com.obtalin.event;

public class ClientEvent {
    public final int type;
    public final Object data;

    public Object extra;

    public ClientEvent(int type, Integer data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public ClientEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
