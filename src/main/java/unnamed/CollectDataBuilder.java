package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The root table of an upload, CollectData. Slots: 0 elapsed realtime, 1 timestamp (longs),
 * 2 source id, 3 session id (strings), 4 sequence (int), 5 header (HeaderBuilder), then the data
 * of each collector, a vector of TableBuilder rows: 6 wifi, 7 cell, 8 light, 9 gps, 10 sensor,
 * 11 beacon, 12 accel, 13 step, 14 compass, 15 bluetooth, 16 magnet, 17 pressure, 18 altitude,
 * 19 sensor hub.
 */
public final class CollectDataBuilder {
    private CollectDataBuilder() {
    }

    public static void startCollectData(FlatBufferBuilder b) { b.startTable(20); }
    public static void addElapsedRealtime(FlatBufferBuilder b, long v) { b.addLong(0, v, 0L); }
    public static void addTimestamp(FlatBufferBuilder b, long v) { b.addLong(1, v, 0L); }
    public static void addSourceId(FlatBufferBuilder b, int off) { b.addOffset(2, off, 0); }
    public static void addSessionId(FlatBufferBuilder b, int off) { b.addOffset(3, off, 0); }
    public static void addSequence(FlatBufferBuilder b, int v) { b.addInt(4, v, 0); }
    public static void addHeader(FlatBufferBuilder b, int off) { b.addOffset(5, off, 0); }
    public static void addWifi(FlatBufferBuilder b, int off) { b.addOffset(6, off, 0); }
    public static void addCell(FlatBufferBuilder b, int off) { b.addOffset(7, off, 0); }
    public static void addLight(FlatBufferBuilder b, int off) { b.addOffset(8, off, 0); }
    public static void addGps(FlatBufferBuilder b, int off) { b.addOffset(9, off, 0); }
    public static void addSensor(FlatBufferBuilder b, int off) { b.addOffset(10, off, 0); }
    public static void addBeacon(FlatBufferBuilder b, int off) { b.addOffset(11, off, 0); }
    public static void addAccel(FlatBufferBuilder b, int off) { b.addOffset(12, off, 0); }
    public static void addStep(FlatBufferBuilder b, int off) { b.addOffset(13, off, 0); }
    public static void addCompass(FlatBufferBuilder b, int off) { b.addOffset(14, off, 0); }
    public static void addBluetooth(FlatBufferBuilder b, int off) { b.addOffset(15, off, 0); }
    public static void addMagnet(FlatBufferBuilder b, int off) { b.addOffset(16, off, 0); }
    public static void addPressure(FlatBufferBuilder b, int off) { b.addOffset(17, off, 0); }
    public static void addAltitude(FlatBufferBuilder b, int off) { b.addOffset(18, off, 0); }
    public static void addSensorHub(FlatBufferBuilder b, int off) { b.addOffset(19, off, 0); }

    public static int endCollectData(FlatBufferBuilder b) {
        return b.endTable();
    }
}
