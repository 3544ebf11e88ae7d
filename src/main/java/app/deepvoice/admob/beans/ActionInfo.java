package app.deepvoice.admob.beans;

import org.json.JSONObject;

/**
 * A task the user can carry out for a reward: its action type (which executor runs it), texts,
 * whether it can be done now, and the action's own settings.
 */
public class ActionInfo {
    public int type;
    public String title;
    public String tips;
    public String buttonText;
    public boolean enabled;
    public JSONObject extra;
    /** Emphasised texts beside the title and the tips. */
    public ActionStrongText titleExtra;
    public ActionStrongText tipsExtra;

    public static ActionInfo fromJson(JSONObject json) {
        ActionInfo info = new ActionInfo();
        info.type = json.optInt("type");
        info.title = json.optString("title");
        info.tips = json.optString("tips");
        info.buttonText = json.optString("buttonText");
        info.enabled = json.optBoolean("enabled");
        info.extra = json.optJSONObject("extra");
        info.titleExtra = ActionStrongText.fromJson(json.optJSONObject("titleExtra"));
        info.tipsExtra = ActionStrongText.fromJson(json.optJSONObject("tipsExtra"));
        return info;
    }
}
