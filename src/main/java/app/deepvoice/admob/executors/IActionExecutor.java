package app.deepvoice.admob.executors;

import app.deepvoice.admob.beans.ActionInfo;

/**
 * Carries out one type of reward action.
 */
public interface IActionExecutor {
    void execute(ActionInfo info);
}
