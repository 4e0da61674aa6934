/*
 * Downloads URLs into files on background threads and can resume them. Each DownloadTask owns one
 * file and its own low-priority thread. It requests a byte range starting after the bytes already
 * written and checks Last-Modified to detect a changed resource. It then appends to the file and
 * reports whole-percent progress, completion or failure to the shared listener. FileDownloader
 * keeps the task list and finds tasks by canonical path. Cancelling only sets a flag that the copy
 * loop checks before each read.
 */
package dictionary2;

import android.util.Log;

import dictionary.cache.WirelessDictionaryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;

public class FileDownloader {

    /** The listener the download service gives: also told when a download is paused. */
    public interface DownloadListener extends dictionary2.DownloadListener {
        void onPaused();

        /**
         * Start events default to doing nothing, so implementers need only supply the other
         * callbacks.
         */
        @Override
        default void onStart() {
        }
    }

    DownloadListener listener;

    /**
     * Tasks stay listed after they finish or fail; only cancel(File) and clear remove them.
     */
    ArrayList<DownloadTask> tasks = new ArrayList<>();

    public FileDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Always adds a new task, even when one for this file exists; findTask returns the first match
     * in list order.
     */
    public void download(URL url, File file) throws IOException {
        DownloadTask task = new DownloadTask(url, file);
        tasks.add(task);
        task.start();
    }

