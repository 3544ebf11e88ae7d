/*
 * Base for every login method. getWay maps a type name to a single cached instance, and subclasses
 * supply request parameters, the SDK launch and argument handling. The shared loadingHolder links
 * a login attempt to the screen showing its loading layout. onLoginError and onLoginFinished act
 * only while it is set and then clear it, so later calls for the same attempt do nothing.
 */
package com.braderix.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.activity.PhoneLoginWayCallback;
import com.obtalin.activity.UserHandlerActivity;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;

import java.util.HashMap;

public abstract class LoginWay
{

    /**
     * Keyed by type name; because instances are reused, fields such as tokens and loadingHolder
     * carry over between attempts of the same type.
     */
    public static final HashMap<String, LoginWay> wayCache = new HashMap<>();

    public PhoneLoginWayCallback loadingHolder;

    public UserHandlerActivity userHandler;



    public static LoginWay getWay(String type)
    {

        LoginWay loginWay = null;

        // Null or empty types skip the lookup and fall through to the Account default.
        if (!TextUtils.isEmpty(type))
        {

            loginWay = wayCache.get(type);

            if (loginWay == null)
            {

                switch (type)
                {

                    case "Account":
                        loginWay = new AccountLoginWay();
                        break;
                    case "Phone":
                        loginWay = new PhoneLoginWay();
                        break;
                    case "Guest":
                        loginWay = new GuestLoginWay();
                        break;
                    case "WeChat":
                        loginWay = new WeChatLoginWay();
                        break;
                    case "Facebook":
                        loginWay = new FacebookLoginWay();
                        break;
                    case "Google":
                        loginWay = new GoogleLoginWay();
                        break;
                    case "Line":
                        loginWay = new LineLoginWay();
                        break;
                }

                if (loginWay != null)
                {

                    wayCache.put(type, loginWay);

                }

            }

        }

        if (loginWay != null)
        {

            return loginWay;

        }

        // Unknown types also end here; the recursion stops after one step because the Account case
        // always creates an instance.
        return getWay("Account");

    }



    public void logOut()
    {

    }



    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }



    public void onLoginError(int code, String error)
    {

        if (this.loadingHolder != null)
        {

            // 8 is View.GONE, which hides the loading layout before the error tip is shown.
            this.loadingHolder.activity.findViewById(R.id.loading_layout).setVisibility(8);

            TipHelper.showTip(error, Toast.LENGTH_LONG);

            NewUserTracker.finish();

            this.loadingHolder = null;

        }

    }



    public void onLoginFinished()
    {

        if (this.loadingHolder != null)
        {

            NewUserTracker.sendTiming("手机账号登入", "成功登入耗时");

            this.loadingHolder = null;

        }

    }



    public abstract String getTokenPrefix(int startTime);



    public abstract URLParam buildParams();



    public abstract String getName();



    public abstract void setLoginArgs(String... args);



    public abstract LoginWay startLogin(Activity activity, Object... args);



    public interface LoginWayCallback
    {

    }

    public interface TryAnotherWayListener
    {

    }

}
