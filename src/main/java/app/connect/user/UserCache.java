package app.connect.user;

/** Cache of the signed-in user's data, kept by the session. */
class UserCache {
}
