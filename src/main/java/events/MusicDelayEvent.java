/*
 * Holds one int music delay value, fixed at construction, as an event.
 */
package events;

public class MusicDelayEvent {
    public final int value;

    public MusicDelayEvent(int value) {
        this.value = value;
    }
}
