/* Stand-in for the page engine's entry point: no engine runs, so there is no service to stop. */
package com.autonavi.minimap.ajx3;

public class Ajx {
    private static final Ajx INSTANCE = new Ajx();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public void stopService(String serviceId) {
    }
}
