/*
 * Shows the signed-in user's name, avatar, email aliases and phone aliases, and sends edits,
 * removals and re-verification requests to the server through the host ConnectUserManager.
 * refreshProfile rebuilds every section from the host's current profile. It runs at construction,
 * after profileChanged events, after a server reload in loadProfile and after a successful alias
 * removal. The dialog registers itself as a user-event listener in the constructor and unregisters
 * in onDismiss. Child dialogs for adding an email or phone are kept in currentDialog so they close
 * together with this one.
 */
package account.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.fenlerel.android.BaseApplication;
import com.fenlerel.connect.client.utils.DialogLoader;
import com.fenlerel.connect.client.utils.EditTextField;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.client.utils.ThemeAttrs;
import com.fenlerel.connect.common.beans.Alias;
import com.fenlerel.connect.common.beans.UserProfile;
import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import java.util.ArrayList;
import java.util.List;

import account.login.LoginCallback;
import account.login.LoginService;

import api.client.ApiResponse;
import api.client.RemoteCall;
import api.client.ResponseCallback;

import app.connect.user.ConnectHelper;
import app.connect.user.ConnectUserManager;
import app.connect.user.AccountEvent;

import display.AppInfo;
import display.DisplayUtils;

import resources.AttrIds;
import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.MenuIds;
import resources.StringIds;
import resources.ViewIds;

import app.util.ViewUtils;

/**
 * Dialog for editing the user's name, e-mails and phone numbers
 */
public class UserSettingsDialog extends BasicSignUpDialog implements ConnectUserManager.UserEventListener {
    private TextView changeLink;

    private TextView phoneLabel;
    private TextInputEditText nameField;
    private TextView userIdView;
    private TextView emailView;

    private String email;
    private View saveView;
    private ImageView avatarView;
    /**
     * Avatar background when not focused: either a CircleDrawable in the original ColorDrawable's
     * color or the original background, chosen in refreshProfile.
     */
    private Drawable defaultBackground;
    /**
     * Built on the first avatar focus change and then reused.
     */
    private Drawable focusBackground;
    /**
     * Last name known from the profile. Saving the same name skips the network call, and Back
     * restores the field to this value.
     */
    private String userName = "";
    /**
     * Child dialog that onDismiss closes together with this dialog.
     */
    private Dialog currentDialog;
    /**
     * Stays true once set; refreshProfile does not reset it, so at most one primary alias row is
     * inflated per dialog.
     */
    private boolean phoneAdded = false;
    /**
     * When false, the next onAccountChanged skips its reload, and that call sets the flag back to
     * true, so suppression lasts for one call.
     */
    private volatile boolean refreshOnAttach = true;

    private long openedAt = System.currentTimeMillis();

