package app.connect.user;

/** @noinspection unused*/
public class AccountEvent {

    public enum EventType {
        loggedIn, loggedOut, profileChanged, loginEnabledChanged, dataChanged, loginSkipped, loginSyncComplete
    }

    private final EventType type;
    private final Object data;
    private final EventInfo info;

    public AccountEvent(EventType type, Object data, EventInfo info) {
        this.type = type;
        this.data = data;
        this.info = info;
    }

    public Object getData() {
        return data;
    }

    public EventInfo getInfo() {
        return info;
    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + data + " " + info;
    }
}
