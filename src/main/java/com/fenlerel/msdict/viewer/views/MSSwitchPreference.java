/*
 * A switch preference with the same themed title and summary coloring as the plain preference
 * rows, plus a track tint chosen from the checked state. The theme colors are read in the
 * constructor and applied on each bind.
 */
package com.fenlerel.msdict.viewer.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import resources.AttrRes;
import app.res.main.ColorRes;
import app.res.main.ResourceIdTable;

import theme.ThemeUtils;

public class MSSwitchPreference extends SwitchPreferenceCompat {

    private int titleColor;
    private int summaryColor;

    public MSSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleColor = ThemeUtils.getColorFromAttr(context, AttrRes.preferenceTitleColor);
        summaryColor = ThemeUtils.getColorFromAttr(context, AttrRes.preferenceSummaryColor);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView txtTitle = (TextView) holder.findViewById(android.R.id.title);
        TextView txtSummary = (TextView) holder.findViewById(android.R.id.summary);
        txtTitle.setTextColor(isEnabled() ? titleColor : ThemeUtils.getDisabledColor(getContext()));
        txtSummary.setTextColor(isEnabled() ? summaryColor : ThemeUtils.getDisabledColor(getContext()));

        // The switch is found by id in the bound row. Its track is tinted with SRC_IN, which keeps
        // the track's shape and replaces only its color, using the checked or unchecked color
        // resource. The tint matches the state at bind time.
        SwitchCompat switchPrefCompat = (SwitchCompat) holder.findViewById(ResourceIdTable.switchWidget);
        boolean isChecked = isChecked();
        Drawable track = switchPrefCompat.getTrackDrawable();
        track.setColorFilter(ContextCompat.getColor(getContext(), isChecked ? ColorRes.switchTrackChecked : ColorRes.switchTrackUnchecked), PorterDuff.Mode.SRC_IN);
    }
}
