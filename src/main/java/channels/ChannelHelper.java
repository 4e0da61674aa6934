package channels;

import android.app.NotificationManager;

/** Names and importance of the notification channels. */
public class ChannelHelper
{
	/** @return the id of the channel for the notification with id {@code notificationId} */
	public static String createId(int notificationId)
	{
		return "channel_" + notificationId;
	}

	public static String getId(ChannelType type)
	{
		return createId(type.notificationId);
	}

	public static String getName(ChannelType type)
	{
		return type.title;
	}

	public static int getImportance(ChannelType type)
	{
		return NotificationManager.IMPORTANCE_LOW;
	}
}
