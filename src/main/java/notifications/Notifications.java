package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import ads.Drawable;

/** Builds the app's notifications on {@link NotificationCompat}. */
public class Notifications
{
	public static class Builder
	{
		private final Context context;
		private final NotificationCompat.Builder builder;

		public Builder(Context context)
		{
			this(context, null);
		}

		public Builder(Context context, String channelId)
		{
			this.context = context;
			builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(Drawable.tttIcon);
		}

		public Builder setTitle(CharSequence title)
		{
			builder.setContentTitle(title);
			return this;
		}

		/** @param colorRes a colour resource */
		public Builder setColor(int colorRes)
		{
			builder.setColor(ContextCompat.getColor(context, colorRes));
			return this;
		}

		public Builder setLargeIcon(Bitmap icon)
		{
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder addAction(Action action)
		{
			builder.addAction(action.action);
			return this;
		}

		public Builder setPriority(int priority)
		{
			builder.setPriority(priority);
			return this;
		}

		public Notification build()
		{
			return builder.build();
		}
	}

	public static class Action
	{
		final NotificationCompat.Action action;

		Action(NotificationCompat.Action action)
		{
			this.action = action;
		}

		public static class Builder
		{
			private final NotificationCompat.Action.Builder builder;

			public Builder(int icon, CharSequence title, PendingIntent intent)
			{
				builder = new NotificationCompat.Action.Builder(icon, title, intent);
			}

			public Action build()
			{
				return new Action(builder.build());
			}
		}
	}
}
