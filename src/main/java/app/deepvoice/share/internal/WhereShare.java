package app.deepvoice.share.internal;

import android.content.pm.PackageManager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obtalin.AppApplication;

/**
 * The platforms a page can be shared to and the apps that take them.
 */
public class WhereShare {
    public static final int WX_TIMELINE = 1;
    public static final int WX_SESSION = 2;
    public static final int WX_FAVORITE = 3;
    public static final int LINE = 4;
    public static final int INSTAGRAM = 5;
    public static final int FACEBOOK = 6;
    public static final int TWITTER = 7;

    public static String packageOf(int platform) {
        switch (platform) {
            case WX_TIMELINE:
            case WX_SESSION:
            case WX_FAVORITE:
                return "com.tencent.mm";
            case LINE:
                return "jp.naver.line.android";
            case INSTAGRAM:
                return "com.instagram.android";
            case TWITTER:
                return "com.twitter.android";
            default:
                return "com.facebook.katana";
        }
    }

    /** Facebook shares through its SDK (the app or the web); the others need their app installed. */
    public static boolean isInstalled(int platform) {
        if (platform == FACEBOOK) {
            return ShareDialog.canShow(ShareLinkContent.class);
        }
        try {
            AppApplication.getAvalibleContext().getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
