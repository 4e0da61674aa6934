// Stand-in for the Connect API server (a sign-in service, not rebuilt): plain Java on localhost that speaks the
// wire format of the app's client (form POST of "command", "path" and JSON parameters; JSON answer, see
// api.client.ApiClient and com.fenlerel.connect.common.io.CommandClient) and answers the account commands the app
// sends through the tree's own CommandServer. Accounts, tokens, stored data and received events stay in memory.
// It also serves the account's web page (GET /myaccount?xchange-code=C, a code the app got from issue-xchange-code)
// and signs in through other identity services (connect/connect-by-*): what such a service vouches for a code or
// token, the server learns from the service; here a test tells it (identities).
// Run: new ConnectServer(port).start(); the app finds it at the address FcmSettings builds from its settings.
package connectserver;

import com.fenlerel.connect.common.api.Applications;
import com.fenlerel.connect.common.api.Auth;
import com.fenlerel.connect.common.api.Connect;
import com.fenlerel.connect.common.api.Events;
import com.fenlerel.connect.common.api.Payments;
import com.fenlerel.connect.common.api.Profile;
import com.fenlerel.connect.common.api.Storage;
import com.fenlerel.connect.common.beans.AccountData;
import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.beans.UserProfile;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;
import com.fenlerel.connect.common.io.CommandServer;
import com.fenlerel.connect.common.util.params.Params;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectServer
{
    /** An account as the server keeps it. */
    public static class Account
    {
        public final String id = UUID.randomUUID().toString();
        public String email;
        public String name;
        public String password;
        public final Map<String, AccountData> data = new LinkedHashMap<>();
    }

    public static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    public final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();
    public final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    /** Every command received, as "path/command". */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** What the events, applications and payments calls delivered. */
    public final List<Object> received = Collections.synchronizedList(new ArrayList<>());
    /** Codes and tokens of other identity services (Google, Facebook, ...), with the e-mail they vouch for. */
    public final Map<String, String> identities = new ConcurrentHashMap<>();
    private final Map<String, Account> xchangeCodes = new ConcurrentHashMap<>();

    private final ThreadLocal<String> requestToken = new ThreadLocal<>();
    private final CommandServer commandServer;
    private final HttpServer http;

    public ConnectServer(int port) throws IOException
    {
        commandServer = new CommandServer(api(Auth.class), api(Profile.class), api(Connect.class), api(Storage.class),
                api(Events.class), api(Payments.class), api(Applications.class));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
    }

    public void start()
    {
        http.start();
    }

    public void stop()
    {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        if ("GET".equals(exchange.getRequestMethod()))
        {
            servePage(exchange);
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        commands.add(form.get("path") + "/" + form.get("command"));
        requestToken.set(exchange.getRequestHeaders().getFirst("tkn"));
        String answer;
        try
        {
            answer = commandServer.execute(new Params()
            {
                @Override
                public Set<String> getParamKeys()
                {
                    return form.keySet();
                }

                @Override
                public String[] getParamValues(String name)
                {
                    return form.containsKey(name) ? new String[] {form.get(name)} : null;
                }
            }, null);
        }
        finally
        {
            requestToken.remove();
        }
        send(exchange, 200, "application/json", answer);
    }

    /** The account's page, for the holder of a code that issue-xchange-code gave (each code serves once). */
    private void servePage(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getRawQuery();
        Account account = xchangeCodes.remove(String.valueOf(parseForm(query != null ? query : "").get("xchange-code")));
        if (account == null)
            send(exchange, 403, "text/html", "<html><body>Please sign in.</body></html>");
        else
            send(exchange, 200, "text/html", "<html><body><h1>" + account.name + "</h1><p>" + account.email
                    + "</p></body></html>");
    }

    private static void send(HttpExchange exchange, int status, String type, String answer) throws IOException
    {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body)
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    @SuppressWarnings("unchecked")
    private <T> T api(Class<T> type)
    {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> command(method.getName(), args != null ? args : new Object[0]));
    }

    /** The commands the app sends; any other is an unknown command. */
    private Object command(String name, Object[] args)
    {
        switch (name)
        {
            case "registerWithName":
            {
                String email = (String) args[0];
                if (email == null || email.isEmpty() || args[2] == null || ((String) args[2]).isEmpty())
                    throw new ApiException(ApiErrorCode.invalidEmail, "E-mail and password are required");
                if (accountsByEmail.containsKey(email.toLowerCase()))
                    throw new ApiException(ApiErrorCode.identityAlreadyExists, "The account exists");
                Account account = new Account();
                account.email = email;
                account.name = (String) args[1];
                account.password = (String) args[2];
                accountsByEmail.put(email.toLowerCase(), account);
                ApiToken token = issueToken(account);
                token.setUserNew(true);
                return token;
            }
            case "signIn":
            {
                Account account = accountsByEmail.get(String.valueOf(args[0]).toLowerCase());
                if (account == null)
                    throw new ApiException(ApiErrorCode.identityNotFound, "No such account");
                if (!String.valueOf(args[1]).equals(account.password))
                    throw new ApiException(ApiErrorCode.passwordDoesNotMatch, "Wrong password");
                return issueToken(account);
            }
            case "connectById":
            case "connectByToken":
            case "connectByXchangeCode":
            case "connectByWebXchangeCode":
            {
                String email = identities.get(String.valueOf(args[1]));
                if (email == null)
                    throw new ApiException(ApiErrorCode.invalidXChangeCode, "The identity service does not know this code");
                boolean known = accountsByEmail.containsKey(email.toLowerCase());
                Account account = accountsByEmail.computeIfAbsent(email.toLowerCase(), key -> new Account());
                if (!known)
                {
                    account.email = email;
                    account.name = email.substring(0, email.indexOf('@'));
                }
                ApiToken token = issueToken(account);
                token.setUserNew(!known);
                return token;
            }
            case "signInByToken":
                return issueToken(accountOf((String) args[0]));
            case "refreshApiAccess":
                return issueToken(currentAccount());
            case "loadUserProfile":
                return profileOf(currentAccount());
            case "updateName":
            {
                Account account = currentAccount();
                account.name = (String) args[0];
                return profileOf(account);
            }
            case "changePassword":
            {
                Account account = currentAccount();
                if (!account.password.equals(args[0]))
                    throw new ApiException(ApiErrorCode.passwordDoesNotMatch, "Wrong password");
                account.password = (String) args[1];
                return null;
            }
            case "issueXChangeCode":
            {
                String code = UUID.randomUUID().toString();
                xchangeCodes.put(code, currentAccount());
                return code;
            }
            case "signOut":
                accountsByToken.remove(requestToken.get());
                return null;
            case "resetPasswordRequest":
            case "resetPassword":
            case "resendValidation":
            case "resendValidationAfterReset":
                if (!accountsByEmail.containsKey(String.valueOf(args[0]).toLowerCase()))
                    throw new ApiException(ApiErrorCode.identityNotFound, "No such account");
                return null;
            case "batchLoad":
            case "batchLoadCommon":
            {
                Account account = currentAccount();
                List<AccountData> list = new ArrayList<>();
                if (args[0] == null)
                    list.addAll(account.data.values());
                else
                    for (Object key : (List<?>) args[0])
                        if (account.data.containsKey(key))
                            list.add(account.data.get(key));
                return list;
            }
            case "batchUpdate":
            case "batchUpdateCommon":
            {
                Account account = currentAccount();
                for (Storage.Action action : ((Storage.ActionsBatch) args[0]).getActions())
                {
                    if (action.getType() == Storage.ActionType.remove)
                        account.data.remove(action.getKey());
                    else
                        account.data.put(action.getKey(), new AccountData(action.getKey(), action.getData(), new Date()));
                }
                return System.currentTimeMillis();
            }
            case "logEvents":
            case "pingDevice":
            case "saveDeviceInfo":
            case "savePayments":
                received.add(args.length > 0 ? args[0] : name);
                return "savePayments".equals(name) ? new HashMap<>() : null;
            default:
                throw new ApiException(ApiErrorCode.serverError, "unknown command " + name);
        }
    }

    private Account currentAccount()
    {
        return accountOf(requestToken.get());
    }

    private Account accountOf(String token)
    {
        Account account = token != null ? accountsByToken.get(token) : null;
        if (account == null)
            throw new ApiException(ApiErrorCode.tokenNotFound, "Token not found");
        return account;
    }

    private ApiToken issueToken(Account account)
    {
        ApiToken token = new ApiToken();
        token.setToken(UUID.randomUUID().toString());
        token.setAccountId(account.id);
        token.setExpiresInMs(TOKEN_LIFETIME_MS);
        token.setVerified(true);
        token.setProfile(profileOf(account));
        accountsByToken.put(token.getToken(), account);
        return token;
    }

    private static UserProfile profileOf(Account account)
    {
        UserProfile profile = new UserProfile();
        profile.setEmail(account.email);
        profile.setName(account.name);
        profile.setCurrentAlias(account.email);
        profile.setHasEmail(true);
        profile.setVerified(true);
        profile.setConnectType(1);
        return profile;
    }
}
