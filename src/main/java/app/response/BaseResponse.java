package app.response;

/**
 * The JSON envelope of every server answer: a status code (200 = success) and a message. The
 * typed responses extend it and add their own data field.
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The same text as getMsg(); some callers read it under this name.
     */
    public String getMessage() {
        return this.msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + this.code + ", msg='" + this.msg + '\'' + '}';
    }
}
