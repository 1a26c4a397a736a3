// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): the
// commands of the type-4 transmitter. Each answer arrives through the message callback with the
// operation code of AidexXOperation.
package com.zenlator.blecomm.controller;

import com.zenlator.blecomm.constant.AidexXOperation;

public class AidexXController extends BleControllerProxy {

    public static AidexXController getInstance() {
        return new AidexXController();
    }

    public static AidexXController getInstance(BleControllerInfo info) {
        AidexXController controller = new AidexXController();
        controller.setSn(info.sn);
        controller.setMac(info.address);
        controller.setRssi(info.rssi);
        return controller;
    }

    /** Bonds with the transmitter; on success the key and address are set before the answer. */
    public void pair() {
        send(AidexXOperation.PAIR, new byte[0]);
    }

    /** The transmitter forgets its pairing. */
    public void unpair() {
        send(AidexXOperation.UNPAIR, new byte[0]);
    }

    public void getStartTime() {
        send(AidexXOperation.GET_START_TIME, new byte[0]);
    }

    /** Starts a new sensor now. */
    public void newSensor() {
        send(AidexXOperation.SET_NEW_SENSOR, new byte[0]);
    }

    public void getHistoryRange() {
        send(AidexXOperation.GET_HISTORY_RANGE, new byte[0]);
    }

    public void getHistories(int startIndex) {
        send(AidexXOperation.GET_HISTORIES, u16(startIndex));
    }

    public void getRawHistories(int startIndex) {
        send(AidexXOperation.GET_HISTORIES_RAW, u16(startIndex));
    }

    public void getCalibrationRange() {
        send(AidexXOperation.GET_CALIBRATION_RANGE, new byte[0]);
    }

    public void getCalibration(int index) {
        send(AidexXOperation.GET_CALIBRATION, u16(index));
    }

    /** Calibrates with a reference glucose (mg/dL) taken timeOffset minutes after sensor start. */
    public void calibration(int glucose, int timeOffset) {
        byte[] g = u16(glucose);
        byte[] t = u16(timeOffset);
        send(AidexXOperation.SET_CALIBRATION, new byte[]{g[0], g[1], t[0], t[1]});
    }

    public void setDynamicMode(int mode) {
        send(AidexXOperation.SET_DYNAMIC_MODE, new byte[]{(byte) mode});
    }

    public void setAutoUpdate() {
        send(AidexXOperation.SET_AUTO_UPDATE, new byte[0]);
    }

    public void getBroadcastData() {
        send(AidexXOperation.GET_BROADCAST_DATA, new byte[0]);
    }

    public void getBootVersion() {
        send(AidexXOperation.GET_BOOT_VERSION, new byte[0]);
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
