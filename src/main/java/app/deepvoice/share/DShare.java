/*
 * Shares a web link from the current top activity to one platform, chosen with the public fields
 * before share() is called on the single instance. For the Facebook platform, a ShareDialog posts
 * the url with the description as a quote, and the SDK callback reports success, cancel or error.
 * For every other platform, an ACTION_SEND text intent is aimed at the platform's package. The
 * listener then hears success as soon as the activity starts, or failure when no activity handles
 * the intent.
 */
package app.deepvoice.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.deepvoice.share.internal.WhereShare;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obtalin.activity.BaseActivity;
import com.obtalin.manager.ActivityManager;

/**
 * Shares a page link from the top screen: to Facebook through its SDK, to the other platforms
 * with a share intent to their app. The listener hears how it went.
 */
public class DShare {
    public static DShare instance;

    /**
     * One of the WhereShare constants, and it picks the branch taken in share().
     */
    public int platform;
    /** 2: a web page (title, description and url). */
    public int contentType;
    public String url;
    public String title;
    public String description;
    public OnShareListener listener;

    /** WeChat's share screens for the timeline, a chat and favourites. */
    public static final String[] WECHAT_TARGETS = {"com.tencent.mm.ui.tools.ShareToTimeLineUI",
            "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.AddFavoriteUI"};

    public static synchronized DShare getInstance() {
        if (instance == null) {
            instance = new DShare();
        }
        return instance;
    }

    public final void share() {
        BaseActivity activity = ActivityManager.getInstance().getTopActivity();
        // Platform and listener are copied into locals, so the Facebook callbacks, which arrive
        // later, report to the values in force when share() was called, even if the fields change
        // meanwhile.
        final int target = platform;
        final OnShareListener callback = listener;
        if (target == WhereShare.FACEBOOK) {
            final CallbackManager callbackManager = CallbackManager.Factory.create();
            ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (callback != null) {
                        callback.onShareSuccess(target, result.getPostId());
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onShareCanceled(target, "");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (callback != null) {
                        callback.onShareFailed(target, error.getMessage());
                    }
                }
            });
            // The dialog's result reaches the CallbackManager only through the activity's results,
            // so without this listener the callback above is not called.
            activity.addActivityResultListener(callbackManager::onActivityResult);
            // Only the url and the description go into the Facebook content, and the title is not
            // sent.
            dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(description).build());
            return;
        }
        // With title "Song", an empty description and url u, the text is "Song\nu". With
        // description "Hi" it is "Song\nHi\nu".
        String text = TextUtils.isEmpty(description) ? title + "\n" + url : title + "\n" + description + "\n" + url;
        String app = WhereShare.packageOf(target);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        // Platforms 1 to 3 share one package and are told apart by the activity class: platform 1
        // takes the first target, 2 the second and 3 the third.
        if (target <= WhereShare.WX_FAVORITE) {
            intent.setClassName(app, WECHAT_TARGETS[target - 1]);
        }
        try {
            activity.startActivity(intent);
            if (callback != null) {
                // Success here means only that the target app opened, and the channel passed is
                // its package name.
                callback.onShareSuccess(target, app);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                // Thrown when the package is not installed or the named activity does not exist.
                callback.onShareFailed(target, app);
            }
        }
    }
}
