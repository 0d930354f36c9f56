package cc.ixladex.xingchewang.models;

/**
 * The answer every backend call shares: code 200 means done, any other code comes with a message.
 */
public class Status {
    private int code;
    private String message;
    private int total;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }
}
