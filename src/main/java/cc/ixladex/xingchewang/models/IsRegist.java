/*
 * Response carrying a code plus the integer values isEmail and isMobile.
 */
package cc.ixladex.xingchewang.models;

public class IsRegist {
    public int isEmail;
    public int isMobile;
    public int code;
}
