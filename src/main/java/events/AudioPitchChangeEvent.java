/*
 * Holds one int pitch value, fixed at construction, as an event.
 */
package events;

public class AudioPitchChangeEvent {
    public final int value;

    public AudioPitchChangeEvent(int value) {
        this.value = value;
    }
}
