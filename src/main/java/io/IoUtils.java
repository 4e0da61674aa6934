package io;

import java.io.Closeable;

public final class IoUtils
{
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        }
        catch (Exception ignored)
        {
        }
    }
}
