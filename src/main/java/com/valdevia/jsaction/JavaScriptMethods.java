/*
 * Adds itself to a WebView as the "jsMethods" object when constructed, so the page's script can
 * call send with a JSON message. send moves to the main thread, dispatch parses the message, makes
 * a fresh JsAction for its "_action" name and hands it the parsed object, the request and this
 * bridge. Actions reach back through getBundle, whose values outlast one call, through
 * getJsActionContext, and through callJs to run a function in the page.
 */
package com.valdevia.jsaction;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BrightnessAction;
import unnamed.CurrentActivityHolder;
import unnamed.ErrorLogger;
import unnamed.JsAction;
import unnamed.JsActionContext;
import unnamed.JsActionRequest;
import unnamed.JsGoBackAction;
import unnamed.JsRefreshAction;

/**
 * The bridge a page's JS calls as "jsMethods": page state, the hosting page's context, and calls
 * back into the page.
 */
public class JavaScriptMethods {
    private final WebView webView;
    private final Bundle bundle = new Bundle();
    private final JsActionContext context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptMethods(Activity activity, WebView webView) {
        this.webView = webView;
        context = new JsActionContext() {
            @Override
            public boolean isActive() {
                // Active needs a live activity that is also the current one, so a page behind
                // another screen is valid but not active.
                return isValid() && CurrentActivityHolder.getActivity() == activity;
            }

            @Override
            public boolean isValid() {
                return !activity.isFinishing() && !activity.isDestroyed();
            }
        };
        webView.addJavascriptInterface(this, "jsMethods");
    }

    public Bundle getBundle() {
        return bundle;
    }

    public JsActionContext getJsActionContext() {
        return context;
    }

    public void callJs(String function, String jsonArg) {
        // jsonArg is pasted in as source text, so it must already be a JS literal: callJs("cb",
        // "{\"ok\":true}") runs cb({"ok":true}). The script's result is discarded.
        webView.evaluateJavascript(function + "(" + jsonArg + ")", null);
    }

    /**
     * A call from the page: {"_action": name, "callback": function, ...params}, run on the main
     * thread.
     */
    @JavascriptInterface
    public void send(String message) {
        // WebView calls JavascriptInterface methods on a background thread, so the work is posted
        // to the main looper before any action runs.
        mainHandler.post(() -> dispatch(message));
    }

    private void dispatch(String message) {
        try {
            JSONObject params = new JSONObject(message);
            JsActionRequest request = new JsActionRequest();
            // optString gives an empty string for a missing key, so a message without _action
            // reaches newAction as "" and is dropped.
            request.action = params.optString("_action");
            request.callback = params.optString("callback");
            JsAction action = newAction(request.action);
            if (action == null) {
                return;
            }
            action.setJsMethods(this);
            action.handle(params, request);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private static JsAction newAction(String name) {
        switch (name) {
            case "goBack":
                return new JsGoBackAction();
            case "refresh":
                return new JsRefreshAction();
            case "brightness":
                return new BrightnessAction();
            default:
                return null;
        }
    }
}
