package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The device header table of an upload. Slots: 0 version, 1 manufacturer, 2 model, 3 SDK level,
 * 4 div, 5 product version, 6 extra (all strings but the SDK level).
 */
public final class HeaderBuilder {
    private HeaderBuilder() {
    }

    public static int createHeader(FlatBufferBuilder b, int version, int manufacturer, int model,
                                   int sdkInt, int div, int productVersion, int extra) {
        b.startTable(7);
        b.addOffset(0, version, 0);
        b.addOffset(1, manufacturer, 0);
        b.addOffset(2, model, 0);
        b.addInt(3, sdkInt, 0);
        b.addOffset(4, div, 0);
        b.addOffset(5, productVersion, 0);
        b.addOffset(6, extra, 0);
        return b.endTable();
    }
}
