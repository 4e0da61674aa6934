/*
 * Builds and runs a sign-in dialog on top of the sign-up dialog base. The constructor inflates the
 * header, wires the feature buttons and the sign-in and create-account actions, then picks texts
 * and a page from the launch mode. Feature buttons disable themselves and go through
 * requestAction, which asks the host to connect; the buttons come back on when offline or when
 * SignInCallback gets a response. Child dialogs for custom sign-in, email or phone sign-up and
 * password reset open through NetworkActions.executeIfConnected. applyPage records the current
 * page so layout changes of the scroll view can reapply it after a 50 ms delay, and onDismiss
 * restores any status bar color saved earlier.
 */
package account.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import api.client.ApiResponse;
import api.client.ResponseCallback;

import app.connect.user.ConnectUserManager;

import account.login.LoginCallback;
import account.login.LoginUiHooks;
import account.login.LoginService;
import account.login.LoginUiHooks;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.android.SecureActivity;
import com.fenlerel.connect.client.utils.NetworkActions;
import com.fenlerel.connect.client.utils.TextureVideoView;
import com.fenlerel.connect.client.utils.ThemeAttrs;
import com.fenlerel.connect.common.io.ApiException;


import display.AppInfo;
import display.DisplayUtils;

import intents.IntentLauncher;

import java.util.Locale;

import resources.AttrIds;
import resources.BoolIds;
import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;


import ui.DialogHostActivity;

import debug.ThreadUtils;
import app.util.ViewUtils;

/**
 * Listens to layout changes of its own scroll view, registered at the end of the constructor, to
 * reapply the current page.
 */
