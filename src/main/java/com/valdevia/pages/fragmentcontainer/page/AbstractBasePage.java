package com.valdevia.pages.fragmentcontainer.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import unnamed.Item;
import unnamed.PageBase;
import unnamed.PageContext;
import unnamed.PageHooks;
import unnamed.PageParams;
import unnamed.PageRegistry;

/**
 * The base of the app's pages. A page reports coming to the front, leaving it and its end to the
 * page registry, and the page hooks are told when it comes to the front. The activity's results,
 * focus, keys and configuration reach the page in front through the hooks below, which do nothing
 * unless a page overrides them.
 */
public abstract class AbstractBasePage extends Item implements PageContext, PageBase {

    /** The parameters the page was opened with (empty when it was opened without). */
    public PageParams getParams() {
        return options instanceof PageParams ? (PageParams) options : new PageParams();
    }

    @Override
    public void onResume() {
        PageRegistry.onPageEnter(getClass());
        PageHooks.pageChanged(this);
    }

    @Override
    public void onPause() {
        PageRegistry.onPageExit(getClass());
    }

    @Override
    public void onDestroy() {
        PageRegistry.onPageDestroy(getClass());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityFocusChanged(boolean hasFocus) {
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
