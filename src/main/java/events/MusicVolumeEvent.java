/*
 * Holds one int music volume value, fixed at construction, as an event.
 */
package events;

public class MusicVolumeEvent {
    public final int value;

    public MusicVolumeEvent(int value) {
        this.value = value;
    }
}
