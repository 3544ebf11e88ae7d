/*
 * Shows a web page of the user's platform friends, loaded with the account token, inside a
 * WebView. Its client shows a loading spinner while each page loads and keeps every link inside
 * the same view. The activity registers with EventBus when created and unregisters in
 * onPreDestroy. The tips layout is filled with an icon and the no-friend text, and its action
 * button is hidden.
 */
package com.obtalin.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtalin.AppData;
import com.obtalin.R;
import com.obtalin.event.ClientEvent;
import com.obtalin.url.URLParam;
import com.utils.LogUtils;
import com.utils.WebUtils;

import strings.StringHelper;

import de.greenrobot.event.EventBus;

public class SearchPlatformFriendActivity extends BaseActivity {
    public WebView webView;
    public View tipsLayout;
    public View loadingView;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_platform_friend);
        EventBus.getDefault().register(this);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.rc_friend);
        tipsLayout = findViewById(R.id.tips_layout);
        loadingView = findViewById(R.id.loading);
        TextView tipsView = (TextView) tipsLayout.findViewById(R.id.tips_info_tv);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.icon_happy_dv);
        tipsView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tipsView.setText(R.string.tips_no_plat_friend);
        TextView tipsActionView = (TextView) tipsLayout.findViewById(R.id.tips_action_tv);
        tipsActionView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and zoom are on, and the wide viewport with overview mode scales each page to
        // fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(webViewClient);
        // The account token is added to the query string. AppData.instance.tokenInfo must be set
        // before this screen opens.
        String url = StringHelper.concat("https://www.app-host.example/app/follow/?os=android&token=", AppData.instance.tokenInfo.token);
        // The built address goes through URLParam.toGateway before it is loaded.
        webView.loadUrl(URLParam.toGateway(url));
    }

    @Override
    public final void onPreDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Left empty; it gives the registered object an onEvent method, which greenrobot EventBus
     * needs for register to succeed.
     */
    public void onEventMainThread(ClientEvent event) {

    }

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden when a page finishes and shown again in onPageStarted, so the spinner appears
            // for each navigation.
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The choice on an SSL error is handed to WebUtils.handleSslError, with this activity
            // as context.
            WebUtils.handleSslError(SearchPlatformFriendActivity.this, handler);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug("SearchPlatformFriendActivity", "url:%s", url);
            // Every requested URL is loaded into this same WebView, and returning true keeps the
            // system from opening it anywhere else.
            view.loadUrl(url);
            return true;
        }
    };
}
