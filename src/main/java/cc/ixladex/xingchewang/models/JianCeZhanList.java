/*
 * Groups JianCeZhanDate records under an id and a time string; the list starts as an empty
 * ArrayList, so callers can add without a null check, and the whole group can be serialized.
 */
package cc.ixladex.xingchewang.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JianCeZhanList implements Serializable {
    public int id;
    public String time;
    public List<JianCeZhanDate> data=new ArrayList<>();

    public JianCeZhanList(int id, String time) {
        this.id = id;
        this.time = time;
    }
}
