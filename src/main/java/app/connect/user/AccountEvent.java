/*
 * Immutable value object for one account event: an EventType, an untyped payload and a
 * BooleanHolder, all fixed at construction and read through getters. toString joins the three with
 * single spaces and prints "null" for any that is missing.
 */
package app.connect.user;

import app.common.BooleanHolder;

/** @noinspection unused*/
public class AccountEvent {

    public enum EventType {
        loggedIn, loggedOut, profileChanged, loginEnabledChanged, dataChanged, loginSkipped, loginSyncComplete
    }

    private final EventType type;
    private final Object data;
    private final BooleanHolder info;

    public AccountEvent(EventType type, Object data, BooleanHolder info) {
        this.type = type;
        this.data = data;
        this.info = info;
    }

    public Object getData() {
        return data;
    }

    public BooleanHolder getInfo() {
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
