/*
 * Background service that watches the clipboard while the app is not in the foreground, and then
 * either opens TTTCircleActivity with the copied text or looks it up at once through the saved
 * dictionary pair, depending on the mode setting. Start and stop intents run it as a foreground
 * service whose notification actions launch the activity class named in the start intent. A show
 * intent adds a draggable overlay bubble through the WindowManager, and a hide intent removes it.
 * The clipboard text is kept in clipText, which the listener writes and the lookup callback later
 * reads. When the task is removed, a restart is scheduled one second later.
 */
package com.fenlerel.libs.msdict.ttt;

import ads.Color;
import ads.Drawable;
import ads.Layout;
import ads.Str;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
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

import app.device.DeviceUtils;
import app.device.DimenUtils;
import app.device.WindowFlagUtils;

import channels.ChannelHelper;
import channels.ChannelType;

import dictionary2.DictionaryManager;

import lookup.TttLookup;
import lookup.TttSettings;

import notifications.Notifications;

public class TTTService extends Service implements View.OnTouchListener, View.OnClickListener, ClipboardManager.OnPrimaryClipChangedListener
{
	private View overlayView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams overlayParams;
	/**
	 * Top inset of 42 dp, converted to pixels once; it is the bubble's starting y and also the top
	 * and bottom margin while dragging.
	 */
	private float marginTop = DimenUtils.dpToPx(42);
	/**
	 * Raw finger y and bubble y saved at ACTION_DOWN; each move shifts the bubble by the finger's
	 * travel since then.
	 */
	private float dragStartRawY;
	private int dragStartY;

	/**
	 * The lookup callback reads this field when it runs, so a clip read in between would be the
	 * one looked up.
	 */
	private String clipText;

	private GestureDetector gestureDetector;
	/**
	 * Set only by a start intent on Android O and later; otherwise it stays null.
	 */
	private Class<? extends Activity> actionClass;

