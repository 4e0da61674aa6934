package com.fenlerel.msdict.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Play's install broadcast reaches the receiver of the manifest, which stores where the install came from. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void storesTheSourceOfTheReferrer() {
        assertEquals("google-play", sourceStoredFor("utm_medium=organic&utm_source=google-play"));
    }

    @Test
    public void storesAnEmptySourceWhenTheReferrerGivesNone() {
        assertEquals("", sourceStoredFor("utm_medium=organic&utm_source="));
    }

    /** Sends the install broadcast with a referrer and answers the source the app stored. */
    private static String sourceStoredFor(String referrer) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", referrer);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return PreferenceManager.getDefaultSharedPreferences(context).getString("referrer-source", null);
    }
}
