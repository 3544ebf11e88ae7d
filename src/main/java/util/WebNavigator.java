/*
 * Forwards a title and URL unchanged to IntentHelper.openWebPage.
 */
package util;

import com.obtalin.util.IntentHelper;

public class WebNavigator {
    public static void openWebPage(String title, String url) {
        IntentHelper.openWebPage(title, url);
    }
}
