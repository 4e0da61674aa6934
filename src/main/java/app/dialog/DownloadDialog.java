package app.dialog;

import app.dictionary4.BaseActivity;
import app.jalvirex.BaseAppActivity;
import dictionary2.DictionaryManager;

/** The offer to download the selected dictionary pair for offline use; offline is premium. */
public class DownloadDialog {
    public static void show(BaseActivity activity) {
        if (BaseAppActivity.isFeatureEnabled())
            activity.promptDownload(DictionaryManager.getInstance(activity).getSelectedPair());
        else
            activity.requestPremium("Settings_Download");
    }
}
