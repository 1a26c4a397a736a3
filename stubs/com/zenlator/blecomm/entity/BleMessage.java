// Stand-in for the transmitter maker's BLE library (com.zenlator.blecomm, not served): one
// message from the transmitter, with its operation code, success flag and payload.
package com.zenlator.blecomm.entity;

import java.util.Arrays;

public class BleMessage {
    private final int operation;
    private final boolean success;
    private final byte[] data;
    private final byte seq;

    public BleMessage(int operation, boolean success, byte[] data, byte seq) {
        this.operation = operation;
        this.success = success;
        this.data = data;
        this.seq = seq;
    }

    public int getOperation() {
        return operation;
    }

    public boolean isSuccess() {
        return success;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BleMessage{operation=" + operation + ", success=" + success + ", seq=" + seq
                + ", data=" + Arrays.toString(data) + "}";
    }
}
