/*
 * Shows a web page in the WebViewFragment declared in activity_webview, with the title and URL
 * passed as the key_title and key_url extras. The back key and the action bar's up arrow step back
 * through the WebView's history first, and leave the page only when there is no history.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.fragment.WebViewFragment;
import com.meizu.flyme.tvassistant.R;

public class WebViewActivity extends ControlBaseActivity {
    private WebViewFragment webViewFragment;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        return intent;
    }

    @Override
    protected View initContentView(ViewGroup container) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_webview, container, false);
        return view;
    }

    @Override
    public void onBackPressed() {
        // webViewFragment comes from onCreate, so back presses assume that lookup found the
        // fragment and that it has a WebView.
        if (webViewFragment.getWebView().canGoBack()) {
            webViewFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean output;
        // Only the home item with history left is handled here; any other item, or home on the
        // first page, goes to the default handling.
        if (item.getItemId() == android.R.id.home && webViewFragment.getWebView().canGoBack()) {
            webViewFragment.getWebView().goBack();
            output = true;
        } else {
            output = super.onOptionsItemSelected(item);
        }
        return output;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is declared in the layout inflated by initContentView, so it is found by id
        // rather than added in a transaction.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().
                findFragmentById(R.id.webview_fragment);
    }

}
