/*
 * On click, opens the stored URI as a web page and passes the label along with it to the helper.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.util.IntentHelper;

public final class UrlOpenClickListener implements View.OnClickListener {

    final private String uri;
    final private String label;

    public UrlOpenClickListener(String uri, String label) {
        this.uri = uri;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        IntentHelper.openWebPage(label, uri);
    }
}
