/*
 * A preference row whose title and summary colors come from theme attributes, read once at
 * construction. On each bind, a disabled preference gets the theme's disabled color on both
 * instead.
 */
package com.fenlerel.msdict.viewer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import resources.AttrRes;

import theme.ThemeUtils;

public class MSPreference extends Preference {

    private int titleColor;
    private int summaryColor;

    public MSPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleColor = ThemeUtils.getColorFromAttr(context, AttrRes.preferenceTitleColor);
        summaryColor = ThemeUtils.getColorFromAttr(context, AttrRes.preferenceSummaryColor);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView txtTitle = (TextView) holder.findViewById(android.R.id.title);
        TextView txtSummary = (TextView) holder.findViewById(android.R.id.summary);
        // The colors are reapplied on every bind because bound row views can be reused, and
        // isEnabled() is checked again each time.
        txtTitle.setTextColor(isEnabled() ? titleColor : ThemeUtils.getDisabledColor(getContext()));
        txtSummary.setTextColor(isEnabled() ? summaryColor : ThemeUtils.getDisabledColor(getContext()));
    }
}
