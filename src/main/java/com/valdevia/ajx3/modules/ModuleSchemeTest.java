package com.valdevia.ajx3.modules;

import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

/**
 * The script module that tests scheme links: the script waiting on an activity it started gets
 * that activity's result once.
 */
public class ModuleSchemeTest {
    public static JsFunctionCallback pendingCallback;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        JsFunctionCallback callback = pendingCallback;
        if (callback == null) {
            return;
        }
        pendingCallback = null;
        JSONObject result = new JSONObject();
        try {
            result.put("requestCode", requestCode);
            result.put("resultCode", resultCode);
            result.put("data", data == null ? null : data.toUri(0));
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        callback.callback(result);
    }
}
