package app.deepvoice.admob.beans;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A short emphasised text with its colours.
 */
public class ActionStrongText {
    public String text;
    public int textColor;
    public int backgroundColor;

    /** From {"text", "textColor": "#rrggbb", "backgroundColor": "#rrggbb"}; null without text. */
    public static ActionStrongText fromJson(JSONObject json) {
        if (json == null || json.optString("text").isEmpty()) {
            return null;
        }
        ActionStrongText strong = new ActionStrongText();
        strong.text = json.optString("text");
        strong.textColor = Color.parseColor(json.optString("textColor", "#ffffff"));
        strong.backgroundColor = Color.parseColor(json.optString("backgroundColor", "#ff5a5a"));
        return strong;
    }
}
