package com.braderix.login;

import android.app.Activity;
import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;

import util.LogFormatter;

/**
 * WeChat login. The app carries no WeChat SDK, so there is no way to get a WeChat code here and
 * starting it only says so; a code handed in through setLoginArgs logs in with it.
 */
public class WeChatLoginWay extends ThirdPartLoginWay {
    public String code;

    @Override
    public final String getTokenPrefix(int startTime) {
        return LogFormatter.append(startTime, "WeChat_");
    }

    @Override
    public final URLParam buildParams() {
        URLParam urlParam = new URLParam("user._login");
        urlParam.put("type", String.valueOf(7));
        urlParam.put("wxCode", code);
        return urlParam;
    }

    @Override
    public final String getName() {
        return "WeChat";
    }

    @Override
    public final void setLoginArgs(String... args) {
        code = args.length > 0 ? args[0] : null;
    }

    @Override
    public final LoginWay startLogin(Activity activity, Object... args) {
        TipHelper.showTip(R.string.wechat_not_install, Toast.LENGTH_SHORT);
        return this;
    }
}
