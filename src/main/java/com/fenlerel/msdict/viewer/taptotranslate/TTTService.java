/*
 * Listens for clipboard changes and either opens a translation screen or translates at once, and
 * can show a draggable floating overlay. onStartCommand is driven by the intent action: start
 * enters foreground mode with a notification, stop disables the setting and tears down, and show
 * and hide manage the overlay. onPrimaryClipChanged filters events (app visible, debounce, setting
 * off) and stores the text in clipText, which openTranslation and openTranslateScreen later read.
 * showOverlay, handleDrag and removeOverlay share the overlay view, its layout params and the
 * window manager, and a Handler holds the pending retry and hide callbacks.
 */
package com.fenlerel.msdict.viewer.taptotranslate;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fenlerel.monetization.AnalyticsLogger;
import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;
import com.fenlerel.msdict.notifications.Notificator;
import com.fenlerel.msdict.viewer.dictionary.DictionaryManager;
import com.fenlerel.oxfordtranslator.App;
import com.fenlerel.oxfordtranslator.MainActivity;
import com.fenlerel.oxfordtranslator.ttt.TTTCircleActivity;
import com.fenlerel.oxfordtranslator.ttt.TTTSettingsFragment;
import com.fenlerel.util.ClipboardUtils;
import com.fenlerel.util.DisplayUtils;

