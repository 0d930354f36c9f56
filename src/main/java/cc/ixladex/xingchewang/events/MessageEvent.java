package cc.ixladex.xingchewang.events;

/**
 * Posted on EventBus: a picked photo's path (MainActivity.onPhotoTaked) or a login change
 * (eventType login_ok).
 */
public class MessageEvent {

    public enum EventType {
        login_ok
    }

    /**
     * Static and shared: the screen that opens the photo dialog sets it to name the slot the next
     * photo is for, and each subscriber compares it before uploading. Starts as "" so that
     * url.equals(...) never meets null.
     */
    public static String url = "";

    private String path;
    private EventType eventType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
