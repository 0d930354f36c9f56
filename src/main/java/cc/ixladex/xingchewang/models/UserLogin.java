/*
 * Extends Status with a Data record for a logged-in account: a token, account and company details,
 * counters and a message count. Data keeps its fields private behind getters and setters, except
 * token, userComQuyuName and msgNum, which are public. Unlike the similar UserLoginInfo.Data,
 * several fields here are primitives, so they read 0 instead of null when absent.
 */
package cc.ixladex.xingchewang.models;

public class UserLogin extends Status{
    /**
     * Null until setData is called, so callers should check it before reading Data fields.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so new needs an enclosing UserLogin, as in userLogin.new Data().
     */
    public class Data {
        /**
         * token and userComQuyuName are public with no accessors and are read or assigned
         * directly.
         */
        public String token;

        public String userComQuyuName;
        /**
         * A primitive int, so an unset id reads 0, and a real id of 0 cannot be told apart from a
         * missing one.
         */
        private int userId;
        private Integer userType;
        private String userName;
        private String userTel;
        private String userMail;
        private String userPsw;
        private String userCarLx;
        /**
         * userCarNo and userCarFno are Object, while the nearby car field userCarLx is a String,
         * so callers must check the runtime type before casting these two.
         */
        private Object userCarNo;
        private Object userCarFno;
        private String userPayU;
        private Integer userComQuyu;
        private String userComTel;
        private String userComZz;
        private String userComCardA;
        private String userComCardB;
        private Integer userRz;
        private String userComPic;
        private String userComLogo;
        private String userPic;
        private Integer userQuan;
        private Object userCeshi;
        /**
         * Both dates are primitive longs that default to 0, unlike the Long wrappers in
         * ShangJia.Datum, so a missing date reads 0 rather than null.
         */
        private long userDateOld;
        private long userDate;
        private int userLeixing;
        /**
         * Public, and set to 0 by its initializer; with no accessor it is changed only by direct
         * assignment.
         */
        public int msgNum = 0;
        public int getUserLeixing() {
            return userLeixing;
        }

        public void setUserLeixing(int userLeixing) {
            this.userLeixing = userLeixing;
        }

        /**
         * Returns the primitive id directly, so it never throws on unboxing; 0 means either unset
         * or an actual 0.
         */
        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Returns null when no type was set, and unboxing that into an int throws
         * NullPointerException.
         */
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

        public String getUserMail() {
            return userMail;
        }

        public void setUserMail(String userMail) {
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
         * userComQuyu is a boxed Integer and may be null, even though userId in the same class is
         * primitive.
         */
        public Integer getUserComQuyu() {
            return userComQuyu;
        }

        public void setUserComQuyu(Integer userComQuyu) {
            this.userComQuyu = userComQuyu;
        }



        public String getUserComTel() {
            return userComTel;
        }

        public void setUserComTel(String userComTel) {
            this.userComTel = userComTel;
        }

        public String getUserComZz() {
            return userComZz;
        }

        public void setUserComZz(String userComZz) {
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

        private String neirong;
        private String userComContact;
        private String registerCode;


        /**
         * orderJiage is Object here, not the String used for the same name in ShangJia.Datum, so
         * callers must check its type.
         */
        private Object orderJiage;
        private int cjl;
        private int hpl;
        private int pls;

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

        /**
         * Returns Object because userComApi is declared Object, while ShangJia.Datum declares the
         * same field as String.
         */
        public Object getUserComApi() {
            return userComApi;
        }

        public void setUserComApi(Object userComApi) {
            this.userComApi = userComApi;
        }

        /**
         * These fields come after their accessors, but Java resolves fields by name, so their
         * position has no effect.
         */
        private String userComName;
        private String userComAddress;
        private Object userComApi;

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

        /**
         * hpl is a primitive int here, whereas Servers.Datum types the same name as Object.
         */
        public int getHpl() {
            return hpl;
        }

        public void setHpl(int hpl) {
            this.hpl = hpl;
        }

        /**
         * Returns the int field boxed as an Integer under an Object type, so callers cast to
         * Integer or Number to read the count, and the result is never null.
         */
        public Object getPls() {
            return pls;
        }

        /**
         * Takes a primitive int, so it cannot store null into the field.
         */
        public void setPls(int pls) {
            this.pls = pls;
        }
    }
}
