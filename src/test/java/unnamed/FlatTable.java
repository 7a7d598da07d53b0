/*
 * Reads fields from FlatBuffers data by slot index without generated accessors, using the
 * library's Table helpers over a little-endian buffer. root follows the offset stored at byte 0 to
 * the root table. The scalar, string, table and length getters check the slot's vtable entry first
 * and return 0 or null when the field is absent.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Test reader of any FlatBuffers table by slot number. */
final class FlatTable extends Table {
    FlatTable(ByteBuffer bb, int pos) {
        __reset(pos, bb);
    }

    static FlatTable root(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        return new FlatTable(bb, bb.getInt(0));
    }

    boolean has(int slot) {
        return at(slot) != 0;
    }

    private int at(int slot) {
        // Vtable entries follow two 2-byte header fields, one 2-byte entry per slot, so slot 3
        // sits at vtable offset 4 + 2*3 = 10.
        return __offset(4 + 2 * slot);
    }

    long getLong(int slot) {
        return has(slot) ? bb.getLong(bb_pos + at(slot)) : 0L;
    }

    int getInt(int slot) {
        return has(slot) ? bb.getInt(bb_pos + at(slot)) : 0;
    }

    String str(int slot) {
        return has(slot) ? __string(bb_pos + at(slot)) : null;
    }

    FlatTable table(int slot) {
        return has(slot) ? new FlatTable(bb, __indirect(bb_pos + at(slot))) : null;
    }

    int length(int slot) {
        return has(slot) ? __vector_len(at(slot)) : 0;
    }

    FlatTable row(int slot, int i) {
        // The slot must be present; each element is a 4-byte offset to a table, so element i
        // starts 4*i bytes into the vector.
        return new FlatTable(bb, __indirect(__vector(at(slot)) + 4 * i));
    }

    double dbl(int slot, int i) {
        return bb.getDouble(__vector(at(slot)) + 8 * i);
    }
}
