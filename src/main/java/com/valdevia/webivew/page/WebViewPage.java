package com.valdevia.webivew.page;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.PageType;

/**
 * A web page: a WebView at the "url" parameter, whose script reaches the app's JS actions through
 * the "jsMethods" bridge. The back key goes back in the page's history while there is one, by the
 * step the script last asked for (goBack), else one entry.
 */
public class WebViewPage extends AbstractBasePage {
    public WebView webView;
    public JavaScriptMethods jsMethods;

    @Override
    public View createView(ViewGroup parent) {
        webView = new WebView(parent.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        jsMethods = new JavaScriptMethods((Activity) parent.getContext(), webView);
        webView.loadUrl(getParams().getString("url"));
        return webView;
    }

    public String getUrl() {
        return webView != null ? webView.getUrl() : getParams().getString("url");
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBackOrForward(-jsMethods.getBundle().getInt("gobackStep", 1));
            return true;
        }
        return false;
    }

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }
}
