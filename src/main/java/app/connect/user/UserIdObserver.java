package app.connect.user;

/** Keeps the id of the signed-in account for the events the app sends. */
public final class UserIdObserver {

    private static volatile String userId;

    public static void onUserIdChanged(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
