/*
 * Response with a code, a total and a list of comments, each tying text and a date to an order, a
 * user and a company id, plus two more integer fields.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

public class CommentList {
    public int code;
    public List<data> data;
    public int total;
    public class data{
         public long date;
         public int orderId;
        public String neirong;
        public int plId;
        public int userId;
        public String userName;
        public int userComId;
        public int xingxing;
        public int haoping;

    }
}
