package channels;

/** The app's notification channels, each with the id of the notification that uses it. */
public enum ChannelType
{
	TTT(6, "Tap to translate");

	final int notificationId;
	final String title;

	ChannelType(int notificationId, String title)
	{
		this.notificationId = notificationId;
		this.title = title;
	}
}
