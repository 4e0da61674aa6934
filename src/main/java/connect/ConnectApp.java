package connect;

import app.connect.user.ConnectUserManager;

/** An application that holds the Connect account session. */
public interface ConnectApp {

    ConnectUserManager getConnectManager();
}
