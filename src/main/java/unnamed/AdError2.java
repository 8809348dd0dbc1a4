package unnamed;

/**
 * 广告加载/展示错误：错误码与信息。
 */
public class AdError2 {

    private int errorCode;
    private String message;

    public AdError2() {
    }

    public AdError2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** {@link #getErrorCode} under the waterfall's name. */
    public int getType() { return getErrorCode(); }

    public int getCode() {
        return getErrorCode();
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getDetail() {
        return getMessage();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCode(int errorCode) {
        setErrorCode(errorCode);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
