/*
 * Holds a status code, a success flag and a DataBean containing an auth bind URL string, a detail
 * string, a state flag and a list of HisListBean history entries. Each entry pairs numeric start
 * and end times with string forms, and nests a TirBean and two AverageBean values, average and
 * eHbA1c. All classes are plain mutable holders with no validation or defaults.
 */
package cn.dorvebex.cdm.dm.android.bean;

import java.util.List;

public class UserHistoryBean {

    private int code;
    private DataBean data;
    private boolean success;

    public int getCode() {
        return code;
    }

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
     * hisList is stored by reference and may be null or empty, so callers iterating it must handle
     * both cases.
     */
    public static class DataBean {

        private String authBindUrl;
        private String detail;
        private List<HisListBean> hisList;
        /**
         * state defaults to false, so an instance built without setState reads as false rather
         * than as unknown.
         */
        private boolean state;

        public String getAuthBindUrl() {
            return authBindUrl;
        }

        public String getDetail() {
            return detail;
        }

        public List<HisListBean> getHisList() {
            return hisList;
        }

        public boolean isState() {
            return state;
        }

        public void setAuthBindUrl(String authBindUrl) {
            this.authBindUrl = authBindUrl;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setHisList(List<HisListBean> hisList) {
            this.hisList = hisList;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        /**
         * endTime and endTimeStr, like startTime and startTimeStr, are set independently. Nothing
         * here derives one from the other, so updating only the long leaves the string stale.
         */
        public static class HisListBean {

            private AverageBean average;
            private String deviceSn;
            private String deviceType;
            /**
             * eHbA1c reuses AverageBean, so it has the same target, value and isStandard shape as
             * average.
             */
            private AverageBean eHbA1c;
            private long endTime;
            private String endTimeStr;
            private boolean hasDown;
            private int id;
            private String pdfUrl;
            private long startTime;
            private String startTimeStr;
            private TirBean tir;

            public AverageBean getAverage() {
                return average;
            }

            public String getDeviceSn() {
                return deviceSn;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }

            public int getId() {
                return id;
            }

            public String getPdfUrl() {
                return pdfUrl;
            }

            public long getStartTime() {
                return startTime;
            }

            public String getStartTimeStr() {
                return startTimeStr;
            }

            public TirBean getTir() {
                return tir;
            }

            /**
             * The accessor names keep the field's lowercase first letter after get and set, giving
             * geteHbA1c and seteHbA1c.
             */
            public AverageBean geteHbA1c() {
                return eHbA1c;
            }

            public boolean isHasDown() {
                return hasDown;
            }

            public void setAverage(AverageBean average) {
                this.average = average;
            }

            public void setDeviceSn(String deviceSn) {
                this.deviceSn = deviceSn;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setEndTimeStr(String endTimeStr) {
                this.endTimeStr = endTimeStr;
            }

            public void setHasDown(boolean hasDown) {
                this.hasDown = hasDown;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPdfUrl(String pdfUrl) {
                this.pdfUrl = pdfUrl;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public void setStartTimeStr(String startTimeStr) {
                this.startTimeStr = startTimeStr;
            }

            public void setTir(TirBean tir) {
                this.tir = tir;
            }

            public void seteHbA1c(AverageBean eHbA1c) {
                this.eHbA1c = eHbA1c;
            }

            /**
             * numParcent is a double while target is an int, so comparing them promotes target;
             * numParcent 72.5 against target 70 compares 72.5 with 70.0. isStandard is stored
             * separately, not computed from these two.
             */
            public static class TirBean {

                private double numParcent;
                private int target;
                private boolean isStandard;

                public double getNumParcent() {
                    return numParcent;
                }

                public int getTarget() {
                    return target;
                }

                /**
                 * Because the field itself is named isStandard, the boolean accessor becomes
                 * isIsStandard and the setter setIsStandard.
                 */
                public boolean isIsStandard() {
                    return isStandard;
                }

                public void setIsStandard(boolean isStandard) {
                    this.isStandard = isStandard;
                }

                public void setNumParcent(double numParcent) {
                    this.numParcent = numParcent;
                }

                public void setTarget(int target) {
                    this.target = target;
                }
            }

            /**
             * Unlike TirBean, target here is a double; isStandard is again a flag set by the
             * caller, not derived from value and target.
             */
            public static class AverageBean {

                private double target;
                private double value;
                private boolean isStandard;

                public double getTarget() {
                    return target;
                }

                public double getValue() {
                    return value;
                }

                public boolean isIsStandard() {
                    return isStandard;
                }

                public void setIsStandard(boolean isStandard) {
                    this.isStandard = isStandard;
                }

                public void setTarget(double target) {
                    this.target = target;
                }

                public void setValue(double value) {
                    this.value = value;
                }
            }
        }
    }
}
