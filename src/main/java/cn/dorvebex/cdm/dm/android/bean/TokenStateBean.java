package cn.dorvebex.cdm.dm.android.bean;

/**
 * Answer of the token check. data may be null when code is not 0.
 */
public class TokenStateBean {

    private int code;
    private String msg;
    private boolean success;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TokenStateBean{code=" + code + ", msg=" + msg + ", tokenIsValid=" + (data != null && data.isTokenIsValid()) + "}";
    }

    public static class DataBean {

        private boolean tokenIsValid;

        public boolean isTokenIsValid() {
            return tokenIsValid;
        }

        public void setTokenIsValid(boolean tokenIsValid) {
            this.tokenIsValid = tokenIsValid;
        }
    }
}
