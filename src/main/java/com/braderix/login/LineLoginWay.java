/*
 * Signs in with the LINE SDK and sends the resulting access token as login parameters. startLogin
 * proceeds only when the LINE app is installed; it builds authentication params and config and
 * starts the SDK's authentication activity with request code 135. onActivityResult reads the
 * result extra from the returned intent, stores the token on success and hands this object to
 * LoginController. Cancels and agent errors quietly hide the loading view, while network, server,
 * internal and other failures go through onLoginError with a message.
 */
package com.braderix.login;

import util.LogFormatter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationConfig;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.linecorp.linesdk.internal.EncryptorHolder;
import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.url.URLParam;
import com.obtalin.util.AppUtils;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import java.util.Collections;
import java.util.concurrent.Executors;

public class LineLoginWay extends ThirdPartLoginWay
{

    /**
     * Set on success or by setLoginArgs; buildParams sends it as lineToken.
     */
    public String lineToken;



    @Override
    public final String getTokenPrefix(int startTime)
    {

        return LogFormatter.append(startTime, "Line_");

    }



    @Override
    public final URLParam buildParams()
    {

        URLParam urlParam = new URLParam();

        urlParam.put("cmd", "user._login");

        urlParam.put("type", String.valueOf(5));

        urlParam.put("lineToken", lineToken);

        return urlParam;

    }



    @Override
    public final String getName()
    {

        return "Line";

    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Only results for the request code used in startLogin are handled.
        if (requestCode != 135)
        {

            return;

        }

        LineLoginResult result;

        // A missing intent or a missing result extra still goes through the switch, with a message
        // naming what was absent.
        if (data == null)
        {


            result = LineLoginResult.b("Callback intent is null");

        }

        else
        {


            result = (LineLoginResult) data.getParcelableExtra("authentication_result");

            if (result == null)
            {

                result = LineLoginResult.b("Authentication result is not found.");

            }

        }

        LineCredential lineCredential;

        switch (result.a)
        {


            case SUCCESS:
                LogUtils.debug("Line", "LINE Login successful:");

                lineCredential = result.f;

                // A success without a credential is reported as a failure rather than logging in
                // with no token.
                if (lineCredential != null)
                {


                    lineToken = lineCredential.a.a;

                    LoginController.getInstance().login(this);

                }

                else
                {

                    onLoginError(999, "登入失败:空token");

                }

                return;

            case CANCEL:
                // fall through

            case AUTHENTICATION_AGENT_ERROR:
                LogUtils.debug("Line", "LINE Login Canceled by user!!");
                // Both cases hide the loading layout and end the tracker without an error tip; the
                // tracker is finished even when no holder is set.
                if (loadingHolder != null)
                {

                    loadingHolder.activity.findViewById(R.id.loading_layout)
                            .setVisibility(View.GONE);

                    loadingHolder = null;

                }

                NewUserTracker.finish();

                return;

            // Each SDK error kind maps to its own localized message, all with code 999.
            case NETWORK_ERROR:
                LogUtils.debug("Line", "Login NETWORK_ERROR:" + result.g.toString());

                onLoginError(999, AppApplication.getAvalibleContext().getString(R.string.line_network_error));

                return;

            case SERVER_ERROR:
                LogUtils.debug("Line", "Login SERVER_ERROR:" + result.g.toString());

                onLoginError(999, AppApplication.getAvalibleContext().getString(R.string.line_server_error));

                return;

            case INTERNAL_ERROR:
                LogUtils.debug("Line", "Login INTERNAL_ERROR:" + result.g.toString());

                onLoginError(999, AppApplication.getAvalibleContext().getString(R.string.line_internal_error));

                return;

        }

        // Reached only by statuses that have no case above; the raw error text becomes the
        // message.
        LogUtils.debug("Line", "Login FAILED!");

        LogUtils.debug("Line", result.g.toString());

        onLoginError(999, result.g.toString());

    }



    @Override
    public final void onLoginError(int code, String error)
    {

        // super shows the tip only while loadingHolder is set; the tracker is finished here either
        // way.
        super.onLoginError(code, error);

        NewUserTracker.finish();

    }



    @Override
    public final void setLoginArgs(String... args)
    {

        if (args.length > 0)
        {

            // Only the first argument is used; no arguments clear the token.
            lineToken = args[0];

        }

        else
        {

            lineToken = null;

        }

    }



    @Override
    public final LoginWay startLogin(Activity activity, Object... args)
    {


        // Package name of the LINE app
        String pack = "jp.naver.line.android";

        // Without the LINE app installed only a tip is shown, and no result comes back to
        // onActivityResult.
        if (AppUtils.isAppInstalled(activity, pack))
        {

            try
            {


                String channelId = activity.getString(R.string.line_channel_id);

                LineAuthenticationParams.Builder paramsBuilder = new LineAuthenticationParams.Builder();

                paramsBuilder.a = Collections.singletonList(Scope.c);

                LineAuthenticationParams params = new LineAuthenticationParams(paramsBuilder);


                LineAuthenticationConfig.Builder configBuilder = new LineAuthenticationConfig.Builder(channelId, activity);

                LineAuthenticationConfig config = new LineAuthenticationConfig(configBuilder);

                // Set up the SDK's encryptor once, on a background thread
                if (!EncryptorHolder.b)
                {

                    // The flag is set before the task is queued, so a later startLogin never
                    // queues it again, even if the first task has not run yet.
                    EncryptorHolder.b = true;

                    Executors.newSingleThreadExecutor()
                            .execute(new EncryptorHolder.a_2(activity.getApplicationContext()));

                }

                Intent intent = new Intent(activity, LineAuthenticationActivity.class);

                intent.putExtra("authentication_config", config);

                intent.putExtra("authentication_params", params);

                // The result comes back to onActivityResult with this same request code.
                activity.startActivityForResult(intent, 135);

            }

            catch (Exception e)
            {

                // Failures while building or launching are only logged; no error callback runs,
                // and the method still returns this.
                LogUtils.debug("Line", e.toString());

                e.printStackTrace();

            }

        }

        else
        {

            TipHelper.showTip(R.string.line_not_install, Toast.LENGTH_SHORT);

        }

        return this;

    }



}
