/*
 * Holds process-wide state for update operations in one instance reached through getInstance:
 * whether an OTA update is running, an operation count that starts at 1, and whether DFU has
 * completed. The fields are public, so they can be read or changed directly as well as through the
 * getters and setters, which do no checking.
 */
package com.zenlator.cgmlib.dfu;

public class OperationManager {
    /**
     * Plain mutable instance fields rather than static constants, so they are read through
     * getInstance().
     */
    public int FORCE_UNPAIR = 1;
    public int RECOVERY = 2;
    public int RETRY_FAILED = -1;
    private OperationManager() {
    }
    public static class Holder {
        private final static OperationManager INSTANCE = new OperationManager();

        private Holder() {
        }
    }
    public static OperationManager getInstance() {
        return OperationManager.Holder.INSTANCE;
    }

    /**
     * 是否 OTA 更新
     */
    public boolean isOtaUpdating = false;
    /**
     * 操作次数
     */
    public int operationCounter = 1;
    /**
     * DFU 完成之后
     */
    public boolean isAfterDfuComplete = false;
    /**
     * 获取操作次数
     */
    public int getOperationCounter() {
        return operationCounter;
    }
    /**
     * 查看是否 DFU 完成之后
     */
    public boolean isAfterDfuComplete() {
        return isAfterDfuComplete;
    }
    /**
     * 是否在 OTA 更新
     */
    public boolean isOtaUpdating() {
        return isOtaUpdating;
    }
    /**
     * 设置 DFU 完成之后
     */
    public void setAfterDfuComplete(boolean afterDfuComplete) {
        isAfterDfuComplete = afterDfuComplete;
    }
    /**
     * 设置操作次数
     */
    public void setOperationCounter(int operationCounter) {
        this.operationCounter = operationCounter;
    }
    /**
     * 设置 OTA 更新
     */
    public void setOtaUpdating(boolean otaUpdating) {
        isOtaUpdating = otaUpdating;
    }
}
