/*
 * Holds a response envelope with a code, a success flag and one nested object giving a count, a
 * lastTime long and a lastName string; it is plain data with getters and setters only.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class EventCountBean {

    private int code;
    private boolean success;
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

        /**
         * count and lastTime are long, so values beyond the int range are kept without overflow.
         */
        private long count;
        private long lastTime;
        private String lastName;

        public long getCount() {
            return count;
        }

        public long getLastTime() {
            return lastTime;
        }

        public String getLastName() {
            return lastName;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
    }
}
