/*
 * Stand-in for the location SDK's UpTunnel (com.amap.location.support.uptunnel), the channel that
 * carries data to the location server: it keeps what it is given in BLOCKS and EVENTS.
 */
package com.amap.location.support.uptunnel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpTunnel {
    public static final List<Item> BLOCKS = new CopyOnWriteArrayList<>();
    public static final List<Item> EVENTS = new CopyOnWriteArrayList<>();

    private UpTunnel() {
    }

    public static boolean reportBlockData(int type, byte[] data) {
        return BLOCKS.add(new Item(type, data));
    }

    public static boolean reportEvent(int id, byte[] data) {
        return EVENTS.add(new Item(id, data));
    }

    /** A block's type or an event's id, with its bytes. */
    public static final class Item {
        public final int type;
        public final byte[] data;

        Item(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
