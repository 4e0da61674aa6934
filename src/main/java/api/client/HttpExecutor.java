package api.client;

import com.fenlerel.connect.client.utils.ConnectLog;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oi.a0_2;
import oi.r_2;
import oi.u_2;
import oi.v_2;
import oi.y_2;
import oi.z_2;

public class HttpExecutor {
    public static final u_2 JSON =
            u_2.d("application/json; charset=utf-8");

    public static final u_2 FORM =
            u_2.d("application/x-www-form-urlencoded; charset=utf-8");

    private static v_2 client = new v_2.b_2()
            .c(30L, TimeUnit.SECONDS)
            .a();

    public static cj.c_2 execute2(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> responseMap) {
        String strResponse = executeRequest(url, params, headers, responseMap);
        return new cj.c_2(strResponse);
    }

    private static String executeRequest(String url, Map<String, String> params, Map<String, String> headers, Map<String, String> responseMap) {
        String remoteResponse;
        StringBuilder bodyBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                bodyBuilder.append('&');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        z_2 body = null;
        try {
            body = z_2.c(FORM, bodyBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        y_2.a_2 squest = new y_2.a_2()
                .i(url)
                .g(body);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            squest.a(entry.getKey(), entry.getValue());
        }

        y_2 request = squest.b();

        ConnectLog.log("OkHttp calling", url);
        try (a0_2 response = client.a(request).execute()) {
            remoteResponse = response.b().i();

            ConnectLog.log("OkHttp response", remoteResponse);

            r_2 headersN = response.j();
            int size = responseMap.size();
            for (int i = 0; i < size; i++) {
                String name = headersN.e(i);
                String value = headersN.h(i);
                if (name != null) {
                    responseMap.put(name, value);
                }
            }
        }
        return remoteResponse;
    }
}
