package com.obtalin.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's files, which other apps (a camera, a picker) can be given: through the
 * manifest's FileProvider (authority package + ".luckProvider").
 */
public class UriUtil {
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".luckProvider", file);
    }
}
