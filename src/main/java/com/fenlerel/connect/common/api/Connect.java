package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;

import java.util.Map;

/** Sign-in through another identity service; type is a ConnectType value */
@Path("connect")
@Server(value = Server.Type.connect, resource = "/api")
public interface Connect {

    @Command("connect-by-id")
    ApiToken connectById(@Param("type") long type, @Param("id-token") String idToken);

    @Command("connect-by-token")
    ApiToken connectByToken(@Param("type") long type, @Param("access-token") String accessToken);

    @Command("connect-by-xchange-code")
    ApiToken connectByXchangeCode(@Param("type") long type, @Param("code") String code);

    @Command("connect-by-web-xchange-code")
    ApiToken connectByWebXchangeCode(@Param("type") long type, @Param("code") String code);

    @Command("connect-by-xchange-code-with-params")
    ApiToken connectByXchangeCode(@Param("type") long type, @Param("code") String code, @Param("params") Map<String, String> params);
}
