package events;

/**
 * An app-wide event: 2003 music ready (data: decoded), 2004/2015 sound settings changed,
 * 2008 headset plugged (data 1) or unplugged (0), 2010 sing screen closed, 2039 skip done,
 * 2040 take ends, 2111 position (ms).
 */
public class AppEvent {
    public final int what;
    public final Object data;

    public AppEvent(int what) {
        this(what, null);
    }

    public AppEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }
}
