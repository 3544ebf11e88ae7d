package app.deepvoice.admob;

import android.util.SparseArray;

import app.deepvoice.admob.executors.IActionExecutor;
import app.deepvoice.admob.executors.RewardedAdExecutor;

/**
 * The reward actions this app can carry out, by action type; a type without an executor is not
 * supported.
 */
public class ActionExecutorManager {
    public final SparseArray<IActionExecutor> executors = new SparseArray<>();

    public ActionExecutorManager() {
        executors.put(RewardedAdExecutor.TYPE, new RewardedAdExecutor());
    }
}
