// Stand-in for the LINE SDK (not served): the LINE sign-in screen. It cannot sign in, so it returns a CANCEL result at once.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("authentication_result", new LineLoginResult(LineApiResponseCode.CANCEL, null,
                new LineApiError("LINE sign-in is not available in this build")));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
