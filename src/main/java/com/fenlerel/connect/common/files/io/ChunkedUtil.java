/*
 * Uploads an input stream of unknown length to one URL as a series of HTTP PUT requests, each
 * carrying up to 16 MiB and a Content-Range header. upload fills a buffer through readChunkBytes,
 * builds the range from the running offset, sends it with sendChunkBytes and reports the running
 * total to a Listener.
 */
package com.fenlerel.connect.common.files.io;

import com.fenlerel.connect.common.util.UtilLogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class ChunkedUtil {
	
    public static interface Listener {
    	
        public static final Listener DEFAULT = new Listener() {
            @Override
            public void sent(long size) {}
        };
        
        void sent(long size);
    }
    
    /**
     * Fills buf completely if it can. A negative result means the stream ended, and its magnitude
     * is the number of bytes read before the end. A full buffer returns buf.length, and an end
     * with no bytes returns 0.
     */
    private static int readChunkBytes(InputStream is, byte[] buf) throws IOException {
        int sz;
        int bytes = 0;
        while((sz = is.read(buf, bytes, buf.length - bytes)) != -1) {
            bytes += sz;
            if (bytes == buf.length) {
                return bytes;
            }
        }
        return -bytes;
    }

    private static void sendChunkBytes(String url, byte[] buf, int sz, String contentRange) throws IOException {

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        
        conn.setRequestProperty("Content-Range", contentRange);
        conn.setRequestMethod("PUT");
        conn.setReadTimeout((int) TimeUnit.MINUTES.toMillis(2));
        conn.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(20));
        conn.setUseCaches(false);
		conn.setDoOutput(true);
		
        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
		
		UtilLogger.log("writing chunk", sz, "to", url);
		os.write(buf, 0, sz);
		os.flush();
		os.close();

		int code = conn.getResponseCode();
		conn.disconnect();
		// Any status of 400 or above fails the whole upload, while lower statuses are accepted
		// without further checks.
		if (code >= 400) throw new IOException("chunk upload failed with status " + code);

    }
    
    public static boolean upload(String url, InputStream is, Listener listener) throws IOException {
        if (listener == null) listener = Listener.DEFAULT;
        final long MAX_CHUNK_SIZE = 16777216L;
        byte[] buf = new byte[(int) MAX_CHUNK_SIZE];
        
        long idx = 0;
        long totalSent = 0;
        int read;
        do {
            read = readChunkBytes(is, buf);
            String contentRange;
            // For a final partial chunk with idx 16777216 and read -100, the header is "bytes
            // 16777216-16777315/16777316", which declares the total size.
            if (read < 0) {
                long size = read;
                contentRange = "bytes " + idx + "-" + (idx - size - 1) + "/" + (totalSent - size);
            }
            else if (read > 0) {
                contentRange = "bytes " + idx + "-" + (idx + read - 1) + "/*";
            }
            else {
                // The stream ended exactly on a chunk boundary, so an empty request states the
                // final total.
                contentRange = "bytes */" + totalSent;
            }
            sendChunkBytes(url, buf, Math.abs(read), contentRange);
            idx += Math.abs(read);
            totalSent += Math.abs(read);
            listener.sent(totalSent);
        }
        while (read >= MAX_CHUNK_SIZE);
        return true;
    }

}
