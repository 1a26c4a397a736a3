/*
 * Holds a status code, a success flag and a DataBean describing one payment: amounts, business
 * keys, a content string, cancel and success URL strings, and timing values. All classes are plain
 * mutable holders without validation, so unset numbers read as 0 and unset strings as null.
 */
package cn.dorvebex.cdm.dm.android.bean;

public class PayInfoBean {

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
     * amount and total are separate ints with no rule here linking them, so callers decide which
     * one to use.
     */
    public static class DataBean {

        private int amount;
        private String applePayId;
        /**
         * businessPk and businessType are plain ints; 0 is both the default and a possible value,
         * so an unset key cannot be told apart from a real 0.
         */
        private int businessPk;
        private int businessType;
        private String cancelUrl;
        private String content;
        private int patientId;
        /**
         * remainingTime is the only long field while waitTime is an int, so arithmetic mixing them
         * widens to long; a value above 2147483647 fits only in remainingTime.
         */
        private long remainingTime;
        private String successUrl;
        private int total;
        private int waitTime;

        public int getAmount() {
            return amount;
        }

        public String getApplePayId() {
            return applePayId;
        }

        public int getBusinessPk() {
            return businessPk;
        }

        public int getBusinessType() {
            return businessType;
        }

        public String getCancelUrl() {
            return cancelUrl;
        }

        public String getContent() {
            return content;
        }

        public int getPatientId() {
            return patientId;
        }

        public long getRemainingTime() {
            return remainingTime;
        }

        public String getSuccessUrl() {
            return successUrl;
        }

        public int getTotal() {
            return total;
        }

        public int getWaitTime() {
            return waitTime;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setApplePayId(String applePayId) {
            this.applePayId = applePayId;
        }

        public void setBusinessPk(int businessPk) {
            this.businessPk = businessPk;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public void setCancelUrl(String cancelUrl) {
            this.cancelUrl = cancelUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public void setRemainingTime(long remainingTime) {
            this.remainingTime = remainingTime;
        }

        public void setSuccessUrl(String successUrl) {
            this.successUrl = successUrl;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setWaitTime(int waitTime) {
            this.waitTime = waitTime;
        }
    }
}
