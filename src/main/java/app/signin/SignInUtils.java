/*
 * Declares a final class with no fields or methods.
 */
package app.signin;

public final class SignInUtils
{
}