public class SignInDialog extends SignUpDialog implements View.OnLayoutChangeListener {
    /**
     * Holds the last values passed to applyPage; layoutUpdater reads this and currentPage to
     * redraw the same page after a layout change.
     */
    private boolean dismissOnSuccess;
    private int launchMode;
    /**
     * When true, isDismissible reports false, and closing while logged out can finish the host
     * activity or show the exit prompt instead.
     */
    private boolean finishOnDismiss;
    private SignInPage currentPage;
    private String referrer;
    private LoginCallback completionListener;
    private Button primaryButton;
    private Button chatsButton;
    private Button devicesButton;
    private Button backupButton;
    /**
     * Given to child dialogs opened from here, so that when they close restoreHeader shows the
     * background dim again.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Status bar color captured before this dialog recolors it; 0 means onDismiss has nothing to
     * restore.
     */
    private int savedStatusBarColor;
    /**
     * Posted with a delay by onLayoutChange; rerunning applyPage with the stored page and flag
     * hides and shows the header views again.
     */
    private Runnable layoutUpdater = new Runnable() {
        @Override
        public void run() {
            applyPage(currentPage, dismissOnSuccess);
        }
    };
    /**
     * All setup happens here: view lookup, listener wiring and the mode-specific page are done
     * before the dialog is attached.
     */
    public SignInDialog(ConnectUserManager host, boolean cancellable, int _launchMode,
                        boolean finishOnDismiss, String referrer, String newMessage,
                        String newMessageStatus, final LoginService.TokenCallback callback,
                        LoginCallback completionListener) {
        // The base dialog is built with a fixed tag and the sign-in title; every view looked up
        // below comes from its layout.
        super(host, "DialogSignIn", StringIds.sign_in, false, null);
        // Precondition checked with ThreadUtils.assertTrue: a completion listener is accepted only
        // for a cancellable dialog.
        if (completionListener != null) {
            ThreadUtils.assertTrue(cancellable);
        }
        this.finishOnDismiss = finishOnDismiss;
        this.referrer = referrer;
        this.launchMode = _launchMode;
        this.completionListener = completionListener;
        // Only a cancellable dialog gets a working close text and loses the toolbar navigation
        // icon.
        if (cancellable) {
            TextView close = findViewById(ViewIds.close_text);
            if (close != null) {
                close.setFocusable(true);
                close.setText(StringIds.close);
                Resources resources = host.getView().getResources();
                close.setTextColor(resources.getColor(ColorIds.close_text_color));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClose(true);
                    }
                });
            }
            if (getToolbar() != null) {
                getToolbar().setNavigationIcon(null);
            }
            // After a dismissal while still logged out, a standalone app finishes the host
            // activity; a failure to finish is printed and ignored.
            if (finishOnDismiss) {
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!host.isLoggedIn()) {
                            if (AppInfo.isStandalone()) {
                                try {
                                    host.getView().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
        {
            // The header is inflated into the container before any header view, such as the close
            // icon or hero image, is looked up.
            LayoutInflater.from(getContext()).inflate(getHeaderLayoutId(),
                    getContainer());

            ScrollView scrollView = getScrollView();
            scrollView.setScrollbarFadingEnabled(false);

            dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    restoreHeader(dialogInterface);
                }
            };

        }

        primaryButton = findViewById(ViewIds.upgrade_button);
        setButtonIcon(primaryButton, DrawableIds.ic_primary);

        // Each feature button is hidden when its hook reports it off, but it still gets its icon
        // and listener.
        boolean isUpgradeVisible = host.getUiHooks().isUpgradeVisible();
        if (!isUpgradeVisible) {
            primaryButton.setVisibility(View.GONE);
        }

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.getUiHooks().onUpgradeRequested();
                // The button stays disabled until the connect request answers, or until
                // requestAction re-enables it when offline; the numeric argument is handed to the
                // host unchanged.
                primaryButton.setEnabled(false);
                requestAction(2);
            }
        });

        devicesButton = findViewById(ViewIds.devices_button);

        boolean isFCVisible = host.getUiHooks().isCompactMode();

        if (!isFCVisible) {
            devicesButton.setVisibility(View.GONE);
        }

        setButtonIcon(devicesButton, DrawableIds.ic_devices);

        devicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devicesButton.setEnabled(false);
                requestAction(6);
            }
        });

        chatsButton = findViewById(ViewIds.chats_button);

        boolean isChatsVisible = host.getUiHooks().isSearchEnabled();

        if (!isChatsVisible) {
            chatsButton.setVisibility(View.GONE);
        }

        setButtonIcon(chatsButton, DrawableIds.ic_chats);

        chatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatsButton.setEnabled(false);
                requestAction(3);
            }
        });

        backupButton = findViewById(ViewIds.backup_button);

        boolean isLoginEnabled = host.getUiHooks().isLoginEnabled();

        if (!isLoginEnabled) {
            backupButton.setVisibility(View.GONE);
        }

        setButtonIcon(backupButton, DrawableIds.ic_backup);

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupButton.setEnabled(false);
                requestAction(5);
            }
        });

        Button signInButton = findViewById(ViewIds.custom_sign_in_button);
        setButtonIcon(signInButton, DrawableIds.ic_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background dim is hidden while a child dialog is open; dismissListener shows
                // it again through restoreHeader.
                if (shouldDimBackground() && AppInfo.isStandalone()) {
                    findViewById(ViewIds.background_dim).setVisibility(View.GONE);
                }
                showCustomSignIn(null);
            }
        });

        findViewById(ViewIds.create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shouldDimBackground() && AppInfo.isStandalone()) {
                    findViewById(ViewIds.background_dim).setVisibility(View.GONE);
                }
                // false picks the email sign-up flow rather than phone plus SMS.
                startLogin(false);
            }
        });

        TextView createAccount = findViewById(ViewIds.create_account);
        // OR-ing the flag adds the underline while keeping the paint's existing flags.
        createAccount.setPaintFlags(createAccount.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        // The intro video plays only when the show_intro_video resource is true; otherwise it is
        // hidden. A layout without the view skips this block.
        boolean isTablet = getContext().getResources().getBoolean(BoolIds.show_intro_video);
        final TextureVideoView videoView = findViewById(ViewIds.video_view);
        if(videoView != null) {
            if (isTablet) {
                videoView.setVideoSizeListener(new TextureVideoView.VideoSizeListener() {
                    @Override
                    public void onVideoSizeChanged(TextureVideoView target, float width, float height) {
                        // Cues are placed once the video size is known: at time 0 the point is
                        // 5/11 of the width across, and at 160/1200 of the duration it is one
                        // third across, both at mid-height. For a 1100 by 600 frame and a 12000 ms
                        // video, that gives (500, 300) at 0 and (366.7, 300) at 1600 ms.
                        videoView.addCue(0, new PointF(5 * width / 11.0f, height / 2.0f));
                        videoView.addCue((int) (videoView.getDuration() * 160 / 1200.0f), new PointF(width * 1.0f / 3, height / 2.0f));
                    }
                });
                videoView.startPlayback();
            } else {
                videoView.setVisibility(View.GONE);
            }
        }

        TextView text = getMessageText();
        TextView help = getHelpText();

        // Captured as final so the help listener can start its intent from the host activity.
        final Activity hostActivity = getHost().getView();
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.start(hostActivity, host
                                .getUiHooks().getUpgradeIntent(),
                        StringIds.link_launch_message);
            }
        });

        // Saved before any mode changes the color, so onDismiss can put it back.
        savedStatusBarColor = getStatusBarColor();

        final LoginUiHooks appEnv = getHost().getUiHooks();
        // The launch mode picks the message text and the page. Modes not listed leave both as laid
        // out, with no page applied.
        switch (_launchMode) {
            case 0:
                text.setText(appEnv.getTitleText());
                applyPage(appEnv.getStartTab(), cancellable);
                break;
            case 3:
                text.setText(appEnv.getDefaultAccountName());
                applyPage(appEnv.getFallbackTab(), cancellable);
                break;
            case 6:
                text.setText(appEnv.getErrorIconRes());
                applyPage(appEnv.getHomeTab(), cancellable);
                break;
            case 4:
                text.setText(appEnv.getLogoResId());
                applyPage(appEnv.getSecondaryTab(), cancellable);
                break;
            case 5:
                // Mode 5 shows a bare layout: header views are hidden, the header's bold part is
                // enlarged, and tapping the spacer closes without reporting completion or a
                // skipped login.
                ViewUtils.hide(getToolbar());
                ViewUtils.show(getFooterDivider());
                ViewUtils.hide(getDividerView());
                ViewUtils.hide(getIconImage());
                ViewUtils.hide(getSubscriptionText());
                ViewUtils.hide(getMessageText());
                ViewUtils.hide(getHelpText());
                ViewUtils.hide(getNoteText());

                applySubtitleSize();

                getSpacerView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClose(false);
                    }
                });

                if (getToolbar() != null) {
                    androidx.core.view.ViewCompat.setElevation(getToolbar(), 0);
                    getToolbar().setTitle(null);
                    int colorPrimary = ContextCompat
                            .getColor(BaseApplication.getInstance(), ColorIds.toolbar_background);
                    getToolbar().setBackgroundColor(colorPrimary);
                }

                Configuration configuration =
                        BaseApplication.getInstance()
                                .getResources().getConfiguration();
                // Only narrow screens get the status bar recolored; the color in effect just
                // before is saved again for onDismiss.
                boolean isNarrow = ToolbarDialog.isNarrow(configuration.screenWidthDp);

                // status bar background
                if (isNarrow) {
                    savedStatusBarColor = getStatusBarColor();
                    int statusBarColor = ContextCompat
                            .getColor(BaseApplication.getInstance(), ColorIds.status_bar_color);
                    setStatusBarColor(statusBarColor);
                }

                break;
            case 7:
                applyPage(SignInPage.SUBSCRIPTION_KEY, cancellable);
                TextView subscriptionText = getSubscriptionText();
                subscriptionText.setText(StringIds.subscription_key_note);
                ViewUtils.show(subscriptionText);
                text.setText(StringIds.subscription_key_message);
                break;
            case 8:
                applyPage(SignInPage.DRIVE, cancellable);
                text.setText(StringIds.drive_message);
                break;
            case 9:
                // The welcome flag is cleared up front. Because dismissOnSuccess is false here,
                // this page's close icon never reports completion.
                host.getUiHooks().setShowWelcomePremium(false);
                applyPage(SignInPage.WELCOME_PREMIUM, false);
                ImageView heroImage = getHeroImage();
                heroImage.getLayoutParams().height =
                        DisplayUtils.dpToPixels(184.0F);
                heroImage.requestLayout();

                ViewUtils.hide(getIconImage());

                TextView premiumTitle = new TextView(getActivity());
                RelativeLayout.LayoutParams lp = new RelativeLayout
                        .LayoutParams(-1, -2);
                lp.addRule(RelativeLayout.BELOW, getHeroImage().getId());
                lp.setMargins(DisplayUtils.dpToPixels(16.0F),
                        DisplayUtils.dpToPixels(8.0F),
                        DisplayUtils.dpToPixels(16.0F),
                        DisplayUtils.dpToPixels(18.0F));
                premiumTitle.setLayoutParams(lp);
                premiumTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                premiumTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                premiumTitle.setTypeface(Typeface.create
                        ("sans-serif", Typeface.BOLD));
                int attrs[] = new int[]{AttrIds.normal_text_color};
                // The title color comes from the theme attribute and defaults to 0 when unset; the
                // TypedArray must be recycled after reading.
                TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
                int normalTextColor = ta.getColor(0, 0);
                ta.recycle();
                premiumTitle.setTextColor(normalTextColor);

                premiumTitle.setText(StringIds.welcome_premium_title);
                getOptionsContainer().addView(premiumTitle);

                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-2, -2);
                lp1.setMargins(DisplayUtils.dpToPixels(25.0F),
                        DisplayUtils.dpToPixels(14.0F),
                        DisplayUtils.dpToPixels(25.0F),
                        0);
                text.setLayoutParams(lp1);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setText(buildSubscriptionText(hostActivity));
                // LinkMovementMethod is what lets the clickable span inside the text receive taps.
                text.setMovementMethod(LinkMovementMethod.getInstance());

                break;
            case 10:
                text.setText(appEnv.getDefaultTabText());
                applyPage(appEnv.getDefaultTab(), cancellable);

                break;
            case 11:
                text.setText(StringIds.back_up_media_message);
                applyPage(SignInPage.BACK_UP_MEDIA, cancellable);
                break;
            default:
                break;
        }

        // Stored entries are wiped when the saved code is not valid; onAttachedToWindow checks the
        // same condition to decide whether to resume a flow.
        if (!isCodeValid()) {
            clearLastEnteredData();
        }

        final TextView footerText = getFooterText();
        footerText.setText(buildLinkText(hostActivity));

        footerText.setMovementMethod(LinkMovementMethod.getInstance());

        ScrollView scrollView = getScrollView();
        // Registered last, once the page is set, so later layout passes of the scroll view reapply
        // it.
        scrollView.addOnLayoutChangeListener(this);

        // Hands the message, status and token callback from the constructor to the base dialog
        // once all views are wired.
        restoreAndSend(newMessage, newMessageStatus, callback);

        Activity activity = getActivity();
        // A hosting DialogHostActivity is told the dialog is shown; onDismiss makes the matching
        // dismissed call.
        if (activity instanceof DialogHostActivity) {
            DialogHostActivity _activity = (DialogHostActivity) activity;
            _activity.onDialogShown(-1);
        }
    }

    private TextView getHeaderText() {
        return (TextView) findViewById(ViewIds.header_text);
    }

    private TextView getFooterText() {
        return (TextView) findViewById(ViewIds.footer_text);
    }

    private TextView getSubscriptionText() {
        return (TextView)findViewById(ViewIds.subscription_text);
    }

    private ImageView getIconImage() {
        return (ImageView)findViewById(ViewIds.icon_image);
    }

    private TextView getHelpText() {
        return (TextView)findViewById(ViewIds.help_text);
    }

    private TextView getMessageText() {
        return (TextView)findViewById(ViewIds.message_text);
    }

    private TextView getNoteText() {
        return (TextView)findViewById(ViewIds.note_text);
    }

    private View getFooterDivider() {
        return findViewById(ViewIds.footer_divider);
    }

    /**
     * finishOnDismiss overrides the base rule and keeps the dialog from being dismissed.
     */
    @Override
    public boolean isDismissible() {
        if (finishOnDismiss) {
            return false;
        } else {
            return super.isDismissible();
        }
    }

    protected int getHeaderLayoutId() {
        return LayoutIds.sign_in_header;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.sign_in_dialog;
    }

    /**
     * With a valid saved code, verification type 1 starts the password-reset SMS chain and type 2
     * the phone sign-up; other types do nothing. Without a valid code, a pending friend invite
     * starts a sign-up with the entered phone, or with the email when no phone was entered.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isCodeValid()) {
            int type = getVerificationType();
            if (type == 1) {
                startAutoSignIn();
            } else if (type == 2) {
                startLogin(true);
            }
        } else {
            String friendInviteId = getFriendInviteId();
            if (!TextUtils.isEmpty(friendInviteId)) {
                String phoneNumber = getEnteredPhone();
                String phoneOrEmail = TextUtils.isEmpty(phoneNumber) ? getEnteredEmail() : phoneNumber;
                SignUpDialog.startSignUpTask(this, phoneOrEmail, referrer);
            }
        }
    }

    /**
     * After the base handling, a completion listener is closed out through handleClose(true). A
     * dialog that must finish its host does so while logged out, logging any failure; in every
     * other case the host is told the login was skipped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (completionListener != null) {
            handleClose(true);
        }
        if (finishOnDismiss && !getHost().isLoggedIn()) {
            try {
                getHost().getView().finish();
            } catch (Exception e) {
                ThreadUtils.logError(e);
            }
        }
        else {
            getHost().onLoginSkipped();

        }
    }

    /**
     * Undoes the dim hiding done when a child dialog was opened; the argument is not read.
     */
    private void restoreHeader(DialogInterface dialogInterface) {
        if (shouldDimBackground() && AppInfo.isStandalone()) {
            findViewById(ViewIds.background_dim).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the page and flag for layoutUpdater before touching any view, so even a null page is
     * remembered; a null page changes no view.
     */
    private void applyPage(SignInPage page, boolean dismissOnSuccess) {
        currentPage = page;
        this.dismissOnSuccess = dismissOnSuccess;

        if (page != null) {
            ViewUtils.hide(getIconImage());
            ViewUtils.hide(getToolbar());
            ViewUtils.show(getDividerView());

            // Help text appears only on pages that require an account.
            if (page != null && page.isRequiresAccount()) {
                ViewUtils.show(getHelpText());
            } else {
                ViewUtils.hide(getHelpText());
            }

            if (getCloseIcon() != null) {
                // The close icon closes with the given flag, so a page applied with false closes
                // without reporting completion or a skipped login.
                getCloseIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClose(dismissOnSuccess);
                    }
                });
            }

            if (page != null && getHeroImage() != null) {
                // The hero image takes the page's icon resource.
                ViewUtils.setTintedImage(getHeroImage(), page.getIconRes(), 0);
            }
        }
    }

    /**
     * Enlarges the first bold or bold-italic part of the header to 24 sp, keeping that span's
     * range and flags. For a header "Sign in now" with "now" bold over 8..11, a 24 sp
     * AbsoluteSizeSpan is set over 8..11. Text that is not a SpannedString, or that has no bold
     * span, is left as it is.
     */
    private void applySubtitleSize() {
        try {
            TextView header = getHeaderText();
            if (header == null) {
                return;
            }
            CharSequence label = header.getText();

            // -1 marks that no bold span was found.
            int ssStart = -1;
            int ssEnd = 0;
            int ssFlags = 0;

            if (label instanceof SpannedString) {
                SpannedString text1 = (SpannedString) label;
                int length = text1.length();
                Object spans[] = text1.getSpans(0, length, Object.class);
                if (spans != null) {
                    for (Object span : spans) {
                        if (span instanceof StyleSpan) {
                            StyleSpan ss = (StyleSpan) span;
                            if (ss.getStyle() == android.graphics.Typeface.BOLD ||
                                    ss.getStyle() == android.graphics.Typeface.BOLD_ITALIC) {
                                ssStart = text1.getSpanStart(ss);
                                ssEnd = text1.getSpanEnd(ss);
                                ssFlags = text1.getSpanFlags(ss);

                                break;
                            }
                        }
                    }
                }

                if (ssStart >= 0 && ssEnd <= length) {
                    // A SpannableString copy is needed because a SpannedString cannot take new
                    // spans.
                    SpannableString label1 = new SpannableString(text1);

                    int sizeInPX = DisplayUtils.spToPixels(24);
                    AbsoluteSizeSpan sp = new AbsoluteSizeSpan(sizeInPX);
                    label1.setSpan(sp,
                            ssStart, ssEnd, ssFlags);
                    header.setText(label1);
                }
            }
        } catch (Throwable th) {
            // keep the unstyled text on failure
        }
    }

    private LinearLayout getOptionsContainer() {
        return (LinearLayout)findViewById(ViewIds.options_container);
    }

    private View getDividerView() {
        return findViewById(ViewIds.divider);
    }

    private ImageView getHeroImage() {
        return (ImageView)findViewById(ViewIds.hero_image);
    }

    private View getSpacerView() {
        return findViewById(ViewIds.spacer);
    }

    /**
     * Formats the footer string around an anchor built from the footer link text, parses it as
     * HTML, then replaces each resulting clickable span with one that opens the settings intent
     * over the same start and end. The href itself is never opened.
     */
    private Spanned buildLinkText(final Activity host) {
        String textPrivacy = BaseApplication.getInstance()
                .getString(StringIds.footer_link);
        final String text = "<a href=\"#\">" + textPrivacy + "<a/>";
        String contents = BaseApplication
                .getInstance().getString(StringIds.footer_text,
                        text);

        Spannable result = new SpannableString(Html.fromHtml(contents));

        Object[] spans = result.getSpans(0, result.length(),
                ClickableSpan.class);
        // Each span is removed before the new one is set over the same range, so a tap runs only
        // the replacement.
        for (Object span : spans) {
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            result.removeSpan(span);

            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    final LoginUiHooks appEnv = getHost().getUiHooks();
                    IntentLauncher.start(host, appEnv.getSettingsIntent(),
                            StringIds.link_launch_message);
                }
            }, start, end, 0);
        }

        return result;
    }

    /**
     * Builds the welcome-premium text the same way as buildLinkText, with three format arguments
     * (the count text, the app name and the anchor); its link opens the help intent.
     */
    private Spanned buildSubscriptionText(final Activity host) {
        String text1 = "<a href=\"#\">" +
                BaseApplication.getInstance().getString(StringIds.subscription_link)
                + "<a/>";
        int requestCode = getHost().getUiHooks().getRequestCode();
        // The count text is the request code, a space, and then the count_unit string; for
        // example, 12 gives "12 " followed by that unit.
        String countText = String.format(Locale.ENGLISH, "%s %s", String.valueOf(requestCode),
                BaseApplication.getInstance().getString(StringIds.count_unit));
        String contents = BaseApplication
                .getInstance().getString(StringIds.subscription_text, countText,
                        BaseApplication.getInstance().getString(StringIds.app_name), text1);

        Spannable result = new SpannableString(Html.fromHtml(contents));

        Object[] spans = result.getSpans(0, result.length(),
                ClickableSpan.class);
        for (Object span : spans) {
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            result.removeSpan(span);

            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    final LoginUiHooks appEnv = getHost().getUiHooks();
                    IntentLauncher.start(host, appEnv.getHelpIntent(),
                            StringIds.link_launch_message);
                }
            }, start, end, 0);
        }

        return result;
    }

    private ImageView getCloseIcon() {
        return (ImageView)findViewById(ViewIds.close_icon);
    }

    private void handleClose(boolean dismissOnSuccess) {
        // With the flag set, a standalone dialog that must finish its host shows the exit prompt
        // and stays open; every other case dismisses. The flag also decides whether completion and
        // then a skipped login are reported.
        if (dismissOnSuccess && finishOnDismiss && AppInfo.isStandalone()) {
            showExitDialog();
        }
        else {
            dismiss();
        }

        if (dismissOnSuccess && completionListener != null) {
            completionListener.onComplete();
        }

        if (dismissOnSuccess) {
            getHost().onLoginSkipped();
        }
    }

    /**
     * The caller has already disabled its own button. The connect request goes through
     * executeIfConnected; if isConnected then reports offline, all four feature buttons are
     * re-enabled at once, otherwise they stay disabled until SignInCallback answers.
     */
    private void requestAction(final long initialFeature) {
        final NetworkActions.NetworkAction runnable = new NetworkActions.NetworkAction() {

            @Override
            public void execute() {
                final ConnectUserManager host = getHost();
                // A new SignInCallback handles each request.
                host.requestConnect(initialFeature, new SignInCallback());
            }
        };

        NetworkActions.executeIfConnected(getActivity(), runnable);
        if (!NetworkActions.isConnected()) {
            primaryButton.setEnabled(true);
            chatsButton.setEnabled(true);
            backupButton.setEnabled(true);
            devicesButton.setEnabled(true);
        }
    }


    /**
     * Prefixes the entered phone with the country code when it lacks a leading +, and saves it. It
     * then opens a forgot-password dialog and, on top of it, an SMS reset dialog that points back
     * to the first.
     */
    private void startAutoSignIn() {
        final NetworkActions.NetworkAction networkAction = new NetworkActions.NetworkAction() {

            @Override
            public void execute() {
                String phone = getEnteredPhone();
                if (!phone.startsWith("+")) {
                    int phoneCountryCode = getEnteredCountryCode();
                    phone = SignUpDialog.withCountryCode(phoneCountryCode, phone);
                }
                saveEnteredPhone(phone);

                ForgotPasswordDialog forgotPassword =
                        new ForgotPasswordDialog(getHost(), SignInDialog.this,
                                referrer);
                AppInfo.showDialog(forgotPassword);

                ForgotPasswordSmsDialog resetPassword =
                        new ForgotPasswordSmsDialog(getHost(), forgotPassword,
                                referrer, phone);
                AppInfo.showDialog(resetPassword);
            }
        };

        NetworkActions.executeIfConnected(getActivity(), networkAction);
    }


    /**
     * Handles the host's connect result: a true value dismisses the dialog, and every response
     * that gets past the destroyed-activity check re-enables the feature buttons.
     */
    public class SignInCallback implements ResponseCallback<Boolean> {

        @Override
        public boolean isCancelled() {
            return true;
        }

        @Override
        public void onResponse(ApiResponse<Boolean> response) {
            // The context must belong to a SecureActivity. If that activity is already destroyed
            // nothing is touched, and the buttons stay disabled.
            final SecureActivity activity = (SecureActivity) ViewUtils.findActivity(getContext());
            if (activity.isDestroyed()) {
                return;
            }

            Boolean result = response.getValue();
            // A null or false value leaves the dialog open.
            if (result != null) {
                if (result) {
                    // isShowing keeps a dialog that is already closed from being dismissed again.
                    if (isShowing()) {
                        dismiss(); // dismiss only on success
                    }
                } else {
                    final ApiException error = response.getError();
                    if(error != null) {
                        error.getApiErrorCode();
                    }
                }
            }

            primaryButton.setEnabled(true);
            chatsButton.setEnabled(true);
            backupButton.setEnabled(true);
            devicesButton.setEnabled(true);
        }

        public String getReferrer() {
            return referrer;
        }

    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        if (
                (top != oldTop)
                        || (left != oldLeft)
                        || (right != oldRight)
                        || (bottom != oldBottom)
                ) {
            // Any change of bounds cancels a pending update and posts a new one, so a burst of
            // layout passes leads to a single applyPage 50 ms after the last.
            BaseApplication.handler.removeCallbacks(layoutUpdater);
            BaseApplication.handler.postDelayed(layoutUpdater, 50);
        }
    }

    /**
     * Puts the icon on the start side, which is the right side in right-to-left layouts, sized to
     * its intrinsic bounds.
     */
    private static void setButtonIcon(Button button, int resId) {
        Drawable vignette =
                AppInfo.getDrawable(button.getContext(), resId);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(vignette, null, null, null);
    }


    /**
     * Window.setStatusBarColor needs API 21 (Lollipop). A missing host, activity or window, or an
     * older API, leaves the color alone.
     */
    private void setStatusBarColor(int color) {
        final ConnectUserManager host = getHost();
        if (host == null) {
            return;
        }
        Activity activity = host.getView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Returns 0 whenever the color can't be read, the same value onDismiss treats as nothing
     * saved.
     */
    private int getStatusBarColor() {
        final ConnectUserManager host = getHost();
        if (host == null) {
            return 0;
        }

        Activity activity = host.getView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window1;
            if (activity == null) {
                return 0;
            }
            window1 = activity.getWindow();
            if (window1 == null) {
                return 0;
            }
            return window1.getStatusBarColor();
        }
        return 0;
    }

    /**
     * Restores the saved color only once; it is reset to 0 so a second dismissal does not recolor.
     * The host activity hears of the dismissal before the base handling runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        int sav = savedStatusBarColor;
        if (sav != 0) {
            setStatusBarColor(sav);
            savedStatusBarColor = 0;
        }

        Activity activity = getActivity();
        if (activity instanceof DialogHostActivity) {
            DialogHostActivity _activity = (DialogHostActivity) activity;
            _activity.onDialogDismissed();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SignInDialog.this.onDismiss(dialog);
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Shows a themed alert with the app name in its message. Its single button has no listener and
     * only closes the alert, leaving this dialog open.
     */
    private void showExitDialog() {
        int themeResId = ThemeAttrs.resolveResourceId(getContext(),
                AttrIds.dialog_theme);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext(), themeResId);

        builder.setTitle(StringIds.exit_title);
        Object args[] = { getContext().getString(StringIds.app_name) };
        String message = getContext().getString(StringIds.exit_message, args);
        builder.setMessage(message);
        builder.setNegativeButton(StringIds.exit_dialog_button, null);

        AlertDialog dialog = builder.create();

        AppInfo.showDialog(dialog);
    }

    /**
     * Email sign-up opens one dialog that gets dismissListener. Phone sign-up first shows the
     * phone dialog, then an SMS verification dialog on top of it, using the entered number
     * prefixed by the country code.
     */
    private void startLogin(final boolean phoneLogin) {
        NetworkActions.NetworkAction networkAction = new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                SignUpDialog dialog;
                if (!phoneLogin) {
                    dialog = new SignUpWithEmailDialog(getHost(), SignInDialog.this,
                                referrer, false, dismissListener);
                } else {
                    SignUpWithPhoneDialog previousDialog =
                            new SignUpWithPhoneDialog(getHost(),
                                    SignInDialog.this, referrer, false);
                    AppInfo.showDialog(previousDialog);

                    String phone = getEnteredPhone();
                    int phoneCountryCode = getEnteredCountryCode();
                    phone = SignUpDialog.withCountryCode(phoneCountryCode, phone);

                    dialog =
                            new SmsVerificationDialog(getHost(), previousDialog,
                                    referrer, StringIds.sms_verification_title, phone);
                }
                AppInfo.showDialog(dialog);
            }
        };

        NetworkActions.executeIfConnected(getActivity(), networkAction);
    }

    /**
     * identity is passed through to the custom sign-in dialog and may be null, as it is from the
     * sign-in button; dismissListener restores the dim when that dialog closes.
     */
    public void showCustomSignIn(final String identity) {
        NetworkActions.NetworkAction networkAction = new NetworkActions.NetworkAction() {
            @Override
            public void execute() {
                CustomSignInDialog dialog = new CustomSignInDialog(getHost(),
                    SignInDialog.this, referrer, identity, dismissListener);
                AppInfo.showDialog(dialog);
            }
        };

        NetworkActions.executeIfConnected(getActivity(), networkAction);
    }

}
