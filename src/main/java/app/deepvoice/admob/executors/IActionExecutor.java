package app.deepvoice.admob.executors;

import app.deepvoice.admob.beans.ActionEvents;
import app.deepvoice.admob.beans.ActionInfo;

import io.reactivex.Flowable;

/**
 * Carries out one type of reward action.
 */
public interface IActionExecutor {
    void execute(ActionInfo info);

    /** The action's states, from the one it is in. */
    Flowable<ActionEvents.ActionStatus> createFlowable(ActionInfo info);

    /** The screen that showed the action is gone. */
    void destroy();
}
