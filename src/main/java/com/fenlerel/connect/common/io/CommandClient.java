/*
 * Client side of the reflective command protocol. buildRequestEntity turns an annotated interface
 * method and its arguments into a flat string map. A RemoteClient transports that map and returns
 * the response body, and resolveBody either throws the ApiException the server described or
 * deserializes the result into the method's generic return type. It uses CommandServer's
 * ObjectMapper, so both sides encode values the same way. The server error callback is static, so
 * one registration serves every caller in the process.
 */
package com.fenlerel.connect.common.io;

import json.JsonObject;

import com.fasterxml.jackson.databind.JavaType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CommandClient {
    private static IServerErrorCb errCb;

    public static Request buildRequestEntity(Method method, Object[] params) throws IOException {
        Request request = new Request();
        request.getParameters().put("command", method.getAnnotation(Command.class).value());
        request.getParameters().put("path", method.getDeclaringClass().getAnnotation(Path.class).value());
        Annotation[][] paramAnns = method.getParameterAnnotations();
        Class<?>[] paramClasses = method.getParameterTypes();

        for (int i = 0; i < paramClasses.length; i++) {
            String paramName = findParamName(paramAnns[i]);
            String value = CommandServer.getMapper().writeValueAsString(params[i]);
            if (isZip(paramAnns[i])) {
                value = Zip.Util.zip(value);
            }
            request.getParameters().put(paramName, value);
        }
        return request;
    }

    /**
     * The cast to T is unchecked. resolveBody yields an object of the method's declared return
     * type, or null for a null body or a response with no result.
     */
    public static <T> T execute(RemoteClient executor, Method method, Object[] params, Hashtable<String, String> requestHeaders) throws IOException {
        Request request = buildRequestEntity(method, params);
        String body = executor.execute(request, requestHeaders);

        return (T) resolveBody(body, method);
    }

    public static String findParamName(Annotation[] ann) {
        for (Annotation a : ann) {
            if (a.annotationType().equals(Param.class)) {
                return ((Param)a).value();
            }
        }

        return null;
    }

    public static boolean isZip(Annotation[] ann) {
        for (Annotation a : ann) {
            if (a.annotationType().equals(Zip.class)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each line is followed by "\n", so non-empty input always ends with a newline and CRLF line
     * endings become LF.
     */
    public static String read(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String aux = "";

        while ((aux = reader.readLine()) != null) {
            builder.append(aux);
            builder.append("\n");
        }

        return builder.toString();
    }

    /**
     * An error takes precedence over a result. The code field holds the JSON-encoded enum, such as
     * "\"invalidEmail\"", which readValue turns back into the constant. The literal text "null" is
     * what the server writes for an ApiException without a code, and this method treats it as no
     * error. The payload is likewise a JSON string decoded into a map. The callback fires only
     * when the quoted code contains serverError, and the exception is thrown either way.
     */
    public static Object resolveBody(JsonObject jObj, Method method) throws IOException {
        String result = jObj.optString("result", null);
        String code = jObj.optString("code", null);
        if (code != null && !code.equals("null")) {
            ApiErrorCode apiErrorCode = CommandServer.getMapper().readValue(code, ApiErrorCode.class);
            String error = jObj.getString("error");
            ApiException apiException = new ApiException(apiErrorCode, error);
            String payloadString = jObj.optString("payload", null);
            if (payloadString != null) {
                apiException.setPayload(CommandServer.getMapper().readValue(payloadString, Map.class));
            }

            if (errCb != null && code.contains("serverError")) {
                errCb.onServerError(method, jObj, apiErrorCode, apiException.getPayload(), error);
            }

            throw apiException;
        } else if (result != null) {
            // Builds the type from the generic return type, so a List<Foo> result deserializes
            // into Foo elements rather than maps.
            JavaType javaType = CommandServer.getMapper().constructType(method.getGenericReturnType());
            return CommandServer.getMapper().readValue(result, javaType);
        }

        return null;
    }

    /**
     * A null body from the transport yields null rather than a parse error.
     */
    public static Object resolveBody(String body, Method method) throws IOException {
        if (body == null) {
            return null;
        } else {
            JsonObject jObj = new JsonObject(body);
            return resolveBody(jObj, method);
        }
    }

    /**
     * Replaces the single process-wide callback, and passing null switches it off.
     */
    public static void setServerErrorCb(IServerErrorCb errCb) {
        CommandClient.errCb = errCb;
    }

    public static class Request {
        private Map<String, String> parameters = new HashMap<String, String>();

        public Map<String, String> getParameters() {
            return parameters;
        }
    }

    public static interface IServerErrorCb {
        public void onServerError(Method method, JsonObject response, ApiErrorCode code, Map<String, String> payload, String error);
    }

    /**
     * Transport abstraction that returns the raw response body. It may return null, which
     * resolveBody maps to a null result.
     */
    public static interface RemoteClient {
        public String execute(Request request, Hashtable<String, String> requestHeaders);
    }
}
