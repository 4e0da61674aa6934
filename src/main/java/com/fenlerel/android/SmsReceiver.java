package com.fenlerel.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import prefs.PrefsStore;
import sms.SmsNotifier;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * broadcast receiver that handles incoming SMS messages
 */
public class SmsReceiver extends BroadcastReceiver
{
	/**
	 * Weak references keep listeners collectable. Cleared references stay in the list until
	 * removed, and the copy-on-write list allows iteration during changes.
	 */
	private static List<WeakReference<SmsListener>> receivers = new CopyOnWriteArrayList<WeakReference<SmsListener>>();

	/**
	 * get notified of incoming SMS
	 *
	 * @param listener the listener to add; it is held by a weak reference
	 */
	public static void addListener(SmsListener listener)
	{
		receivers.add(new WeakReference<>(listener));
	}

	private static void initPreferences()
	{
		// Removes the stored SMS data, so getLastSmsData() returns its default until the data is
		// written again.
		PrefsStore.removeKeys(PrefsStore.getPreferences("lastReceivedSmsData"), "lastSmsKey");
	}

	/**
	 * get latest received SMS data
	 *
	 * @return string received by SMS
	 */
	public static String getLastSmsData()
	{
		return PrefsStore.getPreferences("lastReceivedSmsData").getString("lastSmsKey", "");
	}

	public static void removeListener(SmsListener listener)
	{
		for (int i = 0; i < receivers.size(); i++)
		{
			// Listeners are matched by identity.
			if (receivers.get(i).get() == listener)
			{
				receivers.remove(i);
			}
		}
	}

	public static void notifySmsReceived()
	{
		// Stored data is cleared before the notifier runs.
		initPreferences();
		SmsNotifier.getInstance(BaseApplication.getInstance()).notifyReceived();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}

	public interface SmsListener
	{
		void onSmsReceived(String text);
	}
}
