/*
 * Carries an event name plus one of several payloads in public fields. Each constructor sets the
 * event and only its own payload fields, leaving the rest at their defaults of 0, null or false.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class EventBusModel {
    public String event;
    public int index;
    public String param;
    public int requestCode;
    public int[] grantResults;
    public boolean isTrue;

    public EventBusModel(String event, int index) {
        this.event = event;
        this.index = index;
    }

    public EventBusModel(String event, int index, String param) {
        this.event = event;
        this.index = index;
        this.param = param;
    }

    //用于权限
    public EventBusModel(String event, int requestCode, int[] grantResults) {
        this.event = event;
        this.requestCode = requestCode;
        this.grantResults = grantResults;
    }

    //true,false
    public EventBusModel(String event, boolean isTrue) {
        this.event = event;
        this.isTrue = isTrue;
    }
}