    DownloadTask findTask(File file) throws IOException {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask t = tasks.get(i);
            // Canonical paths make two File objects that name the same file match.
            if (t.file.getCanonicalPath().equals(file.getCanonicalPath())) {
                return t;
            }
        }
        return null;
    }

    public void cancelAll() {
        // Only flags the tasks and keeps them listed, so resume can restart them; each thread
        // stops at its next check in the copy loop.
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).cancel();
        }
    }

    public void cancel(File file) throws IOException {
        DownloadTask task = findTask(file);
        if (task != null) {
            task.cancel();
            tasks.remove(task);
        }
    }

    public void clear() {
        cancelAll();
        tasks.clear();
    }

    public void pause() {
        // Cancels every task but keeps them listed, then tells the listener it is paused;
        // resume(File) restarts a task.
        cancelAll();
        listener.onPaused();
    }

    public void stop() {
        clear();
    }

    public void release(File file) throws IOException {
        cancel(file);
    }

    public boolean isDownloading(File file) throws IOException {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask t = tasks.get(i);
            synchronized (t) {
                // A task counts as active only while its thread is set and it is not cancelled;
                // the lock keeps these fields consistent with the updates made in run.
                if (t.downloadThread != null && !t.cancelled && t.file.getCanonicalPath().equals(file.getCanonicalPath()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an unknown file. An existing task is started again, or only has its
     * cancelled flag cleared if its thread still owns it.
     */
    public boolean resume(File file) throws IOException {
        DownloadTask task = findTask(file);
        if (task == null)
            return false;
        task.start();
        return true;
    }

    public class DownloadTask implements Runnable {

        URL url;
        long totalSize;
        File file;
        HttpURLConnection connection;
        /**
         * Bytes written so far; the next request asks for the range that starts at this offset.
         */
        long downloaded = 0;
        /**
         * Starts at -1 so that the first computed percent, even 0, is always reported.
         */
        long lastPercent = -1;
        /**
         * Last-Modified value from the first response; later responses must carry the same value.
         */
        String lastModified = null;
        /**
         * Set while a thread owns the task; the thread clears it itself on cancel, error or
         * finish.
         */
        Thread downloadThread = null;
        boolean cancelled = false;

        public DownloadTask(URL url, File file) {
            this.url = url;
            this.file = file;
        }

        /**
         * If a thread still owns the task, this un-cancels it and reports onStart instead of
         * starting a second thread. Otherwise it opens a fresh connection and starts a
         * minimum-priority thread running run.
         */
        public synchronized void start() throws IOException {
            if (downloadThread != null) {
                cancelled = false;
                listener.onStart();
                return;
            }

            cancelled = false;

            connection = (HttpURLConnection) url.openConnection();
            downloadThread = new Thread(this);
            downloadThread.setPriority(Thread.MIN_PRIORITY);
            downloadThread.start();
        }

        public void cancel() {
            synchronized (this) {
                cancelled = true;
            }
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection;
                synchronized (this) {
                    connection = this.connection;
                    // A task whose connection has been cleared has nothing to do.
                    if (connection == null) {
                        return;
                    }
                }
                try {
                    // Resumes only when the file on disk is exactly as long as the count; 500
                    // bytes counted but a 300-byte file means restarting from 0.
                    if (!file.exists() || file.length() != downloaded) {
                        downloaded = 0;
                    }
                    // Asks for everything from the offset onward; at offset 0 the header is
                    // "bytes=0-", which requests the whole resource.
                    connection.setRequestProperty("Range", "bytes="+downloaded+"-");
                    connection.connect();
                    synchronized (this) {
                        // Gives up through the error path when the task's connection was replaced
                        // or cleared after this thread read it.
                        if (connection != this.connection) {
                            throw new IOException();
                        }
                    }

                    int responseCode = connection.getResponseCode();
                    // Any status outside 2xx fails; both 200 and 206 pass this check.
                    if (responseCode < 200 || responseCode >= 300)
                        throw new IOException("Invalid server response");

                    String modified = connection.getHeaderField("Last-Modified");
                    // On later responses the resource must be unchanged. A different Last-Modified
                    // deletes the partial file and resets the state, so the next start begins from
                    // zero. A missing Content-Range fails, because the response is then not a
                    // partial body.
                    if (lastModified != null) {
                        if (!lastModified.equals(modified)) {
                            file.delete();
                            downloaded = 0;
                            lastModified = null;
                            throw new IOException("Resource is modified");
                        }

                        modified = connection.getHeaderField("Content-Range");
                        if (modified == null)
                            throw new IOException("Unexpected");

                    } else {
                        // First response: records Last-Modified and takes the total size from
                        // Content-Length.
                        lastModified = modified;

                        totalSize = Long.decode(connection.getHeaderField("Content-Length"));
                        // Reports the starting percent; for example, 0 bytes of 1000 gives 0.
                        int percent = (int) ((long) downloaded * 100L / totalSize);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(file, percent);
                        }
                    }

                    InputStream in = connection.getInputStream();
                    try {
                        file.getParentFile().mkdirs();
                        // Appends when resuming and truncates when starting from 0.
                        FileOutputStream fout = new FileOutputStream(file, downloaded > 0);

                        try {
                            // 256 KiB per read.
                            byte [] buffer = new byte [0x40000];
                            for (;;) {
                                synchronized (this) {
                                // Checked under the lock before each read. On cancel, the thread
                                // disconnects and clears its fields so that start can launch a new
                                // thread later; no listener callback is made.
                                if (cancelled) {
                                    HttpURLConnection conn_ = this.connection;
                                    if (conn_ == null) {
                                        return;
                                    }
                                    conn_.disconnect();
                                    this.downloadThread = null;
                                    this.connection = null;
                                    return;
                                }
                                }
                                int count = in.read(buffer);
                                if (count < 0) {
                                    // End of stream must fall exactly on the total size; 900 bytes
                                    // of 1000 fails instead of finishing.
                                    if (downloaded != totalSize)
                                        throw new RuntimeException("Invalid file size");
                                    break;
                                }
                                fout.write(buffer, 0, count);
                                downloaded += count;
                                // The listener is called only when the whole percent changes. A
                                // 1,048,576-byte file read in full 262,144-byte buffers reports
                                // 25, 50, 75 and 100.
                                int percent = (int) ((downloaded * 100) / totalSize);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    listener.onProgress(file, percent);
                                }
                            }
                        } finally {
                            fout.close();
                        }

                    } finally {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                synchronized (this) {
                    // Only a thread that still owns the task reports the error; a superseded
                    // thread exits quietly.
                    if (!Thread.currentThread().equals(downloadThread)) {
                        return;
                    }
                    downloadThread = null;
                    this.connection = null;
                }

                // Network and URL failures are replaced by one DownloadException, so the listener
                // sees a single type for connection problems; other errors pass through unchanged.
                if (UnknownHostException.class.isInstance(e)
                        || BindException.class.isInstance(e)
                        || ConnectException.class.isInstance(e)
                        || MalformedURLException.class.isInstance(e)
                        || NoRouteToHostException.class.isInstance(e)
                        || PortUnreachableException.class.isInstance(e)
                        || ProtocolException.class.isInstance(e)
                        || SocketException.class.isInstance(e)
                        || SocketTimeoutException.class.isInstance(e)
                        || UnknownServiceException.class.isInstance(e)
                        || URISyntaxException.class.isInstance(e)) {
                    e = new WirelessDictionaryCache.DownloadException("Download Failed");
                }

                e.printStackTrace();
                Log.d("MSDICT", "Downloaded failed");
                listener.onError(file, e);
                return;
            }

            // Frees the task so that a later start opens a new connection.
            synchronized (this) {
                this.downloadThread = null;
                this.connection = null;
            }

            Log.d("MSDICT", "Downloaded finished");
            listener.onFinished(file);
        }
    }
}
