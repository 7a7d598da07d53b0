/*
 * Stand-in for the page engine's status bar helper: the status bar takes the given colour, with
 * dark or light icons.
 */
package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class ImmersiveStatusBarUtil {
    private static boolean supported;
    private static boolean lightIcons;

    public static void updateSupportFlag(boolean support) {
        supported = support;
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        apply(activity, color, true);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        apply(activity, color, false);
    }

    /** A window that regains focus gets the icon mode again. */
    public static void onActivityFocused(Activity activity) {
        if (supported) {
            setIcons(activity.getWindow(), lightIcons);
        }
    }

    private static void apply(Activity activity, int color, boolean dark) {
        if (!supported) {
            return;
        }
        lightIcons = dark;
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        setIcons(window, dark);
    }

    private static void setIcons(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
