package com.fenlerel.connect.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenlerel.connect.common.api.Profile;
import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.util.params.Params;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** The Connect API wire format the client's calls rest on (map 13 §2): client request, server answer, client result. */
public class CommandWireFormatTest {

    private final CommandServer server = new CommandServer(Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Profile.class}, (proxy, method, args) -> {
                if (method.getName().equals("saveEmail")) {
                    return new ApiToken((String) args[0]);
                }
                throw new ApiException(ApiErrorCode.passwordDoesNotMatch, "Wrong password");
            }));

    private Object call(Method method, Object... args) throws Exception {
        Map<String, String> form = CommandClient.buildRequestEntity(method, args).getParameters();
        String answer = server.execute(new Params() {
            @Override
            public Set<String> getParamKeys() {
                return form.keySet();
            }

            @Override
            public String[] getParamValues(String name) {
                return form.containsKey(name) ? new String[] {form.get(name)} : null;
            }
        }, null);
        return CommandClient.resolveBody(answer, method);
    }

    @Test
    public void commandReachesTheServerAndItsResultComesBack() throws Exception {
        Method saveEmail = Profile.class.getMethod("saveEmail", String.class);
        Map<String, String> form = CommandClient.buildRequestEntity(saveEmail, new Object[] {"a@b.c"}).getParameters();
        assertEquals("save-email", form.get("command"));
        assertEquals("profile", form.get("path"));
        assertEquals("\"a@b.c\"", form.get("address"));

        ApiToken token = (ApiToken) call(saveEmail, "a@b.c");
        assertEquals("a@b.c", token.getAccountId());
        assertEquals("a@b.c", token.getProfile().getEmail());
    }

    @Test
    public void serverErrorThrowsItsCodeOnTheClient() throws Exception {
        try {
            call(Profile.class.getMethod("changePassword", String.class, String.class), "old", "new");
            fail();
        } catch (ApiException e) {
            assertEquals(ApiErrorCode.passwordDoesNotMatch, e.getApiErrorCode());
        }
    }

    @Test
    public void storedValueWithoutPropertyIsSkipped() throws Exception {
        // a stored token carries getter-only values ("expired") the bean cannot take back
        ApiToken stored = CommandServer.getMapper().readValue("{\"token\":\"t1\",\"expired\":true}", ApiToken.class);
        assertEquals("t1", stored.getToken());
    }
}
