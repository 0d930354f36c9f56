package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * An inspection station's days (service/findServerJc): per day its seven slots (timeN the
 * capacity, timeNd the places taken) and its price per car type.
 */
public class JianCeZhan extends Status {
    private List<JianChe> data;

    public List<JianChe> getData() {
        return data;
    }

    public class JianChe {
        public int time1, time2, time3, time4, time5, time6, time7;
        public int time1d, time2d, time3d, time4d, time5d, time6d, time7d;
        public int dacar, dahuo, dapuhuo, motuo, xiaocar, xiaohuo, zhongcar, zhonghuo;
        public int jcId, userComId;
        public long jcDate;
    }
}
