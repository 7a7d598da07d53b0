/* Stand-in for the page engine's JsFunctionCallback (com.autonavi.minimap.ajx3.core): a script-side
 * function the native code calls with its result. */
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    void callback(Object... args);
}
