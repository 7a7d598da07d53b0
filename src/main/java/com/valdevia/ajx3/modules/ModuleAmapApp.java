package com.valdevia.ajx3.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * The app's script module: the script that asked for the app's settings screen (request 1008) is
 * told whether the user confirmed it.
 */
public class ModuleAmapApp {
    public static final int REQUEST_SETTINGS = 1008;

    public static JsFunctionCallback pendingCallback;

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        JsFunctionCallback callback = pendingCallback;
        if (requestCode != REQUEST_SETTINGS || callback == null) {
            return;
        }
        pendingCallback = null;
        callback.callback(resultCode == Activity.RESULT_OK);
    }
}
