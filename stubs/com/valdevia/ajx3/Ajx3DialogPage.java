package com.valdevia.ajx3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.DialogPageController;
import unnamed.EventData;
import unnamed.Item;
import unnamed.PageContext;
import unnamed.PageEvents;
import unnamed.PageInfoUtils;
import unnamed.PageType;

/**
 * Stand-in for the script engine's dialog page. No engine runs the page's script: its view is an
 * empty container, the script has no back handler and takes no events. As a screen of the stack it
 * hands its lifecycle and back presses to its DialogPageController, and closes when back is not
 * consumed.
 */
public class Ajx3DialogPage extends Item implements PageContext {
    public final DialogPageController controller = new DialogPageController(this);

    @Override
    public View createView(ViewGroup parent) {
        return new FrameLayout(parent.getContext());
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
