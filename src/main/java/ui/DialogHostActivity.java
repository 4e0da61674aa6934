package ui;

/** An activity that wants to know when the sign-in dialog it hosts is shown and dismissed. */
public interface DialogHostActivity
{
    void onDialogShown(int screen);

    void onDialogDismissed();
}
