/*
 * Loads bitmaps for URIs through a single static loader. It checks the memory layer of ImageCache,
 * then the disk layer, and only then queues a request built from the original URI, writing fetched
 * images back into the cache. Requests are keyed by a hash of a rewritten URI, and startLoad keeps
 * one running task per key, parking later callbacks in waitingCallbacks until the task's wrapper
 * fans the bitmap or error out to them. removePhoto evicts from memory at once and batches disk
 * deletions, chaining DeleteTask runs through pendingUris and flushing. ResultCallback decides
 * whether delivery happens inline or is posted to the main thread.
 */
package app.photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.fenlerel.android.BaseApplication;

import e2.p_2;
import e2.u_2;

import app.cache.ImageCache;

import f2.h_2;

import app.codec.UriEncoder;
import app.files.FileRef;
import app.provider.ProviderConstants;
import app.storage.StorageRoot;
import app.volley.VolleyQueueHolder;

import app.tasks.BackgroundTask;
import app.tasks.WorkerTask;

import debug.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CachedPhotoLoader
{
    /**
     * Computed when the class initializes, so BaseApplication.getInstance() must already return an
     * instance the first time this class is touched.
     */
    public static final String authority = BaseApplication.getInstance()
            .getPackageName() + ".cachedphotoloader";

    /**
     * Replaced by getInstance when the provider's cache key stops matching; DeleteTask also reads
     * it to continue queued deletions.
     */
    private static CachedPhotoLoader instance;
    private final String cacheKey;

    private ImageCache diskCache;

    private ImageCache.CacheParams cacheConfig;

    /**
     * Copied from a discarded loader to its replacement in getInstance; no method here assigns it
     * otherwise.
     */
    private int generation;

    private final List<String> pendingUris = new ArrayList<>();

    /**
     * Stays true from the start of a DeleteTask batch until a batch finishes with pendingUris
     * empty, so removePhoto only queues keys while a chain runs.
     */
    private boolean flushing = false;

    /**
     * Maps a cache key to callbacks that joined after the load for that key began; a present key,
     * even with an empty list, marks a load in flight. The map also serves as its own lock.
     */
    private final HashMap<String, ArrayList<PhotoCallback>> waitingCallbacks = new HashMap<>();

    private CachedPhotoLoader(String cache_key)
    {
        File cacheDir = new File(BaseApplication.getInstance()
                .getFilesDir(), "contactsPhotosCache");

        StorageRoot.set(cacheDir);

        // The path is rebuilt from whatever StorageRoot.get() returns after the set call, with the
        // folder name appended again.
        cacheDir = FileRef.create(StorageRoot.get().getAbsolutePath() + File.separator + "contactsPhotosCache").getFile();
        final ImageCache.CacheParams rc = new ImageCache.CacheParams();
        rc.cacheDir = cacheDir;
        rc.setMemoryFraction(0.2f);

        cacheConfig = rc;
        diskCache = new ImageCache(cacheConfig);
        cacheKey = cache_key;
    }

    /**
     * Drops waiting callbacks and empties the cache; a task already running still reaches the
     * first callback it was created with, but finds no waiter list to fan out to.
     */
    private void clearAll()
    {
        synchronized (waitingCallbacks) {
            waitingCallbacks.clear();
        }
        diskCache.clear();
    }

    /**
     * When r0.c_2.a returns false for the provider's current key and the stored one, the old
     * loader is cleared and replaced by one built for the new key, carrying its generation over;
     * otherwise the existing instance is returned.
     */
    public static synchronized CachedPhotoLoader getInstance()
    {
        final String cache_key = BaseApplication.getProvider().getCacheKey();
        int generation = 0;
        if (instance != null) {
            if (!r0.c_2.a(cache_key, instance.cacheKey)) {
                instance.clearAll();
                generation = instance.generation;
                instance = null;
            }
        }
        if (instance == null) {
            instance = new CachedPhotoLoader(cache_key);
            instance.generation = generation;
        }
        return instance;
    }

    /**
     * Scheme from ProviderConstants, this class's authority, the original URI string encoded as
     * one segment, then a fixed "0" segment.
     */
    public static Uri toCacheUri(Uri uri)
    {
        final Uri.Builder ub = new Uri.Builder();

        ub.scheme(ProviderConstants.SCHEME);
        ub.authority(authority);
        ub.appendPath(UriEncoder.encode(uri.toString(), false));
        ub.appendPath("0");
        return ub.build();
    }

    /**
     * Returns null unless the URI has exactly the shape toCacheUri produces; a matching URI with a
     * third segment, or with "1" in place of "0", yields null.
     */
    public static String fromCacheUri(Uri uri)
    {
        if (!ProviderConstants.SCHEME.equals(uri.getScheme())) {
            return null;
        }
        if (!authority.equals(uri.getAuthority())) {
            return null;
        }
        final java.util.List<String> sl = uri.getPathSegments();
        if (sl.size() != 2) {
            return null;
        }
        if (!"0".equals(sl.get(1))) {
            return null;
        }
        // The key is the decimal String.hashCode of the encoded segment, so a negative hash keeps
        // its minus sign and distinct URIs whose hashes collide share a key.
        return String.format( "%d", sl.get(0).hashCode() );
    }

    /**
     * loadPhoto and removePhoto both derive keys here, so memory, disk and waiter-map entries use
     * the same hashed form.
     */
    public static String toCacheKey( String originalUri )
    {
        return fromCacheUri( toCacheUri( Uri.parse( originalUri ) ) );
    }

    private BaseLoadTask createTask(String callbackKey, String remoteKey, ImageCache.Options config,
            final PhotoCallback resultCallback)
    {
        return new RemoteLoadTask(callbackKey, remoteKey, resultCallback, diskCache, config);
    }

    /**
     * The first caller for a key registers an empty waiter list and starts a task. The task's
     * wrapper callback is built with notifyOnUi false, so it runs on the thread the task reports
     * from. Later callers only append. The lock is held across task creation and start, so no
     * second caller can join between registering the key and starting the task.
     */
    private void startLoad( final String callbackKey, TaskFactory factory, final PhotoCallback callback )
    {
        synchronized ( waitingCallbacks ) {
            ArrayList<PhotoCallback> callbacks = waitingCallbacks.get( callbackKey );
            if (callbacks == null) {
                Log.d( "CachedPhotoLoader", "Starting thread for: " + callbackKey );
                Log.d( "CachedPhotoLoader", callback + " waits..." );
                waitingCallbacks.put( callbackKey, new ArrayList<PhotoCallback>() );

                factory.create(
                    new CachedPhotoLoader.PhotoCallback(false)
                    {
                        @Override
                        protected void onResult( final Bitmap result )
                        {
                            Log.d( "CachedPhotoLoader", "Thread ready for: " + callbackKey );

                            //deliver this result to the first callback
                            if ( callback != null ) {
                                Log.d( "CachedPhotoLoader", callback + " receives." );
                                callback.postResult( result );
                            }

                            //now get the waiting callbacks
                            final ArrayList<PhotoCallback> deliverTo;
                            // Removing the list under the lock ends the in-flight marker, so a
                            // caller arriving afterwards starts a fresh load instead of joining a
                            // finished one.
                            synchronized ( waitingCallbacks ) {
                                deliverTo = waitingCallbacks.remove( callbackKey );
                            }

                            if ( deliverTo != null ) {
                                for ( PhotoCallback tmp: deliverTo ) {
                                    Log.d( "CachedPhotoLoader", tmp + " receives." );
                                    tmp.postResult( result );
                                }
                            }
                        }

                        @Override
                        protected void onError( final Exception error )
                        {
                            Log.d( "CachedPhotoLoader", "Thread failed for: " + callbackKey );

                            // Mirrors onResult: the first caller, then every waiter, and the key
                            // is freed so a later call can retry.
                            if ( callback != null ) {
                                callback.postError( error );
                            }

                            final ArrayList<PhotoCallback> deliverTo;
                            synchronized ( waitingCallbacks ) {
                                deliverTo = waitingCallbacks.remove( callbackKey );
                            }

                            if ( deliverTo != null ) {
                                for ( PhotoCallback tmp: deliverTo ) {
                                    tmp.postError( error );
                                }
                            }
                        }
                    }
                ).start();
            } else {
                Log.d( "CachedPhotoLoader", "Thread already started for: " + callbackKey + ", " + callback + " is waiting..." );
                callbacks.add( callback );
            }
        }
    }

    /**
     * Example: removing A, then B while A's batch runs, deletes A in one batch and B in a second
     * batch started when the first completes.
     */
    public void removePhoto( String uri )
    {
        final String key = CachedPhotoLoader.toCacheKey( uri );
        diskCache.removeFromMemory( key );

        this.pendingUris.add( key );

        if ( !flushing ) {
            final ArrayList< String > elements = new ArrayList<>(this.pendingUris);
            flushing = true;
            this.pendingUris.clear();
            new DeleteTask( diskCache, elements ).execute();
        }
    }

    private static final class DeleteTask
        extends BackgroundTask
    {
        private final ImageCache cache;
        private final List< String > uris;

        DeleteTask( ImageCache cache, List< String > uris ) {
            this.cache = cache;
            this.uris = uris;
        }

        /**
         * An IOException for one key is printed and the loop moves on to the next.
         */
        @Override
        protected void deleteInBackground() {
            for ( String s: this.uris ) {
                try {
                    cache.removeFromDisk( s );
                } catch ( IOException ex ) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Reads the static instance rather than a stored loader, so after getInstance swaps
         * loaders the chain continues on the new loader's queue and cache.
         */
        @Override
        protected void onDeletesDone() {
            final CachedPhotoLoader inst = instance;

            // Keys queued during this batch become the next batch, copied before clearing so the
            // new task owns its list; flushing is reset only when nothing is queued.
            if ( !inst.pendingUris.isEmpty() ) {
                final ArrayList< String > elements = new ArrayList<>(inst.pendingUris);
                new DeleteTask( inst.diskCache, elements ).execute();
                inst.pendingUris.clear();
            } else {
                inst.flushing = false;
            }
        }
    }

    /**
     * A memory hit is delivered directly; a miss goes through startLoad, so concurrent requests
     * for one URI share a task. A null uri gives a null key and ends in postResult(null). callback
     * must be non-null on those direct paths.
     */
    public void loadPhoto( final String uri, final PhotoCallback callback,
            final ImageCache.Options options )
    {
        final String cacheKey = uri == null ? null: CachedPhotoLoader.toCacheKey( uri );

        // check if you can get something from the cache
        final Bitmap loaded = diskCache.getFromMemory( cacheKey, options );

        if ( loaded != null )
            callback.postResult( loaded );
        else if ( cacheKey != null ) {
            startLoad( cacheKey,
                    new CachedPhotoLoader.TaskFactory() {
                        @Override
                        public CachedPhotoLoader.BaseLoadTask create( PhotoCallback callback ) {
                            return CachedPhotoLoader.this.createTask(
                                cacheKey, uri, options, callback );
                        }
                    },
                    callback
                );
        } else
            callback.postResult( null );
    }

    public static abstract class ResultCallback< Result >
    {
        private boolean notifyOnUi;
        /**
         * volatile because posted runnables read it on the main thread; no method here sets it.
         */
        private volatile boolean cancelled;

        protected ResultCallback( boolean notifyOnUi )
        {
            this.notifyOnUi = notifyOnUi;
        }

        protected abstract void onResult( Result result );
        protected void onError( Exception error )
        {}

        public void postResult( final Result result )
        {
            // Runs inline when UI delivery isn't required or the caller is already on the main
            // looper's thread. Cancellation is checked at delivery time, so cancelling after
            // posting still suppresses onResult.
            if ( !notifyOnUi || Thread.currentThread() == Looper.getMainLooper().getThread() ) {
                if ( !cancelled ) {
                    onResult( result );
                }
            } else {
                BaseApplication.handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( !ResultCallback.this.cancelled ) {
                            onResult( result );
                        }
                    }
                } );
            }
        }

        public void postError( final Exception error )
        {
            // Cancellation does not suppress errors: a cancelled callback gets onError inline on
            // the current thread.
            if ( !notifyOnUi || Looper.getMainLooper().getThread() == Thread.currentThread() || cancelled ) {
                onError( error );
                return;
            }
            BaseApplication.handler.post( () -> deliverError( error ) );
        }

        private void deliverError( Exception error )
        {
            onError( error );
        }
    }

    public static abstract class PhotoCallback
        extends ResultCallback<Bitmap>
    {
        protected PhotoCallback()
        {
            this( true );
        }

        protected PhotoCallback( boolean notifyOnUi )
        {
            super( notifyOnUi );
        }
    }

    /**
     * Lets startLoad create a task only once it knows it is first, and put its fan-out callback in
     * place of the caller's.
     */
    interface TaskFactory
    {
        BaseLoadTask create( PhotoCallback callback );
    }

    /**
     * Implements both p_2 interfaces and is passed twice to h_2; a takes a Bitmap and b takes a
     * u_2.
     */
    private static class RemoteLoadTask
            extends BaseLoadTask
            implements p_2.b_2<Bitmap>, p_2.a_2
    {
        private String remoteKey;

        private RemoteLoadTask( String cacheKey, String remoteKey,
                PhotoCallback callback, ImageCache cache, ImageCache.Options config )
        {
            super( cacheKey, callback, cache, config );
            this.remoteKey = remoteKey;
        }

        @Override
        public void loadInBackground()
        {
            final Bitmap cached = loadFromDiskCache();
            // A cache hit also goes through a, so it is written back and read again before
            // delivery.
            if ( cached != null ) {
                a( cached );
            } else {
                final h_2 request = new h_2(
                    remoteKey, this, 500, 500, ImageView.ScaleType.CENTER_CROP,
                    Bitmap.Config.ARGB_8888, this );
                VolleyQueueHolder.getInstance().getQueue().a( request.i0( key ) );
            }
        }

        /**
         * Prefers the copy read back from memory with config; if that read misses, the original is
         * scaled to config.width by config.height. A null bitmap skips caching and arrives as a
         * null result, not as an error.
         */
        @Override
        public void a( Bitmap bitmap )
        {
            Bitmap result = null;
            if ( bitmap != null ) {
                try {
                    cache.addToCache( key, bitmap, config );
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
                final Bitmap read = cache.getFromMemory( key, config );
                result = (read == null)? cache.scale( bitmap, config.width, config.height ): read;
            }
            notifyResult( result );
        }

        /**
         * u_2 is passed where an Exception is expected and reaches callbacks unchanged.
         */
        @Override
        public void b( u_2 error )
        {
            notifyError( error );
        }
    }

    private abstract static class BaseLoadTask
            extends WorkerTask
    {
        protected final String key;
        protected final PhotoCallback callback;
        protected final ImageCache cache;
        protected final ImageCache.Options config;

        private BaseLoadTask( String key, PhotoCallback callback, ImageCache cache,
                ImageCache.Options config )
        {
            super();
            this.key = key;
            this.callback = callback;
            this.cache = cache;
            this.config = config;
        }

        protected void notifyError( Exception error )
        {
            if ( callback != null ) {
                callback.postError( error );
            }
        }

        protected void notifyResult( Bitmap result )
        {
            if ( callback != null ) {
                callback.postResult( result );
            }
        }

        /**
         * A null key skips the disk step. A disk IOException is logged through ThreadUtils.w and
         * treated as a miss. A disk hit is promoted to memory and read back, falling back to
         * scaling when the read-back misses.
         */
        protected Bitmap loadFromDiskCache()
        {
            Bitmap bmp = cache.getFromMemory( key, config );

            if ( bmp == null && key != null ) {
                try {
                    bmp = cache.getFromDisk( key );
                } catch ( IOException e ) {
                    ThreadUtils.w( e );
                }
                if ( bmp != null ) {
                    Log.d( "CachedPhotoLoader", "Disc cache hit: " + key );
                    cache.addToMemory( key, bmp, config );
                    final Bitmap read = cache.getFromMemory( key, config );
                    bmp = (read == null)? cache.scale( bmp, config.width, config.height ): read;
                }
            }
            return bmp;
        }
    }
}
