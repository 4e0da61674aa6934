/*
 * Server side of the reflective command protocol. register indexes each executor object under the
 * @Path value of every interface it directly implements. execute(Params, Map) reads the path and
 * command parameters, finds the matching @Command method, decodes each @Param argument from JSON
 * (unzipping @Zip ones), invokes the method, and encodes either the return value or the failure as
 * a JSON response string. Subclasses can wrap the call through onBeforeExecute, onAfterExecute and
 * the protected execute(Executor, Method). Blocking works only after setBlockChecker, which also
 * creates the builder cache that the blocked path needs.
 */
package com.fenlerel.connect.common.io;

import json.JsonObject;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenlerel.connect.common.util.ObjectMapperUtil;
import com.fenlerel.connect.common.util.UtilLogger;
import com.fenlerel.connect.common.util.params.Params;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommandServer {
    private static final String COMMAND = "command";
    private static final String PATH = "path";
    private static final String RESULT = "result";
    private static final String CODE = "code";
    private static final String PAYLOAD = "payload";
    private static final String ERROR = "error";
    /**
     * Shared with CommandClient through getMapper, so both sides encode and decode values the same
     * way.
     */
    public static final ObjectMapper MAPPER = ObjectMapperUtil.mapper;

    /**
     * Maps each path value to its executor object. Registering a second object for the same path
     * replaces the first.
     */
    private Map<String, Object> executors = new HashMap<String, Object>();
    private Logger logger;
    private BlockChecker blockChecker;

    /**
     * Stays null until setBlockChecker runs. buildBlockedResponse is reached only when a checker
     * is set, so it always finds the map.
     */
    private Map<Class<? extends ResultBuilder.AbstractResultBuilder>, ResultBuilder.AbstractResultBuilder> responseBuilderMap;

    public CommandServer(Object... executors) {
        for (Object executor : executors) {
            register(executor);
        }
    }

    /**
     * An error wins over a result. Values are JSON-encoded and then stored as strings inside the
     * outer object, so a result of 5 becomes "result": "5" and a code becomes "\"invalidEmail\"",
     * which is what CommandClient.resolveBody expects. The error field holds the full stack trace
     * of the cause. A null result without an error gives an object with no fields. Any failure
     * here is rethrown as serverError rather than encoded, so it leaves execute(Params, Map) as an
     * exception.
     */
    public static String buildResponse(Object result, ApiErrorAndCause error) {
        try {
            JsonObject jObj = new JsonObject();
            if (error != null) {
                jObj.put(CODE, getMapper().writeValueAsString(error.code));
                jObj.put(ERROR, error.getCauseAsString());
                if (error.payload != null) {
                    jObj.put(PAYLOAD, getMapper().writeValueAsString(error.payload));
                }
            } else {
                if (result != null) {
                    jObj.put(RESULT, getMapper().writeValueAsString(result));
                }
            }

            return jObj.toString(4);
        } catch (Throwable t) {
            UtilLogger.log("server error", t);
            throw new ApiException(t, ApiErrorCode.serverError);
        }
    }

    /**
     * Creates one builder per class on first use and caches it. Its result is sent as an ordinary
     * successful response.
     */
    private String buildBlockedResponse(Blockable blockable, Params params) {
        Class<? extends ResultBuilder.AbstractResultBuilder> value = blockable.value();
        ResultBuilder.AbstractResultBuilder resultBuilder = responseBuilderMap.get(value);

        if (resultBuilder == null) {
            try {
                resultBuilder = value.getConstructor().newInstance();
            } catch (Throwable e) {
                UtilLogger.log("server error", e);
                throw new ApiException(e, ApiErrorCode.serverError);
            }
            responseBuilderMap.put(value, resultBuilder);
        }

        return buildResponse(resultBuilder.buildResult(params), null);
    }

    /**
     * Wraps the reflective call so its checked exceptions fit the Executor interface.
     * resolveProblem unwraps WorkException and then InvocationTargetException to reach whatever
     * the command method threw. A null argument for a primitive parameter makes invoke throw
     * IllegalArgumentException, which passes through unwrapped and is reported as serverError.
     */
    private Object execute(final Object pathInstance, final Method method, final Object[] objects) {
        return execute(new Executor<Object>() {
            @Override
            public Object execute() {
                try {
                    return method.invoke(pathInstance, objects);
                } catch (IllegalAccessException e) {
                    throw new WorkException(e);
                } catch (InvocationTargetException e) {
                    throw new WorkException(e);
                }
            }
        }, method);
    }

    private Method findMethod(Object pathInstance, String command) {
        for (Class<?> cls : pathInstance.getClass().getInterfaces()) {
            for (Method method : cls.getDeclaredMethods()) {
                Command commandAnn = method.getAnnotation(Command.class);
                if (commandAnn != null && commandAnn.value().equals(command)) {
                    return method;
                }
            }
        }

        return null;
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    private Object resolveParam(Type type, Annotation[] annotations, Params params) {
        Param param = resolveParamName(annotations);
        if (param == null) {
            return null;
        }

        Zip zip = resolveZip(annotations);
        String paramName = param.value();
        String value = params.getParam(paramName);

        // Logs the raw value, except for a parameter named password, whose value is blanked.
        log("resolving param", paramName, paramName.equals("password") ? "" : value);

        if (value == null) {
            return null;
        }

        if (zip != null) {
            String noZip = params.getParam("nozip");
            if (noZip == null || !noZip.equals("true")) {
                value = Zip.Util.tryUnzip(value);
            }
        }

        try {
            ObjectMapper mapper = getMapper();
            // Builds the type from the generic parameter type, so collection element types are
            // kept.
            JavaType javaType = mapper.getTypeFactory().constructType(type);
            return getMapper().readValue(value, javaType);
        } catch (IOException e) {
            throw new ApiException(ApiErrorCode.errorParamParsing, e);
        }
    }

    private Param resolveParamName(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(Param.class)) {
                return (Param) annotation;
            }
        }

        return null;
    }

    private Object[] resolveParams(Method method, Params params) {
        Type[] types = method.getGenericParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();

        Object[] objects = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            objects[i] = resolveParam(types[i], annotations[i], params);
        }

        return objects;
    }

    private Zip resolveZip(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(Zip.class)) {
                return (Zip) annotation;
            }
        }

        return null;
    }

    /**
     * The default hook just runs the call. An override receives the target method and must call
     * executor.execute() for the command to run.
     */
    protected Object execute(Executor<Object> executor, Method method) {
        return executor.execute();
    }

    /**
     * Resolves path and command, returns early for a blocked method, decodes the arguments, calls
     * onBeforeExecute, then invokes the method. Any Throwable from these steps, including one from
     * onBeforeExecute, becomes an error response rather than being thrown. An unknown path or
     * command is reported as serverError with the message as its cause. extraPayload is used only
     * when the failure is not an ApiException.
     */
    public String execute(Params params, Map<String, String> extraPayload) {
        String path = params.getParam(PATH);
        String command = params.getParam(COMMAND);
        Object result = null;
        ApiErrorAndCause error = null;
        try {
            Object pathInstance = executors.get(path);
            if (pathInstance == null) {
                throw new ApiException(ApiErrorCode.serverError, "unknown path");
            }

            Method method = findMethod(pathInstance, command);
            if (method == null) {
                throw new ApiException(ApiErrorCode.serverError, "unknown command");
            }

            Blockable blockable = method.getAnnotation(Blockable.class);
            // The blocked early return skips parameter decoding and both hooks.
            if (blockable != null && blockChecker != null && blockChecker.isBlocked(method.toString())) {
                return buildBlockedResponse(blockable, params);
            }

            Object[] objects = resolveParams(method, params);
            onBeforeExecute(path, command);
            log("will execute ", path, command);
            result = execute(pathInstance, method, objects);

        } catch (Throwable e) {
            error = resolveProblem(e, extraPayload);
            UtilLogger.logImportant(error);
            log("error executing ", path, command, error.code);
            // Logs the full cause only for serverError or a missing code; other API errors get
            // only the one-line entry.
            if (error.code == ApiErrorCode.serverError || error.code == null) {
                log(error.cause);
            }
        }

        // Runs for successes and failures alike, but not for blocked calls, and it runs before the
        // response is encoded.
        onAfterExecute(path, command, error != null ? error.code : null);
        return buildResponse(result, error);
    }

    public void log(Object... objects) {
        if (logger != null) {
            logger.log(objects);
        }
    }

    public void onAfterExecute(String path, String command, ApiErrorCode code) {
    }

    public void onBeforeExecute(String path, String command) {
    }

    protected void register(Object obj) {
        for (Class<?> cls : obj.getClass().getInterfaces()) {
            Path path = cls.getAnnotation(Path.class);
            if (path != null) {
                executors.put(path.value(), obj);
            }
        }
    }

    /**
     * Unwraps WorkException and InvocationTargetException recursively. For an ApiException, the
     * reported cause is its own cause when present, else the exception itself, so
     * ApiException(errorParamParsing, ioException) sends the IOException's stack trace; its
     * payload is sent as is. An ApiException made with the no-argument constructor has a null
     * code, which buildResponse writes as "null" and CommandClient reads as success. Anything else
     * becomes serverError carrying extraPayload.
     */
    protected ApiErrorAndCause resolveProblem(Throwable e, Map<String, String> extraPayload) {
        if (e instanceof WorkException) {
            return resolveProblem(e.getCause(), extraPayload);
        } else if (e instanceof InvocationTargetException) {
            return resolveProblem(((InvocationTargetException) e).getTargetException(), extraPayload);
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            return new ApiErrorAndCause(apiException.getApiErrorCode(), e.getCause() != null ? e.getCause() : e, ((ApiException) apiException).getPayload());
        } else {
            log("could not resolve problem", e);
            return new ApiErrorAndCause(ApiErrorCode.serverError, e, extraPayload);
        }
    }

    /**
     * Each call also starts a fresh, empty builder cache.
     */
    public void setBlockChecker(BlockChecker blockChecker) {
        this.blockChecker = blockChecker;
        responseBuilderMap = new HashMap<Class<? extends ResultBuilder.AbstractResultBuilder>, ResultBuilder.AbstractResultBuilder>();
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    protected class WorkException extends RuntimeException {
        public WorkException(Throwable cause) {
            super(cause);
        }
    }

    protected static interface Executor<T> {
        T execute();
    }

    /**
     * Error half of a response: the code, the throwable whose stack trace becomes the error field,
     * and the payload map.
     */
    protected class ApiErrorAndCause {
        protected ApiErrorCode code;
        protected Throwable cause;
        protected Map<String, String> payload = new HashMap<String, String>();

        public ApiErrorAndCause(ApiErrorCode code, Throwable cause, Map<String, String> payload) {
            this.code = code;
            this.cause = cause;
            this.payload = payload;
        }

        /**
         * Returns the full printed stack trace, including nested causes, or null when there is no
         * cause.
         */
        public String getCauseAsString() {
            if (cause == null) {
                return null;
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            cause.printStackTrace(pw);
            return sw.toString(); // stack trace as a string
        }

        @Override
        public String toString() {
            return "ApiErrorAndCause{" +
                    "code=" + code +
                    ", cause=" + cause +
                    ", payload=" + payload +
                    '}';
        }
    }
}
