/*
 * Shows a web page inside a WebView, taking the page address and action bar title from the hosting
 * activity's intent extras "key_url" and "key_title". createContentView configures the WebView and
 * ties its page callbacks to the loading overlay. initData then chooses between the no-network
 * view, the error view and loading the address.
 */
package com.meizu.flyme.remotecontrolvideo.fragment;

import android.graphics.Bitmap;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.tvassistant.R;

public class WebViewFragment extends LoadingBaseFragment {
    private WebView webView;
    private String url;

    public WebView getWebView() {
        return webView;
    }

    public boolean isHttpUrl(String url) {
        return URLUtil.isHttpsUrl(url)
                || URLUtil.isHttpUrl(url);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.webview, null, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(settings.LOAD_DEFAULT);
        // A wide viewport together with overview mode lays the page out at its own width and zooms
        // it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d("web view load page [%s] finish", url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("web view start load page [%s]", url);
                // Every page start shows the overlay again, so navigating inside the WebView shows
                // loading until onPageFinished hides it.
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                LogUtils.d("web view load page [%s] error, errorCode is [%d]", failingUrl, errorCode);
                hideLoading(TYPE_ERROR);
            }
        });

        return view;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getActionBar();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);

        String title = getActivity().getIntent().getStringExtra("key_title");
        if (!TextUtils.isEmpty(title))
            actionBar.setTitle(title);
        else
            LogUtils.d("web activity action bar's title is empty");

    }

    @Override
    protected void initData() {
        url = getActivity().getIntent().getStringExtra("key_url");
        // The network is checked first, so with no connection the no-network view is shown even if
        // the address is missing.
        if (!DeviceUtils.isNetworkConnected(getContext()))
            hideLoading(TYPE_NO_NETWORK);
        else if (TextUtils.isEmpty(url))
            hideLoading(TYPE_ERROR);
        else if (isHttpUrl(url)) {
            webView.loadUrl(url);
        } else {
            String tmpUrl = "http://" + url;
            if (isHttpUrl(tmpUrl)) {
                webView.loadUrl(tmpUrl);
            } else
                webView.loadUrl(url);
        }

    }
}
