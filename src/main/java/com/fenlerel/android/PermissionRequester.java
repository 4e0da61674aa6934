package com.fenlerel.android;

import android.app.Activity;

import java.util.Arrays;

import core.PermissionCallback;
import debug.ThreadUtils;

import java.util.Objects;

/**
 * Implementers handle permission requests dispatched through {@link #requestPermissions}.
 */
public interface PermissionRequester
{
    /**
     * Shared stateless helper used by the static requestPermissions.
     */
    PermissionRequesterHelper HELPER = PermissionRequesterHelper.INSTANCE;

    static void requestPermissions(Activity act, PermissionCallback callback, String... permissions)
    {
        HELPER.requestPermissions(act, callback, permissions);
    }

    void dispatchPermissionRequest(PermissionCallback callback, String... permissions);

    final class PermissionRequesterHelper
    {
        static final PermissionRequesterHelper INSTANCE;

        private PermissionRequesterHelper()
        {}

        static
        {
            INSTANCE = new PermissionRequesterHelper();
        }

        public final void requestPermissions(Activity act, PermissionCallback callback, String... permissions)
        {
            // Null permissions throws. A null activity is ignored silently, and a
            // non-PermissionRequester activity is flagged and ignored.
            Objects.requireNonNull(permissions, ("permissions"));
            if (act == null)
                return;
            if (!ThreadUtils.check(act instanceof PermissionRequester))
                return;
            ((PermissionRequester) act).dispatchPermissionRequest(callback, Arrays.copyOf(permissions, permissions.length));
        }

        public final boolean isPermissionGranted(Activity act)
        {
            Objects.requireNonNull(act, ("act"));
            // Always answers false once act is non-null.
            return false;
        }
    }
}
