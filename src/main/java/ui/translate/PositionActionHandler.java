package ui.translate;

import android.app.Activity;

import audio.AudioCallback;

public class PositionActionHandler implements AudioCallback {

    // The position in the card list to highlight
    private int position;
    private DetailFragment fragment;

    public PositionActionHandler(DetailFragment fragment) {
        this.fragment = fragment;
    }
    // Focuses the card at the set position
    private void focusItem() {
        if (position == -1) {
            throw new IllegalStateException("item position must be set");
        }
        if (fragment == null || !fragment.isAttached()) {
            return;
        }
        Activity activity = fragment.getHostActivity();
        // Adapter changes must happen on the UI thread, so the update is posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because detach can run between posting and running.
                if (fragment != null) {
                    fragment.getCardAdapter().setFocusedPosition(position);
                }
            }
        });
    }
    // Removes focus from all cards
    private void clearItemFocus() {
        if (fragment == null || !fragment.isAttached()) {
            return;
        }
        Activity activity = fragment.getHostActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.getCardAdapter().clearFocus();
                }
            }
        });
    }
    // Called when audio stops playing
    @Override
    public void onPlaybackStopped() {
        clearItemFocus();
    }
    // Called when audio is paused
    @Override
    public void onPlaybackPaused() {}
    // Called when audio starts playing
    @Override
    public void onPlaybackStarted() {
        focusItem();
    }

    // Called when audio finishes playing
    @Override
    public void onPlaybackCompleted() {
        clearItemFocus();
    }
    // Called when audio encounters an error
    @Override
    public void onPlaybackError() {
        clearItemFocus();
    }
    // Removes reference to the fragment
    public void detach() {
        fragment = null;
    }
    // Sets which position should be highlighted
    public void setPosition(int position) {
        this.position = position;
    }
}
