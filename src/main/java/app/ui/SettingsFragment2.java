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

import app.activity.BaseActivity;
import app.analytics.Analytics;
import app.device.ConnectivityUtil;
import app.dialog.DownloadDialog;
import app.fragment.BaseFragment;
import app.fragment.FragmentListener;
import app.home.HistoryStore;
import app.lang.ShareHelper;
import app.jalvirex.BaseAppActivity;
import app.prefs.VoicePrefs;
import app.promo.RateHelper;
import app.promo.RatePrefs;
import app.res.main.IdsMain;
import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;
import app.stats.StatsTracker;
import app.theme.ThemeChangeListener;
import app.web.WebLauncher;

public class SettingsFragment2 extends BaseFragment implements View.OnClickListener {
    private ViewListener aboutListener;
    private SwitchCompat autoPlaySwitch;
    private ImageView femaleIcon;
    private ImageView maleIcon;
    private FragmentListener navigationListener;
    private ThemeChangeListener settingsListener;
    private LinearLayout upgradeLayout;
    public boolean canNavigateBack() {
        return false;
    }

    public void setCheckable(boolean z) {
        if (z) {
            this.upgradeLayout.setVisibility(4);
        }
    }

    public void F1(Context context) {
        super.F1(context);
        if (E0() instanceof ViewListener) {
            this.aboutListener = (ViewListener)E0();
        }
        if (E0() instanceof ThemeChangeListener) {
            this.settingsListener = (ThemeChangeListener)E0();
        }
        if (E0() instanceof FragmentListener) {
            this.navigationListener = (FragmentListener)E0();
        }
    }

    public void R1() {
        super.R1();
        Analytics.logEvent(L0(), "Closed");
    }

    public View M1(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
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

    public void I1(Bundle bundle) {
        super.I1(bundle);
    }

    public void e2() {
        super.e2();
        updateVoiceSelection();
        this.autoPlaySwitch.setChecked(VoicePrefs.isAutoPlayEnabled(E0()));
    }

    public void g2() {
        super.g2();
        if (this.navigationListener != null) {
            this.navigationListener.onFragmentDetached(this);
        }
    }

    private void updateVoiceSelection() {
        if (VoicePrefs.isMaleVoice(E0())) {
            this.maleIcon.setBackgroundResource(IdsMain.radioChecked);
            this.femaleIcon.setBackgroundResource(IdsMain.radioUnchecked);
        } else if (VoicePrefs.isFemaleVoice(E0())) {
            this.maleIcon.setBackgroundResource(IdsMain.radioUnchecked);
            this.femaleIcon.setBackgroundResource(IdsMain.radioChecked);
        }
    }

    private void rateApp() {
        if (!ConnectivityUtil.isConnected(E0())) {
            ConnectivityUtil.showNoConnectionMessage(E0());
            return;
        }
        StatsTracker.trackEvent(E0(), "Settings_Rate");
        RateHelper.show(E0());
        RatePrefs.setDontShowAgain(E0());
    }

    public void onClick(View view) {
        String str = "AutoPlaySwitchedOff";
        if (view.getId() == ResourceIdTable.autoPlayRow) {
            SwitchCompat switchCompat = this.autoPlaySwitch;
            switchCompat.setChecked(!switchCompat.isChecked());
            VoicePrefs.setAutoPlayEnabled(E0(), this.autoPlaySwitch.isChecked());
            if (VoicePrefs.isAutoPlayEnabled(E0())) {
                str = "AutoPlaySwitchedOn";
            }
            Analytics.logEvent(L0(), str);
        } else if (view.getId() == ResourceIdTable.autoPlaySwitch) {
            VoicePrefs.setAutoPlayEnabled(E0(), this.autoPlaySwitch.isChecked());
            if (VoicePrefs.isAutoPlayEnabled(E0())) {
                str = "AutoPlaySwitchedOn";
            }
            Analytics.logEvent(L0(), str);
        } else if (view.getId() == ResourceIdTable.maleVoiceRow) {
            VoicePrefs.selectMaleVoice(E0());
            updateVoiceSelection();
            Analytics.logEvent(L0(), "MaleVoiceSelected");
        } else if (view.getId() == ResourceIdTable.femaleVoiceRow) {
            VoicePrefs.selectFemaleVoice(E0());
            updateVoiceSelection();
            Analytics.logEvent(L0(), "FemaleVoiceSelected");
        } else if (view.getId() == ResourceIdTable.rateRow) {
            rateApp();
            Analytics.logEvent(L0(), "RateApp");
        } else if (view.getId() == ResourceIdTable.shareRow) {
            ShareHelper.shareApp(J2());
            Analytics.logEvent(L0(), "AppShared");
        } else if (view.getId() == ResourceIdTable.helpRow) {
            if (!ConnectivityUtil.isConnected(E0())) {
                ConnectivityUtil.showNoConnectionMessage(E0());
            } else {
                WebLauncher.openUrl(J2(), j1(ResourceIdBlock.helpUrl), BaseAppActivity.isFeatureEnabled());
            }
            Analytics.logEvent(L0(), "HelpOpened");
        } else if (view.getId() == ResourceIdTable.aboutRow) {
            if (this.aboutListener != null) {
                this.aboutListener.refresh();
            }
            Analytics.logEvent(L0(), "AboutOpened");
        } else if (view.getId() == ResourceIdTable.upgradeRow) {
            if (ConnectivityUtil.isConnected(E0())) {
                DownloadDialog.show((BaseActivity) J2());
            } else {
                ConnectivityUtil.showNoConnectionMessage(E0());
            }
        } else if (view.getId() == ResourceIdTable.clearHistoryButton) {
            showClearHistoryDialog(E0());
            Analytics.logEvent(L0(), "ClearHistory");
        }
    }

    private void showClearHistoryDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResourceIdBlock.clearHistoryTitle);
        builder.setMessage(ResourceIdBlock.clearHistoryMessage);
        builder.setCancelable(true);
        builder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    HistoryStore.loadHistory(activity).resetAndSave(activity);
                    StatsTracker.trackEvent(activity, "Recent_Clear_All");
                }
            }
        });
        builder.setNegativeButton(17039360, null);
        builder.create().show();
    }
}
