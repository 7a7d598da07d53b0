package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Fields use slots 0 to 3. A value equal to its default of 0 is omitted from the buffer.
 */
public final class TableBuilder extends Table {
    public static void addFirstLong(FlatBufferBuilder builder, long firstLong) { builder.addLong(0, firstLong, 0L); }
    public static void addSecondLong(FlatBufferBuilder builder, long secondLong) { builder.addLong(1, secondLong, 0L); }
    public static void addIntField(FlatBufferBuilder builder, int intField) { builder.addInt(2, intField, 0); }
    public static void addOffsetField(FlatBufferBuilder builder, int offsetField) { builder.addOffset(3, offsetField, 0); }

    /**
     * offsetField must already be built, because FlatBuffers forbids creating objects while this
     * table is open.
     */
    public static int createTable(FlatBufferBuilder builder,
                                long firstLong,
                                long secondLong,
                                int intField,
                                int offsetField) {
        // The count must match the four slots used by the add methods.
        builder.startTable(4);
        // The 8-byte fields are added first, then the 4-byte ones, which keeps alignment padding
        // small.
        addSecondLong(builder, secondLong);
        addFirstLong(builder, firstLong);
        addOffsetField(builder, offsetField);
        addIntField(builder, intField);
        return endTable(builder);
    }

    public static int endTable(FlatBufferBuilder builder) {
        int o = builder.endTable();
        return o;
    }
}
