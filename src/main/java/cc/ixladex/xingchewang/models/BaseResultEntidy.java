/*
 * Shared response envelope with a result code, a message and a total, each null when absent.
 */
package cc.ixladex.xingchewang.models;

public class BaseResultEntidy {
    public Integer code;
    public String message;
    public Integer total;
}
