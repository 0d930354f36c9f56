/*
 * Response with a code, a total and a list of brand-type entries, each holding ids, an order
 * value, a name and a picture.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

public class City {
    public int total;
    public List<data> data;
    public int code;
    public class data{
        public int brandTypeOrder;
        public String brandType;
        public String pic;
        public int brandid;
        public int brandTypeid;
    }
}
