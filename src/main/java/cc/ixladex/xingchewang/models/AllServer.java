package cc.ixladex.xingchewang.models;

import java.util.List;

/**
 * A shop's services (service/findAllService, findServiceCar, findServiceOther).
 */
public class AllServer extends Status {
    private List<Server> data;

    public List<Server> getData() {
        return data;
    }
}
