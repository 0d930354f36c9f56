package cc.ixladex.xingchewang.models;

/**
 * One service; its record is the one Servers.Datum holds.
 */
public class ServerInfo {

    public class Datum extends Servers.Datum {
        public Datum() {
            new Servers().super();
        }
    }
}
