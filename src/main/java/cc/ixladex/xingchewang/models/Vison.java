/*
 * Holds a code, message and total beside one Data record, and every field in both classes is
 * public.
 */
package cc.ixladex.xingchewang.models;

public class Vison {

    public int code;
    public Data data;
    public String message;
    public int total;

    public class Data {
        public long created;
        public int id;
        public String number;
        public String remarks;
        public int type;
        public String url;
    }
}
