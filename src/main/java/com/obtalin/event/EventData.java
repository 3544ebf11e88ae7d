/*
 * Mutable event holder with an int type, a data object and an extra; the int constructor boxes its
 * value into data.
 */
package com.obtalin.event;

public class EventData {
    public int type;
    public Object data;

    public EventData() {
    }

    public EventData(int type) {
        this.type = type;
    }

    public EventData(int type, int x) {
        this.type = type;
        this.data = x;
    }

    public EventData(int type, Object o) {
        this.type = type;
        this.data = o;
    }

    public Object extra;
}
