package app.connect.user;

import api.client.ApiClient;
import api.client.RemoteCall;

import com.fenlerel.connect.client.connect.ApiTokenAndExpiration;

/** A signed-in session: the token with its expiry and the API client that sends it with each call. */
public class AuthResult {

    protected final Services services = new Services();

    private final ApiTokenAndExpiration tokenAndExpiration;
    private final ApiClient client;

    protected AuthResult(String apiUrl, String appId, String serverUrl, ApiTokenAndExpiration tokenAndExpiration, String installId) {
        this.tokenAndExpiration = tokenAndExpiration;
        this.client = new ApiClient(apiUrl, appId, installId, serverUrl, null, tokenAndExpiration.getToken());
    }

    public ApiTokenAndExpiration getTokenAndExpiration() {
        return tokenAndExpiration;
    }

    public ApiClient getClient() {
        return client;
    }

    protected class Services {

        public <P> P get(Class<P> api) {
            return client.createProxy(api);
        }

        public <T> RemoteCall<T> wrap(T call) {
            return client.call(call);
        }
    }
}
