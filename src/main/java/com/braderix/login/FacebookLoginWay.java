/*
 * Signs in through the Facebook SDK and turns the resulting access token into request parameters.
 * The constructor registers this object with LoginManager through its own CallbackManager, and
 * onActivityResult must be forwarded so the SDK can deliver onSuccess, onCancel or onError.
 * onSuccess stores the token and passes this object to LoginController. setLoginArgs can instead
 * supply a token and an optional bind uid, which switches buildParams from a login request to a
 * bind request. The cancel, error and finish paths also close the NewUserTracker run.
 */
package com.braderix.login;

import util.LogFormatter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import java.util.Arrays;

public class FacebookLoginWay extends ThirdPartLoginWay
        implements FacebookCallback
{

    /**
     * Read from resources once and sent with both request kinds.
     */
    public final String appId;

    public final CallbackManager callbackManager;

    public String token;

    public int bindUid;



    public FacebookLoginWay()
    {

        appId = AppApplication.getAvalibleContext().getString(R.string.facebook_app_id);

        callbackManager = CallbackManager.Factory.create();

        // Results go to this instance; LoginWay.getWay reuses one cached instance for the Facebook
        // type.
        LoginManager.getInstance().registerCallback(callbackManager, this);

    }



    @Override
    public final String getTokenPrefix(int startTime)
    {

        return LogFormatter.append(startTime, "Facebook_");

    }



    @Override
    public final URLParam buildParams()
    {

        URLParam urlParam = new URLParam();

        // A positive bindUid, set only through setLoginArgs with two arguments, selects the bind
        // request; zero or a negative value sends a plain login.
        if (bindUid > 0)
        {

            urlParam.put("cmd", "user._bindFbForNew");

            urlParam.put("bindUid", String.valueOf(bindUid));

            urlParam.put("fb2Token", token);

            urlParam.put("fbAppId", appId);

        }

        else
        {

            urlParam.put("cmd", "user._login");

            urlParam.put("type", String.valueOf(2));

            urlParam.put("fbToken", token);

            urlParam.put("fbAppId", appId);

        }

        return urlParam;

    }



    @Override
    public final String getName()
    {

        return "Facebook";

    }



    @Override
    public final void logOut()
    {

        try
        {

            LoginManager.getInstance().logOut();

        }

        catch (Exception e)
        {

            e.printStackTrace();

        }

    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Without this forwarding the SDK never calls back into onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }



    @Override
    public final void onLoginError(int code, String error)
    {

        // The base handling hides the loading view and shows the tip only while loadingHolder is
        // set; the tracker is finished here regardless.
        super.onLoginError(code, error);

        NewUserTracker.finish();

    }



    @Override
    public final void onLoginFinished()
    {

        super.onLoginFinished();

        NewUserTracker.finish();

    }



    @Override
    public final void setLoginArgs(String... args)
    {

        if (args.length > 0)
        {

            token = args[0];

            // Exactly two arguments enable binding, while one or three-plus reset bindUid to 0.
            // Example: ("tok", "42") gives 42, and ("tok", "x") gives 0 because parsing fails.
            if (args.length == 2)
            {

                String bindUidText = args[1];

                int bindUidVal = 0;

                try
                {

                    bindUidVal = Integer.parseInt(bindUidText);

                }

                catch (Exception e)
                {


                    // Ignore

                }

                bindUid = bindUidVal;

            }

            else
            {

                bindUid = 0;

            }

        }

        else
        {

            bindUid = 0;

            // No arguments clear both fields.
            token = null;

        }

    }



    @Override
    public final LoginWay startLogin(Activity activity, Object... args)
    {

        AccessToken.setCurrentAccessToken(null);

        // The new token arrives later through onSuccess; this call returns right away.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));

        return this;

    }



    @Override
    public final void onCancel()
    {

        TipHelper.showTip(R.string.face_book_login_bread, Toast.LENGTH_LONG);

        LogUtils.warn("FacebookPlatform", "FacebookCallback.onCancel()");

        NewUserTracker.finish();

        if (loadingHolder != null)
        {

            // Hides the loading layout (8 is View.GONE) without the error tip that onLoginError
            // would show.
            loadingHolder.activity.findViewById(R.id.loading_layout).setVisibility(8);

            loadingHolder = null;

        }

    }



    @Override
    public final void onError(FacebookException e)
    {

        e.printStackTrace();

        String msg = e.getMessage();

        TipHelper.showTip("Facebook Error: " + msg, Toast.LENGTH_LONG);

        // For the different-user error the SDK session is logged out as well; the error is
        // reported either way.
        if (msg != null && msg.contains("different Facebook user"))
        {

            try
            {

                LoginManager.getInstance().logOut();

            }

            catch (Exception ex)
            {

                ex.printStackTrace();

            }

        }

        onLoginError(999, "SDK ERROR:" + msg);

    }



    @Override
    public final void onSuccess(Object o)
    {

        LoginResult loginResult = (LoginResult) o;

        LogUtils.warn("FacebookPlatform", "FacebookCallback.onSuccess(), Permissions:" +
                loginResult.getAccessToken().getPermissions().toString());

        // Stored before the LoginController call so that buildParams, which reads token, sees the
        // new value.
        token = loginResult.getAccessToken().getToken();

        LoginController.getInstance().login(this);

    }



}
