package com.fenlerel.connect.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public interface Listener {
        void onProgress(long read);
    }

    public static long copy(InputStream in, OutputStream out, Listener listener) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
            total += read;
            listener.onProgress(total);
        }
        return total;
    }
}
