package app.picker;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.luck.picture.lib.PictureSelectorSystemFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SdkVersionUtils;

import java.util.ArrayList;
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
                // A null or empty list adds nothing and leaves the picker.
                if (list == null || list.size() == 0) {
                    pictureCommonFragment.onKeyBackFragmentFinish();
                    return;
                }
                // Every Uri is appended to the selection with no duplicate check, and the result is
                // delivered once after the loop.
                for (int i = 0; i < list.size(); i++) {
                    LocalMedia media = LocalMedia.generateLocalMedia(pictureCommonFragment.getContext(), ((Uri) list.get(i)).toString());
                    // As in the single-result callback, the path is replaced by the real path only
                    // before Android 10.
                    media.setPath(SdkVersionUtils.isQ() ? media.getPath() : media.getRealPath());
                    SelectorProviders.getInstance().getSelectorConfig().addSelectResult(media);
                }
                pictureCommonFragment.onResultEvent(new ArrayList<>(SelectorProviders.getInstance().getSelectorConfig().getSelectedResult()));
                return;
            default:
                List resultList = (List) obj;
                PictureCommonFragment commonFragment = fragment;
                // Any mode other than 0 repeats these steps: an empty result leaves the picker,
                // otherwise every Uri is added to the selection before the result is delivered.
                if (resultList == null || resultList.size() == 0) {
                    commonFragment.onKeyBackFragmentFinish();
                    return;
                }
                for (int index = 0; index < resultList.size(); index++) {
                    LocalMedia resultMedia = LocalMedia.generateLocalMedia(commonFragment.getContext(), ((Uri) resultList.get(index)).toString());
                    resultMedia.setPath(SdkVersionUtils.isQ() ? resultMedia.getPath() : resultMedia.getRealPath());
                    SelectorProviders.getInstance().getSelectorConfig().addSelectResult(resultMedia);
                }
                commonFragment.onResultEvent(new ArrayList<>(SelectorProviders.getInstance().getSelectorConfig().getSelectedResult()));
                return;
        }
    }
}
