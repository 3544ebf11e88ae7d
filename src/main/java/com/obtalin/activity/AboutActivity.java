/*
 * Sets up the about screen: fills the title and version text, underlines the agreement and
 * fan-page text views and opens a web page through IntentHelper when each is tapped, and opens
 * adUrl through AppUtils when the ad item is tapped. A long press on the icon starts a
 * DiagnosticTask at most once per activity instance. adUrl is filled from an Observable that is
 * subscribed on the io scheduler and observed on the main thread.
 */
package com.obtalin.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.util.AppUtils;
import com.obtalin.util.IntentHelper;
import com.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 关于页面
 */

public class AboutActivity extends BaseActivity {
    /**
     * Read on each tap of the ad item, so a value delivered later by the Observable is picked up
     * without rebinding the listener.
     */
    public String adUrl = "";
    public boolean debugEnabled = false;
    public TextView logText;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        logText = findViewById(R.id.logText);
        TextView titleText = (TextView) findViewById(R.id.action_title);
        titleText.setText(R.string.about_us);
        TextView versionText = (TextView) findViewById(R.id.about_version);
        versionText.setText(getString(R.string.version, "1.7.4.0676_251223"));

        findViewById(R.id.login_obtalin_icon).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag is set before the task starts and is never reset here, so repeated long
                // presses start only one DiagnosticTask per activity instance; returning true
                // consumes the long press.
                if (!AboutActivity.this.debugEnabled) {
                    AboutActivity.this.debugEnabled = true;
                    new DiagnosticTask(AboutActivity.this, 0).start();
                }
                return true;
            }
        });
        findViewOnClick(R.id.about_ad_id, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openLink(adUrl);
            }
        });

        TextView aboutAgreementText = findViewById(R.id.about_agreement);
        aboutAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        aboutAgreementText.getPaint().setAntiAlias(true);
        aboutAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openWebPage(getString(R.string.user_agreement), "https://singapp.example/privacy.html");
            }
        });


        TextView fbPageText = (TextView) findViewById(R.id.fb_page);
        fbPageText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fbPageText.getPaint().setAntiAlias(true);
        fbPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openWebPage(getString(R.string.fb_fans_page), "https://fb.me/exampleapp");
            }
        });
        // The source runs on the io scheduler while the observer callbacks run on the main thread,
        // so writing adUrl in onNext stays on the UI thread that also reads it.
        Observable.create(new EmptyStringSource())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Disposable goes to addDisposable and nothing else here holds it, so that is
                // the only handle for ending the subscription.
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                adUrl = s;
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error("AboutActivity", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
