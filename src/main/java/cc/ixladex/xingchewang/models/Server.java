/*
 * Model for one listed service: name, price, type, coupon values, content, date, and the owning
 * user, company and brand ids. It is either created empty and filled through setters, or built
 * from a name and type. Private fields are reached through getters and setters, while
 * userComAddress and userComApi are public fields without accessors.
 */
package cc.ixladex.xingchewang.models;

public class Server {
    private String name;
    /**
     * Primitive counters default to 0, while the boxed price, type and ids below stay null until
     * set.
     */
    private int hpl;
    private int cjl;
    private int pls;
    /**
     * Boxed Float, so an unset price is null and the value from getPrice must be null-checked
     * before arithmetic.
     */
    private Float price;
    private Integer leixing;
    private Integer userId,serviceId;
    private Integer quanUse;
    private  Integer quanGett;
    private  long date;
    private  String neirong;
    /**
     * Boxed ids, so each is null when not set.
     */
    private Integer brandid,brandTypeid;
   private String userComLogo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHpl() {
        return hpl;
    }

    public void setHpl(int hpl) {
        this.hpl = hpl;
    }

    public int getCjl() {
        return cjl;
    }

    public void setCjl(int cjl) {
        this.cjl = cjl;
    }

    public int getPls() {
        return pls;
    }

    public void setPls(int pls) {
        this.pls = pls;
    }

    public String getUserComLogo() {
            return userComLogo;
        }
        public void setUserComLogo(String userComLogo) {
            this.userComLogo = userComLogo;
        }
        /**
         *
         * (维修拖车)
         * 所属公司名称
         */
        private String userComName;
        public String getUserComName() {
            return userComName;
        }
        public void setUserComName(String userComName) {
            this.userComName = userComName;
        }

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

        /**
         *
         *
         * 价格
         */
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
        /**
         *
         * 消费券
         */
        public Integer getQuanUse() {
            return quanUse;
        }
        public void setQuanUse(Integer quanUse) {
            this.quanUse = quanUse;
        }
        /**
         *
         * 返券
         */
        public Integer getQuanGett() {
            return quanGett;
        }
        public void setQuanGett(Integer quanGett) {
            this.quanGett = quanGett;
        }
        /**
         *
         *
         * 发布时间
         */
        public long getDate() {
            return date;
        }
        public void setDate(long date) {
            this.date = date;
        }
        /**
         *
         * * 内容
         */
        public String getNeirong() {
            return neirong;
        }
        public void setNeirong(String neirong) {
            this.neirong = neirong;
        }
            /**
             * Sets only the name and type; everything else keeps its default, so new Server("x",
             * 2) has a null price, 0 counters and a 0 date.
             */
            public Server(String name, Integer leixing) {
            this.name = name;
            this.leixing = leixing;
        }
        /**
         * Explicit no-argument constructor, needed because Java supplies none once the
         * two-argument one exists.
         */
        public Server(){}

    /**
     * Public fields with no accessors, read and written directly.
     */
    public String userComAddress;
    public String userComApi;
}
