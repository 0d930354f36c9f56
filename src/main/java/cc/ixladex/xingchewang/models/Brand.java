package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * Service categories (user/findBrand). data is a non-static inner class: callers build one as
 * brand.new data(). jc is 1 for inspection booking, 2 for insurance, 0 otherwise.
 */
public class Brand extends Status {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        private String brand;
        private int brandid;
        private String pic;
        public int jc;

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

        public String getPic() {
            return pic;
        }
    }
}
