/*
 * Carries an event type code and its payload, both fixed at construction.
 */
package com.obtalin.event;

public class ShowEvent {
    public final int type;
    public final Object data;

    public ShowEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
