/*
 * Gson model for a user's coupon list, read-only through getters. Each Data entry holds a
 * description, a count and a long date.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * A user's coupons (order/findTicket).
 */
public class Coupon extends Status {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String shuoming;
        private int shuliang;
        private long date;

        public String getShuoming() {
            return shuoming;
        }

        public int getShuliang() {
            return shuliang;
        }

        public long getDate() {
            return date;
        }
    }
}
