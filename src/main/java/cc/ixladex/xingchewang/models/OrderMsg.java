/*
 * Response with a code, a total and a list of Msg entries; each entry ties text and a date to an
 * order and a user and carries six picture fields that stay null when absent.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

public class OrderMsg {
    public Integer total;
    public List<Msg> data;
    public Integer code;
    public class Msg {
        public int beizhuId;
        public long date;
        public String neirong;
        public int orderId;
        public String pic1;
        public String pic2;
        public String pic3;
        public String pic4;
        public String pic5;
        public String pic6;
        public int userId;
        public String userName;
    }
}
