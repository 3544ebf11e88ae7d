/*
 * Holds the phone login screen for the LoginWay callback, and overrides no callback methods here.
 */
package com.obtalin.activity;

import com.braderix.login.LoginWay;

public final class PhoneLoginWayCallback
    implements LoginWay.LoginWayCallback {

    public final PhoneLoginActivity activity;

    public PhoneLoginWayCallback(PhoneLoginActivity activity) {this.activity = activity;}
}
