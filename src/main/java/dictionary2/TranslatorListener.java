/*
 * Callbacks an engine sends for one operation: start, progress, status, pause and resume, text,
 * streamed data, results, cancellation and readiness.
 */
package dictionary2;

import app.layout.HtmlNode;

import java.io.InputStream;

public interface TranslatorListener {

    void onStart();

    void onText(String text);

    void onReady();

    void onStream(String path, int size, InputStream in);

    void onPause();

    void onResume();

    void onProgress(int maxSteps);

    void onStatus(String status);

    void onCancel();

    void onResult(String query, HtmlNode resultDom, String query2);

    void onBytes(long total, long maxSize);

}
