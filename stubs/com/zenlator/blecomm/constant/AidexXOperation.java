// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): the
// operation codes of the transmitter's messages. Code 1 is the advertisement; codes outside 1..3
// carry a leading sequence byte.
package com.zenlator.blecomm.constant;

public final class AidexXOperation {
    public static final int GET_START_TIME = 0x0201;
    public static final int SET_NEW_SENSOR = 0x0202;
    public static final int GET_HISTORY_RANGE = 0x0203;
    public static final int GET_HISTORIES = 0x0204;
    public static final int GET_HISTORIES_RAW = 0x0205;
    public static final int GET_CALIBRATION_RANGE = 0x0206;
    public static final int GET_CALIBRATION = 0x0207;
    public static final int SET_CALIBRATION = 0x0208;
    public static final int GET_BROADCAST_DATA = 0x0209;
    public static final int SET_DYNAMIC_MODE = 0x020A;
    public static final int SET_AUTO_UPDATE = 0x020B;
    public static final int GET_BOOT_VERSION = 0x020C;
    public static final int PAIR = 0x020D;
    public static final int UNPAIR = 0x020E;
    public static final int AUTO_UPDATE_FULL_HISTORY = 0x0301;
    public static final int AUTO_UPDATE_CALIBRATION = 0x0302;
    public static final int AUTO_UPDATE_SENSOR_EXPIRED = 0x0303;

    private AidexXOperation() {
    }
}
