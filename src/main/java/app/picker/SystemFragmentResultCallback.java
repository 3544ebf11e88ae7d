package app.picker;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.luck.picture.lib.PictureSelectorSystemFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SdkVersionUtils;

/**
 * Handles the single Uri returned by a system picker. Both mode values run identical steps.
 */
public final class SystemFragmentResultCallback implements ActivityResultCallback {
    public final int mode;
    public final PictureSelectorSystemFragment fragment;

    public SystemFragmentResultCallback(PictureSelectorSystemFragment pictureSelectorSystemFragment, int i) {
        this.mode = i;
        this.fragment = pictureSelectorSystemFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 0:
                Uri uri = (Uri) obj;
                PictureCommonFragment pictureCommonFragment = fragment;
                // A null Uri creates no media and takes the same o0 path as a non-zero Y result.
                if (uri == null) {
                    pictureCommonFragment.o0();
                    return;
                }
                LocalMedia media = pictureCommonFragment.V(uri.toString());
                // When SdkVersionUtils.a() is false, b_3 is overwritten with c; otherwise it keeps
                // its value.
                media.b_3 = SdkVersionUtils.a() ? media.b_3 : media.c;
                // Only a zero result from Y continues to a0. Any other value goes to o0.
                if (pictureCommonFragment.Y(media, false) == 0) {
                    pictureCommonFragment.a0();
                    return;
                } else {
                    pictureCommonFragment.o0();
                    return;
                }
            // Any mode other than 0 lands here and repeats the mode 0 steps.
            default:
                Uri resultUri = (Uri) obj;
                PictureCommonFragment commonFragment = fragment;
                if (resultUri == null) {
                    commonFragment.o0();
                    return;
                }
                LocalMedia resultMedia = commonFragment.V(resultUri.toString());
                resultMedia.b_3 = SdkVersionUtils.a() ? resultMedia.b_3 : resultMedia.c;
                if (commonFragment.Y(resultMedia, false) == 0) {
                    commonFragment.a0();
                    return;
                } else {
                    commonFragment.o0();
                    return;
                }
        }
    }
}
