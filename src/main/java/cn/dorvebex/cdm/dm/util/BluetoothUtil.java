/*
 * Reports whether Bluetooth is switched on: false when there is no default adapter, otherwise the
 * adapter's enabled flag.
 */
package cn.dorvebex.cdm.dm.util;

import android.bluetooth.BluetoothAdapter;

//判断蓝牙是否开启
public class BluetoothUtil {
    public static boolean getBluetoothState() {
        boolean state = false;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            state = bluetoothAdapter.isEnabled();
        }

        return state;
    }
}
