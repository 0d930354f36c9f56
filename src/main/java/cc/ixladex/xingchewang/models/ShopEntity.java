/*
 * Extends Status with one ShangJia.Datum record, read and written through getData and setData.
 */
package cc.ixladex.xingchewang.models;

public class ShopEntity extends Status {


    public ShangJia.Datum getData() {
        return data;
    }

    public void setData(ShangJia.Datum data) {
        this.data = data;
    }

    private ShangJia.Datum data;


}
