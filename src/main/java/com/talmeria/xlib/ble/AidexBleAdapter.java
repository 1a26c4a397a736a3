/*
 * A singleton BleAdapter: init creates the one instance. Its methods route scan results to a
 * replaceable listener, report link state from the default transmitter held by TransmitterManager,
 * and ask that transmitter for its boot version. Link state is read from TransmitterManager on
 * each call and is not cached here.
 */
package com.talmeria.xlib.ble;

import android.content.Context;

import com.talmeria.xlib.ble.device.DeviceModel;
import com.talmeria.xlib.ble.device.TransmitterManager;
import com.zenlator.blecomm.BleAdapter;
import com.zenlator.blecomm.controller.BleController;
import com.zenlator.blecomm.controller.BleControllerInfo;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The SDK's radio: scanning, the discovered transmitters and the state of the link to the
 * paired one.
 */
public class AidexBleAdapter extends BleAdapter {
    /**
     * null until init runs, and getInstance returns it as it is, so callers before init get null.
     */
    public static volatile AidexBleAdapter instance;

    private volatile Function1<BleControllerInfo, Unit> onDeviceDiscover;
    private volatile CommunicationAbnormalListener communicationAbnormalListener;

    private AidexBleAdapter() {
    }

    /**
     * synchronized together with the null check, so concurrent first calls still create only one
     * instance.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AidexBleAdapter();
        }
    }

    public static AidexBleAdapter getInstance() {
        return instance;
    }

    /** Scan results go to the listener set with setOnDeviceDiscover. */
    public void setDiscoverCallback() {
        // The field is read at each result, so a listener set later takes effect without
        // registering again; with no listener set, results are dropped.
        BleController.setDiscoveredCallback(info -> {
            Function1<BleControllerInfo, Unit> listener = onDeviceDiscover;
            if (listener != null) {
                listener.invoke(info);
            }
        });
    }

    public void setOnDeviceDiscover(Function1<BleControllerInfo, Unit> listener) {
        onDeviceDiscover = listener;
    }

    public void setOnCommunicationAbnormalityListener(CommunicationAbnormalListener listener) {
        communicationAbnormalListener = listener;
    }

    /** true: (re)starts scanning; false: stops it. */
    public void stopBtScan(boolean restart) {
        if (restart) {
            startScan();
        } else {
            stopScan();
        }
    }

    /** Connected while the paired transmitter has its controller, which is registered then. */
    public boolean isConnectState() {
        DeviceModel model = TransmitterManager.Companion.instance().getDefault();
        // Example: a paired model whose controller is null counts as not connected.
        return model != null && model.isPaired() && model.getController() != null;
    }

    /** (0, 2) when connected, (0, 0) otherwise. */
    public Pair<Integer, Integer> getConnectStatus() {
        // The first value is always 0.
        return new Pair<>(0, isConnectState() ? 2 : 0);
    }

    /** The answer arrives as GET_BOOT_VERSION; a failed link is told to the abnormality listener. */
    public void readBootLoaderVersion() {
        DeviceModel model = TransmitterManager.Companion.instance().getDefault();
        if (model != null && model.getController2() != null) {
            model.getController2().getBootVersion();
        } else if (communicationAbnormalListener != null) {
            // Code 0 is passed when there is no default transmitter or it has no controller2.
            // Without a listener the call does nothing.
            communicationAbnormalListener.onCommunicationAbnormal(0);
        }
    }
}
