/*
 * Models a paged list of merchant records as a numeric code, a total and a list of Datum entries.
 * Each entry carries account, company, contact and map fields. Access is mostly through getters
 * and setters, though several Datum fields are public and have none. Fields and accessors are
 * interleaved, which has no effect on behaviour.
 */
package cc.ixladex.xingchewang.models;

import java.util.ArrayList;
import java.util.List;

public class ShangJia {

    private Integer code;

    /**
     * Returns null until setTotal is called, because total is an Integer with no initializer.
     */
    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    private Integer total;

    /**
     * Starts as an empty ArrayList, so getData returns an empty list rather than null unless
     * setData replaces it with null.
     */
    private List<Datum> data = new ArrayList<Datum>();


    /**
     * Hands back the live list, not a copy, so adding or removing entries through the result
     * changes this object.
     */
    public List<Datum> getData() {
        return data;
    }

    /**
     * Stores the given reference as is: the caller's list becomes this object's list, and null is
     * accepted.
     */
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
     * Non-static inner class, so creating one with new needs an enclosing ShangJia, as in
     * shangJia.new Datum().
     */
    public class Datum {

        /**
         * userLeixing, cjl, hpl and pls are public primitive ints, so they read 0 rather than null
         * when never set.
         */
        public int userLeixing;

        public int cjl;
        public int hpl;
        public int pls;

        private Integer userId;
        private Integer userType;
        /**
         * Several fields are typed Object, so their getters return whatever was stored and callers
         * must check the type before casting.
         */
        private Object userName;
        private Object userTel;
        private String userMail;
        private String userPsw;
        private Object userCeshi;
        private Long userDateOld;
        private Long userDate;
        private Object userCarLx;
        private Object userCarNo;
        private Object userCarFno;
        private Object userPayU;
        private Integer userComQuyu;
        private String userComName;

        /**
         * These accessors come before the fields they touch, and Java resolves the fields by name
         * whatever the declaration order.
         */
        public void setUserComName(String userComName) {
            this.userComName = userComName;
        }

        public String getUserComName() {

            return userComName;
        }

        public void setUserComAddress(String userComAddress) {
            this.userComAddress = userComAddress;
        }

        public String getUserComAddress() {

            return userComAddress;
        }

        public void setUserComApi(String userComApi) {
            this.userComApi = userComApi;
        }

        public String getUserComApi() {

            return userComApi;
        }

        private String userComAddress;
        private String userComApi;
        private String userComTel;
        private String userComZz;
        private Object userComCardA;
        private Object userComCardB;
        private Integer userRz;
        private String userComPic;
        private String userComLogo;
        private Object userPic;
        private Integer userQuan;
        private String neirong;
        /**
         * Public String fields with no accessors, read and written directly.
         */
        public String userComMapJ;
        public String userComMapW;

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

        private String userComContact;
        /**
         * orderJiage and registerCode are public Strings with no accessors, while userComContact
         * above is private behind getUserComContact and setUserComContact.
         */
        public String orderJiage;
        public String registerCode;

        /**
         * Returns null when no id was set, and assigning the result to an int unboxes it and
         * throws NullPointerException in that case.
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

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getUserTel() {
            return userTel;
        }

        public void setUserTel(Object userTel) {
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

        public Long getUserDateOld() {
            return userDateOld;
        }

        public void setUserDateOld(Long userDateOld) {
            this.userDateOld = userDateOld;
        }

        /**
         * userDate and userDateOld are Long wrappers here, so both may be null and getUserDate
         * hands that null straight back.
         */
        public Long getUserDate() {
            return userDate;
        }

        public void setUserDate(Long userDate) {
            this.userDate = userDate;
        }

        public Object getUserCarLx() {
            return userCarLx;
        }

        public void setUserCarLx(Object userCarLx) {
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

        public Object getUserPayU() {
            return userPayU;
        }

        public void setUserPayU(Object userPayU) {
            this.userPayU = userPayU;
        }

        /**
         * userComQuyu is an Integer and may be null, unlike the primitive counters at the top of
         * this class.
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

        public Object getUserComCardA() {
            return userComCardA;
        }

        public void setUserComCardA(Object userComCardA) {
            this.userComCardA = userComCardA;
        }

        public Object getUserComCardB() {
            return userComCardB;
        }

        public void setUserComCardB(Object userComCardB) {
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

        public Object getUserPic() {
            return userPic;
        }

        public void setUserPic(Object userPic) {
            this.userPic = userPic;
        }

        /**
         * userQuan is an Integer with no default, so it reads null until set.
         */
        public Integer getUserQuan() {
            return userQuan;
        }

        public void setUserQuan(Integer userQuan) {
            this.userQuan = userQuan;
        }
    }
}
