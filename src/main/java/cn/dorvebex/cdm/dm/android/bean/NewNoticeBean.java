/*
 * Holds a code, a success flag and a nested DataBean whose only content is a hasNotices flag; all
 * are filled through setters and read through getters.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class NewNoticeBean {

    private DataBean data;
    private int code;
    private boolean success;

    public int getCode() {
        return code;
    }

    /**
     * Null until setData is called, so check it before calling isHasNotices on it.
     */
    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A separate class from HistoryDayBean.DataBean despite the same name; hasNotices is false
     * unless set.
     */
    public static class DataBean {

        private boolean hasNotices;

        public boolean isHasNotices() {
            return hasNotices;
        }

        public void setHasNotices(boolean hasNotices) {
            this.hasNotices = hasNotices;
        }
    }
}
