/* Stand-in for the page engine's entry point: it keeps which of its services have been stopped. */
package com.autonavi.minimap.ajx3;

import java.util.ArrayList;
import java.util.List;

public class Ajx {
    private static final Ajx INSTANCE = new Ajx();

    private final List<String> stopped = new ArrayList<>();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public synchronized void stopService(String serviceId) {
        stopped.add(serviceId);
    }

    public synchronized List<String> getStoppedServices() {
        return new ArrayList<>(stopped);
    }
}
