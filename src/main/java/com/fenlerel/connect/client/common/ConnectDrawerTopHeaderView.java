/*
 * Renders the drawer header for the signed-in or signed-out state. The content is rebuilt inside
 * invalidate, so every invalidate call, from code or the framework, re-reads the current user and
 * resets texts, visibility, click listeners, icon and background. onFinishInflate makes the first
 * call once the child views exist. Clicks on the title, email or action text all end in
 * performClick on the header, and focus changes tint the background with a theme color.
 */
package com.fenlerel.connect.client.common;

import app.connect.user.ConnectUser;
import app.connect.user.ConnectUserManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.common.beans.Alias;

import java.util.List;

import text.UserNameFormatter;

import resources.StringIds;
import resources.ThemeIds;
import resources.ViewIds;

public class ConnectDrawerTopHeaderView extends LinearLayout
{
    /**
     * Shared by the child texts, so a single click listener set on the header handles taps on any
     * of them.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onHeaderClicked(v);
        }
    };

    public ConnectDrawerTopHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectDrawerTopHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onHeaderClicked(View v) {
        performClick();
    }

    @Override
    public void invalidate() {
        super.invalidate();

        ConnectUserManager userManager = ConnectUserManager.getInstance();
        ConnectUser currentUser = userManager.getCurrentUser();

        TextView title = (TextView) findViewById(ViewIds.header_title);
        TextView email = (TextView) findViewById(ViewIds.header_email);
        TextView action = (TextView) findViewById(ViewIds.header_action);
        TextView logged_out = (TextView) findViewById(ViewIds.header_logged_out);

        ImageView icon = (ImageView) findViewById(ViewIds.header_icon);

        // The action text gets the listener in both states, while the title and email get it only
        // in the state that shows them.
        action.setOnClickListener(clickListener);
        if (currentUser == null)
        {
            // When signed out, the build id stands in for a name and the email line is removed
            // from the layout.
            title.setText(BaseApplication.getInstance().getBuildId());
            title.setOnClickListener(clickListener);
            title.setVisibility(View.VISIBLE);

            action.setText(getContext().getString(StringIds.header_action_signed_out));
            email.setVisibility(View.GONE);
        }
        else
        {
            title.setVisibility(View.GONE);
            email.setVisibility(View.VISIBLE);
            email.setText(UserNameFormatter.format(email, currentUser.getName(), true));
            email.setOnClickListener(clickListener);

            String alias = currentUser.getProfile().getCurrentAlias();

            // When no current alias is set, the first entry of the alias list is taken, and a null
            // or empty list leaves the value as it was.
            if (TextUtils.isEmpty(alias)) {
                List<Alias> aliases = currentUser.getProfile().getAliases();
                if (aliases != null) {
                    if (!aliases.isEmpty()) {
                        Alias aliasBean = aliases.get(0);
                        alias = aliasBean.getAlias();
                    }
                }
            }

            action.setText(getContext().getString(StringIds.header_action_signed_in));
        }

        // set icons
        icon.setImageDrawable(userManager.getConnectHelper().getThemedDrawable(ThemeIds.header_icon_drawable));

        // set background
        setBackgroundDrawable(userManager.getConnectHelper().createBackground(false));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        invalidate();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // select the color
        int[] attrs = new int[]{ThemeIds.header_focus_color};

        // The color is looked up on each focus change, with 0 used if the theme lacks the
        // attribute, and the array is recycled right after reading.
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int hoverColor = ta.getColor(0, 0);
        ta.recycle();

        if(gainFocus){
            // getBackground relies on invalidate having set a background. Gaining focus darkens it
            // with the color, and losing focus removes the filter.
            getBackground().setColorFilter(hoverColor, PorterDuff.Mode.DARKEN);
        } else {
            getBackground().setColorFilter(null);
        }
    }
}
