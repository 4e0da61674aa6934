/*
 * Wires speaker views to text-to-speech playback of two text fields, each in the language stored
 * in preferences for its side. A tap on firstPlayButton speaks the first field, a tap on
 * firstSpeakerIcon speaks the second, and a tap on either second view stops playback. While sound
 * plays, an AudioCallback hides the tapped view and shows its partner. When playback completes,
 * stops or fails, the callback rebuilds the button state on the UI thread.
 */
package app.navigation;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.res.main.IdsMain;
import audio.PlaybackListener;
import dict.msdict.DictLocationParser;
import app.device.ConnectivityUtil;
import prefs.PrefStore;
import speech.AudioPlayer;

import java.io.UnsupportedEncodingException;

public class PronunciationButtons implements View.OnClickListener {
    private Activity activity;
    private AudioPlayer audioPlayer;
    private ImageView firstPlayButton;
    private ImageView firstSpeakerIcon;
    private ImageView secondPlayButton;
    private ImageView secondSpeakerIcon;
    private EditText firstInput;
    private EditText secondInput;

    public PronunciationButtons(Activity activity, AudioPlayer soundPlayer, ImageView firstSpeaker, ImageView secondSpeaker, ImageView firstIcon, ImageView secondIcon, EditText firstEdit, EditText secondEdit) {
        this.activity = activity;
        this.audioPlayer = soundPlayer;
        this.firstPlayButton = firstSpeaker;
        this.secondPlayButton = secondSpeaker;
        this.firstSpeakerIcon = firstIcon;
        this.secondSpeakerIcon = secondIcon;
        this.firstInput = firstEdit;
        this.secondInput = secondEdit;
        this.firstPlayButton.setOnClickListener(this);
        this.firstSpeakerIcon.setOnClickListener(this);
        this.secondPlayButton.setOnClickListener(this);
        this.secondSpeakerIcon.setOnClickListener(this);
    }

    /**
     * Shows the normal speaker image when the player supports the given language and the off image
     * otherwise, resolved with the application theme.
     */
    private void updateButtonIcon(ImageView soundButton, String text) {
        Resources resources;
        int resID;
        if (this.audioPlayer.isLanguageSupported(text)) {
            resources = this.activity.getResources();
            resID = IdsMain.ic_speaker;
        } else {
            resources = this.activity.getResources();
            resID = IdsMain.ic_speaker_off;
        }
        soundButton.setImageDrawable(resources.getDrawable(resID, this.activity.getApplicationContext().getTheme()));
    }

    /**
     * Stops the player and resets the buttons before anything else. Empty text or an unsupported
     * language ends the call there. The text is UTF-8 decoded first; if decoding throws, the raw
     * text is spoken. The tapped view stays dimmed and disabled until refreshState restores it.
     */
    private void playAudio(String text, String lang, ImageView listener1, ImageView listener2) {
        stopAndRefresh();
        if (!TextUtils.isEmpty(text) && audioPlayer.isLanguageSupported(lang)) {

            try {
                text = DictLocationParser.decodeUtf8(text);
            } catch (UnsupportedEncodingException e) { e.printStackTrace(); }

            listener1.setAlpha(0.3f);
            listener1.setEnabled(false);
            this.audioPlayer.speak(text, lang, new AudioCallback(listener1, listener2));
        }
    }

    public void hideButtons() {
        this.firstPlayButton.setVisibility(View.GONE);
        this.firstSpeakerIcon.setVisibility(View.GONE);
        this.secondPlayButton.setVisibility(View.GONE);
        this.secondSpeakerIcon.setVisibility(View.GONE);
    }

    public void refreshIcons() {
        String lang1 = PrefStore.getFirstLanguage(this.activity);
        String lang2 = PrefStore.getSecondLanguage(this.activity);
        setFirstIcon(lang1);
        setSecondIcon(lang2);
    }

    public void setFirstIcon(String lang) {
        updateButtonIcon(this.firstPlayButton, lang);
    }

    /**
     * The second language's icon goes on firstSpeakerIcon, the view that speaks the second field.
     */
    public void setSecondIcon(String lang) {
        updateButtonIcon(this.firstSpeakerIcon, lang);
    }

    /**
     * Order matters: icons are refreshed, all four views hidden, then only views whose field has
     * text are shown again at full opacity and enabled, undoing playAudio's dimming. The two stop
     * views stay hidden.
     */
    public void refreshState() {
        refreshIcons();
        hideButtons();

        if (!this.firstInput.getText().toString().isEmpty()) {
            this.firstPlayButton.setVisibility(View.VISIBLE);
            this.firstPlayButton.setAlpha(1.0f);
            this.firstPlayButton.setEnabled(true);
        }

        if (!this.secondInput.getText().toString().isEmpty()) {
            this.firstSpeakerIcon.setVisibility(View.VISIBLE);
            this.firstSpeakerIcon.setAlpha(1.0f);
            this.firstSpeakerIcon.setEnabled(true);
        }
    }

    @Override
    public void onClick(View button) {
        if (button == firstPlayButton) {
            speakFirst();
        } else if (button == firstSpeakerIcon) {
            speakSecond();
        } else if (button == secondPlayButton || button == secondSpeakerIcon) {
            stopAndRefresh();
        }
    }

    /**
     * Without a connection only the no-connection message appears and nothing plays.
     */
    public void speakFirst() {
        if (!ConnectivityUtil.isConnected(this.activity)) {
            ConnectivityUtil.showNoConnectionMessage(this.activity);
        } else {
            String text = this.firstInput.getText().toString();
            String lang = PrefStore.getFirstLanguage(this.activity);
            playAudio(text, lang, this.firstPlayButton, this.secondPlayButton);
        }
    }

    public void speakSecond() {
        if (!ConnectivityUtil.isConnected(this.activity)) {
            ConnectivityUtil.showNoConnectionMessage(this.activity);
        } else {
            String text = this.secondInput.getText().toString();
            String lang = PrefStore.getSecondLanguage(this.activity);
            playAudio(text, lang, this.firstSpeakerIcon, this.secondSpeakerIcon);
        }
    }

    public void stopAndRefresh() {
        this.audioPlayer.stop();
        refreshState();
    }

    /**
     * Every view change is posted through runOnUiThread, so these player callbacks may arrive on
     * any thread.
     */
    private class AudioCallback implements PlaybackListener {
        private final View firstView;
        private final View secondView;

        public AudioCallback(View firstView, View secondView) {
            this.firstView = firstView;
            this.secondView = secondView;
        }

        @Override
        public void onCompleted() {
            refreshOnUiThread();
        }

        @Override
        public void onPrepared() {}

        @Override
        public void onStarted() {
            showPlayedState();
        }

        @Override
        public void onStopped() {
            refreshOnUiThread();
        }

        @Override
        public void onError() {
            refreshOnUiThread();
        }

        private void refreshOnUiThread() {
            if (PronunciationButtons.this.activity != null) {
                PronunciationButtons.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PronunciationButtons.this.refreshState();
                    }
                });
            }
        }

        private void showPlayedState() {
            if (PronunciationButtons.this.activity != null) {
                PronunciationButtons.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AudioCallback.this.firstView != null) {
                            AudioCallback.this.firstView.setVisibility(View.GONE);
                        }
                        if (AudioCallback.this.secondView != null) {
                            AudioCallback.this.secondView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

}