	private long lastClipTime;
	private Handler handler;
	/**
	 * The one scheduled retry of a failed addView, if any.
	 */
	private Runnable pendingRetry;
	private Runnable handlerRunnable;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Started-only service: binding returns no binder.
		return null;
	}

	@Override
	public void onClick(View v)
	{
		if (v == overlayView)
		{
			// On Q and later the tap hands off to the activity with the clipboard action and
			// leaves the bubble shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				Intent intent = new Intent(this, actionClass);
				intent.setAction("com.fenlerel.msdict.intent.action.ACTION_TTT_CLIPBOARD");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else
			{
				// Earlier versions look up the stored clipText here and drop the bubble.
				lookupSavedPair();
				removeOverlay();
			}
		}
	}

	@Override
	public void onCreate()
	{
		// -1 means no clip change has been seen yet, so the first one is never treated as a
		// duplicate.
		lastClipTime = -1;
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.addPrimaryClipChangedListener(this);
		gestureDetector = new GestureDetector(this, new TapListener());
	}

	@Override
	public void onDestroy()
	{
		// Cleanup errors are swallowed so that super.onDestroy still runs.
		try
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.removePrimaryClipChangedListener(this);

			if(handler != null && handlerRunnable != null)
				handler.removeCallbacks(handlerRunnable);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				removeOverlay();
		}
		catch (Exception ignored)
		{
		}

		super.onDestroy();
	}

	@Override
	public void onPrimaryClipChanged()
	{
		// Clips copied while the app itself is in the foreground are ignored.
		if (DeviceUtils.isAppInForeground())
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			// prevent receiving clipboard intent twice
			long currentTime = System.currentTimeMillis();
			// Example: clips at 10000 ms and 10400 ms drop the second, since 400 < 1000;
			// lastClipTime stays at 10000, so a clip at 10900 is dropped too, but one at 11200
			// passes.
			if (lastClipTime != -1 && currentTime - lastClipTime < 1000)
				return;
			lastClipTime = currentTime;
		}

		if (TttSettings.isEnabled(this))
		{
			clipText = DeviceUtils.getClipboardText(this);

			if (!TextUtils.isEmpty(clipText))
			{
				// On N and later the check at the top has already returned for a foreground app,
				// so the clip is dispatched; below N the foreground state is tested again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || !DeviceUtils.isAppInForeground())
					dispatchByMode(clipText);
			}
		}
		else
		{
			// With the feature disabled, the first clip change stops the service.
			stopSelf();
		}
	}

	private void dispatchByMode(String clipText)
	{
		// The stored mode is compared with the show and search resource strings; any other value
		// does nothing.
		String showMode = getString(Str.modeShow);
		String searchMode = getString(Str.modeSearch);
		String selectedTttMode = TttSettings.getMode(this);
		if (selectedTttMode.equals(showMode))
			openCircleActivity(clipText);
		else if (selectedTttMode.equals(searchMode))
			lookupSavedPair();
	}

	/**
	 * Selects the saved pair asynchronously and looks up clipText as it stands when the callback
	 * runs.
	 */
	private void lookupSavedPair()
	{
		DictionaryManager.getInstance(this).selectSavedPair(this,
				new DictionaryManager.Callback()
				{
					@Override
					public void onComplete()
					{
						TttLookup.lookup(TTTService.this, clipText);
					}
				}
		);
	}


	/**
	 * Start (O and later only) reads the action class and goes foreground; stop leaves the
	 * foreground and stops. Start, stop and hide then fall through to removeOverlay, and show
	 * replaces any bubble with a fresh one. Any other action, and the null intent of a sticky
	 * restart, change nothing.
	 */
	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_START", intent.getAction()))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					readActionClass(intent);
					startForegroundNotification();
				}
			}
			else if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_STOP", intent.getAction()))
			{
				stopForegroundService();
			}
			else if (TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_SHOW", intent.getAction()))
			{
				removeOverlay();
				showOverlay();
				return START_STICKY;
			}
			else if (!TextUtils.equals("com.fenlerel.msdict.intent.action.TTT_HIDE", intent.getAction()))
			{
				return START_STICKY;
			}

			removeOverlay();
		}
		return START_STICKY;
	}

	private void readActionClass(Intent intent)
	{
		// A missing or unloadable class name throws IllegalArgumentException before any
		// notification is posted.
		if (!intent.hasExtra("EXTRA_TTT_ACTION_CLASS"))
			throw new IllegalArgumentException("No EXTRA_TTT_ACTION_ACTIVITY. Aborting ttt notification.");
		String actionClassName = intent.getStringExtra("EXTRA_TTT_ACTION_CLASS");
		try
		{
			//noinspection unchecked
			actionClass = (Class<? extends Activity>) Class.forName(actionClassName);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException("Wrong format for EXTRA_TTT_ACTION_ACTIVITY: " + actionClassName);
		}
	}

	private void startForegroundNotification()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			createNotificationChannel(this);

		// 6 is passed both to ChannelHelper.createId and to startForeground as the notification
		// id.
		String channelId = ChannelHelper.createId(6);
		// The channel-aware builder is used only on O and later.
		Notifications.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notifications.Builder(this, channelId) : new Notifications.Builder(this);
		builder.setTitle(getString(Str.notificationText))
				.setColor(Color.accent)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), Drawable.tttIcon))
				.addAction(buildOpenAction())
				.addAction(buildSearchAction())
				.setPriority(Notification.PRIORITY_LOW);
		startForeground(6, builder.build());
	}

	private Notifications.Action buildOpenAction()
	{
		Intent intent = new Intent(this, actionClass);
		intent.setAction("com.fenlerel.msdict.intent.action.TTT");
		// Both actions use request code 0 and the same class but different actions, so their
		// PendingIntents stay distinct. Open cancels any earlier one; search updates it in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, WindowFlagUtils.applyFlagsForSdk(PendingIntent.FLAG_CANCEL_CURRENT, true));
		return new Notifications.Action.Builder(0, getString(Str.openTitle), pendingIntent).build();
	}

	private Notifications.Action buildSearchAction()
	{
		Intent intent = new Intent(this, actionClass);
		intent.setAction(Intent.ACTION_SEARCH);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, WindowFlagUtils.applyFlagsForSdk(PendingIntent.FLAG_UPDATE_CURRENT, true));
		return new Notifications.Action.Builder(0, getString(Str.searchTitle), pendingIntent).build();
	}

	/**
	 * Runs on each start; the system keeps a single channel per id.
	 */
	private static void createNotificationChannel(Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null)
		{
			String notificationChannelId = ChannelHelper.getId(ChannelType.TTT);
			String notificationChannelName = ChannelHelper.getName(ChannelType.TTT);
			int importance = ChannelHelper.getImportance(ChannelType.TTT);
			NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, importance);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Vertical drag only; x never changes. Example: the bubble at y=200 with the finger down at
	 * raw 500 and moved to 650 gives y=350. That is then clamped to [marginTop, screenHeight -
	 * marginTop - view height]; with a 2000 px screen, marginTop 126 and a 150 px view, the bottom
	 * limit is 1724. If the bottom limit falls below marginTop, the bottom clamp wins.
	 */
	private boolean onDrag(View view, MotionEvent event)
	{
		boolean handled = false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				dragStartY = overlayParams.y;
				dragStartRawY = event.getRawY();
				handled = true;
				break;
			case MotionEvent.ACTION_MOVE:
				overlayParams.y = dragStartY + (int) (event.getRawY() - dragStartRawY);

				if (overlayParams.y < (int) marginTop)
					overlayParams.y = (int) marginTop;

				int topLimit = (int) marginTop;
				DisplayMetrics displayMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				int screenHeight = displayMetrics.heightPixels;
				int bottomLimit = screenHeight - topLimit - view.getHeight();

				if (overlayParams.y > bottomLimit)
					overlayParams.y = bottomLimit;

				windowManager.updateViewLayout(overlayView, overlayParams);
				handled = true;
				break;
			// ACTION_UP is consumed so that the drag ends without other handling.
			case MotionEvent.ACTION_UP:
				handled = true;
				break;
		}

		return handled;
	}

	/**
	 * Not focusable, so key input stays with the app underneath. FLAG_LAYOUT_NO_LIMITS lets the
	 * -15 dp x push the bubble partly past the left edge. Tablets get a fixed 400 dp width.
	 */
	private WindowManager.LayoutParams createLayoutParams(int type)
	{
		WindowManager.LayoutParams result = new WindowManager.LayoutParams
				(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						type,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
								WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
								WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						PixelFormat.TRANSLUCENT
				);
		result.gravity = Gravity.TOP | Gravity.LEFT;
		result.x = (int) DimenUtils.dpToPx(-15);
		result.y = (int) marginTop;

		boolean isTablet = DimenUtils.isTablet(this);
		if (isTablet)
			result.width = (int) DimenUtils.dpToPx(400);

		return result;
	}

	private View inflateView()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout params are dropped and the window
		// params size the view.
		return inflater.inflate(Layout.tttBubble, null);
	}

	private void removeOverlay()
	{
		// Only a bubble that is attached and visible is removed; pending callbacks are cancelled
		// either way, so a queued retry cannot re-add it.
		if (overlayView != null && overlayView.isShown())
		{
			try
			{
				windowManager.removeView(overlayView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (handler != null)
		{
			if (handlerRunnable != null)
			{
				try
				{
					handler.removeCallbacks(handlerRunnable);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (pendingRetry != null)
			{
				try
				{
					handler.removeCallbacks(pendingRetry);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void showOverlay()
	{
		if (windowManager == null)
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		if (overlayParams == null)
			overlayParams = createLayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

		View newView = inflateView();
		newView.setOnTouchListener(this);
		// checkExceptions is false here, so a failed addView gets no retry.
		addOverlay(newView, overlayParams, "", false);
	}

	/**
	 * Holds the view, params and text of a failed add; its run passes false, so it retries only
	 * once.
	 */
	private class RetryRunnable implements Runnable
	{
		private View view;
		private WindowManager.LayoutParams params;
		private String text;

		private RetryRunnable(View view, WindowManager.LayoutParams params, String text)
		{
			this.view = view;
			this.params = params;
			this.text = text;
		}

		@Override
		public void run()
		{
			addOverlay(view, params, text, false);
		}
	}

	/**
	 * overlayView and its click listener are set only after addView succeeds. On failure with
	 * checkExceptions true, any earlier retry is cancelled and one new retry is posted 100 ms
	 * later, on a Handler created lazily on the calling thread's looper.
	 */
	private void addOverlay(View newView, WindowManager.LayoutParams params, String text, boolean checkExceptions)
	{
		boolean exceptionCatched = false;
		try
		{
			windowManager.addView(newView, params);
			overlayView = newView;
			overlayView.setOnClickListener(this);
		}
		catch (Exception e)
		{
			exceptionCatched = true;
		}

		if (exceptionCatched && checkExceptions)
		{
			// retry adding the view after a short delay
			if (handler == null)
				handler = new Handler();
			if (pendingRetry != null)
				handler.removeCallbacks(pendingRetry);
			pendingRetry = new RetryRunnable(newView, params, text);

			handler.postDelayed(pendingRetry, 100);
		}
	}

	private void openCircleActivity(String clipText)
	{
		Intent intent = new Intent(this, TTTCircleActivity.class);
		// NEW_TASK is required because a service has no activity task to start into.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ttt-text", clipText);
		startActivity(intent);
	}

	private void stopForegroundService()
	{
		// true also removes the foreground notification.
		stopForeground(true);
		stopSelf();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		// schedule a restart of the service shortly after the task is removed
		Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
		restartServiceIntent.setPackage(getPackageName());
		int flag = WindowFlagUtils.applyFlagsForSdk(PendingIntent.FLAG_ONE_SHOT, true);
		PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, flag);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so the one-shot restart with request code 1
		// may wait until the device is awake.
		alarmService.set(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000,
				restartServicePendingIntent);

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// On Q and later a single tap is treated as a click and every other event goes to onDrag.
		// Earlier versions remove the bubble on any touch and return false, leaving the event
		// unconsumed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			if (gestureDetector.onTouchEvent(event))
			{
				onClick(v);
				return true;
			}
			else
				return onDrag(v, event);
		}
		else
		{
			removeOverlay();
			return false;
		}
	}

	/**
	 * Returning true from onSingleTapUp makes the detector report the finger-up of a tap, which
	 * onTouch turns into a click.
	 */
	private class TapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return true;
		}
	}
}
