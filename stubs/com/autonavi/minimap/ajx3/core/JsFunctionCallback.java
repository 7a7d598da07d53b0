/* Stand-in for the page engine's handle on a script function that native code calls back. */
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    Object callback(Object... args);
}
