/*
 * Provides empty implementations of the TranslatorListener callbacks, so subclasses override only
 * the ones they need, and decides whether a reported error means the dictionary data is corrupted.
 * For a corrupted dictionary it deletes the cached files for this listener's url from the
 * dictionary data directory. If a context is available, it then sends a local broadcast carrying
 * that url. Subclasses supply the context through getContext.
 */
package dictionary2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.codec.RecordException;
import app.layout.HtmlNode;
import errors.CollationException;
import errors.ReadException;
import dictionary.cache.FileSystemCache;
import java.io.InputStream;

public abstract class DefaultEngineListener implements TranslatorListener {

  /**
   * Not read or written by any code in this class.
   */
  protected DefaultEngineListener parent;

  protected abstract Context getContext();

  private int attempts=1;
  /**
   * Identifies both the cache that is deleted and the broadcast extra, so it must match the key
   * the cache was stored under.
   */
  protected final String url;

  public DefaultEngineListener(final String url){
            super();
            this.url = url;
        }


      @Override
      public void onStart() {
      }

      @Override
      public void onText(String assetId) {
      }

      @Override
      public void onReady() {
      }

      @Override
      public void onStream(String contentType, int count, InputStream data) {
      }

      @Override
      public void onPause() {
      }

      @Override
      public void onResume() {
      }

      @Override
      public void onProgress(int i) {
      }

      @Override
      public void onStatus(String assetId) {
      }

      @Override
      public void onCancel() {
      }

      @Override
      public void onResult(String header, HtmlNode root, String assetId) {
      }

      @Override
      public void onBytes(long totalBytes, long bytesRead) {
      }


  /**
   * Counts as corrupted: any RecordException, any ReadException, and a RuntimeException whose
   * message is exactly "misplaced data" or "Unexpected". A CollationException also counts unless
   * its message contains "Record has count of 0"; that case is only logged as a warning. A
   * CollationException with a null message counts as corrupted. Any other error is ignored here.
   */
  public void reportError(final Throwable e) {
    boolean corrupted=       e instanceof RecordException;
    final boolean collation = e instanceof CollationException;
    boolean corrupted2= collation && (e.getMessage()==null || !e.getMessage().contains("Record has count of 0"));
    if(collation && !corrupted2)
      Log.w("MSTranslator", " "+e.getMessage());
    corrupted=corrupted || corrupted2?true:false;
    corrupted=corrupted || e instanceof RuntimeException && ("misplaced data".equals(e.getMessage()) || "Unexpected".equals(e.getMessage()));
    corrupted=corrupted || e instanceof ReadException;
    if(corrupted) {
      // A failure while deleting the cache is only printed, so the broadcast below is still
      // attempted.
      try {
        String dictDirectory = DictionaryManager.getInstance(getContext()).getDataDirectory();
            FileSystemCache.deleteCache(getUrl(), dictDirectory);
      }
      catch(final Exception ex) {
        ex.printStackTrace();
      }
      // The broadcast is skipped when there is no context, so the error is then handled silently
      // apart from the cache deletion.
      if(getContext()!=null) {
        Intent ms = new Intent("com.fenlerel.libs.msdict.viewer.engine.ACTION_ERROR_DICT_UPDATED");
        ms.putExtra("EXTRA_URL", url);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(ms);
      }
    }
  }

  public String getUrl() {
    return url;
  }

}
