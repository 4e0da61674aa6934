/*
 * Loads bitmaps by URL through the shared photo loader and remembers non-transient failures per
 * URL. Later requests for a failed URL get the stored exception at once, without another load.
 * clearError forgets both the stored failure and the cached photo.
 */
package com.fenlerel.connect.client.utils;

import android.graphics.Bitmap;

import app.photo.CachedPhotoLoader;
import errors.TransientException;
import imaging.ImageOptions;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class WebImageLoader {

    public static String trackingKey = "track_web_image_util_errors";

    /**
     * Keys are URLs and values are the last non-transient failure for that URL; entries stay until
     * clearError removes them.
     */
    private static ConcurrentMap<String, Exception> cache = new ConcurrentHashMap<>();

    public WebImageLoader() {
    }

    /**
     * @return the cache
     */
    static ConcurrentMap getCache() {
        return WebImageLoader.cache;
    }

    public static void clearError(final String url) {

        // A null URL is ignored, since ConcurrentHashMap rejects null keys.
        if (url==null) {
            return;
        }
        WebImageLoader.cache.remove(url);
        CachedPhotoLoader.getInstance().removePhoto(url);
    }

    public static synchronized void loadBitmap(final String url, final ImageCallback callback) {

        final Exception exception = WebImageLoader.cache.get(url);

        if (exception != null) {
            callback.onError(exception);
        } else {
            try {
                CachedPhotoLoader.getInstance().loadPhoto(url, new CachedPhotoLoader.PhotoCallback() {
                    @Override
                    protected void onResult(Bitmap b) {
                        // A null result reaches neither callback method.
                        if (b != null) {
                            callback.onBitmap(b);
                        }
                    }

                    @Override
                    public void onError(final Exception exception) {
                        // Transient failures are reported but not stored, so the next request for
                        // the URL retries the load.
                        if (! (exception instanceof TransientException)) {
                            WebImageLoader.getCache().put(url, exception);
                        }

                        callback.onError(exception);
                    }

                }, ImageOptions.Size.DEFAULT);
            } catch (Exception e) {
                // Exceptions thrown while starting the load are reported but not stored.
                callback.onError(e);
            }
        }
    }

    public interface ImageCallback {
        void onBitmap(Bitmap drawable);

        void onError(Exception exception);
    }
}
