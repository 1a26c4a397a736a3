package cn.dorvebex.cdm.dm.android.bean;

import java.util.List;

/**
 * Spans with no reading on the server, each to be filled from the device and sent back under its
 * deletionPk. Times are epoch milliseconds.
 */
public class DeletionDataBean {

    private int code;
    private String msg;
    private boolean success;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int deletionPk;
        private long startTime;
        private long endTime;

        public int getDeletionPk() {
            return deletionPk;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setDeletionPk(int deletionPk) {
            this.deletionPk = deletionPk;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
