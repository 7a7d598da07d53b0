/*
 * Static FlatBuffers helpers for a four-field table: two longs, an int and an offset to
 * already-built data.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TableBuilder extends Table {
    /**
     * Slots 0 to 3 fix each field's place in the table. A value equal to the default, 0, is left
     * out unless the builder forces defaults.
     */
    public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(0, time, 0L); }
    public static void addElapsed(FlatBufferBuilder builder, long elapsed) { builder.addLong(1, elapsed, 0L); }
    public static void addCode(FlatBufferBuilder builder, int code) { builder.addInt(2, code, 0); }
    public static void addData(FlatBufferBuilder builder, int data) { builder.addOffset(3, data, 0); }

    /**
     * data must already be built, because FlatBuffers forbids creating objects while this
     * table is open.
     */
    public static int createTable(FlatBufferBuilder builder,
                                long time,
                                long elapsed,
                                int code,
                                int data) {
        builder.startTable(4);
        // Fields go in largest first, the two longs and then the 4-byte offset and int, to keep
        // padding low; the slot numbers, not this order, decide where readers find them.
        addElapsed(builder, elapsed);
        addTime(builder, time);
        addData(builder, data);
        addCode(builder, code);
        return endTable(builder);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
