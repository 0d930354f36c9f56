/*
 * Declares an empty class with no members of its own.
 */
package cc.ixladex.xingchewang.models;

public class User {
}
