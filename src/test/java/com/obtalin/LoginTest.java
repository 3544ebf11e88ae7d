/*
 * Drives the login screens under Robolectric against the server that AppDriver.startServer
 * returns, and checks the outcome both in the app's state and in that server's store. Each test
 * starts a screen with AppDriver.start, types into its fields with type and clicks. It then polls
 * with AppDriver.idleUntil until the screen finishes, a dialog appears or the uid saved in
 * Configure changes. Screens the app opens are read back in order through AppDriver.nextIntent.
 * setUp runs before each test and gives it a fresh server and a reset AppDriver.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braderix.login.LoginWay;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.obtalin.activity.AccountLoginActivity;
import com.obtalin.activity.PhoneLoginActivity;
import com.obtalin.activity.RecomFocusActivity;
import com.obtalin.activity.RegisterNewActivity;
import com.obtalin.activity.ResetPasswordActivity;
import com.obtalin.activity.SplashActivity;
import com.obtalin.activity.UserHandlerActivity;
import com.obtalin.controller.LoginController;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.LoginManger;
import com.obtalin.model.gson.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Server for the current test; tests register failing handlers on it, ask it for issued codes
     * and tokens, and read its store to check what the app sent.
     */
    standin.AppServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each test works against a server of its own and starts from
        // AppDriver.reset.
        server = AppDriver.startServer();
        AppDriver.reset();
    }

    /**
     * Sets the text of the EditText with that id; the cast throws ClassCastException if the view
     * is another kind, and an id not on the screen gives a NullPointerException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog the screen shows last. */
    static String dialogMessage(Activity activity) {
        // Walks the fragments from the last added to the first, so with several AlertDialog
        // fragments present the newest one's "message" argument is returned; with none it returns
        // null, which the polling tests wait to see change. requireArguments throws if the dialog
        // has no arguments.
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof AlertDialog) {
                return fragments.get(i).requireArguments().getString("message");
            }
        }
        return null;
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        // Phone sign-in in two steps: step one sends the number, and the code the server issued
        // for that area and number, read back from server.issuedCode, completes the login in step
        // two.
        PhoneLoginActivity activity = (PhoneLoginActivity) AppDriver.start(new Intent(AppDriver.app(), PhoneLoginActivity.class));
        type(activity, R.id.phone_num, "912345678");
        activity.findViewById(R.id.next_step_1).performClick();
        // The area is read from the screen's selected region after the click, so the code is
        // looked up for the same area and number the app sent.
        String area = activity.phoneRegion.areaNumber;
        // Step two becoming visible shows the code request came back.
        assertTrue(AppDriver.idleUntil(() -> activity.stepTwoLayout.isShown(), 5000));
        type(activity, R.id.captcha, server.issuedCode(area, "912345678"));
        activity.findViewById(R.id.btn_step_done).performClick();
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        // A positive uid in Configure shows the login was saved; nextIntent(0) reads the first
        // started screen without waiting, and it must be MainActivity.
        assertTrue(Configure.getInstance().getUid() > 0);
        assertEquals("com.obtalin.activity.MainActivity", AppDriver.nextIntent(0).getComponent().getClassName());
    }

    @Test
    public void wrongCodeAndEmptyPhoneAreRefused() throws Exception {
        PhoneLoginActivity activity = (PhoneLoginActivity) AppDriver.start(new Intent(AppDriver.app(), PhoneLoginActivity.class));
        // With no number typed, the next-step button starts disabled.
        assertFalse(activity.findViewById(R.id.next_step_1).isEnabled());
        type(activity, R.id.phone_num, "912345678");
        activity.findViewById(R.id.next_step_1).performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.stepTwoLayout.isShown(), 5000));
        // Types a code that can never match: "1111" when the issued code is "0000", otherwise
        // "0000".
        type(activity, R.id.captcha, "0000".equals(server.issuedCode(activity.phoneRegion.areaNumber, "912345678")) ? "1111" : "0000");
        activity.findViewById(R.id.btn_step_done).performClick();
        // The refusal shows up as an AlertDialog message, and the saved uid stays 0.
        assertTrue(AppDriver.idleUntil(() -> dialogMessage(activity) != null, 5000));
        assertEquals(0, Configure.getInstance().getUid());
    }

    // a code resend the server refuses leaves the send button usable for another try
    @Test
    public void aRefusedResendCanBeTriedAgain() throws Exception {
        PhoneLoginActivity activity = (PhoneLoginActivity) AppDriver.start(new Intent(AppDriver.app(), PhoneLoginActivity.class));
        type(activity, R.id.phone_num, "912345678");
        activity.findViewById(R.id.next_step_1).performClick();
        assertTrue(AppDriver.idleUntil(() -> activity.stepTwoLayout.isShown(), 5000));
        // runUntil allows up to 61 s for the send button on step two to become enabled again
        // before a resend is tried.
        assertTrue(AppDriver.runUntil(() -> activity.sendCaptchaButton.isEnabled(), 61000));
        // From here on the server answers the login-code command with ApiError code 3, so the
        // resend fails.
        server.register("mobilephone._sendLoginCode", r -> { throw new standin.ApiError(3, "too many codes"); });
        activity.sendCaptchaButton.performClick();
        android.view.View loading = activity.findViewById(R.id.loading_layout);
        // The loading layout going to GONE marks the end of the failed request; only then is the
        // button state checked.
        assertTrue(AppDriver.idleUntil(() -> loading.getVisibility() == android.view.View.GONE, 5000));
        assertTrue(activity.sendCaptchaButton.isEnabled());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity activity = AppDriver.start(new Intent(AppDriver.app(), AccountLoginActivity.class));
        // "singera" with a wrong password: the dialog text must name the wrong account or
        // password, the uid stays 0 and the screen stays open.
        type(activity, R.id.account, "singera");
        type(activity, R.id.password, "wrongpass");
        activity.findViewById(R.id.login).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogMessage(activity) != null, 5000));
        assertTrue(dialogMessage(activity).contains("wrong account or password"));
        assertEquals(0, Configure.getInstance().getUid());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountLogin() throws Exception {
        Activity activity = AppDriver.start(new Intent(AppDriver.app(), AccountLoginActivity.class));
        type(activity, R.id.account, "singera");
        type(activity, R.id.password, "123456");
        activity.findViewById(R.id.login).performClick();
        // "singera" with "123456" logs in as uid 10001 and the login screen finishes.
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        assertEquals(10001, Configure.getInstance().getUid());
        // My account: a password is set, and the saved account shows the user's nick
        com.obtalin.activity.MyAccount account = (com.obtalin.activity.MyAccount) AppDriver.start(
                new Intent(AppDriver.app(), com.obtalin.activity.MyAccount.class));
        // account_password_setting_tips1 is the text MyAccount must show for this account, which
        // has a password.
        assertEquals(account.getString(R.string.account_password_setting_tips1), account.passwordStatusDesc.getText().toString());
        // Polls until the first saved account in LoginManger carries the nick "Singer A".
        assertTrue(AppDriver.idleUntil(() -> "Singer A".equals(com.obtalin.manager.LoginManger.getInstance().getAccounts().get(0).nick), 5000));
    }

    @Test
    public void registerLogsInAndSuggestsPeople() throws Exception {
        Activity login = AppDriver.start(new Intent(AppDriver.app(), AccountLoginActivity.class));
        login.findViewById(R.id.tv_register).performClick();
        // The register link must open RegisterNewActivity within 2 s; the test then starts that
        // intent itself to get the activity.
        Intent opened = AppDriver.nextIntent(2000);
        assertEquals(RegisterNewActivity.class.getName(), opened.getComponent().getClassName());
        Activity activity = AppDriver.start(opened);
        type(activity, R.id.et_account, "newsinger");
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_email, "new@example.com");
        activity.findViewById(R.id.btn_register).performClick();
        // Registration counts as done once any positive uid is saved.
        assertTrue(AppDriver.idleUntil(() -> Configure.getInstance().getUid() > 0, 5000));
        // The two started screens go into a set, so the test passes whichever of MainActivity and
        // RecomFocusActivity is started first.
        java.util.Set<String> started = new java.util.HashSet<>();
        started.add(AppDriver.nextIntent(0).getComponent().getClassName());
        started.add(AppDriver.nextIntent(0).getComponent().getClassName());
        assertTrue(started.contains("com.obtalin.activity.MainActivity"));
        assertTrue(started.contains(RecomFocusActivity.class.getName()));
        // The new account must exist in the server's store and be the first saved account in
        // LoginManger.
        assertNotNull(server.store.byAccount("newsinger"));
        assertEquals("newsinger", com.obtalin.manager.LoginManger.getInstance().getAccounts().get(0).account);
    }

    @Test
    public void resetPasswordByEmail() throws Exception {
        Activity login = AppDriver.start(new Intent(AppDriver.app(), AccountLoginActivity.class));
        // The forgot-password link opens ResetPasswordActivity; the account with its email on file
        // gets the reset_password_request_ok dialog text.
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent opened = AppDriver.nextIntent(2000);
        assertEquals(ResetPasswordActivity.class.getName(), opened.getComponent().getClassName());
        Activity activity = AppDriver.start(opened);
        type(activity, R.id.et_account, "singera");
        type(activity, R.id.et_email, "singera@example.com");
        activity.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogMessage(activity) != null, 5000));
        assertEquals(activity.getString(R.string.reset_password_request_ok), dialogMessage(activity));
    }

    @Test
    public void lineSignInLogsInAtTheServer() throws Exception {
        // The LINE login screen is not run: the test calls onActivityResult itself with request
        // code 135, RESULT_OK and a successful LineLoginResult under "authentication_result".
        UserHandlerActivity activity = (UserHandlerActivity) AppDriver.start(new Intent(AppDriver.app(), UserHandlerActivity.class));
        activity.findViewById(R.id.btn_line).performClick();
        LineLoginResult result = new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken("line-token-1")), null);
        activity.onActivityResult(135, Activity.RESULT_OK, new Intent().putExtra("authentication_result", result));
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        assertTrue(Configure.getInstance().getUid() > 0);
        // The login is saved with loginWay "Line".
        assertEquals("Line", LoginManger.getInstance().getAccounts().get(0).loginWay);
    }

    @Test
    public void facebookSignInLogsInAtTheServer() throws Exception {
        UserHandlerActivity activity = (UserHandlerActivity) AppDriver.start(new Intent(AppDriver.app(), UserHandlerActivity.class));
        activity.findViewById(R.id.btn_fb).performClick();
        // Builds a Facebook AccessToken for "fb-user-1" and hands a LoginResult straight to the
        // onSuccess of the way registered as "Facebook", without any Facebook screen.
        com.facebook.AccessToken token = new com.facebook.AccessToken("fb-token-1", "0", "fb-user-1",
                java.util.Collections.singleton("public_profile"), null, null, null, null, null, null);
        ((com.braderix.login.FacebookLoginWay) LoginWay.getWay("Facebook")).onSuccess(new com.facebook.login.LoginResult(
                token, null, java.util.Collections.singleton("public_profile"), java.util.Collections.emptySet()));
        assertTrue(AppDriver.idleUntil(activity::isFinishing, 5000));
        assertEquals("Facebook", LoginManger.getInstance().getAccounts().get(0).loginWay);
    }

    @Test
    public void savedLoginGoesToTheMainScreen() throws Exception {
        // Saves a last account for uid 10001 with a token the server issued, so launching the app
        // logs in with no login screen.
        Configure.getInstance().saveLastAccount(10001, 10001, server.store.issueToken(10001));
        Configure.getInstance().installFlag = false; // the first-run guide was seen
        Activity splash = AppDriver.launch();
        // Waits up to 5 s for the splash to start MainActivity; AppData's token info must then
        // hold uid 10001.
        Intent next = AppDriver.nextIntent(5000);
        assertEquals("com.obtalin.activity.MainActivity", next.getComponent().getClassName());
        assertEquals(10001, AppData.instance.tokenInfo.uid);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void accountExtraLogsInThatAccount() throws Exception {
        // An Account-way AccountInfo for "singerb" (uid 10002) with a server-issued token, passed
        // to SplashActivity as the "account" extra.
        AccountInfo account = new AccountInfo();
        account.loginWay = "Account";
        account.uid = 10002;
        account.account = "singerb";
        account.token = server.store.issueToken(10002);
        // the name typed last on the login screen is another account's
        ((com.braderix.login.AccountLoginWay) LoginWay.getWay("Account")).account = "singera";
        Intent intent = new Intent(AppDriver.app(), SplashActivity.class).putExtra("account", account);
        AppDriver.start(intent);
        // The extra wins over the name kept in AccountLoginWay: uid 10002 is saved,
        // LoginController reports loggedIn and the first saved account is "singerb".
        Intent next = AppDriver.nextIntent(5000);
        assertEquals("com.obtalin.activity.MainActivity", next.getComponent().getClassName());
        assertEquals(10002, Configure.getInstance().getUid());
        assertTrue(LoginController.getInstance().loggedIn);
        assertEquals("singerb", com.obtalin.manager.LoginManger.getInstance().getAccounts().get(0).account);
    }
}
