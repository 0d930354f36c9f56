/*
 * Serializable record of one jc entry with ids, a long date and integer fields, created either
 * empty or fully through the constructor.
 */
package cc.ixladex.xingchewang.models;

import java.io.Serializable;

public class JianCeZhanDate implements Serializable{
    /**
     * Parameters run in alphabetical order of the field names, and all but jcDate are int, so
     * swapping two arguments still compiles and stores values in the wrong fields.
     */
    public JianCeZhanDate(int carNumber, int dacar, int dahuo, int dapuhuo, long jcDate, int jcId, int motuo, int userComId, int xiaocar, int xiaohuo, int zhongcar, int zhonghuo) {
        this.carNumber = carNumber;
        this.dacar = dacar;
        this.dahuo = dahuo;
        this.dapuhuo = dapuhuo;
        this.jcDate = jcDate;
        this.jcId = jcId;
        this.motuo = motuo;
        this.userComId = userComId;
        this.xiaocar = xiaocar;
        this.xiaohuo = xiaohuo;
        this.zhongcar = zhongcar;
        this.zhonghuo = zhonghuo;
    }

    public JianCeZhanDate() {
    }

    public int carNumber;
    public int dacar;
    public int dahuo;
    public int dapuhuo;
    public long jcDate;
    public int jcId;
    public int motuo;
    public int userComId;
    public int xiaocar;
    public int xiaohuo;
    public int zhongcar;
    public int zhonghuo;
}
