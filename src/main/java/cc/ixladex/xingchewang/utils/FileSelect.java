/*
 * Declares an empty class with no fields or methods.
 */
package cc.ixladex.xingchewang.utils;

public class FileSelect {}
