/*
 * Holds one service record from a reply: a numeric code and a total beside a single Datum rather
 * than a list. The outer fields are public and read directly. Datum mixes private fields, reached
 * through getters and setters, with three public company fields that have none. Because most
 * fields use wrapper types such as Integer, Long and Float, any value never set stays null.
 */
package cc.ixladex.xingchewang.models;

public class Servers {

    public Integer code;
    /**
     * Holds one Datum, not a collection, and nothing here links total to it.
     */
    public Datum data;
    public Integer total;

    /**
     * Non-static inner class, so creating one with new needs an enclosing Servers instance, as in
     * servers.new Datum().
     */
    public class Datum {
        private Integer brandTypeid;
        private Integer brandid;
        private Integer cjl;
        private Long date;
        /**
         * Typed as Object, so getHpl returns whatever was stored and callers must check the
         * runtime type before casting.
         */
        private Object hpl;
        private Integer leixing;
        private String name;
        private String neirong;
        private Integer pls;
        /**
         * A boxed Float that can be null, and unboxing a null price into a float throws
         * NullPointerException.
         */
        private Float price;
        private Integer quanGett;
        private Integer quanUse;
        private Integer serviceId;
        /**
         * userComAddress, userComApi and userComName are public with no accessors, unlike the
         * private fields around them, so they are read and written directly.
         */
        public String userComAddress;
        public String userComApi;
        private String userComLogo;
        public String userComName;
        private Integer userId;

        /**
         * Returns null when no id was set, since the field is a wrapper, and assigning that to an
         * int throws NullPointerException.
         */
        public Integer getServiceId() {
            return serviceId;
        }

        public void setServiceId(Integer serviceId) {
            this.serviceId = serviceId;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Integer getBrandid() {
            return brandid;
        }

        public void setBrandid(Integer brandid) {
            this.brandid = brandid;
        }

        public Integer getBrandTypeid() {
            return brandTypeid;
        }

        public void setBrandTypeid(Integer brandTypeid) {
            this.brandTypeid = brandTypeid;
        }

        public Float getPrice() {
            return price;
        }

        public void setPrice(Float price) {
            this.price = price;
        }

        public Integer getLeixing() {
            return leixing;
        }

        public void setLeixing(Integer leixing) {
            this.leixing = leixing;
        }

        public Integer getQuanUse() {
            return quanUse;
        }

        public void setQuanUse(Integer quanUse) {
            this.quanUse = quanUse;
        }

        public Integer getQuanGett() {
            return quanGett;
        }

        public void setQuanGett(Integer quanGett) {
            this.quanGett = quanGett;
        }

        public Long getDate() {
            return date;
        }

        public void setDate(Long date) {
            this.date = date;
        }

        public String getNeirong() {
            return neirong;
        }

        public void setNeirong(String neirong) {
            this.neirong = neirong;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getHpl() {
            return hpl;
        }

        public void setHpl(Object hpl) {
            this.hpl = hpl;
        }

        public Integer getCjl() {
            return cjl;
        }

        public void setCjl(Integer cjl) {
            this.cjl = cjl;
        }

        public Integer getPls() {
            return pls;
        }

        public void setPls(Integer pls) {
            this.pls = pls;
        }

        public String getUserComLogo() {
            return userComLogo;
        }

        public void setUserComLogo(String userComLogo) {
            this.userComLogo = userComLogo;
        }
    }
}
