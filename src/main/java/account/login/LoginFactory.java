/*
 * Declares the factory that builds a LoginService from an environment and UI hooks.
 * LoginUtils.createLogin instantiates one through reflection.
 */
package account.login;

public interface LoginFactory {

	LoginService createLogin(LoginEnvironment environment, LoginUiHooks loginUiHooks);
}
