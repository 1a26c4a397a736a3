package cn.dorvebex.cdm.dm.common.bean;

/**
 * Common answer of the app's server: code 0 is success, msg is shown on failure, data is a plain
 * string (a key, a time or a path), never an object.
 */
public class CommonBean {

    private int code;
    private String msg;
    private boolean success;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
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

    public void setData(String data) {
        this.data = data;
    }
}