    public UserSettingsDialog(ConnectUserManager fileConnect, String email, String permanentTicketId, String deviceId, LoginService.TokenCallback unprotectedCallback) {
        super(fileConnect, "DialogUserSettings", StringIds.user_settings_title, false, null);
        this.email = email;
        LayoutInflater.from(getContext()).inflate(LayoutIds.user_settings_content, getContainer());

        setToolbarMenu(MenuIds.user_settings, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.menu_sign_out) {
                    // Sign-out goes through the host's logout flow; this dialog is dismissed only
                    // when that flow runs the callback.
                    dismissLater();
                    return true;
                }
                return false;
            }
        });

        saveView = findViewById(ViewIds.account_button);

        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled from the tap until refreshAccount's LoginCallback
                // completes, so the account page cannot be opened twice; nothing happens while
                // offline.
                NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
                    @Override
                    public void execute() {
                        saveView.setEnabled(false);
                        refreshAccount();
                    }
                });
            }
        });

        changeLink = (TextView) findViewById(ViewIds.change_link);
        changeLink.setPaintFlags(changeLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        nameField = findViewById(ViewIds.name_field);
        // A touch first makes the field focusable and then requests focus in a posted runnable,
        // after the current touch is handled. Returning false lets normal text handling go on; the
        // field becomes non-focusable again when it loses focus.
        nameField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameField.setFocusable(true);
                nameField.setFocusableInTouchMode(true);
                nameField.post(new Runnable() {
                    @Override
                    public void run() {
                        nameField.requestFocus();
                    }
                });
                return false;
            }
        });

        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While editing, the navigation bar shows edit labels. Save accepts only
                    // non-empty names, and Back restores userName. Both clear focus, which reaches
                    // the else branch and pops the navigation state.
                    setNavigationState(StringIds.edit_name_title, StringIds.edit_name_back, StringIds.edit_name_save, new Runnable() {
                        @Override
                        public void run() {
                            String name = nameField.getText().toString();

                            if (!TextUtils.isEmpty(name)) {
                                onNameEntered(name);
                                emailView.setText(name);
                                nameField.clearFocus();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            nameField.setText(userName);
                            nameField.clearFocus();
                        }
                    });
                } else {
                    nameField.setFocusable(false);
                    tryPopState();
                }
            }
        });

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty-name error here matches runNavAction, which refuses the navigation
                // action while the field is empty.
                if (TextUtils.isEmpty(s))
                    nameField.setError(getContext().getString(StringIds.name_empty_error));
                else
                    nameField.setError(null);
            }
        });

        avatarView = (ImageView) findViewById(ViewIds.avatar);
        avatarView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        phoneLabel = (TextView) findViewById(ViewIds.primary_alias_label);

        // Runs after changeLink, nameField, avatarView and phoneLabel are looked up, because
        // refreshProfile and populateEmails use them. emailView and userIdView are not used there,
        // so they are assigned later.
        refreshProfile();

        getHost().addListener(this);

        // Entered sign-up data is kept only while its code is still valid; onAttachedToWindow
        // reads what remains.
        if (!SignUpDialog.isCodeValid()){
            SignUpDialog.clearLastEnteredData();
        }
        Drawable screenShotIcon = AppInfo.getDrawable(getContext(), DrawableIds.add_icon);
        TextView signByScreenShot = findViewById(ViewIds.add_phone);
        // The icon goes at the left in left-to-right layouts, and on versions without layout
        // direction support, where getLayoutDirection is not called. Otherwise it goes on the
        // right.
        boolean isLeft = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || signByScreenShot.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        signByScreenShot.setCompoundDrawablesWithIntrinsicBounds(isLeft ? screenShotIcon : null, null, isLeft ? null : screenShotIcon, null);
        ((TextView) findViewById(ViewIds.add_email)).setCompoundDrawablesWithIntrinsicBounds(isLeft ? screenShotIcon : null, null, isLeft ? null : screenShotIcon, null);
        restoreAndSend(permanentTicketId, deviceId, unprotectedCallback);
        userIdView = findViewById(ViewIds.user_id_text);
        userIdView.setText(BaseApplication.getInstance().getFlavor());
        emailView = findViewById(ViewIds.display_name_text);
        emailView.setText(BaseApplication.getProvider().getLoginName());
    }

    private void onRemoveAliasClick(boolean email, String alias, View view) {
        showRemoveAliasConfirm(email, alias);
    }

    private void removeAlias(boolean email, String alias) {
        deleteAliasOnServer(email, alias);
    }

    /**
     * The error code is passed to showErrorCode; a null code means the resend succeeded.
     */
    private void handleAliasError(ApiException t, boolean onServer) {
        ApiErrorCode errorCode = ApiResponse.errorCodeOf(t);
        showErrorCode(errorCode, onServer);
    }

    private void onNameEntered(String name) {

        // A name equal to the current one causes no server call.
        if (userName.equals(name)) {
            return;
        }

        NetworkActions.executeIfConnected(getActivity(), new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                updateProfileName(name);
            }
        });
    }

    private void showImageDialog() {
        currentDialog = new ChangePasswordDialog(getHost());
        AppInfo.showDialog(currentDialog);
    }

    private void requestImageUpdate() {
        ConnectUserManager h = getHost();
        h.getConnectHelper().pickImage(ConnectHelper.ImageType.PROFILE_IMAGE, 0L, false);
    }

    private void refreshAccount() {
        BaseApplication.getProvider().showAccountPage(BaseApplication.getInstance().getCurrentActivityOrThrow(), LoginService.AccountPage.MYACCOUNT, new LoginCallback() {
            @Override
            public void onComplete() {
                saveView.setEnabled(true);
                host.getUiHooks().onAccountPageClosed();
            }
        });
    }

    /**
     * Used as the callback for alias removal. No error code means success, and the screen is
     * rebuilt from the current profile; errors already handled on the server side are not shown
     * again here.
     */
    private void handleAddAliasError(ApiException t, boolean onServer) {
        ApiErrorCode errorCode = ApiResponse.errorCodeOf(t);
        if (errorCode == null) {
            onProfileLoaded();
            return;
        }
        if (!onServer) {
            handleError(errorCode);
        }
    }

    /**
     * No code shows a "validation resent" toast, and an already-validated alias shows a message.
     * Other codes are reported only when onServer is false.
     */
    private void showErrorCode(ApiErrorCode errorCode, boolean onServer) {
        if (errorCode == null) {
            Toast.makeText(getContext(), StringIds.validation_resent, Toast.LENGTH_LONG).show();
        } else if (errorCode == ApiErrorCode.identityAlreadyValidated) {
            showError(StringIds.alias_already_verified);
        } else {
            if (!onServer) {
                handleError(errorCode);
            }
        }
    }

    private void dismissLater() {
        getHost().showLogout(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void showEmailDialog() {
        Dialog dialog = new AddEmailDialog(getHost(), UserSettingsDialog.this, email);
        currentDialog = dialog;
        AppInfo.showDialog(dialog);
    }

    private AddPhoneDialog showVerificationDialog() {
        AddPhoneDialog dialog = new AddPhoneDialog(getHost(), UserSettingsDialog.this, email);
        currentDialog = dialog;
        AppInfo.showDialog(dialog);
        return dialog;
    }

    private void showRemoveAliasConfirm(final boolean email, final String alias) {
        String msg = getContext().getString(StringIds.remove_alias_confirm, alias);
        // The first argument is true for email aliases and false for phone aliases; removal starts
        // only after the user confirms.
        ToolbarDialog.showMessageText(getContext(), 0, msg, StringIds.remove, () -> removeAlias(email, alias), StringIds.cancel);
    }


    private void loadProfile() {
        final ConnectUserManager h = getHost();
        // On success the host stores the new profile and then calls onProfileLoaded to redraw. An
        // error response changes nothing on screen, and isCancelled returning false keeps the
        // callback live.
        h.refreshProfile(new ResponseCallback<UserProfile>() {
            @Override
            public void onResponse(final ApiResponse<UserProfile> response) {
                if(response.getError() == null) {
                    h.onProfileRefreshed(response.getValue(), UserSettingsDialog.this::onProfileLoaded);
                }
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    private void verifyAlias(String alias) {
        getHost().resendValidation(alias, (t, onServer) -> handleAliasError(t, onServer), 3);
    }

    /**
     * Only aliases of type "email" are shown. Removable ones become rows in email_container, and
     * the first non-removable one fills the primary alias container and phoneLabel.
     */
    private void populateEmails(List<Alias> aliases1) {
        boolean removable;
        List<Alias> aliases = new ArrayList<>();
        for (Alias alias : aliases1) {
            if (alias.getType().equals("email")) {
                aliases.add(alias);
            }
        }
        LinearLayout layout4 = (LinearLayout) findViewById(ViewIds.primary_alias_container);
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.email_container);
        // The email list is cleared on every refresh so rows are not duplicated; the primary
        // container is not cleared and relies on phoneAdded instead.
        layout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final Alias alias : aliases) {
            if (alias.isRemovable()) {
                removable = true;
                View view = inflater.inflate(LayoutIds.email_alias_item, null);
                final EditTextField aliasField = (EditTextField) view.findViewById(ViewIds.alias_field);
                layout.addView(view);
                final String aliasStr = alias.getAlias();
                aliasField.setText(aliasStr);
                final Alias.Verified status = alias.getStatus();
                // Unverified aliases get a verify button, a separator and a status text, which
                // differs for aliases that can still be used to log in; verified ones get only an
                // icon.
                if (status != Alias.Verified.yes) {
                    View verifyView = view.findViewById(ViewIds.verify_button);
                    verifyView.setOnClickListener((View v) -> onVerifyAlias(aliasStr, v));
                    TextView statusTextView = (TextView) view.findViewById(ViewIds.alias_status);
                    int statusText = status == Alias.Verified.noButCanLogin ? StringIds.alias_unverified_can_login : StringIds.alias_unverified;
                    statusTextView.setText(statusText);
                    ViewUtils.show(verifyView);
                    ViewUtils.show(view.findViewById(ViewIds.verify_separator));
                    ViewUtils.show(statusTextView);
                } else {
                    ViewUtils.show(view.findViewById(ViewIds.verified_icon));
                }
                // The size check counts aliases of every type. With one email and one phone,
                // aliases1.size() is 2, so the email gets a remove button; a profile whose only
                // alias is this email shows plain text instead.
                if (aliases1.size() == 1 || !removable) {
                    aliasField.setTextColor(getContext().getResources().getColor(ColorIds.primary_text));
                } else {
                    setupRemovable(true, view, aliasStr);
                }
                aliasField.clearFocus();
                // With more than two emails, the limit note appears on the first row reached while
                // aliasesFull is false. refreshProfile resets aliasesFull, so the note shows once
                // per rebuild.
                if (aliases.size() > 2 && !aliasesFull) {
                    View add = view.findViewById(ViewIds.alias_limit_note);
                    ViewUtils.show(add);
                    aliasesFull = true;
                }
            } else if (!phoneAdded) {
                phoneAdded = true;
                View view = inflater.inflate(LayoutIds.primary_alias_item, null);
                TextInputEditText aliasField = (TextInputEditText) view.findViewById(ViewIds.alias_field);
                layout4.addView(view);
                String currentPhone2 = alias.getAlias();
                phoneLabel.setText(alias.getAlias());
                aliasField.setText(currentPhone2);
            }
        }
        View addView4 = findViewById(ViewIds.add_email);
        // The add-email entry is offered for fewer than three emails: two emails show it, three
        // hide it.
        if (aliases.size() < 3) {
            ViewUtils.show(addView4);
            addView4.setOnClickListener((View v) -> this.onAddEmail(v));
        } else {
            ViewUtils.hide(addView4);
        }
    }

    private boolean aliasesFull = false;

    private void openPhoneVerify() {
        SignUpDialog.clearLastEnteredData();
        showVerificationDialog();
    }

    /**
     * Only aliases of type "phone" are shown. Each row gets the theme's remove icon as its
     * trailing drawable and is rebuilt from scratch on each refresh.
     */
    private void populatePhones(List<Alias> aliases1) {
        List<Alias> aliases = new ArrayList<>();
        for (Alias alias : aliases1) {
            if (alias.getType().equals("phone")) {
                aliases.add(alias);
            }
        }
        LinearLayout layout4 = (LinearLayout) findViewById(ViewIds.phone_container);
        layout4.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        for (final Alias alias : aliases) {
            View view = inflater.inflate(LayoutIds.phone_alias_item, null);
            TextInputEditText aliasField = (TextInputEditText) view.findViewById(ViewIds.phone_field);
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(AttrIds.remove_icon, value, true);
            Drawable removeDrawable = AppInfo.getDrawable(getContext(), value.resourceId);
            aliasField.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, removeDrawable, null);
            layout4.addView(view);
            // left-to-right mark keeps the number in order in RTL layouts
            final String currentPhone = "\u200E" + alias.getAlias();
            aliasField.setText(currentPhone);
            if (aliases1.size() != 1 && alias.isRemovable()) {
                // Removal by touch is wired only when the profile has more than one alias of any
                // type and this one is removable. The raw alias, without the direction mark, goes
                // to the confirm dialog.
                aliasField.setOnTouchListener((View vv, MotionEvent mm) -> onPhoneTouch(aliasField, alias.getAlias(), vv, mm));
            } else {
                aliasField.setTextColor(getContext().getResources().getColor(ColorIds.primary_text));
            }
            aliasField.clearFocus();
        }
        View addView4 = findViewById(ViewIds.add_phone);
        // Adding a phone is offered for fewer than two phones, and only when the UI hooks enable
        // phone aliases. Otherwise the entry is hidden, and the whole container is hidden too when
        // there are no phones.
        if (aliases.size() < 2 && host.getUiHooks().isPhoneAliasEnabled()) {
            ViewUtils.show(addView4);
            addView4.setOnClickListener(v -> onAddPhone(v));
        } else {
            ViewUtils.hide(addView4);
            if (aliases.isEmpty()) {
                ViewUtils.hide(layout4);
            }
        }
    }

    private void updateProfileName(final String name) {

        final ConnectUserManager h = getHost();
        RemoteCall<UserProfile> r = h.getCurrentUser().updateName(name);
        // Runs behind a progress dialog. On success the host stores the profile first, then
        // showName updates userName and the field. A failure that should be retried shows nothing;
        // a failure without an error code shows the generic name-update message.
        DialogLoader.withProgressDialog(getContext(), r).executeAsync(new ResponseCallback<UserProfile>() {
            @Override
            public void onResponse(final ApiResponse<UserProfile> r) {
                if (r.isSuccess() && r.getValue() != null) {
                    h.onProfileRefreshed(r.getValue(), () -> showName(name));
                } else {
                    if (!r.shouldRetry()) {
                        ApiErrorCode errorCode = r.getErrorCode();

                        if (errorCode == null) {
                            UserSettingsDialog.this.showError(StringIds.name_update_failed);
                        } else {
                            UserSettingsDialog.this.handleError(errorCode);
                        }
                    }
                }
            }

            private void showName(String name) {
                userName = name;
                nameField.setText(name);
            }

            @Override
            public boolean isCancelled() {
                return true;
            }
        });
    }

    private void deleteAliasOnServer(final boolean email, final String identity) {
        final ConnectUserManager h = getHost();
        // this.email is the dialog's email string, passed through to removeLogin; the email
        // parameter is the alias-kind flag.
        h.removeLogin(email, identity, (t, onServer1) -> handleAddAliasError(t, onServer1), this.email);
    }

    private void setupRemovable(boolean email, View view, final String aliasStr) {
        ImageView removeView = (ImageView) view.findViewById(ViewIds.remove_button);
        TypedValue value = new TypedValue();
        // The remove icon is a theme attribute, so it is first resolved to a resource id and then
        // loaded as a drawable.
        getContext().getTheme().resolveAttribute(AttrIds.remove_icon, value, true);
        Drawable removeDrawable = AppInfo.getDrawable(getContext(), value.resourceId);
        removeView.setImageDrawable(removeDrawable);
        removeView.setOnClickListener(v -> onRemoveAliasClick(email, aliasStr, v));
        ViewUtils.show(removeView);
    }

    private void onVerifyAlias(String aliasStr, View v) {
        verifyAlias(aliasStr);
    }

    private void onAddEmail(View v) {
        showEmailDialog();
    }

    // A touch on the trailing remove icon asks to remove the phone alias
    private boolean onPhoneTouch(final TextInputEditText widget, String currentPhone, View vv, MotionEvent mm) {
        // Index 2 of getCompoundDrawables is the right-hand drawable. A touch counts when its x is
        // past width minus right padding minus icon width; for example, width 400, padding 16 and
        // icon 24 accept x above 360.
        Drawable right = widget.getCompoundDrawables()[2];
        boolean onCross = right == null ? false : mm.getX() > widget.getWidth() - widget.getPaddingRight() - right.getIntrinsicWidth();
        // Every event on the icon is consumed so the field does not start editing, but only
        // ACTION_UP opens the confirmation, so one tap gives one dialog.
        if (onCross) {
            if (mm.getAction() == MotionEvent.ACTION_UP) {
                showRemoveAliasConfirm(false, currentPhone);
            }
            return true;
        }
        return false;
    }

    private void onAddPhone(View vv) {
        openPhoneVerify();
    }

    @Override
    public void onUserEvent(AccountEvent e) {
        // Only profileChanged events rebuild the screen; the rebuild is posted to the application
        // handler instead of running inside the listener call.
        if (e.getType() == AccountEvent.EventType.profileChanged) {
            BaseApplication.handler.post(UserSettingsDialog.this::refreshProfile);
        }
    }

    /**
     * Fills its bounds with an anti-aliased oval in one color. Alpha and color filters are
     * ignored, and it reports 2dp of padding on every side.
     */
    private class CircleDrawable extends Drawable {

        private int color;

        public CircleDrawable(int color) {
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(getBounds());

            canvas.drawOval(rectF, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public boolean getPadding(Rect padding) {
            int scale = DisplayUtils.dpToPixels(2.0F);

            if (padding != null) {
                padding.set(scale, scale, scale, scale);
            }

            return true;
        }
    }

    void setRefreshOnAttach(boolean value) {
        this.refreshOnAttach = value;
    }

    public void refreshProfile() {
        ConnectUserManager h = getHost();
        UserProfile currentProfile = h.getCurrentUser().currentProfile();

        userName = currentProfile.getName();
        nameField.setText(userName);

        List<Alias> aliases1 = currentProfile.getAliases();
        // Reset before the lists are rebuilt so the email limit note can appear again.
        aliasesFull = false;

        populateEmails(aliases1);
        populatePhones(aliases1);

        avatarView.setImageDrawable(h.getConnectHelper().getProfilePicture(AttrIds.default_avatar));

        Drawable backgroundDrawable = avatarView.getBackground();
        // A plain color background is swapped for a circle of the same color; any other drawable
        // is kept as it is.
        if (backgroundDrawable instanceof ColorDrawable) {
            defaultBackground = new CircleDrawable(((ColorDrawable) backgroundDrawable).getColor());
            avatarView.setBackgroundDrawable(defaultBackground);
        } else {
            defaultBackground = backgroundDrawable;
        }

        // For profiles that are not custom, the name field, change link and avatar are disabled.
        // Otherwise tapping the avatar picks a new image, and the change link opens the dialog
        // built in showImageDialog.
        if (!getHost().getCurrentUser().currentProfile().isCustomProfile()) {
            changeLink.setVisibility(View.GONE);
            changeLink.setEnabled(false);
            nameField.setEnabled(false);
            avatarView.setOnClickListener(null);
            avatarView.setFocusable(false);
        } else {
            changeLink.setEnabled(true);
            nameField.setEnabled(true);
            int editColor = getContext().getResources().getColor(ColorIds.primary_text);
            nameField.setTextColor(editColor);
            avatarView.setFocusable(true);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestImageUpdate();
                }
            });

            changeLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog();
                }
            });

            avatarView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (focusBackground == null) {
                        int colorResId = ThemeAttrs.resolveResourceId(getContext(), AttrIds.avatar_focus_color);

                        focusBackground = new CircleDrawable(colorResId);
                    }

                    avatarView.setBackgroundDrawable(hasFocus ? focusBackground : defaultBackground);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.user_settings_dialog;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes an interrupted flow. A valid code with verification type 3 reopens the phone
        // dialog and its verification step; otherwise a pending friend invite opens the phone
        // dialog if a phone was entered, or else the email dialog.
        if (SignUpDialog.isCodeValid() && SignUpDialog.getVerificationType() == 3) {
            showVerificationDialog().openVerificationLater();
        } else if (!TextUtils.isEmpty(SignUpDialog.getFriendInviteId())) {
            if (!TextUtils.isEmpty(SignUpDialog.getEnteredPhone())) {
                showVerificationDialog();
            } else {
                showEmailDialog();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A child dialog still showing is closed along with this one, and the listener added in
        // the constructor is removed.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        getHost().removeListener(this);
    }

    @Override
    protected void runNavAction() {
        // The navigation action is blocked while the name field is empty.
        if (!TextUtils.isEmpty(nameField.getText().toString())) {
            super.runNavAction();
        }
    }

    public void onAccountChanged() {
        // Reloads from the server only while the dialog is showing and no caller has suppressed it
        // through setRefreshOnAttach(false).
        if (refreshOnAttach && isShowing()) {
            BaseApplication.handler.post(() -> loadProfile());
        }
        refreshOnAttach = true;
    }

    public void onProfileLoaded() {
        refreshProfile();
    }
}
