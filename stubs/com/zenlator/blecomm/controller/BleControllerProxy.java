// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): one
// transmitter as the host sees it (serial number, address, pairing key) and the link to it. Frames
// from the transmitter go to the message callback as they arrive.
package com.zenlator.blecomm.controller;

import com.zenlator.blecomm.SimulatedTransmitter;

public abstract class BleControllerProxy extends BleController {

    private volatile String mac;
    private volatile String sn;
    private volatile String name;
    private volatile byte[] key;
    private volatile boolean supportKeepConnect;
    private volatile int rssi;
    private volatile MessageCallback messageCallback;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public boolean getSupportKeepConnect() {
        return supportKeepConnect;
    }

    public void setSupportKeepConnect(boolean supportKeepConnect) {
        this.supportKeepConnect = supportKeepConnect;
    }

    public int getRssi() {
        return rssi;
    }

    protected void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** Bonded: the host holds a pairing key for this transmitter. */
    public boolean isNativePaired() {
        return key != null;
    }

    /** The simulated transmitter carries no production date, so it is never past it. */
    public boolean isProductionExpire() {
        return false;
    }

    public void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    /** Starts listening to this transmitter's advertisements and pushes. */
    public void register() {
        SimulatedTransmitter.attach(this);
    }

    public void unregister() {
        SimulatedTransmitter.detach(this);
    }

    /** Drops the link; a registered controller reconnects on the next exchange. */
    public void disconnect() {
        SimulatedTransmitter device = SimulatedTransmitter.inRange(sn);
        if (device != null) {
            device.disconnect(this);
        }
    }

    /** Sends one command; the answer arrives through the message callback. */
    protected void send(int operation, byte[] params) {
        SimulatedTransmitter device = SimulatedTransmitter.inRange(sn);
        if (getBleAdapter() == null || device == null) {
            return;
        }
        device.command(this, operation, params);
    }

    /** A frame from the transmitter: for cmd outside 1..3, frame[0] is the sequence number. */
    public void onReceive(int cmd, boolean isFlag, byte[] frame) {
        MessageCallback callback = messageCallback;
        if (callback != null) {
            callback.onReceive(cmd, isFlag, frame);
        }
    }
}
