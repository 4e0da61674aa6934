/*
 * Base activity for dictionary screens that prompts for, starts, resumes and updates dictionary
 * downloads through a background download service. Downloads are started with intents to that
 * service. Progress comes back as local broadcasts, which a single receiver handles only while the
 * activity is resumed: it is registered in onResume and unregistered in onPause. A map of pair
 * codes that should no longer be prompted survives recreation through the saved instance state. At
 * most one download prompt is open at a time, and the callback given with it runs when a
 * download-completed broadcast arrives.
 */
package app.dictionary4;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.home.ArticleFragment;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import com.fenlerel.oxfordtranslator.DownloadService;

import broadcast.LocalBroadcaster;

import di.DependencyResolver;

import dictionary.cache.FileSystemCache;
import dictionary2.DictionaryManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import settings.SettingsItem;

import app.device.ConnectivityUtil;

import ui.ToastHelper;

public abstract class BaseActivity extends ActivityCallbacks {
    /**
     * Created once on first resume and reused for every later registration.
     */
    private BroadcastReceiver updateReceiver;
    /**
     * Limits the update request to one per activity instance. It is not saved in the instance
     * state.
     */
    private boolean updateRequested;
    /**
     * Maps a pair code to true when that pair should no longer be prompted. A missing key or a
     * false value still allows a prompt.
     */
    private HashMap<String, Boolean> suppressedDialogs;
    /**
     * The download prompt currently open, or null. The dismiss listener resets it to null, which
     * lets the next prompt be shown.
     */
    private AlertDialog dialog;
    /**
     * Set true in onResume and false in onPause. The receiver drops any broadcast that arrives
     * while it is false.
     */
    private boolean resumed;
    /**
     * Replaced each time a prompt is shown. promptDownload passes null, which clears any earlier
     * callback.
     */
    private DownloadCallback callback;

    private void unregisterReceivers() {
        if (updateReceiver != null)
            LocalBroadcaster.getInstance(this).unregisterReceiver(updateReceiver);
    }

    public interface DownloadCallback {

        void onComplete();
    }

    /**
     * Removes the stored data for the dictionary whose id is given, inside the manager's data
     * directory.
     */
    private static void deleteDatabaseFiles(Context context, String pairId) {
        String subDir = FileSystemCache.toDirName(pairId);
        String dir = DictionaryManager.getInstance(context).getDataDirectory() + subDir;
        // strip / at the end of the path
        if (dir.endsWith("/"))
            dir = dir.substring(0, dir.length() - 1);
        deleteRecursively(new File(dir));
    }