public class TTTService extends Service implements ClipboardManager.OnPrimaryClipChangedListener,
        View.OnClickListener, View.OnTouchListener {
    /**
     * Wall-clock time in ms of the last handled clipboard change, or -1 until the first one.
     */
    private long lastClipTime;
    /**
     * Latest clipboard text; it is set in onPrimaryClipChanged and read by both translate paths.
     */
    private String clipText;
    private WindowManager windowManager;

    //// drawing stuff ///
    private float topMarginPx = DisplayUtils.dpToPx(42);

    // touch stuff
    private float dragStartRawY;
    /**
     * Together with dragStartRawY, holds the overlay's y and the finger's screen y at ACTION_DOWN,
     * so each move is applied as an offset from them.
     */
    private int dragStartY;

    private View overlayView;
    /**
     * Created once in showOverlay and reused, so a dragged position survives hiding and showing
     * again.
     */
    private WindowManager.LayoutParams layoutParams;

    private Handler handler;
    private Runnable hideTask;
    private Runnable retryTask;
    private GestureDetector gestureDetector;

    private View createOverlayView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View circle = inflater.inflate(R.layout.ttt_circle, null);

        return circle;
    }

    /**
     * Builds params anchored at the top left. FLAG_NOT_FOCUSABLE keeps key input with the app
     * underneath, and FLAG_LAYOUT_NO_LIMITS lets the -15dp x place the view partly past the left
     * edge. Tablets get a fixed 400dp width instead of wrap-content.
     */
    private WindowManager.LayoutParams createLayoutParams(int overlayType) {
        final WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, overlayType,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = (int) DisplayUtils.dpToPx(-15);
        params.y = (int) topMarginPx;

        if (DisplayUtils.isTablet(this)) {
            params.width = (int) DisplayUtils.dpToPx(400);
        }
        return params;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the channel used by the foreground notification; NotificationChannel needs API 26,
     * so the caller checks the version first.
     */
    private static void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            String ch_id = Notificator.getChannelId(Notificator.NotificationChannelType.TTT);
            String ch_name = Notificator.getChannelName(Notificator.NotificationChannelType.TTT);
            int ch_importance = Notificator.getChannelImportance(Notificator.NotificationChannelType.TTT);

            NotificationChannel mChannel = new NotificationChannel(ch_id, ch_name,
                    ch_importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the overlay view reacts to clicks.
        if (view == overlayView) {
            AnalyticsLogger.logEvent(this, "TTT_Popup_Click");

            // From Android 10 only the focused app can read the clipboard, so the click opens
            // MainActivity with the clipboard action instead of translating from the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction("com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {

                // translate

                openTranslation();

                removeOverlay();
            }
        }
    }

    @Override
    public void onCreate() {
        // -1 marks that no clipboard change has been handled yet, and the debounce checks for it.
        lastClipTime = -1;

        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);

        gestureDetector = new GestureDetector(this, new TapGestureListener());
    }

    @Override
    public void onDestroy() {
        try {
            // Drops a pending hide callback so that it cannot run after the service is destroyed.
            if (handler != null && hideTask != null) {
                handler.removeCallbacks(hideTask);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                removeOverlay();
            }
        } catch (Exception ignored) {
        }

        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(this);

        super.onDestroy();
    }

    @Override
    public void onPrimaryClipChanged() {
        Context context = getApplication();

        // Clipboard changes are ignored while the provider reports the app in the foreground, and
        // also when the provider cannot be read.
        if (TTTProvider.isTapToTranslateVisible(context))
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            long curTime;

            // Changes closer than 1000 ms to the last handled one are dropped without updating
            // lastClipTime: if one was handled at 5000, a change at 5600 is skipped and one at
            // 6100 (1100 ms later) is handled.
            if (lastClipTime != -1) {
                curTime = System.currentTimeMillis();
                if (curTime - lastClipTime < 1000) {
                    // skip
                    return;
                }
            } else {
                curTime = System.currentTimeMillis();
            }
            lastClipTime = curTime;
        }

        // When the setting is off, the service stops itself at the next clipboard change.
        if (TapToTranslateSettings.isEnabled(this)) {
            AnalyticsLogger.logEvent(this, "TTT_Clipboard_Changed");

            clipText = ClipboardUtils.getClipboardText(this);
            // Below Android N the text is handled only while App reports the app as not in the
            // foreground.
            if (!TextUtils.isEmpty(clipText) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || !App.isInForeground())) {
                handleClipboardText(clipText);
            }
        } else {
            stopSelf();
        }
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true makes onTouchEvent report the tap, which onTouch turns into onClick.
            return true;
        }
    }

    private void handleClipboardText(String str) {
        String prompt_icon = getString(R.string.settings_ttt_prompt_icon);
        String prompt_immediate = getString(R.string.settings_ttt_prompt_immediate);

        // The option is compared with the localized resource strings, and any other value does
        // nothing.
        String promptOption = TapToTranslateSettings.getPromptOption(this);
        if (promptOption.equals(prompt_icon)) {
            AnalyticsLogger.logEvent(this, "TTT_Show_Popup_Icon");
            openTranslateScreen(str);
        } else if (promptOption.equals(prompt_immediate)) {
            AnalyticsLogger.logEvent(this, "TTT_Show_Immediate");
            // immediate translation

            openTranslation();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Below Q any touch on the overlay removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (gestureDetector.onTouchEvent(event)) {
                // single tap detected
                onClick(view);
                return true;
            }

            return handleDrag(view, event);
        } else {
            removeOverlay();
            return false;
        }
    }

    private void openTranslateScreen(String clipText) {
        Intent intent = new Intent(this, TTTCircleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Reads the clipText field; handleClipboardText is passed that same field, so the two
        // values agree.
        intent.putExtra("ttt-text", this.clipText);
        startActivity(intent);
    }

    private boolean handleDrag(View view, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = layoutParams.y;
                dragStartRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: starting at y 300 with the finger at raw y 900 and moving it to 700
                // gives y 100. If topMarginPx is 84, the screen is 2000 px and the view is 120 px,
                // y is kept between 84 and 1796.
                layoutParams.y = dragStartY + (int) (event.getRawY() - dragStartRawY);
                if (layoutParams.y < (int) topMarginPx) {
                    layoutParams.y = (int) topMarginPx;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int bottomLimit = metrics.heightPixels - (int) topMarginPx - view.getHeight();
                if (layoutParams.y > bottomLimit) {
                    layoutParams.y = bottomLimit;
                }

                // Changes apply only after updateViewLayout; layoutParams is the same object the
                // view was added with.
                windowManager.updateViewLayout(overlayView, layoutParams);
                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                // Other actions, including ACTION_CANCEL, are not consumed.
                return false;
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, and that case
        // does nothing here.
        if (intent != null) {
            if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_START", intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundMode();
                }
            } else if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_STOP",
                    intent.getAction())) {
                // Stores the disabled state as well as stopping the service.
                TTTSettingsFragment.setTapToTranslateEnabled(this, false);

                stopTapService();
                removeOverlay();
            } else if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_SHOW",
                    intent.getAction())) {
                // Any existing overlay is removed first, so showing does not stack a second view.
                removeOverlay();
                showOverlay();
            } else if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_HIDE",
                    intent.getAction())) {
                removeOverlay();
            }
        }

        return START_STICKY;
    }

    private void stopTapService() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopSelf();
    }

    private void showOverlay() {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutParams == null) {
            // TYPE_APPLICATION_OVERLAY exists from API 26.
            layoutParams = createLayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }

        View view = createOverlayView();
        view.setOnTouchListener(this);

        // recover is false here, so a failed add is not retried.
        addOverlay(view, layoutParams, "", false);
    }

    /**
     * Adds the view to the window and makes it the current overlay. If adding fails and recover is
     * true, one retry is scheduled 100 ms later and replaces any pending retry. The retry itself
     * passes false, so attempts do not chain.
     */
    private void addOverlay(View view, WindowManager.LayoutParams layoutParams, String text,
            boolean recover) {
        try {
            windowManager.addView(view, layoutParams);
            overlayView = view;
            overlayView.setOnClickListener(this);
        } catch (Exception e) {
            // recover assuming the issue is temporary
            if (recover) {
                if (handler == null) {
                    handler = new Handler();
                }
                if (retryTask != null) {
                    handler.removeCallbacks(retryTask);
                }
                retryTask = new OverlayRetryTask(view, layoutParams, text);
                handler.postDelayed(retryTask, 100);
            }
        }
    }

    private void startForegroundMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification channel
            createChannel(this);
        }

        // The same number 6 is passed to startForeground as the notification id.
        String chid = Notificator.getChannelIdForNotification(6);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, chid);
        } else {
            //noinspection deprecation
            builder = new NotificationCompat.Builder(this);
        }

        builder.setContentTitle(getString(R.string.tap_translate_is_on)).setSmallIcon(
                R.drawable.ic_status_wotd).setLargeIcon(
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).addAction(
                createSettingsAction()).addAction(createTranslateAction()).setPriority(
                NotificationCompat.PRIORITY_LOW);
        // A foreground service needs a notification; its Settings and Translate actions open
        // MainActivity.
        startForeground(6, builder.build());
    }

    private NotificationCompat.Action createTranslateAction() {
        Intent translateIntent = new Intent(this, MainActivity.class);
        translateIntent.setAction("com.fenlerel.msdict.intent.action.TTT_TRANSLATE");
        // Request code 0 is shared with the settings action, but the different actions keep the
        // two PendingIntents distinct. FLAG_UPDATE_CURRENT reuses an existing one and refreshes
        // its extras.
        PendingIntent pendingTranslateIntent = PendingIntent.getActivity(this, 0,
                translateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action translateAction = new NotificationCompat.Action.Builder(0,
                getString(R.string.translate),
                pendingTranslateIntent).build();
        return translateAction;
    }

    private NotificationCompat.Action createSettingsAction() {
        Intent settingsIntent = new Intent(this, MainActivity.class);
        settingsIntent.setAction("com.fenlerel.msdict.intent.action.TTT");
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent.
        PendingIntent pendingSettingsIntent = PendingIntent.getActivity(this, 0,
                settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action settingsAction = new NotificationCompat.Action.Builder(0,
                getString(R.string.button_settings),
                pendingSettingsIntent).build();
        return settingsAction;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Controlled by the ttt_service_restart_on_kill remote flag; when it is set, the service
        // is started again one second after its task is removed.
        if (FirebaseRemoteConfig.getInstance().getBoolean("ttt_service_restart_on_kill")) {
            Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
            restartServiceIntent.setPackage(getPackageName());
            PendingIntent restartServicePendingIntent = PendingIntent.getService(
                    getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(
                    Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device, so the restart may wait until the device
            // is awake.
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
                    restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    private void openTranslation() {
        // Translates the last stored clipboard text.
        DictionaryManager.getInstance(this).showTranslation(this, clipText);
    }

    private void removeOverlay() {
        // isShown skips removal when the view is not attached or is hidden; overlayView keeps its
        // reference either way.
        if (overlayView != null && overlayView.isShown()) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also cancels pending hide and retry callbacks, so a retry cannot add the overlay back
        // after it was removed.
        if (handler != null) {
            if (hideTask != null) {
                try {
                    handler.removeCallbacks(hideTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (retryTask != null) {
                try {
                    handler.removeCallbacks(retryTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted by addOverlay to try the add once more with the same view, params and text.
     */
    private class OverlayRetryTask implements Runnable {
        private View view;
        private WindowManager.LayoutParams params;
        private String text;

        private OverlayRetryTask(View view, WindowManager.LayoutParams params, String text) {
            this.view = view;
            this.params = params;
            this.text = text;
        }

        @Override
        public void run() {
            addOverlay(view, params, text, false);
        }
    }
}
