package com.obtalin.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Uris of the app's files.
 */
public class UriUtil {
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
