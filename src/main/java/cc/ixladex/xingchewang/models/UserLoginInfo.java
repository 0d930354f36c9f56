/*
 * Models a reply carrying a code, a message and one Data record of account and company details.
 * Unlike UserLogin it does not extend Status, and it declares code and message itself. Its Data
 * holds the same fields as UserLogin.Data apart from token, userComQuyuName, msgNum and
 * userLeixing. In it, userId is an Integer and userMail and userComZz are Object.
 */
package cc.ixladex.xingchewang.models;

public class UserLoginInfo {

    /**
     * code is an Integer, so it is null when never set, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer code;
    private Data data;
    private String message;
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Null until setData runs, so check getData() before calling any Data accessor.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Non-static inner class, so new needs an enclosing UserLoginInfo, as in info.new Data().
     */
    public class Data {
        /**
         * Unlike UserLogin.Data, userId here is a boxed Integer, so an absent id reads null and
         * getUserId can return null.
         */
        private Integer userId;
        private Integer userType;
        private String userName;
        private String userTel;
        /**
         * userMail is typed Object here, while UserLogin.Data keeps it as a String, so callers
         * must check the type before casting.
         */
        private Object userMail;
        private String userPsw;
        private Object userCeshi;
        /**
         * Primitive longs default to 0, so a record without dates reports 0 for both rather than
         * null.
         */
        private long userDateOld;
        private long userDate;
        private String userCarLx;
        private Object userCarNo;
        private Object userCarFno;
        private String userPayU;
        private Integer userComQuyu;
        private String userComName;
        private String userComAddress;
        /**
         * userComApi is Object in this class, so its getter returns whatever was stored.
         */
        private Object userComApi;
        private String userComTel;
        /**
         * userComZz is Object here but String in UserLogin.Data and ShangJia.Datum.
         */
        private Object userComZz;
        private String userComCardA;
        private String userComCardB;
        private Integer userRz;
        private String userComPic;
        private String userComLogo;
        private String userPic;
        private Integer userQuan;
        private String neirong;
        private String userComContact;
        private String registerCode;
        private Object orderJiage;
        /**
         * cjl, hpl and pls are primitive ints and read as 0 when never set.
         */
        private int cjl;
        private int hpl;
        private int pls;

        /**
         * May return null, and assigning it to an int unboxes it and throws NullPointerException
         * for a record without an id.
         */
        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Integer getUserType() {
            return userType;
        }

        public void setUserType(Integer userType) {
            this.userType = userType;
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

        /**
         * Returns Object, so reading it as text needs a type check or String.valueOf, which turns
         * null into the text null.
         */
        public Object getUserMail() {
            return userMail;
        }

        public void setUserMail(Object userMail) {
            this.userMail = userMail;
        }

        public String getUserPsw() {
            return userPsw;
        }

        public void setUserPsw(String userPsw) {
            this.userPsw = userPsw;
        }

        public Object getUserCeshi() {
            return userCeshi;
        }

        public void setUserCeshi(Object userCeshi) {
            this.userCeshi = userCeshi;
        }

        /**
         * Returns 0 when no date was set, since the field is a primitive long.
         */
        public long getUserDateOld() {
            return userDateOld;
        }

        public void setUserDateOld(long userDateOld) {
            this.userDateOld = userDateOld;
        }

        public long getUserDate() {
            return userDate;
        }

        public void setUserDate(long userDate) {
            this.userDate = userDate;
        }

        public String getUserCarLx() {
            return userCarLx;
        }

        public void setUserCarLx(String userCarLx) {
            this.userCarLx = userCarLx;
        }

        public Object getUserCarNo() {
            return userCarNo;
        }

        public void setUserCarNo(Object userCarNo) {
            this.userCarNo = userCarNo;
        }

        public Object getUserCarFno() {
            return userCarFno;
        }

        public void setUserCarFno(Object userCarFno) {
            this.userCarFno = userCarFno;
        }

        public String getUserPayU() {
            return userPayU;
        }

        public void setUserPayU(String userPayU) {
            this.userPayU = userPayU;
        }

        /**
         * Returns null when no value was set, since userComQuyu is an Integer.
         */
        public Integer getUserComQuyu() {
            return userComQuyu;
        }

        public void setUserComQuyu(Integer userComQuyu) {
            this.userComQuyu = userComQuyu;
        }

        public String getUserComName() {
            return userComName;
        }

        public void setUserComName(String userComName) {
            this.userComName = userComName;
        }

        public String getUserComAddress() {
            return userComAddress;
        }

        public void setUserComAddress(String userComAddress) {
            this.userComAddress = userComAddress;
        }

        public Object getUserComApi() {
            return userComApi;
        }

        public void setUserComApi(Object userComApi) {
            this.userComApi = userComApi;
        }

        public String getUserComTel() {
            return userComTel;
        }

        public void setUserComTel(String userComTel) {
            this.userComTel = userComTel;
        }

        /**
         * Returns Object, and the value may be null or any type that was stored.
         */
        public Object getUserComZz() {
            return userComZz;
        }

        public void setUserComZz(Object userComZz) {
            this.userComZz = userComZz;
        }

        public String getUserComCardA() {
            return userComCardA;
        }

        public void setUserComCardA(String userComCardA) {
            this.userComCardA = userComCardA;
        }

        public String getUserComCardB() {
            return userComCardB;
        }

        public void setUserComCardB(String userComCardB) {
            this.userComCardB = userComCardB;
        }

        public Integer getUserRz() {
            return userRz;
        }

        public void setUserRz(Integer userRz) {
            this.userRz = userRz;
        }

        public String getUserComPic() {
            return userComPic;
        }

        public void setUserComPic(String userComPic) {
            this.userComPic = userComPic;
        }

        public String getUserComLogo() {
            return userComLogo;
        }

        public void setUserComLogo(String userComLogo) {
            this.userComLogo = userComLogo;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

        public Integer getUserQuan() {
            return userQuan;
        }

        public void setUserQuan(Integer userQuan) {
            this.userQuan = userQuan;
        }

        public String getNeirong() {
            return neirong;
        }

        public void setNeirong(String neirong) {
            this.neirong = neirong;
        }

        public String getUserComContact() {
            return userComContact;
        }

        public void setUserComContact(String userComContact) {
            this.userComContact = userComContact;
        }

        public String getRegisterCode() {
            return registerCode;
        }

        public void setRegisterCode(String registerCode) {
            this.registerCode = registerCode;
        }

        /**
         * orderJiage is Object, so callers inspect its runtime type before using it as text or a
         * number.
         */
        public Object getOrderJiage() {
            return orderJiage;
        }

        public void setOrderJiage(Object orderJiage) {
            this.orderJiage = orderJiage;
        }

        public int getCjl() {
            return cjl;
        }

        public void setCjl(int cjl) {
            this.cjl = cjl;
        }

        public int getHpl() {
            return hpl;
        }

        public void setHpl(int hpl) {
            this.hpl = hpl;
        }

        /**
         * Returns pls boxed as an Integer under the Object type; since the field is primitive it
         * is never null, and callers cast to Integer or Number to read it.
         */
        public Object getPls() {
            return pls;
        }

        /**
         * Takes an int, so this setter cannot set the field to null.
         */
        public void setPls(int pls) {
            this.pls = pls;
        }
    }
}
