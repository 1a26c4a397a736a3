/*
 * Holds a response envelope with a code, a success flag and a single nested object whose only
 * content is a warn flag; getters and setters just read and write the fields.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class CgmStatusBean {

    private int code;
    private boolean success;
    /**
     * Stays null until set, so reading the warn flag needs a null check on getData first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean warn;

        public boolean isWarn() {
            return warn;
        }

        public void setWarn(boolean warn) {
            this.warn = warn;
        }
    }
}
