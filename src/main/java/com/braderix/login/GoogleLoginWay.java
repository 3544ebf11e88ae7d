/*
 * Signs in with Google Sign-In and sends the returned ID token as login parameters. startLogin
 * launches the sign-in intent from a lazily built client with request code 134. The host must
 * forward onActivityResult, which reads the account, stores its ID token and passes this object to
 * LoginController when the token is non-empty. Failures go through onLoginError, except a user
 * cancel, which only hides the loading view.
 */
package com.braderix.login;

import util.LogFormatter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.url.URLParam;
import com.utils.LogUtils;

public class GoogleLoginWay extends ThirdPartLoginWay
{

    /**
     * Built on first use by getSignInClient; startLogin and logOut both go through that method.
     */
    public GoogleSignInClient signInClient;

    /**
     * Set from the sign-in result or from setLoginArgs, and read by buildParams.
     */
    public String idToken;



    @Override
    public final String getTokenPrefix(int startTime)
    {

        return LogFormatter.append(startTime, "Google_");

    }



    @Override
    public final URLParam buildParams()
    {

        URLParam urlParam = new URLParam();

        urlParam.put("cmd", "user._login");

        urlParam.put("type", String.valueOf(6));

        urlParam.put("googleToken", idToken);

        return urlParam;

    }



    @Override
    public final String getName()
    {

        return "Google";

    }



    @Override
    public final void logOut()
    {

        getSignInClient().signOut();

    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Must match the code startLogin uses; other request codes are ignored.
        if (requestCode == 134)
        {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try
            {

                // Throws ApiException when sign-in failed, which moves handling to the catch
                // below.
                GoogleSignInAccount account = task.getResult(ApiException.class);


                idToken = account.getIdToken();

                // An empty token neither logs in nor reports an error; it is only logged.
                if (!TextUtils.isEmpty(idToken))
                {

                    LoginController.getInstance().login(this);

                }

                else
                {

                    LogUtils.info("GoogleLoginWay", "mGoogleToken empty!");

                }

            }

            catch (ApiException e)
            {


                idToken = null;

                if (!TextUtils.isEmpty(idToken))
                {

                    LoginController.getInstance().login(this);

                }

                else
                {

                    LogUtils.info("GoogleLoginWay", "mGoogleToken empty!");

                }

                LogUtils.info("GoogleLoginWay", "signInResult:failed code=" + e.getStatusCode());

                // 12501: sign-in cancelled by the user
                if (e.getStatusCode() != 12501)
                {

                    // The message passed on is the SDK's name for the status code.
                    onLoginError(999, GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));

                }

                else if (loadingHolder != null)
                {

                    // A cancel only hides the loading layout and drops the holder, with no tip.
                    loadingHolder.activity.findViewById(R.id.loading_layout).setVisibility(8);

                    loadingHolder = null;

                }

            }

        }

    }



    @Override
    public final void onLoginError(int code, String error)
    {

        super.onLoginError(code, error);

        NewUserTracker.finish();

    }



    @Override
    public final void setLoginArgs(String... args)
    {

        // Only the first argument is used; no arguments clear the token.
        if (args.length > 0)
        {

            idToken = args[0];

        }

        else
        {

            idToken = null;

        }

    }



    @Override
    public final LoginWay startLogin(Activity activity, Object... args)
    {

        Intent signInIntent = getSignInClient().getSignInIntent();

        // The result returns through onActivityResult with this same code.
        activity.startActivityForResult(signInIntent, 134);

        return this;

    }



    public final GoogleSignInClient getSignInClient()
    {

        // The options ask for an ID token, which buildParams needs, plus the email.
        if (signInClient == null)
        {

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)

                    .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")

                    .requestEmail().build();

            // Build a GoogleSignInClient with the options specified by gso.

            signInClient = GoogleSignIn.getClient(AppApplication.getAvalibleContext(), gso);

        }

        return signInClient;

    }



}
