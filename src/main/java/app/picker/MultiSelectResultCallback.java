package app.picker;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.luck.picture.lib.PictureSelectorSystemFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SdkVersionUtils;

import java.util.List;

/**
 * Handles a list of picked Uris. Both mode values run identical steps.
 */
public final class MultiSelectResultCallback implements ActivityResultCallback {
    public final int mode;
    public final PictureSelectorSystemFragment fragment;

    public MultiSelectResultCallback(PictureSelectorSystemFragment pictureSelectorSystemFragment, int i) {
        this.mode = i;
        this.fragment = pictureSelectorSystemFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (mode) {
            case 0:
                List list = (List) obj;
                PictureCommonFragment pictureCommonFragment = fragment;
                // A null or empty list adds nothing and goes straight to o0.
                if (list == null || list.size() == 0) {
                    pictureCommonFragment.o0();
                    return;
                }
                // Every Uri is appended to g0 with no duplicate check, and a0 runs once after the
                // loop.
                for (int i = 0; i < list.size(); i++) {
                    LocalMedia media = pictureCommonFragment.V(((Uri) list.get(i)).toString());
                    // As in the single-result callback, b_3 is replaced by c only when
                    // SdkVersionUtils.a() is false.
                    media.b_3 = SdkVersionUtils.a() ? media.b_3 : media.c;
                    pictureCommonFragment.e.g0.add(media);
                }
                pictureCommonFragment.a0();
                return;
            default:
                List resultList = (List) obj;
                PictureCommonFragment commonFragment = fragment;
                // Any mode other than 0 repeats these steps: an empty result goes to o0, otherwise
                // every Uri is added to g0 before a0.
                if (resultList == null || resultList.size() == 0) {
                    commonFragment.o0();
                    return;
                }
                for (int index = 0; index < resultList.size(); index++) {
                    LocalMedia resultMedia = commonFragment.V(((Uri) resultList.get(index)).toString());
                    resultMedia.b_3 = SdkVersionUtils.a() ? resultMedia.b_3 : resultMedia.c;
                    commonFragment.e.g0.add(resultMedia);
                }
                commonFragment.a0();
                return;
        }
    }
}
