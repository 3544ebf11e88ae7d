/*
 * Adapts one stored object to four listener interfaces, and each callback casts that object to the
 * type it expects. The scroll callbacks expect a PictureSelectorFragment, completion expects an
 * MP3Builder, and the permission callbacks expect a PictureCommonFragment. A caller must therefore
 * register each instance only for callbacks that match its target, or the cast throws
 * ClassCastException. The onGranted callback builds an output location for the camera, saves it to
 * the shared selector config as cameraPath, and launches the camera with that location.
 */
package app.picker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.interfaces.OnRecyclerViewScrollStateListener;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.permissions.PermissionResultCallback;
import com.luck.picture.lib.service.ForegroundService;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;
import com.luck.picture.lib.utils.ValueOf;
import com.obtalin.audio.MP3Builder;
import com.obtalin.template.OnCompletionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class CaptureCallbacks implements OnRecyclerViewScrollStateListener, PermissionResultCallback, OnCompletionListener {
    /**
     * Untyped on purpose: the type is fixed by which callback runs, not by this field.
     */
    public final Object target;

    public CaptureCallbacks(Object obj) {
        this.target = obj;
    }

    @Override
    public void onScrollFast() {
        PictureSelectorFragment pictureSelectorFragment = (PictureSelectorFragment) this.target;
        if (SelectorProviders.getInstance().getSelectorConfig().imageEngine != null) {
            pictureSelectorFragment.getContext();
        }
    }

    @Override
    public void onComplete(Number audioTimeStamp) {
        MP3Builder mp3Builder = (MP3Builder) this.target;
        // The builder is marked stopped and its callback dropped before either stream is closed.
        mp3Builder.running = false;
        mp3Builder.callback = null;
        FileInputStream fileInputStream = mp3Builder.mVoiceStream;
        if (fileInputStream != null) {
            try {
                // A close failure is only printed. The field is still set to null, so a later
                // completion does not close the same stream again.
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp3Builder.mVoiceStream = null;
        }
        FileInputStream secondInputStream = mp3Builder.mMusicStream;
        if (secondInputStream != null) {
            try {
                // Closed on its own, so a failure on the voice stream above does not keep this one
                // open.
                secondInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp3Builder.mMusicStream = null;
        }
    }

    @Override
    public void onScrollSlow() {
        PictureSelectorFragment pictureSelectorFragment = (PictureSelectorFragment) this.target;
        if (SelectorProviders.getInstance().getSelectorConfig().imageEngine != null) {
            pictureSelectorFragment.getContext();
        }
    }

    /**
     * Nothing happens when the activity is destroyed (ActivityCompatHelper.isDestroy), or when no app handles
     * IMAGE_CAPTURE.
     */
    @Override
    public void onGranted() {
        // Exactly one of the two branches below assigns this; a null value means the camera is not
        // launched.
        Uri uri;
        PictureCommonFragment pictureCommonFragment = (PictureCommonFragment) this.target;
        if (!ActivityCompatHelper.isDestroy(pictureCommonFragment.getActivity())) {
            pictureCommonFragment.onPermissionExplainEvent(false, null);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // With no app to handle the intent, no file or MediaStore entry is created and
            // cameraPath is left as it was.
            if (intent.resolveActivity(pictureCommonFragment.getActivity().getPackageManager()) != null) {
                SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
                // The service is started before the output is built; the config flag decides
                // whether it actually runs in the foreground.
                ForegroundService.startForegroundService(pictureCommonFragment.getContext(), config.isCameraForegroundService);
                Context context = pictureCommonFragment.getContext();
                // The name is empty when no name is set, the name itself for camera-only, and otherwise it
                // prefixed with the current millis, e.g. "1700000000000_photo.jpg".
                String cameraFileName = TextUtils.isEmpty(config.outPutCameraImageFileName) ? "" : config.isOnlyCamera ? config.outPutCameraImageFileName : System.currentTimeMillis() + "_" + config.outPutCameraImageFileName;
                // MediaStore is used only from Android 10 (SdkVersionUtils.isQ) with no camera output dir.
                // Otherwise a file is created and exposed through FileProvider.
                if (SdkVersionUtils.isQ() && TextUtils.isEmpty(config.outPutCameraDir)) {
                    // insert a MediaStore entry for the camera to write into
                    Uri[] uris = {null};
                    // Read once; only the value "mounted" selects the external image store below.
                    String state = Environment.getExternalStorageState();
                    String dateTaken = ValueOf.toString(System.currentTimeMillis());
                    ContentValues contentValues = new ContentValues(3);
                    // With no name, the display name is generated with the "IMG_" prefix.
                    if (TextUtils.isEmpty(cameraFileName)) {
                        contentValues.put("_display_name", DateUtils.getCreateFileName("IMG_"));
                    } else if (cameraFileName.lastIndexOf(".") == -1) {
                        contentValues.put("_display_name", DateUtils.getCreateFileName("IMG_"));
                    } else {
                        // The text from the last dot onward is removed, e.g.
                        // "1700000000000_photo.jpg" has ".jpg" removed and becomes
                        // "1700000000000_photo".
                        contentValues.put("_display_name", cameraFileName.replaceAll(cameraFileName.substring(cameraFileName.lastIndexOf(".")), ""));
                    }
                    String imageMimeType = config.cameraImageFormatForQ;
                    // An empty format or one that starts with "video" falls back to "image/jpeg",
                    // so the entry is always stored as an image type.
                    if (TextUtils.isEmpty(imageMimeType) || imageMimeType.startsWith("video")) {
                        imageMimeType = "image/jpeg";
                    }
                    contentValues.put("mime_type", imageMimeType);
                    // This branch is only entered on Android 10 or later, so both values are
                    // always written here.
                    if (SdkVersionUtils.isQ()) {
                        contentValues.put("datetaken", dateTaken);
                        contentValues.put("relative_path", "DCIM/Camera");
                    }
                    // When storage is not mounted, the entry is inserted into the internal image
                    // store instead.
                    if (state.equals("mounted")) {
                        uris[0] = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uris[0] = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
                    }
                    Uri insertedUri = uris[0];
                    String emptyPath = "";
                    // cameraPath holds the inserted Uri as a string, or empty when the insert returned
                    // null. In the file branch it holds an absolute path instead.
                    config.cameraPath = insertedUri != null ? insertedUri.toString() : emptyPath;
                    uri = insertedUri;
                } else {
                    // The file is made in outPutCameraDir (or the default location) with the
                    // configured format, and its path is saved for the result handler.
                    File cameraFile = PictureFileUtils.createCameraFile(context, 1, cameraFileName, config.cameraImageFormat, config.outPutCameraDir);
                    config.cameraPath = cameraFile.getAbsolutePath();
                    // The authority is the package name plus ".luckProvider", which must match a
                    // FileProvider declared for this app or this call fails.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".luckProvider", cameraFile);
                }
                // A failed MediaStore insert gives null here. The camera is then not started, even
                // though cameraPath has already been set to empty.
                if (uri != null) {
                    // "output" is the extra key where the camera app writes the full-size image.
                    intent.putExtra("output", uri);
                    // Request code 909 marks this result when it comes back to the fragment.
                    pictureCommonFragment.startActivityForResult(intent, 909);
                }
            }
        }
    }

    /**
     * Passes the camera permission set to the fragment's denial handling.
     */
    @Override
    public void onDenied() {
        ((PictureCommonFragment) this.target).handlePermissionDenied(PermissionConfig.CAMERA);
    }
}
