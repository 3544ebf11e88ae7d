package com.braderix.login;

/**
 * A login through another platform's account (Facebook, Google, LINE, WeChat).
 */
public abstract class ThirdPartLoginWay extends LoginWay {
}
