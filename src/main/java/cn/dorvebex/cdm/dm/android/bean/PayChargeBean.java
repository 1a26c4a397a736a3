/*
 * Holds a three-level result object. A top-level status code and success flag wrap a DataBean,
 * which nests an AppBean and a CredentialBean whose AlipayBean carries an orderInfo string. Every
 * class is a plain mutable holder with private fields and paired getters and setters, and none of
 * them validates or sets defaults. Callers reading a value several levels deep must null-check
 * each link, for example getData(), then getCredential(), then getAlipay(), before calling
 * getOrderInfo().
 */
package cn.dorvebex.cdm.dm.android.bean;

/**
 * Primitive code and success default to 0 and false, so an instance whose fields were never set
 * looks the same as one explicitly given those values.
 */
public class PayChargeBean {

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
     * Amounts and the created and timeExpire times are ints, and the descriptive fields are
     * Strings or booleans. The many Object-typed fields have no fixed shape, so readers must check
     * the runtime type with instanceof before casting.
     */
    public static class DataBean {

        /**
         * The three amount fields are independent values; nothing here keeps amountRefunded or
         * amountSettle at or below amount, so any such check belongs to the caller.
         */
        private int amount;
        private int amountRefunded;
        private int amountSettle;
        private AppBean app;
        private String body;
        private String channel;
        private String clientIp;
        private int created;
        private CredentialBean credential;
        private String currency;
        /**
         * A null here and a field that was never set are indistinguishable, since every Object
         * field starts as null.
         */
        private Object description;
        private Object extra;
        private Object failureCode;
        private Object failureMsg;
        private String id;
        private Object lastResponse;
        /**
         * livemode, paid, refunded and reversed all default to false, so an unset flag reads the
         * same as an explicit false.
         */
        private boolean livemode;
        private Object metadata;
        private String object;
        /**
         * orderNo and id are separate strings; nothing in this class ties one to the other.
         */
        private String orderNo;
        private boolean paid;
        private boolean refunded;
        private Object refunds;
        private boolean reversed;
        private String subject;
        /**
         * timeExpire is an int while timePaid and timeSettle are Object, so comparing them
         * requires the caller to convert the Object values first.
         */
        private int timeExpire;
        private Object timePaid;
        private Object timeSettle;
        private Object transactionNo;

        public int getAmount() {
            return amount;
        }

        public int getAmountRefunded() {
            return amountRefunded;
        }

        public int getAmountSettle() {
            return amountSettle;
        }

        public AppBean getApp() {
            return app;
        }

        public String getBody() {
            return body;
        }

        public String getChannel() {
            return channel;
        }

        public String getClientIp() {
            return clientIp;
        }

        public int getCreated() {
            return created;
        }

        public CredentialBean getCredential() {
            return credential;
        }

        public String getCurrency() {
            return currency;
        }

        public Object getDescription() {
            return description;
        }

        public Object getExtra() {
            return extra;
        }

        public Object getFailureCode() {
            return failureCode;
        }

        public Object getFailureMsg() {
            return failureMsg;
        }

        public String getId() {
            return id;
        }

        public Object getLastResponse() {
            return lastResponse;
        }

        public Object getMetadata() {
            return metadata;
        }

        public String getObject() {
            return object;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public Object getRefunds() {
            return refunds;
        }

        public String getSubject() {
            return subject;
        }

        public int getTimeExpire() {
            return timeExpire;
        }

        public Object getTimePaid() {
            return timePaid;
        }

        public Object getTimeSettle() {
            return timeSettle;
        }

        public Object getTransactionNo() {
            return transactionNo;
        }

        public boolean isLivemode() {
            return livemode;
        }

        public boolean isPaid() {
            return paid;
        }

        public boolean isRefunded() {
            return refunded;
        }

        public boolean isReversed() {
            return reversed;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setAmountRefunded(int amountRefunded) {
            this.amountRefunded = amountRefunded;
        }

        public void setAmountSettle(int amountSettle) {
            this.amountSettle = amountSettle;
        }

        public void setApp(AppBean app) {
            this.app = app;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public void setCreated(int created) {
            this.created = created;
        }

        public void setCredential(CredentialBean credential) {
            this.credential = credential;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setFailureCode(Object failureCode) {
            this.failureCode = failureCode;
        }

        public void setFailureMsg(Object failureMsg) {
            this.failureMsg = failureMsg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLastResponse(Object lastResponse) {
            this.lastResponse = lastResponse;
        }

        public void setLivemode(boolean livemode) {
            this.livemode = livemode;
        }

        public void setMetadata(Object metadata) {
            this.metadata = metadata;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }

        public void setRefunded(boolean refunded) {
            this.refunded = refunded;
        }

        public void setRefunds(Object refunds) {
            this.refunds = refunds;
        }

        public void setReversed(boolean reversed) {
            this.reversed = reversed;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTimeExpire(int timeExpire) {
            this.timeExpire = timeExpire;
        }

        public void setTimePaid(Object timePaid) {
            this.timePaid = timePaid;
        }

        public void setTimeSettle(Object timeSettle) {
            this.timeSettle = timeSettle;
        }

        public void setTransactionNo(Object transactionNo) {
            this.transactionNo = transactionNo;
        }

        /**
         * Carries only an id string; the enclosing DataBean holds a reference to this object, not
         * its own copy of the id.
         */
        public static class AppBean {

            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Besides the object string, only an alipay member is modelled, and it stays null until
         * setAlipay is called.
         */
        public static class CredentialBean {

            private AlipayBean alipay;
            private String object;

            public AlipayBean getAlipay() {
                return alipay;
            }

            public String getObject() {
                return object;
            }

            public void setAlipay(AlipayBean alipay) {
                this.alipay = alipay;
            }

            public void setObject(String object) {
                this.object = object;
            }

            /**
             * Wraps a single orderInfo string, the deepest value in the chain; it stays null until
             * setOrderInfo is called.
             */
            public static class AlipayBean {

                private String orderInfo;

                public String getOrderInfo() {
                    return orderInfo;
                }

                public void setOrderInfo(String orderInfo) {
                    this.orderInfo = orderInfo;
                }
            }
        }
    }
}
