package darkmode;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/**
 * Tells EdgeToEdge's automatic bar style whether the app shows dark. Type 1: the night mode of
 * the resources' configuration.
 */
public final class DarkModeDetector implements Function1<Resources, Boolean> {
    public final int type;

    public DarkModeDetector(int type) {
        this.type = type;
    }

    @Override
    public Boolean invoke(Resources resources) {
        return (resources.getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }
}
