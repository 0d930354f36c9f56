/*
 * Single-order response with a code, a message and one order record that reuses DingDan.Datum.
 */
package cc.ixladex.xingchewang.models;

public class Order {
    public Integer code;
    public DingDan.Datum data;
    public String message;
}
