/* Stand-in for the content-risk SDK's CcrcContext (com.alibaba.security.ccrc): keeps the config
 * manager that receives the device config and the results. */
package com.alibaba.security.ccrc.service;

import android.content.Context;

import unnamed.CroConfigManager;

public final class CcrcContext {
    static CroConfigManager configManager;

    private CcrcContext() {
    }

    public static void init(Context appContext, CroConfigManager manager) {
        configManager = manager;
    }

    public static void setLogEnable(boolean enable) {
    }
}
