package app.deepvoice.admob.beans;

import org.json.JSONObject;

/**
 * What the server sets up for a place in the app (an ad unit and its retry rules in extra).
 */
public class ActionInfo {
    public JSONObject extra;
}
