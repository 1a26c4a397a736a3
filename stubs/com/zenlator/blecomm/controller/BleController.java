// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): the
// library-wide settings of the controllers (the adapter that carries their traffic, the scan
// result callback) and the raw message callback type.
package com.zenlator.blecomm.controller;

import com.zenlator.blecomm.BleAdapter;

public abstract class BleController {

    /** A raw frame from the transmitter: for cmd outside 1..3, data[0] is the sequence number. */
    public interface MessageCallback {
        void onReceive(int cmd, boolean isFlag, byte[] data);
    }

    public interface DiscoveredCallback {
        void onDiscovered(BleControllerInfo info);
    }

    private static volatile BleAdapter bleAdapter;
    private static volatile DiscoveredCallback discoveredCallback;

    public static void setBleAdapter(BleAdapter adapter) {
        bleAdapter = adapter;
    }

    public static BleAdapter getBleAdapter() {
        return bleAdapter;
    }

    public static void setDiscoveredCallback(DiscoveredCallback callback) {
        discoveredCallback = callback;
    }

    public static DiscoveredCallback getDiscoveredCallback() {
        return discoveredCallback;
    }
}
