/*
 * Static wrappers for a child-first class loader and for switching off a web view's text
 * classifier; the two share no state.
 */
package app.compat;

import android.view.textclassifier.TextClassifier;
import android.webkit.WebView;

import dalvik.system.DelegateLastClassLoader;

// Outlined calls to platform APIs from newer API levels.
public final class WebClassLoaderHelper {
    public static DelegateLastClassLoader createDelegateClassLoader(String dexPath, ClassLoader classLoader) {
        // Classes are looked up in dexPath before the parent loader.
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void disableTextClassifier(WebView webView) {
        // The NO_OP classifier finds no entities in the page's text.
        webView.setTextClassifier(TextClassifier.NO_OP);
    }
}
