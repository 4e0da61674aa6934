package com.fenlerel.connect.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenlerel.connect.common.api.Profile;
import com.fenlerel.connect.common.beans.ApiToken;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;

/** The Connect API wire format the client's calls rest on (map 13 §2). */
public class CommandWireFormatTest {

    @Test
    public void requestIsCommandPathAndJsonParameters() throws Exception {
        Method saveEmail = Profile.class.getMethod("saveEmail", String.class);
        Map<String, String> form = CommandClient.buildRequestEntity(saveEmail, new Object[] {"a@b.c"}).getParameters();
        assertEquals("save-email", form.get("command"));
        assertEquals("profile", form.get("path"));
        assertEquals("\"a@b.c\"", form.get("address"));
    }

    @Test
    public void serverAnswerIsReadIntoTheReturnType() throws Exception {
        Method refresh = Profile.class.getMethod("refreshApiAccess");
        ApiToken sent = new ApiToken("user@test.com");
        ApiToken read = (ApiToken) CommandClient.resolveBody(CommandServer.buildResponse(sent, null), refresh);
        assertEquals(sent.getToken(), read.getToken());
        assertEquals("user@test.com", read.getProfile().getEmail());
        // a value the reader has no property for (a stored token's getter-only "expired") is skipped
        ApiToken stored = CommandServer.getMapper().readValue("{\"token\":\"t1\",\"expired\":true}", ApiToken.class);
        assertEquals("t1", stored.getToken());
    }

    @Test
    public void errorAnswerThrowsItsCode() throws Exception {
        Method refresh = Profile.class.getMethod("refreshApiAccess");
        try {
            CommandClient.resolveBody("{\"code\": \"\\\"passwordDoesNotMatch\\\"\", \"error\": \"Wrong password\"}", refresh);
            fail();
        } catch (ApiException e) {
            assertEquals(ApiErrorCode.passwordDoesNotMatch, e.getApiErrorCode());
            assertEquals("Wrong password", e.getMessage());
        }
    }
}
