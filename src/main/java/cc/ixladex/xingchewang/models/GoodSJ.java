/*
 * Account-list response holding a total, a code and a list of Datum records, each describing one
 * user or company account. Every Datum field is private and paired with a getter and setter.
 * Nothing here validates or transforms values, so the record holds exactly what the deserializer
 * put in. Field types decide what an absent key becomes: null for Object, String and Integer, and
 * 0 for the long dates.
 */
package cc.ixladex.xingchewang.models;

import java.util.List;

public class GoodSJ {
    /**
     * Boxed wrappers, so total and code are null when the response leaves them out.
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
     * Non-static inner class; code outside deserialization creates it through an enclosing GoodSJ,
     * as in goodSJ.new Datum().
     */
    public class Datum {

        /**
         * Object-typed, so each holds whatever value type the deserializer produced; read them
         * with an instanceof check or String.valueOf rather than a direct cast.
         */
        private Object userCarFno;    //发动机号
        private Object userCarLx;    //车辆类型
        private Object userCarNo;     //车架号

        /**
         * Also Object-typed, unlike the String company fields that follow.
         */
        private Object userComCardA;   //营业执照
        private Object userComCardB;    //银行卡号
        private String userComLogo;    //logo
        private String userComPic;     //图片
        /**
         * Integer, so an absent value is null and must be checked before unboxing.
         */
        private Integer userComQuyu;    //公司地政
        private String userComTel;      //公司电话
        private String userComZz;      //公司组织代码

        /**
         * Primitive longs, so both read 0 when the response has no value.
         */
        private long userDate;       //创建时间
        private long userDateOld;    //修改时间

        private String userCeshi;      //验证码
        private String userMail;       //邮箱

        private Integer userId;        //用户ID
        /**
         * Integer, unlike the primitive dates, so comparing it with == 1 unboxes it and throws
         * when the value is null.
         */
        private Integer userType;//用户类型

        /**
         * Object-typed, although the name fields in the other models here are String, so display
         * code has to convert it to text itself.
         */
        private Object userName; //名字
        private Object userTel;   //手机号码
        private Object userPayU;    //省市区
        private Object userQuan;     //消费券
        private String userPic; //用户头像
        private String userPsw; //用户密码


        /**
         * Integer, so an unset value reads as null rather than 0.
         */
        private Integer userRz; //是否认证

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

        /**
         * Returns the raw Object; a caller needing text converts it, and String.valueOf on a null
         * value gives "null".
         */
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

        public String getUserCeshi() {
            return userCeshi;
        }

        public void setUserCeshi(String userCeshi) {
            this.userCeshi = userCeshi;
        }

        public long getUserDateOld() {
            return userDateOld;
        }

        public void setUserDateOld(long userDateOld) {
            this.userDateOld = userDateOld;
        }

        /**
         * Primitive return, so a missing date comes back as 0.
         */
        public long getUserDate() {
            return userDate;
        }

        public void setUserDate(long userDate) {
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
         * Returns the boxed value, which may be null.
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

        /**
         * Returns the boxed value unchanged; null means the response had no value.
         */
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

        public Object getUserQuan() {
            return userQuan;
        }

        public void setUserQuan(Object userQuan) {
            this.userQuan = userQuan;
        }
    }
}
