package dictionary2;

import java.io.File;

/**
 * Callbacks for one file download: start, progress, finish, failure.
 */
public interface DownloadListener {

    void onStart();

    void onFinished(File file);

    void onProgress(File file, int i);

    void onError(File file, Throwable throwable);
}
