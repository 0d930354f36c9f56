package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * A page of services (service/findService, findServiceOtherBx); each record is the one
 * Servers.Datum holds.
 */
public class WNserver extends Status {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public class Datum extends Servers.Datum {
        public Datum() {
            new Servers().super();
        }

        public String getUserComName() {
            return userComName;
        }
    }
}
