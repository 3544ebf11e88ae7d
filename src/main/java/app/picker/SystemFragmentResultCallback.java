/*
 * Handles the single Uri returned from a system picker launcher. A null Uri leaves the picker.
 * Otherwise the Uri becomes a LocalMedia that is offered to the fragment's selection, and the
 * selected list is delivered only when that selection is accepted. Both switch branches run the
 * same steps, so mode 0 and every other mode behave the same way.
 */
package app.picker;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.luck.picture.lib.PictureSelectorSystemFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SdkVersionUtils;

import java.util.ArrayList;

public final class SystemFragmentResultCallback implements ActivityResultCallback {
    /**
     * Chooses the switch branch; no value changes the steps taken.
     */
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
                // A null Uri creates no media and leaves the picker, as a refused selection does.
                if (uri == null) {
                    pictureCommonFragment.onKeyBackFragmentFinish();
                    return;
                }
                // The media is built from the Uri's string form, so the path starts as that
                // content string.
                LocalMedia media = LocalMedia.generateLocalMedia(pictureCommonFragment.getContext(), uri.toString());
                // Before Android 10 the path is overwritten with the real path; otherwise it keeps
                // its value.
                media.setPath(SdkVersionUtils.isQ() ? media.getPath() : media.getRealPath());
                // Only an accepted selection (0) delivers the result. Any other value leaves the picker.
                if (pictureCommonFragment.confirmSelect(media, false) == 0) {
                    // A new list is passed, so later changes to the config's selection do not
                    // change what was delivered.
                    pictureCommonFragment.onResultEvent(new ArrayList<>(SelectorProviders.getInstance().getSelectorConfig().getSelectedResult()));
                    return;
                } else {
                    pictureCommonFragment.onKeyBackFragmentFinish();
                    return;
                }
            // Runs the same steps as case 0 for any other mode.
            default:
                Uri resultUri = (Uri) obj;
                PictureCommonFragment commonFragment = fragment;
                if (resultUri == null) {
                    commonFragment.onKeyBackFragmentFinish();
                    return;
                }
                LocalMedia resultMedia = LocalMedia.generateLocalMedia(commonFragment.getContext(), resultUri.toString());
                resultMedia.setPath(SdkVersionUtils.isQ() ? resultMedia.getPath() : resultMedia.getRealPath());
                // The same rule applies here: 0 delivers the selection, and any other value leaves
                // the picker.
                if (commonFragment.confirmSelect(resultMedia, false) == 0) {
                    commonFragment.onResultEvent(new ArrayList<>(SelectorProviders.getInstance().getSelectorConfig().getSelectedResult()));
                    return;
                } else {
                    commonFragment.onKeyBackFragmentFinish();
                    return;
                }
        }
    }
}
