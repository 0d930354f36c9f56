/*
 * Gson model for a shop's comment list, read-only through getters. Each data entry holds a star
 * rating, the commenter's name and the text.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * A shop's comments (order/findOrderComments by the shop's userId).
 */
public class Commonts extends Status {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        private float xingxing;
        private String userName;
        private String neirong;

        public float getXingxing() {
            return xingxing;
        }

        public String getUserName() {
            return userName;
        }

        public String getNeirong() {
            return neirong;
        }
    }
}
