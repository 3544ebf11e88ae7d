package app.picker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.airbnb.lottie.network.LottieNetworkCacheProvider;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.config.SelectorConfig;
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

/**
 * One object implements four listener interfaces. What target must be depends on which method is
 * called, and a mismatch throws ClassCastException.
 */
public final class CaptureCallbacks implements OnRecyclerViewScrollStateListener, PermissionResultCallback, LottieNetworkCacheProvider, OnCompletionListener {
    public final Object target;

    public CaptureCallbacks(Object obj) {
        this.target = obj;
    }

    @Override
    public void a() {
        // The context returned here is discarded.
        PictureSelectorFragment pictureSelectorFragment = (PictureSelectorFragment) this.target;
        if (pictureSelectorFragment.e.b0 != null) {
            pictureSelectorFragment.getContext();
        }
    }

    @Override
    public void onStreamsReleased(Number audioTimeStamp) {
        MP3Builder mp3Builder = (MP3Builder) this.target;
        mp3Builder.running = false;
        mp3Builder.callback = null;
        FileInputStream fileInputStream = mp3Builder.firstInput;
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp3Builder.firstInput = null;
        }
        FileInputStream secondInputStream = mp3Builder.secondInput;
        if (secondInputStream != null) {
            try {
                secondInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp3Builder.secondInput = null;
        }
    }

    @Override
    public void c() {
        PictureSelectorFragment pictureSelectorFragment = (PictureSelectorFragment) this.target;
        if (pictureSelectorFragment.e.b0 != null) {
            pictureSelectorFragment.getContext();
        }
    }

    /**
     * Nothing happens when ActivityCompatHelper.c is true for the activity, or when no app handles
     * IMAGE_CAPTURE.
     */
    @Override
    public void d() {
        Uri uri;
        PictureCommonFragment pictureCommonFragment = (PictureCommonFragment) this.target;
        if (!ActivityCompatHelper.c(pictureCommonFragment.getActivity())) {
            pictureCommonFragment.p0();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (intent.resolveActivity(pictureCommonFragment.getActivity().getPackageManager()) != null) {
                pictureCommonFragment.b0();
                String foregroundValue = ForegroundService.a;
                Context context = pictureCommonFragment.b0();
                SelectorConfig config = pictureCommonFragment.e;
                // The name is empty when D is empty, D itself when b is set, and otherwise D
                // prefixed with the current millis, e.g. "1700000000000_photo.jpg".
                String cameraFileName = TextUtils.isEmpty(config.D) ? "" : config.b ? config.D : System.currentTimeMillis() + "_" + config.D;
                // MediaStore is used only when SdkVersionUtils.a() is true and G is empty.
                // Otherwise a file is created and exposed through FileProvider.
                if (SdkVersionUtils.a() && TextUtils.isEmpty(config.G)) {
                    // insert a MediaStore entry for the camera to write into
                    Uri[] uris = {null};
                    String state = Environment.getExternalStorageState();
                    String dateTaken = ValueOf.d(System.currentTimeMillis());
                    ContentValues contentValues = new ContentValues(3);
                    if (TextUtils.isEmpty(cameraFileName)) {
                        contentValues.put("_display_name", DateUtils.c("IMG_"));
                    } else if (cameraFileName.lastIndexOf(".") == -1) {
                        contentValues.put("_display_name", DateUtils.c("IMG_"));
                    } else {
                        // replaceAll treats the extension as a regex, where "." matches any
                        // character, and removes every match. "a.jpg_b.jpg" becomes "a_b".
                        contentValues.put("_display_name", cameraFileName.replaceAll(cameraFileName.substring(cameraFileName.lastIndexOf(".")), ""));
                    }
                    String imageMimeType = config.e;
                    // The camera writes an image, so a missing or video mime type becomes
                    // image/jpeg.
                    if (TextUtils.isEmpty(imageMimeType) || imageMimeType.startsWith("video")) {
                        imageMimeType = "image/jpeg";
                    }
                    contentValues.put("mime_type", imageMimeType);
                    // The enclosing branch already required this, so it always holds here.
                    if (SdkVersionUtils.a()) {
                        contentValues.put("datetaken", dateTaken);
                        contentValues.put("relative_path", "DCIM/Camera");
                    }
                    // "mounted" is the MEDIA_MOUNTED state. Any other state inserts into the
                    // internal volume.
                    if (state.equals("mounted")) {
                        uris[0] = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uris[0] = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
                    }
                    Uri insertedUri = uris[0];
                    String emptyPath = "";
                    // J holds the inserted Uri as a string, or empty when the insert returned
                    // null. In the file branch it holds an absolute path instead.
                    config.J = insertedUri != null ? insertedUri.toString() : emptyPath;
                    uri = insertedUri;
                } else {
                    File cameraFile = PictureFileUtils.b(context, cameraFileName, config.c, config.G, 1);
                    config.J = cameraFile.getAbsolutePath();
                    // The authority must match a FileProvider declared in the manifest, or
                    // getUriForFile throws IllegalArgumentException.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".luckProvider", cameraFile);
                }
                // A failed insert leaves uri null, and then the camera is not launched.
                if (uri != null) {
                    intent.putExtra("output", uri);
                    // Request code 909 identifies this capture when the result comes back.
                    pictureCommonFragment.startActivityForResult(intent, 909);
                }
            }
        }
    }

    @Override
    public void e() {
        ((PictureCommonFragment) this.target).e0(PermissionConfig.b);
    }
}
