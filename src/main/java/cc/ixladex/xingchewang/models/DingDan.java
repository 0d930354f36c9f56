/*
 * Order-list response holding a total, a code and a list of Datum records, one per order. Datum
 * keeps its core order fields private behind getters and setters, and exposes the jc, bx and a few
 * other fields as public fields with no accessors. Order in this package reuses Datum for a single
 * order. Every field is filled from the response by a deserializer, not by logic here.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

public class DingDan {
    /**
     * Boxed, so each stays null when the response omits it; unboxing a null total or code into an
     * int throws.
     */
    private Integer total;
    private List<Datum> data;
    private Integer code;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Non-static inner class, so an instance made in Java code needs an enclosing DingDan, as in
     * dingDan.new Datum().
     */
    public class Datum {

        /**
         * Integer fields stay null when absent, while the primitive int and long fields fall back
         * to 0; a missing orderId reads as null, but a missing orderDate reads as 0.
         */
        private Integer orderUserId;
        private Integer orderEnd;
        private Integer orderQuan;
        private Integer orderPay;
        private String orderTuikuan;
        private long orderDate;
        /**
         * Object-typed fields take whatever value the deserializer produces for that key, so
         * callers check the runtime type before casting.
         */
        private Object orderDatePay;
        private Integer orderCash;
        private Integer orderCashOk;
        private String orderBeizhu;
        private Object orderCashBeizhu;
        private Object totalQuan;
        private String userComName;
        private String userName;
        private String userTel;
        private String serverName;
        private Integer userId;
        private Integer orderId;
        private Integer orderZhuangtai;
        /**
         * Amount kept as a boxed Float, so it is null when absent and holds only float precision.
         */
        private Float orderJiage;
        private String orderNo;
        /**
         * Public primitive fields from here on have no accessors and default to 0 when missing
         * from the response.
         */
        public int isPl;
        public int orderLeixing,orderLeixingBx;
        public int jcTime;
        /**
         * One declaration makes all of these Strings: the jc group and, after the inline marker,
         * the bx group; a field added anywhere in the list is also a String.
         */
        public String jcWeituo,jcXingshi,jcChuli,jcFhNeirong,jcBaodan,jcChexing,jcChepai,
                jcBeizhu,
        //保险
        bxPsName,bxPsTel,bxTel,bxChepai,bxName,bxPsDate,bxPsDizhi;
        public int jcFh,jcZhuangtai,bxZhuangtai;
        /**
         * A long, unlike the int jcTime above, so the two are not interchangeable without a cast.
         */
        public long jcDate;
        public int orderSc;
        public Integer getOrderId() {
            return orderId;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public Integer getProdId() {
            return prodId;
        }

        public void setProdId(Integer prodId) {
            this.prodId = prodId;
        }

        /**
         * Declared after its accessors; field order in Java has no effect on them.
         */
        private Integer prodId;

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        /**
         * Returns the boxed value as-is, so callers doing arithmetic must handle null first.
         */
        public Float getOrderJiage() {
            return orderJiage;
        }

        public void setOrderJiage(Float orderJiage) {
            this.orderJiage = orderJiage;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public Integer getOrderZhuangtai() {
            return orderZhuangtai;
        }

        public void setOrderZhuangtai(Integer orderZhuangtai) {
            this.orderZhuangtai = orderZhuangtai;
        }

        /**
         * Returns a primitive long, so an absent date comes back as 0 rather than null.
         */
        public long getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(long orderDate) {
            this.orderDate = orderDate;
        }

        public Integer getOrderUserId() {
            return orderUserId;
        }

        public void setOrderUserId(Integer orderUserId) {
            this.orderUserId = orderUserId;
        }

        public Integer getOrderEnd() {
            return orderEnd;
        }

        public void setOrderEnd(Integer orderEnd) {
            this.orderEnd = orderEnd;
        }

        public Integer getOrderQuan() {
            return orderQuan;
        }

        public void setOrderQuan(Integer orderQuan) {
            this.orderQuan = orderQuan;
        }

        public Integer getOrderPay() {
            return orderPay;
        }

        public void setOrderPay(Integer orderPay) {
            this.orderPay = orderPay;
        }

        public String getOrderTuikuan() {
            return orderTuikuan;
        }

        public void setOrderTuikuan(String orderTuikuan) {
            this.orderTuikuan = orderTuikuan;
        }

        public Object getOrderDatePay() {
            return orderDatePay;
        }

        public void setOrderDatePay(Object orderDatePay) {
            this.orderDatePay = orderDatePay;
        }

        public Integer getOrderCash() {
            return orderCash;
        }

        public void setOrderCash(Integer orderCash) {
            this.orderCash = orderCash;
        }

        public Integer getOrderCashOk() {
            return orderCashOk;
        }

        public void setOrderCashOk(Integer orderCashOk) {
            this.orderCashOk = orderCashOk;
        }

        public String getOrderBeizhu() {
            return orderBeizhu;
        }

        public void setOrderBeizhu(String orderBeizhu) {
            this.orderBeizhu = orderBeizhu;
        }

        public Object getOrderCashBeizhu() {
            return orderCashBeizhu;
        }

        public void setOrderCashBeizhu(Object orderCashBeizhu) {
            this.orderCashBeizhu = orderCashBeizhu;
        }

        public Object getTotalQuan() {
            return totalQuan;
        }

        public void setTotalQuan(Object totalQuan) {
            this.totalQuan = totalQuan;
        }

        public String getUserComName() {
            return userComName;
        }

        public void setUserComName(String userComName) {
            this.userComName = userComName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

    }
}