    /**
     * Deletes the children before the node itself, so each directory is empty when its own delete
     * is attempted. listFiles returns null for a plain file or an unreadable directory, and then
     * only the node itself is deleted. Failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursively(child);
        file.delete();
    }

    public void startDownload(LanguageEntry pair) {
        DictionaryManager dictionaryManager = DictionaryManager.getInstance(this);
        // A result of 1 stops the download and shows the storage dialog instead; any other value
        // goes on to start the service.
        int type = dictionaryManager.isCacheDirectory(this);
        if (type == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceIdBlock.storage_dialog_title);
            builder.setMessage(ResourceIdBlock.storage_dialog_message);
            builder.setNeutralButton(android.R.string.ok, null);
            builder.show();
            return;
        }
        // Asks the download service to start, passing the pair code as EXTRA_PAIR_ID.
        Intent startBackgroundload = new Intent("com.fenlerel.oxfordtranslator.START", null, this, DownloadService.class);
        startBackgroundload.putExtra("EXTRA_PAIR_ID", pair.getCode());
        startService(startBackgroundload);
    }

    /**
     * Returns the first pair that owns a dictionary whose local path equals the id, or null if
     * none does. Pairs with a null dictionary list are skipped.
     */
    private static LanguageEntry findPairById(Context context, String id) {
        List<LanguageEntry> pairs = DictionaryManager.getInstance(context).getPairs();
        for (final LanguageEntry pair : pairs) {
            boolean matched = false;
            if (pair.getDictionaries() != null) {
                for (final DictionaryDescriptor dic : pair.getDictionaries()) {
                    if (dic.getLocalPath().equals(id)) {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched)
                return pair;
        }
        return null;
    }

    private boolean isActive() {
        return resumed;
    }

    private void registerReceivers() {
        if (updateReceiver == null)
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive while the activity is paused are ignored, not queued
                    // for later.
                    if (isActive()) {
                        final String action = intent.getAction();
                        String id;
                        switch (action) {
                            case "com.fenlerel.msdict.intent.action.ACTION_UPDATE_DATABASE":
                                id = intent.getStringExtra("EXTRA_DICTIONARY_ID");
                                confirmUpdate(BaseActivity.this, id);
                                break;
                            case "com.fenlerel.oxfordtranslator.intent.action.DOWNLOAD_COMPLETED":
                                id = intent.getStringExtra("EXTRA_PAIR_ID");
                                onDownloadCompleted(id);
                                break;
                            case "com.fenlerel.oxfordtranslator.intent.action.DB_SIZE":
                                // The remaining size in bytes; it defaults to 0 when the extra is
                                // absent.
                                long dbSize = intent.getLongExtra("extra-db-size", 0);
                                id = intent.getStringExtra("EXTRA_PAIR_ID");
                                showResumeDialog(id, dbSize);
                                break;
                        }
                    }
                }
            };

        IntentFilter iFilter = new IntentFilter("com.fenlerel.oxfordtranslator.intent.action.DOWNLOAD_COMPLETED");
        IntentFilter iFilterC = new IntentFilter("com.fenlerel.oxfordtranslator.intent.action.DB_SIZE");
        IntentFilter iFilterU = new IntentFilter("com.fenlerel.msdict.intent.action.ACTION_UPDATE_DATABASE");

        // The same receiver is registered under three separate filters, one per action, and a
        // single unregister call in onPause removes it from all of them.
        LocalBroadcaster.getInstance(this).registerReceiver(updateReceiver, iFilter);
        LocalBroadcaster.getInstance(this).registerReceiver(updateReceiver, iFilterC);
        LocalBroadcaster.getInstance(this).registerReceiver(updateReceiver, iFilterU);
    }

