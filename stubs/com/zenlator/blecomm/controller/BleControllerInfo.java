// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): what a
// scan found, one transmitter's serial number, type, address and signal strength.
package com.zenlator.blecomm.controller;

public class BleControllerInfo {
    public String sn;
    public int type;
    public String address;
    public int rssi;

    public BleControllerInfo(String sn, int type, String address, int rssi) {
        this.sn = sn;
        this.type = type;
        this.address = address;
        this.rssi = rssi;
    }
}
