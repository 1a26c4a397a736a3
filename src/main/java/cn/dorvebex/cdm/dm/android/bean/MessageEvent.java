/*
 * Carries a boolean flag, a device type string and an int type, all fixed by the constructor since
 * there are no setters; getters read them back, and toString renders them for logs.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class MessageEvent {

    private boolean message;
    private String deviceType;
    private int type;

    public MessageEvent(boolean message, String deviceType, int type) {
        this.message = message;
        this.deviceType = deviceType;
        this.type = type;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getType() {
        return type;
    }

    public boolean isMessage() {
        return message;
    }

    /**
     * deviceType is wrapped in single quotes, so a null value prints as 'null' rather than
     * throwing.
     */
    @Override
    public String toString() {
        return "MessageEvent{" +
                "message=" + message +
                ", deviceType='" + deviceType + '\'' +
                ", type=" + type +
                '}';
    }
}
