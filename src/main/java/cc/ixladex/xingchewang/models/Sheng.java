/*
 * Holds a code, a total and a list of brand entries with order numbers.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

public class Sheng {
    public int code;
    public List<data> data;
   public class  data{
       public String brand;
       public int brandOrder;
       public int brandid;
   }
    public int total;
}
