// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): the host's
// radio. Scanning reports the transmitters in range to BleController's discovered callback.
package com.zenlator.blecomm;

public class BleAdapter {
    private static volatile BleAdapter instance;
    private volatile boolean scanning;

    public BleAdapter() {
        instance = this;
    }

    public static BleAdapter getInstance() {
        return instance;
    }

    public void startScan() {
        scanning = true;
        SimulatedTransmitter.scanStarted();
    }

    public void stopScan() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }
}
