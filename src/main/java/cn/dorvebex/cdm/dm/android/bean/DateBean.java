/*
 * Holds a response envelope with a code, a success flag and a list of per-date entries. Each entry
 * has a date string, a gri value as a double and an integer level. Both the outer and the nested
 * class offer an empty constructor and an all-field one, so they can be filled through setters or
 * in one call.
 */
package cn.dorvebex.cdm.dm.android.bean;

import java.util.List;

public class DateBean {

    private int code;
    private boolean success;
    private List<DataBean> data;

    public DateBean() {
    }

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

    public DateBean(int code, boolean success, List<DataBean> data) {
        this.code = code;
        this.success = success;
        this.data = data;
    }

    public static class DataBean {

        private String date;
        private double gri;
        private int level;

        public DataBean() {
        }

        public String getDate() {
            return date;
        }

        public double getGri() {
            return gri;
        }

        public int getLevel() {
            return level;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGri(double gri) {
            this.gri = gri;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Copies the three arguments straight into the fields without any checks.
         */
        public DataBean(String date, double gri, int level) {
            this.date = date;
            this.gri = gri;
            this.level = level;
        }
    }
}