    /**
     * @return true, if a download prompt is showing
     */
    public boolean showDownloadPrompt(LanguageEntry pair, DownloadCallback downloadCallback) {
        // The checks run in a set order. An open prompt counts as showing. After that, a
        // suppressed pair, a pair already downloaded (which is also recorded as suppressed) and a
        // missing network (which shows a toast) each return false without opening a dialog.
        if (null != dialog)
            return true;

        if ((suppressedDialogs.containsKey(pair.getCode())) && suppressedDialogs.get(pair.getCode()).booleanValue())
            return false;    // Do not prompt the pair, since it have been accepted/suppressed before.

        if (pair.isDownloaded(this)) {    // pair is already downloaded, accept the pair
            suppressedDialogs.put(pair.getCode(), true);
            return false;
        }

        if (DownloadService.isNetworkUnavailable()) {
            showNoNetworkToast();
            return false;
        }

        final DialogInterface.OnClickListener actions = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The values -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
                // Any other button does nothing.
                if (which == -1) {    // start downloading the pair if positive selected
                    startDownload(pair);
                    onDownloadStarted();
                } else if (which == -2) {
                    onDownloadStopped();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIdBlock.download);
        builder.setView(View.inflate(this, LayoutIds.download_prompt, null));
        builder.setNegativeButton(ResourceIdBlock.cancel, actions);
        builder.setPositiveButton(ResourceIdBlock.download, actions);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BaseActivity.this.dialog = null;
            }
        });
        dialog.show();
        // The callback is stored after the dialog is shown, and it stays set after onComplete
        // runs.
        callback = downloadCallback;
        return true;
    }

    /**
     * Both buttons share one listener, but only the positive button acts on it: it deletes the
     * stored files for the id, then starts a fresh download if the id still matches a pair. The
     * negative button just closes the dialog.
     */
    public void confirmUpdate(final Context context, final String id) {
        final DialogInterface.OnClickListener ocl = (dialog, which) -> {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                deleteDatabaseFiles(context, id);
                LanguageEntry pair = findPairById(context, id);
                if (pair != null) {
                    startDownload(pair);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResourceIdBlock.update_title);
        builder.setMessage(ResourceIdBlock.update_message).setPositiveButton(ResourceIdBlock.update_confirm, ocl).setNegativeButton(ResourceIdBlock.update_decline, ocl);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showResumeDialog(final String id, final long sizeRemotelyBytes) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIdBlock.resume_title);
        // Converts bytes to mebibytes for the message, for example 52428800 / 1048576 = 50.0.
        builder.setMessage(String.format(getString(ResourceIdBlock.resume_message_format), sizeRemotelyBytes / (1024. * 1024.)));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // we want resume
                Intent startBackgroundload = new Intent("com.fenlerel.oxfordtranslator.RESUME", null, BaseActivity.this, DownloadService.class);
                startBackgroundload.putExtra("EXTRA_PAIR_ID", id);
                startService(startBackgroundload);
                onDownloadStarted();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stop request carries no pair id.
                Intent startBackgroundload = new Intent("com.fenlerel.oxfordtranslator.STOP", null, BaseActivity.this, DownloadService.class);
                startService(startBackgroundload);
                onDownloadStopped();
            }
        });
        // The dialog cannot be cancelled, so the user must choose either resume or stop, and the
        // matching hook always runs.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Hook for subclasses, called after a download is started from a prompt or a resume dialog.
     */
    protected void onDownloadStarted() {

    }


    protected void onDownloadStopped() {
    }

    /**
     * The id is not checked; any completed download runs the stored callback.
     */
    protected void onDownloadCompleted(String id) {
        if (callback != null) callback.onComplete();
    }

    @Override
    public void onSetContent(DependencyResolver diResolver) {
        super.onSetContent(diResolver);
        // The selected pair is prompted for download only when the article screen is current.
        if ((getCurrentFragment() instanceof ArticleFragment))
            promptDownload(DictionaryManager.getInstance(this).getSelectedPair());
    }

    protected abstract Fragment getCurrentFragment();

    /** A settings item was picked. */
    public void onItemSelected(SettingsItem item) {
    }

    public void onItemsLoaded(List<? extends SettingsItem> items) {
    }

    /** Word of the day was turned off (on: below). */
    protected void onWordDayDisabled() {
    }

    protected void onWordDayEnabled() {
    }

    protected void showNoNetworkToast() {
        ToastHelper.showToast(this, getResources().getString(ResourceIdBlock.no_connection));
    }

    /**
     * Sends the update request only when there is a connection and at least one pair is
     * downloaded. Otherwise the flag stays false, so a later call can try again.
     */
    public void startUpdateService() {
        if (updateRequested) {
            return;
        }
        if (ConnectivityUtil.isConnected(this)) {
            if (LanguageEntry.isAnyDownloaded(this)) {
                startService(new Intent("com.fenlerel.msdict.UPDATE", null, this, DownloadService.class));
                updateRequested = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the suppression map begins empty. On recreation it is restored from the
        // bundle under KEY_MAP_SUPPRESS, which onSaveInstanceState writes.
        if (savedInstanceState == null) {
            updateRequested = false;
            suppressedDialogs = new HashMap<>();
            dialog = null;
        } else
            suppressedDialogs = (HashMap) savedInstanceState.getSerializable("KEY_MAP_SUPPRESS");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        registerReceivers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_MAP_SUPPRESS", suppressedDialogs);
    }

    /** A language was picked: its dictionary becomes the one searched. */
    public void onLanguageSelected(String language) {
        DictionaryManager.getInstance(this).selectLanguage(this, language);
    }

    /**
     * Passing a null callback replaces any callback stored by an earlier prompt.
     */
    public boolean promptDownload(LanguageEntry pair) {
        return showDownloadPrompt(pair, null);
    }
}
