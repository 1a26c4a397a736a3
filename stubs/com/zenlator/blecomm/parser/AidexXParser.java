// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): decodes the
// payloads of the type-4 transmitter. The byte layout is the stand-in's own (little-endian), shared
// with SimulatedTransmitter:
//   reading     6 bytes: timeOffset u16, glucose s16 (mg/dL), status u8, isValid u8
//   state       7 bytes: timeOffset u16, status u8, calTemp u8, trend s8, calIndex u16
//   advertisement / GET_BROADCAST_DATA: state, count u8, count readings newest first
//   AUTO_UPDATE_FULL_HISTORY: state, one reading
//   GET_HISTORIES: readings, ascending
//   raw        15 bytes: timeOffset u16, isValid u8, i1 f32, i2 f32, vc f32
//   calibration 15 bytes: index u16, timeOffset u16, referenceGlucose u16, cf f32, offset f32, isValid u8
package com.zenlator.blecomm.parser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class AidexXParser {
    public static final int READING_SIZE = 6;
    public static final int STATE_SIZE = 7;
    public static final int RAW_SIZE = 15;
    public static final int CALIBRATION_SIZE = 15;

    private AidexXParser() {
    }

    public static AidexXBroadcastEntity getBroadcast(byte[] data) {
        if (data == null || data.length < STATE_SIZE + 1) {
            return null;
        }
        ByteBuffer buffer = wrap(data);
        AidexXAbstractEntity state = state(buffer);
        int count = buffer.get() & 0xFF;
        if (buffer.remaining() < count * READING_SIZE) {
            return null;
        }
        List<AidexXHistoryEntity> history = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            history.add(reading(buffer));
        }
        return new AidexXBroadcastEntity(state, history);
    }

    public static AidexXInstantHistoryEntity getAidexXInstantHistory(byte[] data) {
        if (data == null || data.length < STATE_SIZE + READING_SIZE) {
            return null;
        }
        ByteBuffer buffer = wrap(data);
        AidexXAbstractEntity state = state(buffer);
        return new AidexXInstantHistoryEntity(state, reading(buffer));
    }

    public static List<AidexXHistoryEntity> getHistories(byte[] data) {
        List<AidexXHistoryEntity> list = new ArrayList<>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= READING_SIZE) {
            list.add(reading(buffer));
        }
        return list;
    }

    public static List<AidexXRawHistoryEntity> getRawHistory(byte[] data) {
        List<AidexXRawHistoryEntity> list = new ArrayList<>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= RAW_SIZE) {
            int timeOffset = buffer.getShort() & 0xFFFF;
            int isValid = buffer.get() & 0xFF;
            list.add(new AidexXRawHistoryEntity(timeOffset, isValid, buffer.getFloat(),
                    buffer.getFloat(), buffer.getFloat()));
        }
        return list;
    }

    public static List<AidexXCalibrationEntity> getAidexXCalibration(byte[] data) {
        List<AidexXCalibrationEntity> list = new ArrayList<>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= CALIBRATION_SIZE) {
            int index = buffer.getShort() & 0xFFFF;
            int timeOffset = buffer.getShort() & 0xFFFF;
            int reference = buffer.getShort() & 0xFFFF;
            float cf = buffer.getFloat();
            float offset = buffer.getFloat();
            list.add(new AidexXCalibrationEntity(index, timeOffset, reference, cf, offset,
                    buffer.get() & 0xFF));
        }
        return list;
    }

    private static ByteBuffer wrap(byte[] data) {
        return ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static AidexXAbstractEntity state(ByteBuffer buffer) {
        int timeOffset = buffer.getShort() & 0xFFFF;
        int status = buffer.get() & 0xFF;
        int calTemp = buffer.get() & 0xFF;
        int trend = buffer.get();
        int calIndex = buffer.getShort() & 0xFFFF;
        return new AidexXAbstractEntity(timeOffset, status, calTemp, trend, calIndex);
    }

    private static AidexXHistoryEntity reading(ByteBuffer buffer) {
        int timeOffset = buffer.getShort() & 0xFFFF;
        int glucose = buffer.getShort();
        int status = buffer.get() & 0xFF;
        return new AidexXHistoryEntity(timeOffset, glucose, status, buffer.get() & 0xFF);
    }
}
