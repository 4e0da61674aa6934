package urls;

import app.connect.user.FcmSettings;

public final class UrlUtils
{
    /** @return the address of {@code path} on the apps (events) server */
    public static String buildUrl(String path)
    {
        return FcmSettings.getAppsAddress() + path;
    }
}
