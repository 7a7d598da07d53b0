package com.valdevia.ajx3;

import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.ActivityCallbacks;
import unnamed.PageType;
import unnamed.PendingUrlHolder;

/**
 * A script page: its AJX view runs the page at the "url" parameter with the "jsData" parameter.
 * When the content shows, the url is no longer pending and the host activity is told.
 */
public class Ajx3Page extends AbstractBasePage {
    public AjxView ajxView;
    public String url;

    @Override
    public View createView(ViewGroup parent) {
        url = getParams().getString("url");
        ajxView = new AjxView(parent.getContext());
        ajxView.setOnShownListener(ajxContext -> {
            PendingUrlHolder.getInstance().remove(url);
            if (context instanceof ActivityCallbacks) {
                ((ActivityCallbacks) context).onAjxContextShown(ajxContext);
            }
        });
        ajxView.load(url, getParams().getString("jsData"));
        return ajxView;
    }

    public AjxView getAjxView() {
        return ajxView;
    }

    @Override
    public PageType getPageType() {
        return PageType.AJX3_PAGE;
    }
}
