/*
 * Robolectric tests for the in-app web screen and what it hands work to: loading pages with the
 * login, the script bridge, sharing, the file chooser, the photo picker, and links that lead to
 * the recharge screen. setUp starts a local AppServer, resets the app and logs in as 10001, so
 * pages fetched from the server's /app/ paths render for that user. Helpers open pages through
 * IntentHelper and launch the resulting WebViewActivity themselves. They also adjust the shadow
 * package manager, registering installed packages and a camera activity together with the CAMERA
 * grant. Bridge calls and chooser results are made directly on the shadowed WebView and activity,
 * in place of a real page script.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.picker.CaptureCallbacks;
import app.picker.SystemFragmentResultCallback;

import com.braderix.login.LoginWay;
import com.obtalin.activity.RechargeActivity;
import com.obtalin.activity.SplashActivity;
import com.obtalin.activity.WebViewActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.fragments.WebActionDialogFragment;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.UriUtil;
import com.luck.picture.lib.PictureSelectorSystemFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    String page(String path) {
        // Builds a loopback URL on the port the test server is actually listening on.
        return "http://127.0.0.1:" + server.server.getAddress().getPort() + path;
    }

    static String fetch(String url) throws Exception {
        // NO_PROXY makes a direct connection that ignores any proxy settings; the whole body is
        // read as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    WebViewActivity open(String title, String url) throws Exception {
        // openWebPage only starts an intent; the helper reads it back, checks its target class and
        // launches it.
        IntentHelper.openWebPage(title, url);
        Intent intent = AppDriver.nextIntent(1000);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return (WebViewActivity) AppDriver.start(intent);
    }

    static void installApp(String packageName) {
        // A bare PackageInfo is enough for the package to count as installed in the shadow package
        // manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
    }

    /** Camera permission granted and a camera app to take IMAGE_CAPTURE. */
    static void allowCamera() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        // Without an activity matching IMAGE_CAPTURE in the default category, a capture intent
        // resolves to nothing.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    @Test
    public void serverPageGetsTheLoginAndItsScriptBridgeOpensScreens() throws Exception {
        // The given URL carries token=stale and os=x. The screen rewrites the query before
        // loading: the loaded URL, fetched directly, greets the logged-in user. currentUrl, the
        // one that gets shared, has no token and ends with share_uid=10001.
        WebViewActivity activity = open("Account", page("/app/account/?token=stale&os=x"));
        assertFalse(activity.isFinishing());
        assertEquals("Account", activity.titleView.getText().toString());
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page("/app/account/?")));
        assertTrue(fetch(loaded).contains("Hello Singer A"));
        assertFalse(activity.currentUrl.contains("token="));
        assertTrue(activity.currentUrl.endsWith("share_uid=10001"));

        // The bridge object is registered under the name "invoke"; calling its methods plays the
        // part of the page's script.
        WebViewActivity.WebInvoke invoke = (WebViewActivity.WebInvoke) shadowOf(activity.webView).getJavascriptInterface("invoke");
        invoke.showProfile("10002");
        Intent profile = AppDriver.nextIntent(1000);
        assertEquals("com.obtalin.activity.UserInfoActivity", profile.getComponent().getClassName());
        assertEquals(10002, profile.getIntExtra("uid", 0));
        // goToPrepaid starts RechargeActivity.
        invoke.goToPrepaid();
        assertEquals(RechargeActivity.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
    }

    @Test
    public void myAccountsPasswordIsSetOnTheAppsAccountPage() throws Exception {
        // A guest identity has no password, so the status starts at tips0 and should switch to
        // tips1 after the web page reports success.
        standin.Store.User user = server.store.byIdentity("device:abc", "Guest");
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Guest"), user.uid, server.store.issueToken(user.uid));
        com.obtalin.activity.MyAccount account = (com.obtalin.activity.MyAccount) AppDriver.start(
                new Intent(AppDriver.app(), com.obtalin.activity.MyAccount.class));
        assertEquals(account.getString(R.string.account_password_setting_tips0), account.passwordStatusDesc.getText().toString());
        account.passwordSettingButton.performClick();
        Intent web = AppDriver.nextIntent(1000);
        WebViewActivity activity = (WebViewActivity) AppDriver.start(web);
        // the app's own host is loaded from the gateway's server, with the login
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page("/app/account/?")));
        // Posts the password form to the loaded URL, as the page would, and expects the server's
        // confirmation in the reply.
        HttpURLConnection form = (HttpURLConnection) new URL(loaded).openConnection(Proxy.NO_PROXY);
        form.setDoOutput(true);
        form.getOutputStream().write("password=secret".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = form.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Password set."));
        }
        // Returns RESULT_OK to the request the account screen made; after idling, the status must
        // read tips1.
        shadowOf(account).receiveResult(web, android.app.Activity.RESULT_OK, null);
        assertTrue(AppDriver.idleUntil(() -> account.getString(R.string.account_password_setting_tips1)
                .equals(account.passwordStatusDesc.getText().toString()), 5000));
    }

    @Test
    public void menuSharesThePageToLineAndTellsThePage() throws Exception {
        // The share target must be installed for sharing to proceed; the next test covers the
        // refusal when it is not.
        installApp("jp.naver.line.android");
        WebViewActivity activity = open("Event", page("/app/event/"));
        activity.menuButton.performClick();
        // The menu fragment is added asynchronously, and its view exists only after a further
        // idle, hence the two waits.
        AppDriver.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("webActionDialog") != null, 1000);
        WebActionDialogFragment dialog = (WebActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("webActionDialog");
        assertTrue(AppDriver.idleUntil(() -> dialog.getView() != null, 1000));
        dialog.getView().findViewById(R.id.share_line).performClick();

        // Sharing sends ACTION_SEND to that package with text ending in currentUrl. It then tells
        // the page by loading a javascript: URL that carries the target name, 0 and the package.
        Intent send = AppDriver.nextIntent(1000);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jp.naver.line.android", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.currentUrl));
        assertEquals("javascript:onShareCallback('line',0,'jp.naver.line.android')",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void shareToAnAppThatIsNotInstalledIsRefused() throws Exception {
        WebViewActivity activity = open("Event", page("/app/event/"));
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        WebViewActivity.WebInvoke invoke = (WebViewActivity.WebInvoke) shadowOf(activity.webView).getJavascriptInterface("invoke");
        // A share request through the bridge for a target with no installed package shows
        // app_not_installed and starts nothing within 200 ms. No callback URL is loaded, so the
        // last loaded URL stays as before.
        invoke.share("{\"shareTo\":\"twitter\",\"title\":\"Event\",\"url\":\"" + page("/app/event/") + "\"}");
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
        assertEquals(activity.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextIntent(200));
        assertEquals(loaded, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void fileChooserTakesAPhotoThroughTheFileProvider() throws Exception {
        allowCamera();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        WebViewActivity activity = open("Upload", page("/app/upload/"));

        List<Uri[]> chosen = new ArrayList<>();
        ValueCallback<Uri[]> callback = chosen::add;
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        // Returning true means the screen takes the request and will answer the callback.
        assertTrue(client.onShowFileChooser(activity.webView, callback, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 138; its first initial intent is a
        // camera capture whose output Uri belongs to the app's FileProvider authority.
        assertEquals(138, chooser.requestCode);
        Intent photo = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obtalin.luckProvider", output.getAuthority());

        // the camera wrote the photo and returns no data: the page gets the photo's Uri
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // With null result data the screen hands back the prepared output Uri, as an array of one.
        assertEquals(1, chosen.size());
        assertEquals(output, chosen.get(0)[0]);
    }

    @Test
    public void purchaseLinkOpensTheRechargePageAfterTheSplash() throws Exception {
        // A VIEW intent carrying a purchase link is aimed at SplashActivity explicitly.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("vendor://vendor.example/purchase"))
                .setClass(AppDriver.app(), SplashActivity.class);
        Activity splash = AppDriver.start(view);
        List<String> started = new ArrayList<>();
        // Collects every started activity until none arrives within five seconds, so the order of
        // MainActivity and RechargeActivity does not matter.
        for (Intent next; (next = AppDriver.nextIntent(5000)) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains("com.obtalin.activity.MainActivity"));
        assertTrue(started.toString(), started.contains(RechargeActivity.class.getName()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appStartCreatesItsNotificationChannel() {
        // The channel must exist right after app start, with no screen launched, and use default
        // importance.
        NotificationManager manager = AppDriver.app().getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("obtalin"));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("obtalin").getImportance());
    }
    @Test
    public void pickerCapturesAndPicksThroughTheAppCallbacks() throws Exception {
        WebViewActivity host = open("Album", page("/app/album/"));
        List<LocalMedia> picked = new ArrayList<>();
        // the picker ignores a second open within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the system gallery with forSystemResult adds a PictureSelectorSystemFragment to
        // the host; the listener collects what the system picker returns.
        PictureSelector.create(host).openSystemGallery(SelectMimeType.ofImage()).forSystemResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                picked.addAll(result);
            }

            @Override
            public void onCancel() {
            }
        });
        AppDriver.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag(PictureSelectorSystemFragment.TAG) != null, 1000);
        PictureSelectorSystemFragment fragment = (PictureSelectorSystemFragment) host.getSupportFragmentManager()
                .findFragmentByTag(PictureSelectorSystemFragment.TAG);
        // Drains every pending start-for-result intent, so the capture request below is the next
        // one read.
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
            // the picker's own permission request
        }

        // capture: the camera writes to a file of the configured folder, handed over by the FileProvider
        allowCamera();
        // Points the camera output folder at the cache directory; the check below expects
        // cameraPath's parent to be that folder.
        SelectorProviders.getInstance().getSelectorConfig().outPutCameraDir = host.getCacheDir().getPath();
        // Calling onGranted directly plays the permission grant that starts the capture.
        new CaptureCallbacks(fragment).onGranted();
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obtalin.luckProvider", output.getAuthority());
        String cameraPath = SelectorProviders.getInstance().getSelectorConfig().cameraPath;
        assertEquals(host.getCacheDir().getPath(), new File(cameraPath).getParent());

        // pick: the system picker's Uri reaches the caller's listener
        File photo = new File(host.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 4x4 PNG so that the picked file holds a valid image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = UriUtil.getFileUri(host, photo);
        // Feeds the Uri to the fragment's result callback, as the system picker would; the
        // listener should then get one LocalMedia whose path is that Uri's string.
        new SystemFragmentResultCallback(fragment, 0).onActivityResult(uri);
        AppDriver.idleUntil(() -> !picked.isEmpty(), 2000);
        assertEquals(1, picked.size());
        assertEquals(uri.toString(), picked.get(0).getPath());
    }
}
