/*
 * Stand-in for the location SDK's IcecreamHostUtils (com.amap.location.support.icecream), its
 * cloud-parameter channel: keeps the listeners and hands each a changed parameter (dispatchParam).
 */
package com.amap.location.support.icecream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IcecreamHostUtils {
    private static final List<IcecreamParamListener> LISTENERS = new CopyOnWriteArrayList<>();

    private IcecreamHostUtils() {
    }

    public static void addParamListener(IcecreamParamListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeParamListener(IcecreamParamListener listener) {
        LISTENERS.remove(listener);
    }

    /** The host's side: a changed parameter (JSON text) goes to every listener. */
    public static void dispatchParam(String json) {
        for (IcecreamParamListener l : LISTENERS) {
            l.onParamChanged(json);
        }
    }
}
