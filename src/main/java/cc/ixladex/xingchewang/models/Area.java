package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * The areas of a city (user/findArea). data is a non-static inner class: callers build one as
 * area.new data().
 */
public class Area extends Status {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        private String brand;
        private int brandid;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public int getBrandid() {
            return brandid;
        }

        public void setBrandid(int brandid) {
            this.brandid = brandid;
        }
    }
}
