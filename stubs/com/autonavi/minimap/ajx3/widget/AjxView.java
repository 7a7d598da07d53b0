/*
 * Stand-in for the page engine's view: it runs no script. Loading a page shows the page's path
 * and, once the view is laid out, reports the page's context (whose js path is that path) to its
 * listener as shown.
 */
package com.autonavi.minimap.ajx3.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public class AjxView extends FrameLayout {
    public interface OnShownListener {
        void onShown(IAjxContext context);
    }

    private IAjxContext ajxContext;
    private OnShownListener listener;
    private final TextView content;

    public AjxView(Context context) {
        super(context);
        content = new TextView(context);
        content.setTextColor(Color.BLACK);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnShownListener(OnShownListener listener) {
        this.listener = listener;
    }

    public void load(String url, Object data) {
        IAjxContext loaded = () -> url;
        ajxContext = loaded;
        content.setText(url);
        post(() -> {
            if (listener != null && ajxContext == loaded) {
                listener.onShown(loaded);
            }
        });
    }

    public IAjxContext getAjxContext() {
        return ajxContext;
    }
}
