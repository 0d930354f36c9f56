/*
 * Holds a public int code and a public String field jiage.
 */
package cc.ixladex.xingchewang.models;

public class YouHui {

    public String jiage;
    public int code;
}
