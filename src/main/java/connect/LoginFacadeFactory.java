/*
 * Builds the login service by wrapping a new ConnectUserManager, made from the given environment
 * and UI hooks, in a LoginFacadeImpl.
 */
package connect;

import app.connect.user.ConnectUserManager;

import account.login.LoginEnvironment;
import account.login.LoginFactory;
import account.login.LoginService;
import account.login.LoginUiHooks;

public class LoginFacadeFactory implements LoginFactory {

    @Override
    public LoginService createLogin(LoginEnvironment config, LoginUiHooks hooks) {
        ConnectUserManager session = new ConnectUserManager(config, hooks);
        return new LoginFacadeImpl(session);
    }
}
