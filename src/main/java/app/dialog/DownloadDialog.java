package app.dialog;

import app.dictionary4.BaseActivity;
import dictionary2.DictionaryManager;

/** The offer to download the selected dictionary pair for offline use. */
public class DownloadDialog {
    public static void show(BaseActivity activity) {
        activity.promptDownload(DictionaryManager.getInstance(activity).getSelectedPair());
    }
}
