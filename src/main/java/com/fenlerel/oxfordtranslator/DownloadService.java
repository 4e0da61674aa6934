/*
 * Runs dictionary downloads for a language pair as an Android service driven by start, pause,
 * resume, stop and update intents, and shows their state in one notification with id 1001.
 * ACTION_START saves the pair and broadcasts the total remaining size. ACTION_RESUME calls
 * downloadDatabase, which fetches one missing dictionary file at a time through a lazily built
 * FileDownloader whose callbacks are posted to the main thread. Each finished part file is renamed
 * into place and downloadDatabase runs again, until completion is notified, broadcast and the
 * service stops. ACTION_UPDATE compares server timestamps with local file times in a background
 * task.
 */
package com.fenlerel.oxfordtranslator;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UnknownFormatConversionException;

import analytics3.Analytics;
import app.device.WindowFlagUtils;
import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.lang.PopupManager;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdSingleton;
import app.res.main.ResourceIdTable;
import app.res.main.StringIds;
import app.tree.BookmarkManager;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import dictionary.cache.FileSystemCache;
import dictionary2.DictionaryManager;
import dictionary2.FileDownloader;
import network2.FeatureGate;
import report.ReportFlags;

public class DownloadService extends Service {
  private static final String ACTION_START = "com.fenlerel.oxfordtranslator.START";
  private static final String ACTION_STOP = "com.fenlerel.oxfordtranslator.STOP";
  private static final String ACTION_PAUSE = "com.fenlerel.oxfordtranslator.PAUSE";
  private static final String ACTION_RESUME = "com.fenlerel.oxfordtranslator.RESUME";
  public static final String EXTRA_PAIR_ID = "EXTRA_PAIR_ID";
  private static final String ACTION_UPDATE = "com.fenlerel.msdict.UPDATE";

  /**
   * The single notification posted under id 1001. It starts as the custom progress layout from
   * buildNotification and is replaced by the plain completion or error notification. After that,
   * buildNotification leaves it as is, because it only builds while the field is null.
   */
  private Notification notification;
  /**
   * Created on the first download and reused for every later file, so its listener keeps the
   * pairId of the call that created it.
   */
  private FileDownloader downloader;
  /**
   * Set by downloadDatabase and read by updateProgress to scale the bar: totalFiles is the pair's
   * dictionary count, completedFiles how many of them need no download.
   */
  private int totalFiles, completedFiles;
  /**
   * Last bar value posted; starting at -1 means a first computed value of 0 is still posted.
   */
  private long lastProgress = -1;
  /**
   * Static so isDownloading can be queried without a service instance; set when a transfer starts,
   * cleared on pause, stop, completion and error.
   */
  private static boolean downloading = false;
  /**
   * Kept so a new size calculation can cancel the one still running.
   */
  private DownloadSizeTask sizeTask;

