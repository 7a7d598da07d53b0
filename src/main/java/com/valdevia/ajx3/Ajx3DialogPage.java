package com.valdevia.ajx3;

import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.ajx3.widget.AjxView;

import unnamed.DialogPageController;
import unnamed.EventData;
import unnamed.Item;
import unnamed.PageContext;
import unnamed.PageEvents;
import unnamed.PageInfoUtils;
import unnamed.PageParams;
import unnamed.PageType;

/**
 * A script page shown as a dialog: its AJX view runs the page at the "url" parameter with the
 * "jsData" parameter. As a screen of the stack it hands its lifecycle and back presses to its
 * DialogPageController, and closes when back is not consumed. The engine's hooks below (resume,
 * stop, destroy, back, events) have no script behind them, so they do nothing and consume nothing.
 */
public class Ajx3DialogPage extends Item implements PageContext {
    public final DialogPageController controller = new DialogPageController(this);
    public AjxView ajxView;

    @Override
    public View createView(ViewGroup parent) {
        PageParams params = options instanceof PageParams ? (PageParams) options : new PageParams();
        ajxView = new AjxView(parent.getContext());
        ajxView.load(params.getString("url"), params.getString("jsData"));
        return ajxView;
    }

    @Override
    public void onResume() {
        controller.onResume();
    }

    @Override
    public void onStop() {
        controller.onStop();
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (controller.onBackPressed() != PageEvents.BackResult.TYPE_IGNORE) {
            super.onBackPressed();
        }
    }

    @Override
    public PageType getPageType() {
        return PageInfoUtils.getPageType(this);
    }

    public void resume() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void onEvent(int type, PageEvents.EventCallback callback, EventData data) {
    }
}
