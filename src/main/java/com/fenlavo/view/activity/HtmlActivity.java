/*
 * Shows a web page inside the app. start puts the URL into the launching intent, but only when
 * HtmlUtils.isValid accepts it. onCreate then inflates the layout, binds the WebView and progress
 * bar, configures the WebView and loads that URL. The progress bar is shown while the chrome
 * client is created and hidden once ProgressWebChromeClient reports its threshold. Back presses
 * step through the WebView's history before they close the activity.
 */
package com.fenlavo.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import base.BaseActivity;

import res.LayoutIds;

import res.ViewIds;

import app.imagepicker.HtmlUtils;

import app.util.ActivityNavigator;
import app.util.ProgressWebChromeClient;

public class HtmlActivity extends BaseActivity {

    public static void start(final String url) {
        // When the URL is rejected, nothing is launched and no error is reported to the caller.
        if (HtmlUtils.isValid(url)) {
            ActivityNavigator.startActivity(HtmlActivity.class, new ActivityNavigator.IntentConfigurer() {
                @Override
                public void configure(Intent intent) {
                    intent.putExtra(URL_KEY, url);
                }
            });
        }
    }

    private static final String URL_KEY = "URL_KEY";

    protected WebView webView;
    protected ProgressBar progressBar;

    /**
     * Shows the bar here, before loading starts, so the page is covered until onThresholdReached
     * hides it again.
     */
    protected WebChromeClient createChromeClient() {
        showProgress();
        return new ProgressWebChromeClient(){
            @Override
            public void onThresholdReached() {
                hideProgress();
            }
        };
    }

    protected String getUrl() {
        // Gives null when there is no intent or the extra is absent, and that null is passed on to
        // loadUrl.
        return getIntent() != null ? getIntent().getStringExtra(URL_KEY) : null;
    }

    public void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Page history comes first: the activity only finishes once the WebView has nothing left
        // to go back to.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void bindViews() {
        webView = findViewById(ViewIds.web_view);
        progressBar = findViewById(ViewIds.progress);
    }

    /**
     * The order matters: the views must exist before binding, and bindViews must run before
     * setupWebView, which uses webView and, through createChromeClient, progressBar.
     */
    protected void initViews() {
        setContentView(LayoutIds.activity_html);
        bindViews();
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(createChromeClient());
        webView.loadUrl(getUrl());
    }

    public void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }
}
