/*
 * Builds the settings screen, whose rows toggle sound auto-play, pick a male or female voice,
 * rate, share, open help or the about view, start the upgrade download and clear history.
 * onCreateView inflates the layout, keeps the switch, voice icons and upgrade row in fields, and
 * sends every row's clicks to the single onClick. onClick branches on the view id, writes
 * SoundPrefs or calls a helper, and logs an Analytics event for most rows. onResume reads
 * SoundPrefs again so the switch and radio icons match the stored values. The callbacks taken from
 * the activity in onAttach stay null when the activity lacks the interface.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.dictionary4.BaseActivity;
import analytics3.Analytics;
import app.device.ConnectivityUtil;
import app.dialog.DownloadDialog;
import app.fragment.BaseFragment;
import app.fragment.FragmentListener;
import app.home.HistoryStore;
import app.lang.ShareHelper;
import app.jalvirex.BaseAppActivity;
import app.prefs2.SoundPrefs;
import app.promo.RateHelper;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import ui.ThemeChangeListener;
import app.web.WebLauncher;

/**
 * Acts as the click listener for all of its own rows, so every tap reaches onClick and is told
 * apart there by view id.
 */
public class SettingsFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Set only when the activity implements ViewListener; the about row calls refresh on it and
     * does nothing else while it is null.
     */
    private ViewListener aboutListener;
    private SwitchCompat autoPlaySwitch;
    /**
     * Radio-style indicators; updateVoiceSelection swaps their backgrounds between the checked and
     * unchecked drawables.
     */
    private ImageView femaleIcon;
    private ImageView maleIcon;
    private FragmentListener navigationListener;
    private ThemeChangeListener settingsListener;
    /**
     * Assigned in onCreateView, so setCheckable and click handling need the view to have been
     * created first.
     */
    private LinearLayout upgradeLayout;
    public boolean canNavigateBack() {
        return false;
    }

    /**
     * Only true changes anything: the upgrade row becomes INVISIBLE and keeps its space; false
     * leaves the current visibility as it is.
     */
    public void setCheckable(boolean z) {
        if (z) {
            this.upgradeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each cast is guarded by instanceof, so an activity without a given interface leaves that
     * field null instead of throwing ClassCastException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof ViewListener) {
            this.aboutListener = (ViewListener)getActivity();
        }
        if (getActivity() instanceof ThemeChangeListener) {
            this.settingsListener = (ThemeChangeListener)getActivity();
        }
        if (getActivity() instanceof FragmentListener) {
            this.navigationListener = (FragmentListener)getActivity();
        }
    }

    public void onDetach() {
        super.onDetach();
        Analytics.logEvent(getContext(), "Closed");
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With a null root the layout's own root layout params are not resolved against a parent
        // here; the fragment returns the view unattached.
        View view = layoutInflater.inflate(LayoutIds.fragmentSettings, null, false);
        RelativeLayout rel_swich = view.findViewById(ResourceIdTable.autoPlayRow);
        this.autoPlaySwitch = view.findViewById(ResourceIdTable.autoPlaySwitch);
        RelativeLayout male_voice = view.findViewById(ResourceIdTable.maleVoiceRow);
        RelativeLayout female_voice = view.findViewById(ResourceIdTable.femaleVoiceRow);
        this.maleIcon = view.findViewById(ResourceIdTable.maleVoiceIcon);
        this.femaleIcon = view.findViewById(ResourceIdTable.femaleVoiceIcon);
        LinearLayout rate_layout = view.findViewById(ResourceIdTable.rateRow);
        LinearLayout share_layout = view.findViewById(ResourceIdTable.shareRow);
        LinearLayout help_layout = view.findViewById(ResourceIdTable.helpRow);
        LinearLayout about_layout = view.findViewById(ResourceIdTable.aboutRow);
        this.upgradeLayout = view.findViewById(ResourceIdTable.upgradeRow);
        Button btnClearHistory = view.findViewById(ResourceIdTable.clearHistoryButton);
        // When the feature is enabled the upgrade row is removed from layout (GONE), though it
        // still gets a click listener below.
        if (BaseAppActivity.isFeatureEnabled()) {
            this.upgradeLayout.setVisibility(View.GONE);
        }
        rel_swich.setOnClickListener(this);
        this.autoPlaySwitch.setOnClickListener(this);
        male_voice.setOnClickListener(this);
        female_voice.setOnClickListener(this);
        rate_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        help_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        this.upgradeLayout.setOnClickListener(this);
        btnClearHistory.setOnClickListener(this);
        return view;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made elsewhere to the voice or auto-play preferences
        // show up when the screen comes back.
        updateVoiceSelection();
        this.autoPlaySwitch.setChecked(SoundPrefs.isAutoPlay(getActivity()));
    }

    public void onStart() {
        super.onStart();
        // Calls the navigation callback on each start, passing this fragment, if the activity
        // implements FragmentListener.
        if (this.navigationListener != null) {
            this.navigationListener.onFragmentDetached(this);
        }
    }

    /**
     * The male check wins when both report true; if neither does, the icons keep whatever
     * backgrounds they already had.
     */
    private void updateVoiceSelection() {
        if (SoundPrefs.isMaleVoice(getActivity())) {
            this.maleIcon.setBackgroundResource(IdsMain.radioChecked);
            this.femaleIcon.setBackgroundResource(IdsMain.radioUnchecked);
        } else if (SoundPrefs.isFemaleVoice(getActivity())) {
            this.maleIcon.setBackgroundResource(IdsMain.radioUnchecked);
            this.femaleIcon.setBackgroundResource(IdsMain.radioChecked);
        }
    }

    /**
     * Offline it shows the no-connection message and returns without logging; online it logs
     * Settings_Rate, shows the rating flow, then calls setDontShowAgain.
     */
    private void rateApp() {
        if (!ConnectivityUtil.isConnected(getActivity())) {
            ConnectivityUtil.showNoConnection(getActivity());
            return;
        }
        Analytics.logEvent(getActivity(), "Settings_Rate");
        RateHelper.show(getActivity());
        RateHelper.setDontShowAgain(getActivity());
    }

    public void onClick(View view) {
        // Defaults to the off event name; it is replaced only when the stored preference reads
        // back as true.
        String str = "AutoPlaySwitchedOff";
        if (view.getId() == ResourceIdTable.autoPlayRow) {
            // A tap on the row does not toggle the switch, so it is flipped by hand before the new
            // state is saved.
            SwitchCompat switchCompat = this.autoPlaySwitch;
            switchCompat.setChecked(!switchCompat.isChecked());
            SoundPrefs.setAutoPlay(getActivity(), this.autoPlaySwitch.isChecked());
            // The event name comes from the value read back from SoundPrefs, not from the switch.
            if (SoundPrefs.isAutoPlay(getActivity())) {
                str = "AutoPlaySwitchedOn";
            }
            Analytics.logEvent(getContext(), str);
        } else if (view.getId() == ResourceIdTable.autoPlaySwitch) {
            // A SwitchCompat toggles its own checked state before its click listener runs, so this
            // branch only saves the state the switch already shows.
            SoundPrefs.setAutoPlay(getActivity(), this.autoPlaySwitch.isChecked());
            if (SoundPrefs.isAutoPlay(getActivity())) {
                str = "AutoPlaySwitchedOn";
            }
            Analytics.logEvent(getContext(), str);
        } else if (view.getId() == ResourceIdTable.maleVoiceRow) {
            SoundPrefs.setMaleVoice(getActivity());
            updateVoiceSelection();
            Analytics.logEvent(getContext(), "MaleVoiceSelected");
        } else if (view.getId() == ResourceIdTable.femaleVoiceRow) {
            SoundPrefs.setFemaleVoice(getActivity());
            updateVoiceSelection();
            Analytics.logEvent(getContext(), "FemaleVoiceSelected");
        } else if (view.getId() == ResourceIdTable.rateRow) {
            // RateApp is logged even when offline, while rateApp adds Settings_Rate only when
            // connected.
            rateApp();
            Analytics.logEvent(getContext(), "RateApp");
        } else if (view.getId() == ResourceIdTable.shareRow) {
            ShareHelper.shareApp(requireActivity());
            Analytics.logEvent(getContext(), "AppShared");
        } else if (view.getId() == ResourceIdTable.helpRow) {
            if (!ConnectivityUtil.isConnected(getActivity())) {
                ConnectivityUtil.showNoConnection(getActivity());
            } else {
                // The URL comes from a string resource; the feature flag is passed through to
                // WebLauncher as its third argument.
                WebLauncher.openUrl(requireActivity(), getString(ResourceIdBlock.helpUrl), BaseAppActivity.isFeatureEnabled());
            }
            Analytics.logEvent(getContext(), "HelpOpened");
        } else if (view.getId() == ResourceIdTable.aboutRow) {
            if (this.aboutListener != null) {
                this.aboutListener.refresh();
            }
            Analytics.logEvent(getContext(), "AboutOpened");
        } else if (view.getId() == ResourceIdTable.upgradeRow) {
            if (ConnectivityUtil.isConnected(getActivity())) {
                // The cast needs the hosting activity to be a BaseActivity, or it throws
                // ClassCastException.
                DownloadDialog.show((BaseActivity) requireActivity());
            } else {
                ConnectivityUtil.showNoConnection(getActivity());
            }
        } else if (view.getId() == ResourceIdTable.clearHistoryButton) {
            showClearHistoryDialog(getActivity());
            // ClearHistory is logged when the dialog opens; the confirmed clear logs
            // Recent_Clear_All separately.
            Analytics.logEvent(getContext(), "ClearHistory");
        }
    }

    private void showClearHistoryDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResourceIdBlock.clearHistoryTitle);
        builder.setMessage(ResourceIdBlock.clearHistoryMessage);
        // Cancelable, so the back key dismisses the dialog without clearing anything.
        builder.setCancelable(true);
        builder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Loads the stored history and resets and saves it through the same activity,
                    // so the cleared list is persisted.
                    HistoryStore.loadHistory(activity).resetAndSave(activity);
                    Analytics.logEvent(activity, "Recent_Clear_All");
                }
            }
        });
        // A null listener means the negative button only dismisses the dialog.
        builder.setNegativeButton(17039360, null);
        builder.create().show();
    }
}
