package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;

import java.util.HashMap;

/** The device of the app's install (the pushtkn header) */
@Path("applications")
@Server(value = Server.Type.connect, resource = "/api")
public interface Applications {

    @Command("ping-device")
    Void pingDevice();

    @Command("save-device-info")
    Void saveDeviceInfo(@Param("info") HashMap<String, String> info);
}
