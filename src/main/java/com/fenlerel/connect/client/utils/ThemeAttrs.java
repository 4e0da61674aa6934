/*
 * Looks up an attribute in the context's current theme, following references, and returns either
 * the resolved resource id or the raw data value.
 */
package com.fenlerel.connect.client.utils;

import android.content.Context;
import android.util.TypedValue;

public class ThemeAttrs {

    public static int getResourceId(final Context context, final int resId) {
        return resolveResourceId(context, resId);
    }

    public static int resolveResourceId(final Context context, final int resId) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // If the attribute is not found or is not a resource reference, this stays at the new
        // TypedValue's default of 0.
        return typedValue.resourceId;
    }

    public static int resolveAttributeData(final Context context, final int styleAttributeId) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(styleAttributeId, outValue, true);
        return outValue.data;
    }
}
