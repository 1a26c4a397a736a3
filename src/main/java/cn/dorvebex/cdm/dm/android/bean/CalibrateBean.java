/*
 * Holds a response envelope with a numeric code, a success flag and a list of readings. Each
 * reading has a device serial, a glucose value kept as text and a long time value. The class is
 * plain data with getters and setters and no logic of its own.
 */
package cn.dorvebex.cdm.dm.android.bean;

import java.util.List;

public class CalibrateBean {

    private int code;
    private boolean success;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String deviceSn;
        /**
         * Glucose is held as a String here, so callers must parse it before any arithmetic.
         */
        private String glucose;
        private long time;

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getGlucose() {
            return glucose;
        }

        public long getTime() {
            return time;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setGlucose(String glucose) {
            this.glucose = glucose;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
