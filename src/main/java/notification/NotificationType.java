package notification;

/** The app's notifications; each name is also the action of the broadcast that shows it. */
public enum NotificationType {
	None,
	WOTD,
	Personal,
	Bulk
}
