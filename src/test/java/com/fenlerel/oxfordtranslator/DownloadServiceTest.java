package com.fenlerel.oxfordtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlerel.oxfordtranslator.activity.TabActivity;

import app.dictionary.DictionaryDescriptor;
import app.dictionary.LanguageEntry;
import app.dictionary2.DictionaryLoader;
import app.layout.HtmlNode;
import app.res.main.ResourceIdTable;
import dictionary.cache.FileSystemCache;
import dictionary.cache.WirelessDictionaryCache;
import dictionary2.DefaultEngineListener;
import dictionary2.DictionaryManager;
import dictserver.DictionaryServer;
import dictserver.SampleDictionary;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Offline download of a language pair from the main screen's dialogs through DownloadService, with the dictionary server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    File dir;
    DictionaryServer server;
    Application context;
    DictionaryManager manager;
    LanguageEntry pair;
    TabActivity activity;
    ServiceController<DownloadService> service;
    int startId;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("dicts").toFile();
        SampleDictionary.generate(new File("stubs/dictserver/sample-words.txt"), dir);
        server = new DictionaryServer(dir, 0);
        System.setProperty("dictionary.host", server.getHost());

        context = RuntimeEnvironment.getApplication();
        // a memory card: the dictionaries are stored outside the internal cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setOnline(true);
        DictionaryLoader.loadDictionaries(context);
        manager = DictionaryManager.getInstance(context);
        WirelessDictionaryCache.stopWorker();
        manager.cancel();
        pair = LanguageEntry.findByCode("en-de");
        for (DictionaryDescriptor d : pair.getDictionaries()) {
            new File(manager.getDataDirectory(), d.getLocalPath()).delete();
            new File(manager.getDataDirectory(), d.getLocalPath() + ".part").delete();
            FileSystemCache.deleteCache(d.getLocalPath(), manager.getDataDirectory());
        }
        manager.selectPair(context, pair, 0);
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    /** The device's network: online = Wi-Fi with validated Internet access. */
    void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Runs the download services the screen started and the main thread until the condition holds. */
    void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Intent started;
            while ((started = shadowOf(context).getNextStartedService()) != null)
                if (DownloadService.class.getName().equals(started.getComponent().getClassName()))
                    service.withIntent(started).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    AlertDialog dialogSaying(String text) throws InterruptedException {
        waitFor("dialog " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String notificationText() {
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The user accepts the download prompt and then the resume dialog with the size. */
    void acceptDownload() throws InterruptedException {
        assertTrue(activity.promptDownload(pair));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogSaying("0.01 MB will be downloaded.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    String lookUp(String word) throws InterruptedException {
        final String[] header = new String[1];
        final boolean[] done = new boolean[1];
        manager.enqueue(new DefaultEngineListener(pair.getDictionaries().get(0).getLocalPath() + "?article&open&txt=" + word) {
            @Override
            protected Context getContext() {
                return context;
            }

            @Override
            public void onResult(String h, HtmlNode root, String url) {
                header[0] = h;
            }

            @Override
            public void onReady() {
                done[0] = true;
            }
        });
        waitFor("look-up of " + word, () -> done[0]);
        return header[0];
    }

    @Test
    public void downloadedDictionaryWorksWithTheServerStopped() throws Exception {
        final boolean[] completed = new boolean[1];
        activity.showDownloadPrompt(pair, () -> completed[0] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogSaying("0.01 MB will be downloaded.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("download completed", () -> completed[0]);
        assertEquals("The dictionary is downloaded and works offline.", notificationText());
        assertTrue(pair.isDownloaded(context));

        server.stop();
        assertEquals("cat", lookUp("cat"));
    }

    @Test
    public void pausedDownloadCompletesOnResume() throws Exception {
        // the files as the stand-in serves them, each answer held until the gate opens
        final CountDownLatch[] gate = {new CountDownLatch(0)};
        HttpServer gated = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gated.createContext("/dicts/", ex -> {
            try {
                gate[0].await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] data = Files.readAllBytes(new File(dir, ex.getRequestURI().getPath().substring(7)).toPath());
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        });
        gated.start();
        System.setProperty("dictionary.host", "http://localhost:" + gated.getAddress().getPort());
        try {
            assertTrue(activity.promptDownload(pair));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AlertDialog resume = dialogSaying("0.01 MB will be downloaded.");
            gate[0] = new CountDownLatch(1);
            resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            service.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, ++startId);
            assertTrue(DownloadService.isDownloading());
            Notification progress = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
            View shown = progress.contentView.apply(context, new FrameLayout(context));
            assertEquals("Oxford Translator: downloading the dictionary", ((TextView) shown.findViewById(ResourceIdTable.title)).getText().toString());

            // the notification's pause button, then the server answers
            shown.findViewById(ResourceIdTable.playPause).performClick();
            Intent pause = shadowOf(context).getNextStartedService();
            assertEquals("com.fenlerel.oxfordtranslator.PAUSE", pause.getAction());
            service.withIntent(pause).startCommand(0, ++startId);
            gate[0].countDown();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(DownloadService.isDownloading());
            assertFalse(pair.isDownloaded(context));

            // the play button
            progress = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
            progress.contentView.apply(context, new FrameLayout(context)).findViewById(ResourceIdTable.playPause).performClick();
            waitFor("download completed", () -> "The dictionary is downloaded and works offline.".equals(notificationText()));
            assertTrue(pair.isDownloaded(context));
        } finally {
            gated.stop(0);
        }
    }

    @Test
    public void withoutNetworkThePromptSaysNoConnection() throws Exception {
        setOnline(false);
        assertFalse(activity.promptDownload(pair));
        assertEquals("No Internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorShowsDownloadFailed() throws Exception {
        acceptDownload();
        server.stop();
        waitFor("download failed", () -> "Download failed.".equals(notificationText()));
        assertFalse(pair.isDownloaded(context));
    }

    @Test
    public void newerDictionaryOnTheServerIsDownloadedAgain() throws Exception {
        File file = oldDictionaryChecked();

        dialogSaying("A newer version of the dictionary is available").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(context).peekNextStartedService();
        assertEquals("com.fenlerel.oxfordtranslator.START", start.getAction());
        assertEquals("en-de", start.getStringExtra(DownloadService.EXTRA_PAIR_ID));
        dialogSaying("MB will be downloaded.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("download completed", () -> "The dictionary is downloaded and works offline.".equals(notificationText()));
        assertEquals(new File(dir, "OxfordGermanEnglish.pdb").length(), file.length());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void onAGermanDeviceANewerDictionaryIsOffered() throws Exception {
        oldDictionaryChecked();
        dialogSaying("A newer version of the dictionary is available");
    }

    /** A three-day-old copy of the pair's second dictionary, then the update check of the article screen; answers the file. */
    private File oldDictionaryChecked() throws Exception {
        DictionaryDescriptor dictionary = pair.getDictionaries().get(1);
        File file = new File(manager.getDataDirectory(), dictionary.getLocalPath());
        Files.write(file.toPath(), new byte[] {1});
        assertTrue(file.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        activity.startUpdateService();
        return file;
    }
}
