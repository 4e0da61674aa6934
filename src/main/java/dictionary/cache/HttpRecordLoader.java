/*
 * Fetches dictionary data over HTTP from a base URL. loadRecordCount asks for the header by
 * appending &header, and loadRecord streams one record, appending &record=N, into the caller's
 * stream. Both check the response content type against a fixed string and throw IOException on a
 * mismatch. A redirect during a record download replaces the stored base URL, so later requests go
 * straight to the new location. The timestamp header of the last record is kept for getTimestamp.
 */
package dictionary.cache;

import app.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRecordLoader {

    protected String url;
    /**
     * Set from the total-length response header by the count request, and 0 when that header is
     * absent.
     */
    protected int contentLength;
    protected String timestamp = null;

    public HttpRecordLoader(String url) {
        this.url = url;
    }

    private int requestRecordCount(String url) throws IOException {
        Debug.log("[RecordHttpLoader] ", "Loading Record count:" + url);  //$NON-NLS-1$  //$NON-NLS-2$

        URL urlConnect = new URL(url);
        URLConnection connection = urlConnect.openConnection();
        connection.connect();
        String contentType = connection.getContentType();
        if ((contentType == null) || !contentType.equals("aplication/x-msdict-header")) {   //$NON-NLS-1$
            throw new IOException("Invalid server response.");  //$NON-NLS-1$
        }
        // A missing or unparsable count header yields -1, so both that case and a zero count are
        // rejected.
        int recordCount = connection.getHeaderFieldInt("X-MSDict-Record-Count", -1); //$NON-NLS-1$
        if (recordCount <= 0) {
            throw new IOException("Invalid server response.");  //$NON-NLS-1$
        } else {
            contentLength = connection.getHeaderFieldInt("X-MSDict-Total-Length", 0);  //$NON-NLS-1$
            Debug.log("[RecordHttpLoader] ", "Record count loaded successfully:" + url + ", RecordCount: " + recordCount + ".");  //$NON-NLS-1$  //$NON-NLS-2$
            return recordCount;
        }
    }

    private void downloadRecord(int record, OutputStream output) throws IOException {
        Debug.log("[RecordHttpLoader] ", "Loading record from: " + url + "&record=" + record);   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
        HttpURLConnection connection = null;

        try {
            while (true) {
                URL a = new URL(url + "&record=" + record);         //$NON-NLS-1$
                connection = (HttpURLConnection) a.openConnection();

                // Redirects are handled by hand so the record parameter can be stripped from the
                // new location and added again on the next pass.
                connection.setInstanceFollowRedirects(false);
                connection.connect();

                int code = connection.getResponseCode();
                if ((code >= 300) && (code < 400)) {
                    // on a redirect the base URL is taken from the new location
                    String newLocation = connection.getHeaderField("Location");
                    // A Location ending in ?id=7&record=12 leaves a base URL ending in ?id=7; a
                    // location without &record= is rejected.
                    int pos = newLocation == null ? -1 : newLocation.indexOf("&record=");
                    if (pos >= 0) {
                        // the location ends with "&record=NNNNN",
                        // so we trim the tail and get new URL
                        url = newLocation.substring(0, pos);
                    } else {
                        throw new IOException("Invalid server response.");  //$NON-NLS-1$
                    }
                    // and process it again
                    connection.disconnect();
                } else {
                    break;
                }
            }

            timestamp = connection.getHeaderField("X-MSDict-Timestamp");  //$NON-NLS-1$
            // A missing timestamp header becomes n/a, so after a successful download getTimestamp
            // does not return null.
            if (null == timestamp) {
                timestamp = "n/a";  //$NON-NLS-1$
            }
            String contentType = connection.getContentType();
            // check Content-Type from server
            if ((contentType == null)
                    || !contentType.equals("aplication/x-msdict-record")) //$NON-NLS-1$
            {
                throw new IOException("Cannot load content-type from server or content-type wrong.");  //$NON-NLS-1$
            }
            // Any status outside 3xx leaves the loop, and its body is copied only if the content
            // type matches.
            copyStream(connection.getInputStream(), output);
            Debug.log("[RecordHttpLoader] ", "Record loaded successfully:" + url + "&record=" + record);          //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void loadRecord(int recordIndex, OutputStream io) throws IOException {
        downloadRecord(recordIndex, io);
    }

    public int loadRecordCount() throws IOException {
        return requestRecordCount(url + "&header");  //$NON-NLS-1$
    }

    void copyStream(InputStream source, OutputStream dest) throws IOException {
        // Copies until read returns -1; zero-length reads are skipped rather than treated as the
        // end.
        byte[] buffer = new byte[65535];
        int bytesRead = 0;
        while (bytesRead != -1) {
            bytesRead = source.read(buffer);

            if (bytesRead > 0) {
                dest.write(buffer, 0, bytesRead);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
