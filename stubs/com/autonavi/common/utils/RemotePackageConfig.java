/*
 * Stand-in for the page engine's package configuration: the package type is a setting, the
 * application's meta-data "remote_package_type" (0 when absent).
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.os.Bundle;

public class RemotePackageConfig {
    public static final String META_TYPE = "remote_package_type";

    public static int getType(Context context) {
        Bundle meta = context.getApplicationInfo().metaData;
        return meta == null ? 0 : meta.getInt(META_TYPE, 0);
    }
}
