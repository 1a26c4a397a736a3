/*
 * Carries an event name plus optional payload fields; each constructor fills a different subset,
 * and skipped fields stay null or false.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class UpdateMainDataModel {

    public String event;

    public String mFrom;

    public String notification_data;

    public String deviceType;

    public boolean message;

    public UpdateMainDataModel(String event, boolean message, String deviceType) {
        this.event = event;
        this.message = message;
        this.deviceType = deviceType;
    }

    /**
     * Differs from the three-String overload only by arity, so a call with two strings sets
     * notification_data rather than mFrom.
     */
    public UpdateMainDataModel(String event, String notification_data) {
        this.event = event;
        this.notification_data = notification_data;
    }

    public UpdateMainDataModel(String event, String data, String deviceType) {
        this.event = event;
        this.mFrom = data;
    }
}
