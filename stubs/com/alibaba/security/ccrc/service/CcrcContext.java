/* Stand-in for the content-risk SDK's CcrcContext (com.alibaba.security.ccrc): keeps the app
 * context and the config manager that receives the device config and the results. */
package com.alibaba.security.ccrc.service;

import android.content.Context;

import unnamed.CroConfigManager;

public final class CcrcContext {
    static Context context;
    static CroConfigManager configManager;
    static boolean logEnable;

    private CcrcContext() {
    }

    public static void init(Context appContext, CroConfigManager manager) {
        context = appContext;
        configManager = manager;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
