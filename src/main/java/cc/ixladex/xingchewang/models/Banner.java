package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * The home page's banner pages (banner/findBanner); content is the url a page opens, if any.
 */
public class Banner extends Status {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public class Datum {
        private String img;
        public String content;

        public String getImg() {
            return img;
        }
    }
}
