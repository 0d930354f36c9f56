package cc.ixladex.xingchewang.models;

/**
 * A car type in the inspection booking's picker: name is shown, type names the price field.
 */
public class CarType {
    public int id;
    public String name;
    public String type;

    public CarType(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
