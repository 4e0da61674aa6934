package app.connect.user;

/** A signed-in Connect account, as the app's hooks receive it. */
public interface UserAccount
{
}
