/*
 * Sends a form-encoded POST with OkHttp, blocking until the reply arrives, and returns the body
 * parsed as JSON while copying the reply's headers into a map the caller supplies. Only the
 * connect timeout is set, to 30 seconds; the client is shared by all calls.
 */
package api.client;

import com.fenlerel.connect.client.utils.ConnectLog;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpExecutor {
    public static final MediaType JSON =
            MediaType.get("application/json; charset=utf-8");

    public static final MediaType FORM =
            MediaType.get("application/x-www-form-urlencoded; charset=utf-8");

    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .build();

    public static json.JsonObject execute2(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> responseMap) throws java.io.IOException {
        String strResponse = executeRequest(url, params, headers, responseMap);
        return new json.JsonObject(strResponse);
    }

    private static String executeRequest(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> responseMap) throws java.io.IOException {
        String remoteResponse;
        StringBuilder bodyBuilder = new StringBuilder();
        try {
            // Each pair is URL-encoded and followed by '&', so {a=1, b=x y} gives "a=1&b=x+y&" in
            // the map's iteration order; an exception stops the loop and keeps the pairs appended
            // so far.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                bodyBuilder.append('&');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = null;
        try {
            body = RequestBody.create(FORM, bodyBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request.Builder squest = new Request.Builder()
                .url(url)
                .post(body);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            squest.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = squest.build();

        ConnectLog.log("OkHttp calling", url);
        // try-with-resources closes the response. The body is read whatever the HTTP status code
        // is.
        try (Response response = client.newCall(request).execute()) {
            remoteResponse = response.body().string();

            ConnectLog.log("OkHttp response", remoteResponse);

            Headers headersN = response.headers();
            int size = headersN.size();
            for (int i = 0; i < size; i++) {
                String name = headersN.name(i);
                String value = headersN.value(i);
                // When a header name appears more than once, the last value overwrites the earlier
                // ones in the map.
                if (name != null) {
                    responseMap.put(name, value);
                }
            }
        }
        return remoteResponse;
    }
}
