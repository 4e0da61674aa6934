/*
 * A full-screen, transparent dialog fragment that explains the lookup feature. It offers buttons
 * to continue to a search, turn the feature off, open its settings or grant the overlay
 * permission. The static needsHelp decides whether to show it: below Android Q it checks a
 * preference flag, from Q on it checks whether overlays may be drawn, and markHelpShown writes
 * that flag. onCreateView chooses between the full help and a short settings link using a remote
 * config string and the "show" argument, then on Q and later swaps layouts according to the
 * overlay permission. A layout listener resizes the window on every layout pass, with a capped
 * size on tablets and the full screen otherwise.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics3.Analytics;
import app.jalvirex.BaseAppActivity;
import app.res.main.BoolIds;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import lookup.TttSettings;
import app.dictionary2.DictionaryLoader;
import theme.ThemeUtils;
import com.fenlerel.oxfordtranslator.activity.MainActivity;
import dictionary2.DictionaryManager;
import app.device.DeviceUtils;

public class LookupHelpDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public static final String TAG = LookupHelpDialog.class.getCanonicalName();
    private ImageView closeButton;
    private TextView messageView;
    private ImageView helpImage;
    private LinearLayout helpLayout;
    private Button disableButton, continueButton;
    private Button permissionButton;
    private TextView settingsLink, permissionMessage;
    private View.OnLayoutChangeListener layoutListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Returns GONE only on Q or later when overlay drawing is not allowed, and VISIBLE in every
     * other case.
     */
    private int getOverlayVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getActivity())) {
                return View.GONE;
            }
        }
        return View.VISIBLE;
    }

    /**
     * Driven by a boolean resource, so the tablet resource set selects the capped sizing.
     */
    private boolean shouldShowHelp() {
        return getResources().getBoolean(BoolIds.is_tablet);
    }

    /**
     * On Q and later the stored flag is ignored: the result is true exactly when overlays cannot
     * be drawn. Below Q it is true until markHelpShown has run, so API 28 with no flag stored
     * returns true.
     */
    public static boolean needsHelp(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean shown = prefs.getBoolean("lookup-help-shown", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(ctx)) {
                return true;
            }
        } else {
            return !shown;
        }
        return false;
    }

    private void markHelpShown(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("lookup-help-shown", true);
        // apply() writes in the background, so a read right after this call may not see the new
        // value on disk yet.
        editor.apply();
    }

    /**
     * onCreateView reads the "show" key from these arguments, and onClick reads "word-or-href".
     */
    public static LookupHelpDialog newInstance(String wordOrHref, String continueWord,
                                               boolean showOnFirstLaunch) {
        LookupHelpDialog obj = new LookupHelpDialog();
        Bundle args = new Bundle();
        args.putString("word-or-href", wordOrHref);
        args.putString("continue", continueWord);
        args.putBoolean("show", showOnFirstLaunch);
        obj.setArguments(args);
        return obj;
    }

    /**
     * Used below Q, where this dialog does not ask for the overlay permission.
     */
    private void hideOverlayButtons() {
        permissionButton.setVisibility(View.GONE);
        permissionMessage.setVisibility(View.GONE);
    }

    private void showPermissionLayout() {
        boolean visible = getOverlayVisibility() == View.VISIBLE;
        // Without overlay permission, the disable and continue actions are replaced by the bold
        // permission message and its button. With permission, the dialog collapses to the settings
        // link, which overrides the help layout onCreateView may have shown.
        if (!visible) {
            disableButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            permissionButton.setVisibility(View.VISIBLE);
            permissionMessage.setVisibility(View.VISIBLE);
            String message = getResources().getString(ResourceIdBlock.overlay_permission_message);
            permissionMessage.setText(message);
            permissionMessage.setTypeface(permissionMessage.getTypeface(), Typeface.BOLD);
        } else {
            if (helpLayout != null) {
                helpLayout.setVisibility(View.GONE);
            }
            if (settingsLink != null) {
                settingsLink.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caps the window at 400dp wide and 650dp tall, converted to pixels. At density 2, a
     * 600dp-wide screen gives 800px. A screen 400dp wide or less keeps MATCH_PARENT in that
     * direction.
     */
    public void sizeDialogForLargeScreen() {
        try {
            Configuration config = getResources().getConfiguration();
            float density = getResources().getDisplayMetrics().density;
            int shortestSide = ViewGroup.LayoutParams.MATCH_PARENT;
            if (config.screenWidthDp > 400) {
                shortestSide = Math.round(400 * density);
            }
            int longestSide = ViewGroup.LayoutParams.MATCH_PARENT;
            if (config.screenHeightDp > 650) {
                longestSide = Math.round(650 * density);
            }
            // If the dialog or its window is not there yet, the NullPointerException is caught and
            // the size is left unchanged.
            getDialog()
                .getWindow().setLayout(shortestSide, longestSide);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Created here, attached in onCreateView and removed in onStop. The window size is
        // recomputed on every layout pass of the root view.
        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int leftWas, int topWas, int rightWas, int bottomWas) {
                if (shouldShowHelp()) {
                    sizeDialogForLargeScreen();
                } else {
                    sizeDialogToScreen();
                }
            }
        };
        // onCreate also runs when the fragment is recreated, so this event is logged on every
        // creation.
        Analytics.logEvent(getActivity(), "TTT_Help_Shown");
    }

    public void sizeDialogToScreen() {
        try {
            // On the device model that DeviceUtils detects, the window fills the screen and sits
            // at the bottom, and the return skips the general sizing.
            boolean isGalaxyS8 = DeviceUtils.isGalaxyS8();
            if (isGalaxyS8) {
                getDialog()
                    .getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
                return;
            } else {
                Configuration config = getResources().getConfiguration();
                float density = getResources().getDisplayMetrics().density;
                // Otherwise the window takes the current screen size in pixels, for example 360dp
                // at density 3 gives 1080px, and is anchored to the bottom.
                int shortestSide = Math.round(config.screenWidthDp * density);
                int longestSide = Math.round(config.screenHeightDp * density);
                getDialog().getWindow().setLayout(shortestSide, longestSide);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(LayoutIds.dialog_lookup_help, container, false);
        closeButton = (ImageView) view.findViewById(ResourceIdTable.close_button);
        messageView = (TextView) view.findViewById(ResourceIdTable.message);
        helpImage = (ImageView) view.findViewById(ResourceIdTable.help_image);
        helpLayout = (LinearLayout) view.findViewById(ResourceIdTable.help_layout);
        disableButton = (Button) view.findViewById(ResourceIdTable.disable_button);
        continueButton = (Button) view.findViewById(ResourceIdTable.continue_button);
        permissionButton = (Button) view.findViewById(ResourceIdTable.permission_button);
        settingsLink = (TextView) view.findViewById(ResourceIdTable.settings_link);
        permissionMessage = (TextView) view.findViewById(ResourceIdTable.permission_message);
        view.addOnLayoutChangeListener(layoutListener);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (disableButton != null) {
            disableButton.setOnClickListener(this);
        }
        if (permissionButton != null) {
            permissionButton.setOnClickListener(this);
        }
        if (continueButton != null) {
            continueButton.setOnClickListener(this);
        }
        // Unlike the listener setup above, these two calls assume both buttons are present in the
        // inflated layout.
        continueButton.setBackground(ThemeUtils.getButtonBackground(getActivity()));
        permissionButton.setBackground(ThemeUtils.getButtonBackground(getActivity()));

        if (settingsLink != null) {
            settingsLink.setOnClickListener(this);
        }

        String showOnLaunch = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("lookup_help_show_disable");
        boolean firstAppLaunch = getArguments().getBoolean("show");

        // "always" shows the full help every time, and "once" shows it only when the "show"
        // argument is false. Any other value, such as "once" with show=true, shows only the
        // settings link.
        if (showOnLaunch.equals("always") || (showOnLaunch.equals("once") && !firstAppLaunch)) {
            if (settingsLink != null) {
                settingsLink.setVisibility(View.GONE);
            }
            if (helpLayout != null) {
                helpLayout.setVisibility(View.VISIBLE);
            }
            // On Q and later the flag is written only when overlays are already allowed. Below Q,
            // showing the help is enough to write it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Settings.canDrawOverlays(getActivity())) {
                    markHelpShown(getActivity());
                }
            } else {
                markHelpShown(getActivity());
            }
        } else {
            if (helpLayout != null) {
                helpLayout.setVisibility(View.GONE);
            }
            if (settingsLink != null) {
                settingsLink.setVisibility(View.VISIBLE);
            }
        }

        // This runs after the remote config choice above, so on Q and later showPermissionLayout
        // can replace that choice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            hideOverlayButtons();
        } else {
            showPermissionLayout();
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener added in onCreateView so a stopped dialog no longer resizes its
        // window.
        if (getView() != null && layoutListener != null) {
            getView().removeOnLayoutChangeListener(layoutListener);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // dismissed below
        } else if (view == settingsLink) {
            Analytics.logEvent(getActivity(), "TTT_Help_Settings");
            dismiss();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openTttSettings();
            }
            return;
        } else if (view == continueButton) {
            Analytics.logEvent(getActivity(), "TTT_Help_Continue");
            // The argument is read before dismiss. An empty value ends with only the dismissal.
            // Otherwise dictionaries are loaded, the saved pair is selected, and the search starts
            // in the callback only if an activity is still attached then.
            String wordOrHref = null;
            if (getArguments() != null) {
                wordOrHref = getArguments().getString("word-or-href");
            }
            final String word = wordOrHref;
            dismiss();
            if (!TextUtils.isEmpty(wordOrHref)) {
                DictionaryLoader.loadDictionaries(getActivity());
                DictionaryManager
                    .getInstance(getActivity()).selectSavedPair(getActivity(), new DictionaryManager.Callback() {
                    @Override
                    public void onComplete() {
                        if (getActivity() != null) {
                            MainActivity.launchSearch(getActivity(), word);
                        }
                    }
                });
            }
            return;
        } else if (view == disableButton) {
            // Disable TTT
            Analytics.logEvent(getActivity(), "TTT_Help_Disable");
            // The setting is stored as off and applied at once, then the dialog is closed by the
            // shared dismiss below.
            TttSettings.setEnabled(getActivity(), false);
            BaseAppActivity.applyTttSettings(getActivity());
        } else if (view == permissionButton && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DeviceUtils.requestOverlayPermission(getActivity());
        } else {
            // Clicks on any other view return without dismissing.
            return;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal after the DialogFragment's own handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        //Removes dialog title bar
        dialog.requestWindowFeature(1);
        dialog.setContentView(root);
        //Make background transparent
        ColorDrawable transColor = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background and full-window layout leave only the inflated help layout
        // visible.
        dialog.getWindow().setBackgroundDrawable(transColor);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
