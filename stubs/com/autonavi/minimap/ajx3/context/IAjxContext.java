/* Stand-in for the page engine's page context: the script page it runs. */
package com.autonavi.minimap.ajx3.context;

public interface IAjxContext {
    String getJsPath();
}
