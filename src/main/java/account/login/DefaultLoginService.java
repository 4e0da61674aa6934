/*
 * Implements LoginService purely through the interface defaults, and keeps two PrefsStore
 * instances over separate preference files.
 */
package account.login;

public class DefaultLoginService implements LoginService {

	private final PrefsStore accountStore = new PrefsStore.SharedPrefsStore("a");
	private final PrefsStore commonStore = new PrefsStore.SharedPrefsStore("a(common)");
}
