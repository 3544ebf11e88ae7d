/*
 * Hosts a web page in a WebView and bridges it to native features. onInitContent reads the URL
 * from the intent, derives a shareable currentUrl, installs JavaScript bridges and clients, and
 * loads the page with app query parameters added for app URLs. Every link passes through openUrl,
 * which loads it in place via the gateway or hands it to another app. Bridge calls that act on the
 * activity run on the UI thread, most of them only when isTrustedPage passes. File uploads flow
 * from onShowFileChooser to onActivityResult through fileChooserCallback and cameraImagePath, and
 * share outcomes return to the page via notifyShareResult.
 */
package com.obtalin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.deepvoice.share.DShare;
import app.deepvoice.share.OnShareListener;
import app.deepvoice.share.internal.WhereShare;

import com.obtalin.AppData;
import com.obtalin.R;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.event.ShowEvent;
import com.obtalin.fragments.WebActionDialogFragment;
import com.obtalin.url.URLParam;
import com.obtalin.util.HttpUtil;
import com.obtalin.util.PermissionUtils;
import com.obtalin.util.TipHelper;
import com.obtalin.util.UriUtil;
import com.obtalin.util.Util;
import com.utils.LogUtils;
import com.utils.WebUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements OnShareListener {
    /**
     * URL exactly as received in the intent; used for the filter check and the first load.
     */
    public String originalUrl = "";
    /**
     * URL offered by the menu and by sharing; starts as originalUrl and is rewritten in
     * onInitContent.
     */
    public String currentUrl = "";
    /**
     * Path, prefixed with file:, of the camera temp file made in onShowFileChooser;
     * onActivityResult turns it back into a Uri when the camera returns no data.
     */
    public String cameraImagePath;
    /**
     * Read in onResume to show or hide the title bar.
     */
    public boolean titleVisible = true;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Exposed to page scripts as the global invoke. Its methods are called off the UI thread, so
     * those acting on the activity post their work with runOnUiThread, and the isTrustedPage
     * checks sit inside the posted task because webView.getUrl() must be read on the UI thread.
     */
    public static class WebInvoke {
        public final WebViewActivity activity;

        public WebInvoke(WebViewActivity activity) {
            this.activity = activity;
        }

        @android.webkit.JavascriptInterface
        public void showProfile(String userId) {
            activity.runOnUiThread(new ShowProfileTask(userId));
        }

        @android.webkit.JavascriptInterface
        public void goToPrepaid() {
            if (activity != null) {
                activity.runOnUiThread(new GoToPrepaidTask());
            }
        }

        @android.webkit.JavascriptInterface
        public void chatWith(String userId, String message) {
            // Built on the bridge thread but run only if the page showing when the posted task
            // executes is an app URL.
            ChatWithTask task = new ChatWithTask(userId, message);
            activity.runOnUiThread(() -> {
                if (activity.isTrustedPage()) task.run();
            });
        }

        @android.webkit.JavascriptInterface
        public void shareWithUI(String title, String url) {
            Runnable task = () -> {
                if (activity.isTrustedPage()) activity.showActionDialog(title, url);
            };
            activity.runOnUiThread(task);
        }

        /**
         * Closes only for a trusted page; finish() then reports RESULT_OK to the caller.
         */
        @android.webkit.JavascriptInterface
        public void close() {
            Runnable task = () -> {
                if (activity.isTrustedPage()) activity.finish();
            };
            activity.runOnUiThread(task);
        }

        @android.webkit.JavascriptInterface
        public void toast(String message) {
            TipHelper.showTip(message, Toast.LENGTH_LONG);
        }

        @android.webkit.JavascriptInterface
        public void shareToFriend(String message, String shareUrl) {
            Runnable task = () -> {
                if (activity.isTrustedPage()) activity.shareToContact(message, shareUrl);
            };
            activity.runOnUiThread(task);
        }

        /**
         * Expects a JSON string; see shareFromJson for the fields it reads.
         */
        @android.webkit.JavascriptInterface
        public void share(String string) {
            Runnable task = () -> {
                if (activity.isTrustedPage()) activity.shareFromJson(string);
            };
            activity.runOnUiThread(task);
        }
    }

    /**
     * Shows the page's alert and confirm dialogs with the app's AlertDialog and handles its file
     * inputs. Returning true from these callbacks tells the WebView the app will complete the
     * JsResult or file callback itself.
     */
    public class MyWebChromeClient extends WebChromeClient {
        public final WebViewActivity activity;
        /**
         * Last dialog shown; the button listeners read this field at click time, so they dismiss
         * the dialog assigned right after show().
         */
        public AlertDialog dialog;

        public MyWebChromeClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            String title = activity.getString(R.string.title_tip);
            String postiveTitle = activity.getString(R.string.ok);
            View.OnClickListener listener = view1 -> {
                // The page's script stays blocked until the JsResult is completed, so every button
                // completes it before dismissing.
                result.confirm();
                dialog.dismissAllowingStateLoss();
            };
            AlertDialog alertDialog = AlertDialog.newInstance(title, message, postiveTitle, null, false);

            alertDialog.setButtonClickListener(listener);
            alertDialog.show(activity.getSupportFragmentManager(), "update");

            dialog = alertDialog;
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            String title = activity.getString(R.string.title_tip);
            String postiveTitle = activity.getString(R.string.ok);
            String negativeTitle = activity.getString(R.string.cancel);
            // Positive and negative buttons map to confirm() and cancel(), so the page's confirm()
            // call returns true or false.
            View.OnClickListener listener = view1 -> {
                result.confirm();
                dialog.dismissAllowingStateLoss();
            };
            View.OnClickListener listener2 = v -> {
                result.cancel();
                dialog.dismissAllowingStateLoss();
            };

            AlertDialog alertDialog = AlertDialog.newInstance(title, message, postiveTitle, negativeTitle, true);
            alertDialog.setButtonClickListener(listener);
            alertDialog.setNegativeClickListener(listener2);
            alertDialog.show(activity.getSupportFragmentManager(), "update");

            dialog = alertDialog;
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public final boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Before API 33 the picker needs storage read permission; without it the request is
            // started and the page gets a null result at once, so the user must open the file
            // input again after granting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (PermissionUtils.lacksPermissions(activity, permissions)) {
                    ActivityCompat.requestPermissions(activity, permissions, 3);
                    filePathCallback.onReceiveValue(null);
                    return true;
                }
            }
            // Held until onActivityResult for request code 138 answers it with the picked or
            // captured Uri.
            fileChooserCallback = filePathCallback;

            Intent takePictureIntent = null;
            // A camera option is added only when CAMERA is already granted and some app handles
            // image capture; the photo goes to a new temp file in the public Pictures directory.
            if (!PermissionUtils.lacksPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Timestamped prefix; createTempFile appends a unique part and the .jpg
                    // suffix.
                    String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File photoFile;
                    try {
                        photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                        takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                    } catch (IOException ex) {
                        photoFile = null;
                    }

                    if (photoFile != null) {
                        cameraImagePath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getFileUri(activity, photoFile));
                    } else {
                        // If no temp file could be made, the camera option is dropped instead of
                        // being offered without an output location.
                        takePictureIntent = null;
                    }
                }
            }

            Intent contentSelectionIntent = new Intent(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                    Intent.ACTION_GET_CONTENT : Intent.ACTION_OPEN_DOCUMENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);

            String acceptType = null;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null &&
                    fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
            if (TextUtils.isEmpty(acceptType)) {
                contentSelectionIntent.setType("*/*");
            } else {
                contentSelectionIntent.setType(acceptType);
            }

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The chooser lists apps for contentSelectionIntent plus the camera intent, when
            // present, as an extra initial choice.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.choose_album));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            activity.startActivityForResult(chooserIntent, 138);
            return true;
        }
    }

    public final class JsSourceBridge {
        @JavascriptInterface
        public void showSource(String description, String url) {
            // Receives the page description and og:image; nothing is done with them.
        }
    }

    /**
     * Exposed to page scripts as the global judge; on an untrusted page change does nothing.
     */
    public final class JsJudgeBridge {
        @JavascriptInterface
        public void change(int result) {
            runOnUiThread(() -> {
                if (!isTrustedPage()) {
                    return;
                }
                if (result == 1) {
                    finish();
                }
                // Reached for every result including 1, because finish() does not end this task
                // early; EventBus subscribers receive the result under code 2078.
                EventBus.getDefault().post(new ShowEvent(2078, result));
            });
        }
    }

    public TextView titleView;
    public WebView webView;
    public ImageView menuButton;
    public View closeButton;
    public View errorView;
    /**
     * Callback of the file chooser in progress; set in onShowFileChooser and cleared once
     * onActivityResult answers it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    @Override
    public final boolean isBackBlocked() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public final void finish() {
        // Any finish() call, including those from the page bridges, reports RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        menuButton = findViewById(R.id.action_menu);
        titleView = findViewById(R.id.action_title);
        errorView = findViewById(R.id.box_err);
        Intent intent = getIntent();
        boolean showLoading = intent.getBooleanExtra("ACTION_SHOW_LOADING", true);
        originalUrl = intent.getStringExtra("ACTION_WEBVIEW_URL");
        currentUrl = originalUrl;
        webView = findViewById(R.id.webView);
        // With the filter extra on, which is the default, openUrl decides first: a null URL, one
        // WebUtils handles, or one sent to another app returns true, so the activity closes. An
        // http URL that openUrl loads in place returns false and setup continues.
        if (intent.getBooleanExtra("ACTION_WEBVIEW_FILTER", true) && openUrl(webView, originalUrl, true)) {
            finish();
            return;
        }

        if (originalUrl.indexOf("share_url=") >= 0) {
            String queryParameter = Uri.parse(originalUrl).getQueryParameter("share_url");
            if (!Util.isEmpty(queryParameter)) {
                try {
                    queryParameter = URLDecoder.decode(queryParameter, "UTF-8");
                } catch (Exception ignored) {

                }
                currentUrl = queryParameter;
            }
        } else {
            currentUrl = HttpUtil.removeParam(currentUrl, "token");
            currentUrl = HttpUtil.removeParam(currentUrl, "os");
            currentUrl = HttpUtil.removeParam(currentUrl, "uuid");
        }
        // share_uid is added in both cases, so shared links carry the current user's uid.
        currentUrl = HttpUtil.addParam(currentUrl, "share_uid", "" + AppData.instance.tokenInfo.uid);

        String title = intent.getStringExtra("ACTION_WEBVIEW_TITLE");

        titleView.setText(title);

        closeButton = findViewById(R.id.action_close);
        closeButton.setOnClickListener(new WebViewCloseListener(this));
        menuButton.setOnClickListener(menuClickListener);
        // A caller may pass its own WebInvoke in the bundle; otherwise a default one bound to this
        // activity is used.
        Bundle bundle = intent.getBundleExtra("ACTION_WEBVIEW_BUNDLE");
        WebInvoke webInvoke = null;
        if (bundle != null) {
            webInvoke = (WebInvoke) bundle.get("ACTION_WEBVIEW_BUNDLE_JSOBJECT");
        }
        if (webInvoke == null) {
            webInvoke = new WebInvoke(this);
        }

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " ObtaLin/" + AppData.instance.versionInfo.versionName);

        // These names are the globals page scripts call, such as window.invoke.close() or
        // window.judge.change(1).
        webView.addJavascriptInterface(webInvoke, "invoke");
        webView.addJavascriptInterface(new JsSourceBridge(), "local_obj");
        webView.addJavascriptInterface(new JsJudgeBridge(), "judge");

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MyWebChromeClient(this));
        // the app's own hosts are served by the current gateway's server
        String webUrl = TextUtils.isEmpty(originalUrl) ? originalUrl : URLParam.toGateway(originalUrl);
        if (!TextUtils.isEmpty(webUrl) && HttpUtil.isAppUrl(webUrl)) {
            webUrl = HttpUtil.removeParam(webUrl, "token");
            webUrl = HttpUtil.removeParam(webUrl, "os");
            webUrl = HttpUtil.removeParam(webUrl, "ver");
            webUrl = HttpUtil.removeParam(webUrl, "uuid");
            StringBuilder queryBuf = new StringBuilder(new URLParam().buildQuery(true));
            String afterQuery = "";
            int index = webUrl.indexOf('#');
            // The index > 0 check keeps a '#' at position 0 as part of the URL.
            if (index > 0) {
                afterQuery = webUrl.substring(index);
                webUrl = webUrl.substring(0, index);
            }
            if (webUrl.indexOf('?') > 0) {
                char last = webUrl.charAt(webUrl.length() - 1);
                if (last != '?' && last != '&') {
                    queryBuf.insert(0, '&');
                }
            } else {
                queryBuf.insert(0, '?');
            }
            queryBuf.insert(0, webUrl).append(afterQuery);
            webUrl = queryBuf.toString();
        }
        webView.loadUrl(webUrl);
        LogUtils.debug("WebViewActivity", "LoadURL : " + webUrl);
    }

    @Override
    public final void onPreDestroy() {
        // The zoom controls are re-enabled and the view hidden first; the delayed destroy runs on
        // the view's own handler and ignores any exception it throws.
        final WebView webView = this.webView;
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            this.webView.setVisibility(View.GONE);
            // Destroy only after the zoom controls have timed out
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebViewActivity.this.webView.destroy();
                    } catch (Exception ignored) {

                    }
                }
            }, timeout);
        }
    }

    /**
     * Keeps the title and error view in step with page loads and routes every link through
     * openUrl.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.debug("WebViewActivity", "Finish------------->");
            // Walks the meta tags from last to first and, for each og:image, passes the content of
            // the first description meta and the image URL to local_obj.showSource.
            view.loadUrl("javascript:for(var idx=document.getElementsByTagName('meta').length-1;idx >= 0;idx--){var ele = document.getElementsByTagName('meta')[idx];if(ele.getAttribute('property') == 'og:image'){window.local_obj.showSource(document.getElementsByName(\"description\")[0].attributes[\"content\"].value, ele.attributes[\"content\"].value);}}");
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // An empty page title keeps the title set from the intent.
            if (!Util.isEmpty(title)) {
                titleView.setText(title);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new load hides the error view that onReceivedError may have shown.
            errorView.setVisibility(View.GONE);
            LogUtils.debug("WebViewActivity", "onPageStarted => url:%s", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            errorView.setVisibility(View.VISIBLE);
            LogUtils.debug("WebViewActivity", errorCode + "  " + description + "   " + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.debug("WebViewActivity", error.getUrl() + "    --------->");
            // How the certificate error is resolved is left to WebUtils.handleSslError.
            WebUtils.handleSslError(WebViewActivity.this, handler);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug("WebViewActivity", "url:%s", url);
            // Always returning true stops the WebView from navigating on its own; openUrl loads
            // the URL through the gateway or sends it elsewhere, and its result is ignored here.
            openUrl(view, url, false);
            return true;
        }
    };


    /**
     * Opens the action dialog with the title on screen and the share URL, not the page's own URL.
     */
    public final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CharSequence charSequence = titleView.getText();
            String title = charSequence == null ? "" : charSequence.toString();
            showActionDialog(title, currentUrl);
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code as the chooser started in onShowFileChooser.
        if (requestCode == 138) {
            // Stays null when the picker is cancelled or returns nothing, which the page receives
            // as no file chosen.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraImagePath != null) {
                        results = new Uri[]{UriUtil.getFileUri(this, new File(Uri.parse(cameraImagePath).getPath()))};
                    }
                } else {
                    if (data.getData() != null) {
                        results = new Uri[]{data.getData()};
                    }
                }
            }

            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(results);
            }
            // The callback is answered once per chooser; clearing it stops a later result from
            // reaching it again.
            fileChooserCallback = null;
        }
    }

    @Override
    public final void onResume() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * A page counts as trusted when the WebView's current URL passes HttpUtil.isAppUrl; a null
     * view or URL does not. Call it on the UI thread because of getUrl().
     */
    private boolean isTrustedPage() {
        String url = webView == null ? null : webView.getUrl();
        return url != null && HttpUtil.isAppUrl(url);
    }

    /**
     * Returns true for a null URL or one WebUtils.handleUri consumes. An http URL that is not an
     * .apk and lacks target=browser loads here via the gateway and returns false. Any other URL
     * has target=browser stripped, opens with ACTION_VIEW when an app can take it, and returns
     * filterSelf.
     */
    public final boolean openUrl(WebView view, String url, boolean filterSelf) {
        if (url == null || WebUtils.handleUri(Uri.parse(url), this)) {
            return true;
        }

        if (url.startsWith("http") && !url.endsWith(".apk") && !url.contains("target=browser")) {
            view.loadUrl(URLParam.toGateway(url));
            return false;
        }

        if (url.contains("target=browser")) {
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("target=browser", "");
                url = url.replace("&&", "&");
                url = url.replace("?&", "?");

                if (url.length() > 0) {
                    char last = url.charAt(url.length() - 1);
                    if (last == '&' || last == '?') {
                        if (url.length() == 1) {
                            url = "";
                        } else {
                            url = url.substring(0, url.length() - 1);
                        }
                    }
                }
            } else {
                url = "";
            }
        }

        Uri uri = Uri.parse(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // With no matching app nothing opens, yet filterSelf is still returned.
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        }
        return filterSelf;
    }


    /**
     * Reads title, url, shareTo and description, maps shareTo to a platform code and shares a link
     * through the DShare singleton, whose outcome comes back via onShareSuccess, onShareFailed or
     * onShareCanceled. Malformed JSON is only logged.
     */
    public final void shareFromJson(String str) {
        String title, url, shareTo, description;

        try {
            JSONObject object = new JSONObject(str);

            title = object.optString("title", "");
            url = object.optString("url", "");
            // Without a default, optString gives an empty string for a missing key, which reaches
            // the default case.
            shareTo = object.optString("shareTo");
            description = object.optString("description");

            int platform;
            switch (shareTo){
                case "wx_timeline": platform = 1; break;
                case "wx_session": platform = 2; break;
                case "wx_favorite": platform = 3; break;
                case "line": platform = 4; break;
                case "instagram": platform = 5; break;
                case "twitter": platform = 7; break;
                default:
                    // Any unrecognised shareTo, empty included, becomes code 6, which
                    // notifyShareResult reports under its default name.
                    platform = 6; break;
            }
            if (WhereShare.isInstalled(platform)) {
                // The singleton's fields are overwritten on each call, so a share uses only the
                // latest request's values and this activity as listener.
                DShare share = DShare.getInstance();
                share.platform = platform;
                share.contentType = 2;
                share.url = url;
                share.title = title;
                share.description = description;
                share.listener = this;
                share.share();
            } else {
                TipHelper.showTip(R.string.app_not_installed, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onShareSuccess(int platform, String channel) {
        LogUtils.debug("WebViewActivity","onShareSuccess");
        notifyShareResult(platform, 0, channel);
    }

    @Override
    public final void onShareFailed(int platform, String channel) {
        LogUtils.debug("WebViewActivity","onShareFailed");
        notifyShareResult(platform, -1, channel);
    }

    @Override
    public final void onShareCanceled(int platform, String channel) {
        LogUtils.debug("WebViewActivity","onShareCanceled");
        notifyShareResult(platform, -2, channel);
    }

    /**
     * Calls the page's onShareCallback with the shareTo name that matches the code, a status of 0
     * for success, -1 for failure or -2 for cancel, and the channel. For example, a cancel with no
     * channel gives javascript:onShareCallback('<name>',-2,'').
     */
    public final void notifyShareResult(int platform, int status, String extra){
        String namePlatform;
        switch (platform){
            case 1: namePlatform = "wx_timeline"; break;
            case 2: namePlatform = "wx_session"; break;
            case 3: namePlatform = "wx_favorite"; break;
            case 4: namePlatform = "line"; break;
            case 5: namePlatform = "instagram"; break;
            case 7: namePlatform = "twitter"; break;
            default: namePlatform = "facebook"; break;
        }
        StringBuilder buf = new StringBuilder("javascript:onShareCallback('");
        buf.append(namePlatform).append("',").append(status).append(",'");
        // A null or empty channel leaves the third argument as ''.
        if (!TextUtils.isEmpty(extra)) {
            buf.append(extra);
        }
        buf.append("')");
        webView.loadUrl(buf.toString());
    }

    public final void showActionDialog(String title, String url) {
        // An empty url falls back to currentUrl.
        if (TextUtils.isEmpty(url)) {
            url = WebViewActivity.this.currentUrl;
        }
        Fragment dialogFragment = new WebActionDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        dialogFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "webActionDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, when commit() would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Packs the message and URL as JSON for ContactActivity with type 7; the title extra is a
     * string resource id, not text. JSON errors are only logged.
     */
    public final void shareToContact(String message, String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("shareTitle", getString(R.string.share_url_to_you));
            object.put("shareContent", message);
            object.put("shareImageUrl", "");
            object.put("shareUrl", url);
            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra("content", object.toString());
            intent.putExtra("type", 7);
            intent.putExtra("title", R.string.share_url_to_friends);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
