package app.deepvoice.admob.beans;

/**
 * What reward actions tell: an action's state, and a new ad unit.
 */
public class ActionEvents {
    public enum State {
        /** Ready to be started. */
        IDLE,
        /** To wait the given seconds before it can run again. */
        WAITING,
        /** Loading what it shows. */
        BUFFERING,
        /** Being shown. */
        RUNNING
    }

    public static class ActionStatus {
        public State state;
        public int seconds;

        public ActionStatus(State state, int seconds) {
            this.state = state;
            this.seconds = seconds;
        }
    }

    /** The ad unit that rewarded ads of an action are loaded from. */
    public static class AdmobUnitIdUpdate {
        public String unitId;
    }
}
