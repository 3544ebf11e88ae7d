package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obtalin.AppApplication;
import com.obtalin.Configure;

public class ImageUtils {
    /** Decodes a drawable resource (w/h -1: its own size) and shows it in the view. */
    public static Bitmap loadBitmap(int resId, int width, int height, ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppApplication.getAvalibleContext().getResources(), resId);
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    /** The user's avatar picture on the server. */
    public static String getAvatarUrl(int uid, boolean small) {
        return Configure.getInstance().getCurrentGateway().host + "?param=" + com.obtalin.url.URLParam.encode(
                "cmd=user.avatar&uid=" + uid + (small ? "&size=small" : ""));
    }
}
