/*
 * Drives the two flag buttons of the translation screen. Tapping a flag plays audio in that
 * language through the fragment's audio controller and highlights the flag with a speaking
 * animation. Tapping either flag while audio plays stops it. Languages come from PrefStore in the
 * constructor. bindViews must run before the highlight and set methods, because the view fields
 * stay null until then. The SelectionListener decides whether a language may be played.
 */
package ui.translate;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.ConnectivityUtil;
import app.res.main.IdsMain;
import app.res.main.ResourceIdTable;

import model.LanguageItem;

import speech.AudioPlayer;

import prefs.PrefStore;

public class LanguageButtons implements View.OnClickListener {

    private DetailFragment fragment;
    /**
     * selectLanguage consults this listener, and a false answer from canSelect leaves the
     * highlights and audio unchanged.
     */
    private SelectionListener listener;

    // Root container view
    private ConstraintLayout container;
    // Flag images for both languages
    private ImageView firstFlag;
    private ImageView secondFlag;
    // Indicator overlays for selected flags
    private ImageView firstIndicator;
    private ImageView secondIndicator;
    // Animation views for speaking state
    private ImageView firstAnimView;
    private ImageView secondAnimView;
    private ImageView backButton;
    // Selected language items
    private LanguageItem firstLanguage;
    /**
     * These items supply flag images and voices. selectLanguage and onClick read the language
     * codes from PrefStore instead.
     */
    private LanguageItem secondLanguage;
    // Creates instance with fragment and selection listener
    public LanguageButtons(DetailFragment fragment, SelectionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        loadLanguages();
    }
    // Loads saved language preferences
    private void loadLanguages() {

        // The codes are read through the host activity, so the fragment must have one when this
        // object is built.
        String language1 = PrefStore.getFirstLanguageCode(fragment.getHostActivity());
        String language2 = PrefStore.getSecondLanguageCode(fragment.getHostActivity());
        this.firstLanguage = new LanguageItem(fragment.getHostActivity(), language1);
        this.secondLanguage = new LanguageItem(fragment.getHostActivity(), language2);
    }
    // Activates visual highlight for the first flag with speaking animation
    void highlightFirst() {
        firstFlag.clearColorFilter();
        // The background must be an AnimationDrawable, as the cast that follows needs, and it is
        // started right after being set.
        firstAnimView.setBackgroundResource(IdsMain.speakingAnimation);
        firstIndicator.setVisibility(View.VISIBLE);
        ((AnimationDrawable) firstAnimView.getBackground()).start();
    }
    // Activates visual highlight for the second flag with speaking animation
    void highlightSecond() {
        secondFlag.clearColorFilter();
        secondAnimView.setBackgroundResource(IdsMain.speakingAnimation);
        secondIndicator.setVisibility(View.VISIBLE);
        ((AnimationDrawable) secondAnimView.getBackground()).start();
    }
    // Removes all visual highlights and animations from both flags
    void hideHighlights() {
        // Removing the backgrounds drops the animations. The color filter cleared by
        // highlightFirst or highlightSecond is not restored.
        firstIndicator.setVisibility(View.GONE);
        secondIndicator.setVisibility(View.GONE);
        firstAnimView.setBackground(null);
        secondAnimView.setBackground(null);
    }

    LanguageItem getFirstLanguage() {
        return firstLanguage;
    }

    LanguageItem getSecondLanguage() {
        return secondLanguage;
    }

    public void bindViews(View rootView) {
        container = rootView.findViewById(ResourceIdTable.languageButtons);
        firstFlag = (ImageView) container.findViewById(ResourceIdTable.firstFlag);
        secondFlag = (ImageView) container.findViewById(ResourceIdTable.secondFlag);
        firstIndicator = (ImageView) container.findViewById(ResourceIdTable.firstIndicator);
        secondIndicator = (ImageView) container.findViewById(ResourceIdTable.secondIndicator);
        firstAnimView = (ImageView) container.findViewById(ResourceIdTable.firstAnimView);
        secondAnimView = (ImageView) container.findViewById(ResourceIdTable.secondAnimView);
        backButton = (ImageView) container.findViewById(ResourceIdTable.backButton);
        // The flags show the languages loaded in the constructor, and only setFirstLanguage or
        // setSecondLanguage changes them afterward.
        firstFlag.setImageResource(firstLanguage.getFlagResId());
        secondFlag.setImageResource(secondLanguage.getFlagResId());
        firstFlag.setOnClickListener(this);
        secondFlag.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void selectLanguage(String languageCode) {
        // Any code the listener accepts starts playback. A code equal to the stored first language
        // highlights the first flag, and every other code highlights the second.
        if (listener.canSelect(languageCode)) {
            // Old highlights are cleared first so that only one flag shows as speaking.
            hideHighlights();
            if (languageCode.equals(PrefStore.getFirstLanguageCode(fragment.getHostActivity()))) {
                highlightFirst();
            } else {
                highlightSecond();
            }
            fragment.getAudioController().play(languageCode);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == firstFlag) {
            // A tap while audio plays only stops it, whichever flag started it. Connectivity is
            // checked only before starting.
            if (fragment.getAudioController().isPlaying()) {
                fragment.getAudioController().stop();
                hideHighlights();
            } else if (!ConnectivityUtil.isConnected(fragment.getHostActivity())) {
                ConnectivityUtil.showNoConnection(fragment.getHostActivity());
            } else {
                selectLanguage(PrefStore.getFirstLanguageCode(fragment.getHostActivity()));
            }
        } else if (v == secondFlag) {
            if (fragment.getAudioController().isPlaying()) {
                fragment.getAudioController().stop();
                hideHighlights();
            } else if (!ConnectivityUtil.isConnected(fragment.getHostActivity())) {
                ConnectivityUtil.showNoConnection(fragment.getHostActivity());
            } else {
                selectLanguage(PrefStore.getSecondLanguageCode(fragment.getHostActivity()));
            }
        } else if (v == backButton) {
            // The back button is passed on to the activity's back handling.
            fragment.getHostActivity().onBackPressed();
        }
    }

    void updateFromLanguageData(AudioPlayer audioController) {
        // Each language's voice is looked up by its code.
        firstLanguage.setVoice(audioController.getVoice(firstLanguage.getCode()));
        secondLanguage.setVoice(audioController.getVoice(secondLanguage.getCode()));
    }

    void setFirstLanguage(LanguageItem language) {
        this.firstLanguage = language;
        // The flag image changes immediately, so bindViews must already have run.
        firstFlag.setImageResource(language.getFlagResId());
    }

    void setSecondLanguage(LanguageItem language) {
        this.secondLanguage = language;
        secondFlag.setImageResource(language.getFlagResId());
    }
}
