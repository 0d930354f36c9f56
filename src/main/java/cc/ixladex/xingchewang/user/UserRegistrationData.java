/*
 * Holds registration data as plain fields with one getter and setter each. No setter checks, trims
 * or converts its argument, so whatever a caller passes, including null or empty strings, is
 * stored unchanged.
 */
package cc.ixladex.xingchewang.user;

public class UserRegistrationData{
    /**
     * Personal account fields; these and all other String fields stay null until set.
     */
    String userTel,userMail,registerCode,userPsw,userPic,userName;
    /**
     * Fields prefixed userCar plus two further user fields, also plain strings.
     */
    String userCarLx,userCarNo,userCarFno,userPayU,userComApi;
    /**
     * Company fields prefixed userCom, each stored unchanged like the others.
     */
    String userComName,userComTel,userComAddress,userComZz,userComCardA,userComCardB,userComPic,userComContact;
    String userComLogo;
    /**
     * Free-text field exposed through getNeirong and setNeirong.
     */
    String neirong;
    /**
     * A long that defaults to 0, so an unset value cannot be told apart from an explicit 0.
     */
    long userQuan;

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

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    public String getUserPsw() {
        return userPsw;
    }

    public void setUserPsw(String userPsw) {
        this.userPsw = userPsw;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Declared between accessor pairs but behaves like the other fields; as an int it defaults to
     * 0, not null.
     */
    int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserCarLx() {
        return userCarLx;
    }

    public void setUserCarLx(String userCarLx) {
        this.userCarLx = userCarLx;
    }

    public String getUserCarNo() {
        return userCarNo;
    }

    public void setUserCarNo(String userCarNo) {
        this.userCarNo = userCarNo;
    }

    public String getUserCarFno() {
        return userCarFno;
    }

    public void setUserCarFno(String userCarFno) {
        this.userCarFno = userCarFno;
    }

    public String getUserPayU() {
        return userPayU;
    }

    public void setUserPayU(String userPayU) {
        this.userPayU = userPayU;
    }

    public String getUserComName() {
        return userComName;
    }

    public void setUserComName(String userComName) {
        this.userComName = userComName;
    }

    /**
     * Reads userComQuyu, which is declared further down; methods may refer to fields declared
     * later in the class.
     */
    public int getUserComQuyu() {
        return userComQuyu;
    }

    /**
     * The value is stored as given, so negative numbers are kept unchanged.
     */
    public void setUserComQuyu(int userComQuyu) {
        this.userComQuyu = userComQuyu;
    }

    public String getUserComTel() {
        return userComTel;
    }

    public void setUserComTel(String userComTel) {
        this.userComTel = userComTel;
    }

    public String getUserComAddress() {
        return userComAddress;
    }

    public void setUserComAddress(String userComAddress) {
        this.userComAddress = userComAddress;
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

    public String getUserComApi() {
        return userComApi;
    }

    public void setUserComApi(String userComApi) {
        this.userComApi = userComApi;
    }

    /**
     * An int like userType, so an unset value reads as 0.
     */
    int userComQuyu;

    public String getUserComPic() {
        return userComPic;
    }

    public void setUserComPic(String userComPic) {
        this.userComPic = userComPic;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getUserComLogo() {
        return userComLogo;
    }

    public void setUserComLogo(String userComLogo) {
        this.userComLogo = userComLogo;
    }

    /**
     * Returns 0 until setUserQuan is called.
     */
    public long getUserQuan() {
        return userQuan;
    }

    public void setUserQuan(long userQuan) {
        this.userQuan = userQuan;
    }

    public String getUserComContact() {
        return userComContact;
    }

    public void setUserComContact(String userComContact) {
        this.userComContact = userComContact;
    }
}
