/*
 * Runs scheduled jobs by mapping each job id back to a notification type and broadcasting that
 * type's name to Notificator, which shows the notification and schedules the next one.
 */
package com.fenlerel.msdict.notifications;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import notification.NotificationType;

public class NotificatorJobService extends JobService {

	/**
	 * Ids 1200 to 1203 mirror getJobIdForType; an unknown id falls back to None, which only
	 * reschedules.
	 */
	private static NotificationType getTypeForJobId(int id) {
		switch (id) {
		case 1200:
			return NotificationType.None;
		case 1201:
			return NotificationType.WOTD;
		case 1202:
			return NotificationType.Personal;
		case 1203:
			return NotificationType.Bulk;
		}
		return NotificationType.None;
	}

	public static int getJobIdForType(NotificationType type) {
		switch (type) {
		case None:
			return 1200;
		case WOTD:
			return 1201;
		case Personal:
			return 1202;
		case Bulk:
			return 1203;
		}
		return -1;
	}

	private void broadcastAction(JobParameters params) {
		NotificationType type = getTypeForJobId(params.getJobId());
		Intent intent = new Intent(this, Notificator.class);
		// handleIntent compares this action with NotificationType.toString(), so both sides must
		// use the same form.
		intent.setAction(type.toString());
		sendBroadcast(intent);
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		broadcastAction(params);
		// false tells the system the job is finished, since the work continues in Notificator's
		// broadcast.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// false asks the system not to retry a stopped job.
		return false;
	}
}