  /**
   * Builds the custom progress notification once; later calls do nothing while the field is set.
   * The title is the downloading format filled with the app name, and a format with a bad
   * conversion falls back to the fixed downloading title instead of throwing. The bar starts at 0
   * of 1 until the first progress callback rescales it.
   */
  private void buildNotification() {
    if (notification == null) {
      NotificationCompat.Builder builder;
      // On Android O and later a builder needs a channel, so the channel is registered first.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        createNotificationChannel();
        builder = new NotificationCompat.Builder(this, "channel_download");
      }
      else {
        //noinspection deprecation
        builder = new NotificationCompat.Builder(this);
      }
      builder.setSmallIcon(android.R.drawable.stat_sys_download)
          .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
          .setCustomContentView(new RemoteViews(getPackageName(), LayoutIds.downloadNotification))
          .setContentIntent(createContentIntent());
      notification = builder.build();
      String oxfordName = getResources().getString(StringIds.appName);
      String fileDownloadFormat = getResources().getString(StringIds.downloadingFormat);
      String title;
      try {
        title = String.format(fileDownloadFormat, oxfordName);
      }
      catch (UnknownFormatConversionException e) {
        title = getString(StringIds.downloadingTitle);
      }
      notification.contentView.setTextViewText(ResourceIdTable.title, title);
      notification.contentView.setProgressBar(ResourceIdTable.progress, 1, 0, false);
    }
  }

  /**
   * Registers the low-importance download channel; creating a channel whose id already exists does
   * not duplicate it, so builders may call this every time.
   */
  private void createNotificationChannel() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      NotificationChannel channel = new NotificationChannel("channel_download", "Download Database", NotificationManager.IMPORTANCE_LOW);
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * Pending intent that opens MainActivity when the notification is tapped, with flags chosen for
   * the running SDK by WindowFlagUtils.
   */
  private PendingIntent createContentIntent() {
    Intent notificationIntent = new Intent(this, MainActivity.class);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    int flags = WindowFlagUtils.applyFlagsForSdk(0, true);
    return PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), flags);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Dispatches on the intent action. buildNotification runs first so that pause and resume have a
   * notification to edit. Pause, resume, and a START that began no size calculation fall through
   * to post the notification. START with a pair, STOP and UPDATE return early, and any other
   * action throws.
   */
  @Override
  public int onStartCommand(Intent i, int flags, int startId) {
    buildNotification();
    if (ACTION_PAUSE.equals(i.getAction()))
      pauseDownload();
    else {
      if (ACTION_START.equals(i.getAction())) {
        int quit = startDownload(i);
        // 101 marks that nothing was started; any other value is returned directly without posting
        // the notification.
        if (quit != 101) return quit;
      }
      else if (ACTION_RESUME.equals(i.getAction())) {
        resumeDownload(i);
      }
      else if (i.getAction().equals(ACTION_STOP)) {
        return stopDownload();
      }
      else if (i.getAction().equals(ACTION_UPDATE)) {
        checkForUpdates();
        return START_NOT_STICKY;
      }
      else {
        throw new RuntimeException("Unexpected intent:" + i.toString());
      }
    }
    NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    nManager.notify(1001, notification);
    return START_NOT_STICKY;
  }

  /**
   * Runs the server timestamp check off the main thread; results arrive in
   * UpdateCheckTask.onPostExecute.
   */
  private void checkForUpdates() {
    UpdateCheckTask task = new UpdateCheckTask();
    task.execute(null, null);
  }


  /**
   * Switches the button to play wired to ACTION_RESUME and pauses the transfer. The resume intent
   * carries no pair id, so resumeDownload falls back to the id saved in preferences. The changed
   * view appears only when onStartCommand posts the notification after this returns.
   */
  private void pauseDownload() {
    Intent i = new Intent(ACTION_RESUME, null, this, DownloadService.class);
    PendingIntent resumeIntent = PendingIntent.getService(
        this,
        0,
        i,
        WindowFlagUtils.applyFlagsForSdk(0, true)
    );

    notification.contentView.setOnClickPendingIntent(ResourceIdTable.playPause, resumeIntent);
    notification.contentView.setImageViewResource(ResourceIdTable.playPause,
        android.R.drawable.ic_media_play);
    if (downloader != null) {
      downloader.pause();
    }
    downloading = false;
  }

  /**
   * Starts or continues the download for the intent's pair, or the saved pair if the intent has
   * none. It then switches the button to pause with an intent that carries the pair id. Any
   * exception, including a failed download start, is printed and leaves the button unchanged.
   */
  private void resumeDownload(Intent i) {
    try {
      String pairId;
      pairId = i.getStringExtra(EXTRA_PAIR_ID);
      if (pairId == null && getSavedPairId() != null) {
        pairId = getSavedPairId();
      }
      downloadDatabase(pairId);
      PendingIntent pauseIntent;
      Intent i2 = new Intent(ACTION_PAUSE, null, this, DownloadService.class);
      i2.putExtra(EXTRA_PAIR_ID, pairId);
      pauseIntent = PendingIntent.getService(this, 0, i2, WindowFlagUtils.applyFlagsForSdk(0, true));
      notification.contentView.setOnClickPendingIntent(ResourceIdTable.playPause, pauseIntent);
      notification.contentView.setImageViewResource(ResourceIdTable.playPause,
          android.R.drawable.ic_media_pause);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pair id stored by saveSavedPairId under the EXTRA_PAIR_ID key, or null if none is stored.
   */
  private String getSavedPairId() {
    return PreferenceManager.getDefaultSharedPreferences(this)
        .getString(EXTRA_PAIR_ID, null);
  }

  // Returns 101 when no download was started, so the caller still posts the notification.
  private int startDownload(Intent i) {

    // Only stores the pair and reports its size; the file transfer itself begins with
    // ACTION_RESUME.
    if (i.hasExtra(EXTRA_PAIR_ID)) {
      String pairId = i.getStringExtra(EXTRA_PAIR_ID);
      saveSavedPairId(pairId);
      try {
        startSizeCalculation(pairId);
        return Service.START_NOT_STICKY;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return 101;

  }

  /**
   * Stops the transfer, removes the notification and clears the downloading flag.
   */
  private int stopDownload() {
    if (downloader != null) {
      downloader.stop();
    }
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    nm.cancel(1001);
    downloading = false;
    return START_NOT_STICKY;
  }

  /**
   * Inverse of the FeatureGate network check.
   */
  public static boolean isNetworkUnavailable() {
    return !FeatureGate.isNetworkAvailable();
  }

  public static boolean isDownloading() {
    return downloading;
  }

  /**
   * Called on the main thread when a part file finishes. It makes the pair current, cancels the
   * dictionary manager's work, releases the file from the downloader, clears the cache for the
   * target path and renames the part file onto it. It then re-enters downloadDatabase to start the
   * next missing dictionary or post completion. An IOException from any of these steps ends in
   * showError.
   */
  private void finishDownload(String pairId, File file) {
    try {
      BookmarkManager.setCurrentPair(getApplicationContext(), LanguageEntry.findByCode(pairId));
      DictionaryManager manager = DictionaryManager.getInstance(this);
      manager.cancel();
      downloader.release(file);
      String targetName = file.getCanonicalPath();
      // strip the ".part" suffix
      targetName = targetName.substring(0, targetName.length() - 5);
      FileSystemCache.deleteCacheDir(targetName);
      file.renameTo(new File(targetName));
      downloadDatabase(pairId);
    }
    catch (IOException e) {
      showError(e);
    }
  }

  /**
   * Counts the pair's dictionaries that no longer need downloading. If all are present, it posts
   * the completion notification, broadcasts completion, stops the service and clears the saved
   * pair. Otherwise it starts only the first missing file and relies on finishDownload to call
   * back here for the rest. Example: 3 dictionaries with 1 present gives totalFiles 3 and
   * completedFiles 1, and the first of the two missing files is started.
   */
  private void downloadDatabase(final String pairId) throws IOException {
    final DictionaryManager manager = DictionaryManager
        .getInstance(this);
    List<DictionaryDescriptor> dicDescriptors = LanguageEntry.findByCode(pairId).getDictionaries();
    totalFiles = dicDescriptors.size();
    completedFiles = 0;
    for (int i = 0; i < dicDescriptors.size(); i++) {
      if (!manager.needsDownload(pairId, dicDescriptors.get(i).getLocalPath())) {
        completedFiles++;
      }

    }
    if (completedFiles == totalFiles) {
      String oxfordName = getResources().getString(StringIds.appName);
      String loadedTitle = getResources().getString(StringIds.downloadComplete);
      Notification.Builder builder;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        //noinspection deprecation
        builder = new Notification.Builder(this);
      }
      else {
        createNotificationChannel();
        builder = new Notification.Builder(this, "channel_download");
      }
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
          ResourceIdSingleton.appIcon));
      String title = oxfordName;
      String message = loadedTitle;
      builder.setContentTitle(title);
      builder.setContentText(message);
      builder.setContentIntent(createContentIntent());
      notification = builder.build();
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // Cancelling first replaces the ongoing progress notification with the auto-cancel one under
      // the same id.
      nm.cancel(1001);
      nm.notify(1001, notification);
      downloading = false;
      broadcastCompleted(pairId);
      stopSelf();
      // Cleared so a resume intent without an extra no longer falls back to this finished pair.
      saveSavedPairId(null);
    }
    else {
      downloading = true;
      for (DictionaryDescriptor dicDesc : dicDescriptors) {
        String dicId = dicDesc.getLocalPath();
        if (manager.needsDownload(pairId, dicId)) {
          // The listener posts every callback through a main-looper Handler, so notification and
          // field updates run on the main thread whatever thread the downloader reports from.
          if (downloader == null) {
            downloader = new FileDownloader(new FileDownloader.DownloadListener() {
              Handler handler = new Handler(getMainLooper());

              @Override
              public void onPaused() {
                handler.post(new PausedStateRunnable());
              }

              @Override
              public void onFinished(File file) {
                handler.post(new FinishDownloadRunnable(pairId, file));
              }

              @Override
              public void onProgress(File file, int progress) {
                handler.post(new ProgressRunnable(progress));
              }

              @Override
              public void onError(File file, Throwable error) {
                handler.post(new ErrorRunnable(error));
              }
            });
          }
          String url = dicDesc.getDownloadUrl();
          File partFile = new File(manager.getDataDirectory() + "/" + dicId + ".part");
          // Avoids starting a second transfer for a part file the downloader is already handling,
          // e.g. when resume is tapped during a download.
          if (!downloader.isDownloading(partFile)) {
            downloader.download(new URL(url), partFile);
          }
          // Only one file is fetched per call; the next one starts from finishDownload.
          break;
        }
      }

    }
  }

  /**
   * Local broadcast with the pair and the summed byte count computed by DownloadSizeTask.
   */
  private void broadcastDbSize(String pairId, long dbSize) {
    Intent i = new Intent("com.fenlerel.oxfordtranslator.intent.action.DB_SIZE");
    i.putExtra(EXTRA_PAIR_ID, pairId);
    i.putExtra("extra-db-size", dbSize);
    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
  }

  /**
   * Local broadcast sent once all of the pair's dictionaries are present.
   */
  private void broadcastCompleted(final String pairId) {
    Intent i = new Intent("com.fenlerel.oxfordtranslator.intent.action.DOWNLOAD_COMPLETED");
    i.putExtra(EXTRA_PAIR_ID, pairId);
    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
  }

  /**
   * Stores the pair id asynchronously through apply; passing null removes the entry, so
   * getSavedPairId then returns null.
   */
  private void saveSavedPairId(final String pairId) {
    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(DownloadService.this);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(EXTRA_PAIR_ID, pairId);
    editor.apply();
  }

  /**
   * Shows a starting toast, collects the dictionaries that still need downloading and measures
   * their total size in the background, broadcasting it when done. A previous calculation is
   * cancelled first, and a cancelled AsyncTask skips onPostExecute, so its size is not broadcast.
   */
  public void startSizeCalculation(final String pairId) {
    PopupManager.showToast(this, getResources().getString(StringIds.downloadStarting),
                           Toast.LENGTH_SHORT);
    DictionaryManager manager = DictionaryManager
        .getInstance(this);
    List<DictionaryDescriptor> dicDescriptors = LanguageEntry.findByCode(pairId).getDictionaries();
    List<DictionaryDescriptor> filesToDownload = new ArrayList<>();
    for (int i = 0; i < dicDescriptors.size(); i++) {
      DictionaryDescriptor dicDesc = dicDescriptors.get(i);
      if (manager.needsDownload(pairId, dicDesc.getLocalPath())) {
        filesToDownload.add(dicDesc);
      }
    }
    if (sizeTask != null) {
      sizeTask.cancel(true);
    }
    sizeTask = new DownloadSizeTask(filesToDownload, new DownloadSizeTask.SizeListener() {
      @Override
      public void onSizeComputed(long size) {
        broadcastDbSize(pairId, size);
      }
    });
    sizeTask.execute(null, null);
  }

  /**
   * Replaces the notification with a plain auto-cancel failure message, clears the downloading
   * flag and stops the service.
   */
  void showError(Throwable e) {
    String oxfordName = getResources().getString(StringIds.appName);
    String format = getResources().getString(StringIds.downloadFailed);
    Notification.Builder builder = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? new Notification.Builder(this) : new Notification.Builder(this, "channel_download");
    String title = oxfordName;
    String message = format;
    builder.setContentTitle(title);
    builder.setContentText(message);
    builder.setContentIntent(createContentIntent());
    notification = builder.build();
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.icon = android.R.drawable.stat_sys_download_done;
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    nm.notify(1001, notification);
    downloading = false;
    stopSelf();
  }

  /**
   * Maps one file's progress onto a bar that spans all files at 100 units each, adding 100 per
   * completed file. Example: 3 files, 1 completed and progress 40 gives a maximum of 300 and a
   * value of 140. An unchanged value returns early so the notification is not reposted.
   */
  void updateProgress(int prog) {
    int total = totalFiles * 100;
    int succ = completedFiles * 100;
    int current = prog + succ;
    if (lastProgress == current) return;
    lastProgress = current;
    // Plain completion or error notifications built without a custom view are left alone.
    if (notification.contentView != null) {
      notification.contentView.setProgressBar(ResourceIdTable.progress, total, current,
          false);
      NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      nManager.notify(1001, notification);
    }

  }

  /**
   * Called when the downloader reports a pause. Like pauseDownload, it wires the button to
   * ACTION_RESUME, but it also reposts the notification itself, since no onStartCommand follows.
   */
  void showPausedState() {
    Intent i = new Intent(ACTION_RESUME, null, this, DownloadService.class);
    PendingIntent resumeIntent;
    resumeIntent = PendingIntent
        .getService(this, 0, i, WindowFlagUtils.applyFlagsForSdk(0, true));
    if (notification.contentView != null) {
      notification.contentView.setOnClickPendingIntent(ResourceIdTable.playPause, resumeIntent);
      notification.contentView.setImageViewResource(ResourceIdTable.playPause,
          android.R.drawable.ic_media_play);
      NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      nManager.notify(1001, notification);
    }
  }

  /**
   * Carries a finished part file and its pair id from the downloader callback to finishDownload on
   * the main thread.
   */
  private class FinishDownloadRunnable implements Runnable {
    String dbName;
    File file;

    FinishDownloadRunnable(String dbName, File file) {
      this.dbName = dbName;
      this.file = file;
    }

    @Override
    public void run() {
      finishDownload(dbName, file);
    }
  }

  /**
   * Delivers one progress value from the downloader callback to updateProgress on the main thread.
   */
  private class ProgressRunnable implements Runnable {
    private final int progress;

    ProgressRunnable(int progress) {
      this.progress = progress;
    }

    @Override
    public void run() {
      updateProgress(progress);
    }
  }

  private class PausedStateRunnable implements Runnable {
    @Override
    public void run() {
      showPausedState();
    }
  }

  /**
   * Delivers a downloader error to showError on the main thread.
   */
  private class ErrorRunnable implements Runnable {
    Throwable error;

    ErrorRunnable(Throwable error) {
      this.error = error;
    }

    @Override
    public void run() {
      showError(error);
    }
  }

  /**
   * Fetches each dictionary's server timestamp in the background. Then, on the main thread, it
   * compares that timestamp with the local directory's modification time and broadcasts an update
   * request for the first dictionary older than its server copy.
   */
  class UpdateCheckTask extends AsyncTask<Void, Void, HashMap<String, String>> {

    private SimpleDateFormat timestampFormat;

    UpdateCheckTask() {
      // Pattern for the X-MSDict-Timestamp header: weekday, month, day, 24-hour time and year,
      // parsed with English names whatever the device locale.
      this.timestampFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
    }

    /**
     * Returns null for an unparseable value so the caller skips that dictionary. The analytics
     * event is logged only if ReportFlags has not yet recorded a report, and one is recorded when
     * it is.
     */
    private Date parseTimestamp(String timestamp) {

      try {
        return timestampFormat.parse(timestamp);
      }
      catch (ParseException e) {
        if (!ReportFlags.isReported(DownloadService.this)) {
          ReportFlags.setReported(DownloadService.this);
          Analytics.logEvent(DownloadService.this, "Wrong_Timestamp", timestamp);
        }
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Returns null when the dictionary's directory under the data directory does not exist. The
     * modification time is formatted in UTC with the default time format. If that gives three
     * colon-separated parts, the hour is read, 12 is added when the last part contains pm, and the
     * result becomes the date's hour. Example: "2:05:09 PM" sets the hour to 14.
     */
    private Date getLocalTimestamp(String dicId) {
      String dataDir = DictionaryManager.getInstance(DownloadService.this)
          .getDataDirectory()
          + FileSystemCache.toDirName(dicId);
      // Strips one trailing slash from the joined path before it is checked.
      if (dataDir.endsWith("/")) {
        dataDir = dataDir.substring(0, dataDir.length() - 1);
      }
      File fileDb = new File(dataDir);
      if (!fileDb.exists()) {
        return null;
      }
      Date date = new Date(fileDb.lastModified());
      DateFormat format = DateFormat.getTimeInstance();
      format.setTimeZone(TimeZone.getTimeZone("utc"));
      String formatttedTime = format.format(date);
      String[] split = formatttedTime.split(":");
      if (split.length == 3) {
        try {
          int h = Integer.parseInt(split[0]);
          if (split[2].contains("pm") || split[2].contains("PM")) {
            h += 12;
          }
          date.setHours(h);
        }
        catch (Exception e) {
        }
      }

      return date;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
      HashMap<String, String> dictionaryToServerDateMap = new HashMap<String, String>();

      List<LanguageEntry> pairs = DictionaryManager
          .getInstance(DownloadService.this).getPairs();
      for (LanguageEntry pair : pairs) {
        List<DictionaryDescriptor> ls = pair.getDictionaries();
        if (ls == null) {
          continue;
        }
        try {
          for (int i = 0; i < ls.size(); i++) {
            String dicId = ls.get(i).getLocalPath();

            String url = ls.get(i).getRemoteUrl() + "&record=1";
            HttpURLConnection c = (HttpURLConnection) new URL(url)
                .openConnection();
            c.connect();
            dictionaryToServerDateMap.put(dicId,
                c.getHeaderField("X-MSDict-Timestamp"));
            c.disconnect();
          }
        }
        catch (IOException e) {
          e.printStackTrace();
        }

      }
      return dictionaryToServerDateMap;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
      super.onPostExecute(result);
      Date localTimestamp = null;
      Iterator<Map.Entry<String, String>> iterator = result.entrySet()
          .iterator();
      // Stops at the first outdated dictionary, so one check sends at most one update broadcast;
      // HashMap iteration order decides which dictionary that is.
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        String dicId = entry.getKey();
        String timestampString = entry.getValue();
        if (timestampString == null) {
          continue;
        }
        final Date serverTimestamp = parseTimestamp(timestampString);
        localTimestamp = getLocalTimestamp(dicId);
        if (localTimestamp != null && serverTimestamp != null) {
          if (localTimestamp.before(serverTimestamp)) {
            Intent intent = new Intent(
                "com.fenlerel.msdict.intent.action.ACTION_UPDATE_DATABASE");
            intent.putExtra("EXTRA_DICTIONARY_ID", dicId);
            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            break;
          }
        }
      }

    }

  }

  /**
   * Sums Content-Length over the given files. The class is static, so the task holds no implicit
   * service reference, only the listener.
   */
  private static class DownloadSizeTask extends AsyncTask<Void, Void, Long> {
    private List<DictionaryDescriptor> files;
    private SizeListener listener;

    private DownloadSizeTask(List<DictionaryDescriptor> filesToDownload, SizeListener sizeListener) {
      files = filesToDownload;
      listener = sizeListener;
    }

    /**
     * A missing header adds nothing. An IOException ends the loop and returns the sum so far, e.g.
     * sizes 10 and 20 followed by a failure give 30.
     */
    @Override protected Long doInBackground(Void... params) {
      long total = 0;
      try {
        for (int i = 0; i < files.size(); i++) {
          String url = files.get(i).getDownloadUrl();
          HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
          c.connect();
          String sizeStr = c.getHeaderField("Content-Length");
          if(sizeStr != null) {
            total += Long.decode(sizeStr);
          }
          c.disconnect();
        }

      }
      catch (IOException e) {
        e.printStackTrace();
      }
      return total;
    }

    /**
     * Runs on the main thread, and AsyncTask skips it when the task was cancelled.
     */
    @Override protected void onPostExecute(Long aLong) {
      super.onPostExecute(aLong);
      if (listener != null) {
        listener.onSizeComputed(aLong);
      }
    }

    interface SizeListener {
      void onSizeComputed(long size);
    }
  }
}
