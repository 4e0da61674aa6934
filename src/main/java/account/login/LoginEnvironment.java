package account.login;

/** What the host app tells the login service about itself when it creates it. */
public interface LoginEnvironment {
}
