package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import app.res.main.ResourceIdBlock;
import audio.AudioCallback;

/** Speaks text in a given language with Android's text-to-speech engine. */
public class AudioPlayer implements TextToSpeech.OnInitListener {

	private static final Set<AudioPlayer> players = Collections.newSetFromMap(new WeakHashMap<AudioPlayer, Boolean>());

	private final SpeechCallback speechCallback;
	private final TextToSpeech textToSpeech;
	private TextToSpeech.OnInitListener initListener;
	private AudioCallback playback;
	private boolean ready;

	public AudioPlayer(Context context, SpeechCallback speechCallback) {
		this.speechCallback = speechCallback;
		this.textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
		this.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				if (playback != null) {
					playback.onPlaybackStarted();
				}
			}

			@Override
			public void onDone(String utteranceId) {
				if (playback != null) {
					playback.onPlaybackCompleted();
				}
			}

			@Override
			public void onError(String utteranceId) {
				if (playback != null) {
					playback.onPlaybackError();
				}
				AudioPlayer.this.speechCallback.onSpeechError(utteranceId);
			}
		});
		synchronized (players) {
			players.add(this);
		}
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
		if (initListener != null) {
			initListener.onInit(status);
		}
	}

	public void setCallback(TextToSpeech.OnInitListener listener) {
		this.initListener = listener;
	}

	private static Locale toLocale(String langCode) {
		return Locale.forLanguageTag(langCode);
	}

	public boolean canPlay(String langCode) {
		return ready && langCode != null && textToSpeech.isLanguageAvailable(toLocale(langCode)) >= TextToSpeech.LANG_AVAILABLE;
	}

	public void play(String text, String langCode, AudioCallback callback) {
		stop();
		this.playback = callback;
		if (textToSpeech.setLanguage(toLocale(langCode)) < TextToSpeech.LANG_AVAILABLE
				|| textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, langCode) != TextToSpeech.SUCCESS) {
			callback.onPlaybackError();
			speechCallback.onSpeechError(langCode);
		}
	}

	public void stop() {
		if (textToSpeech.isSpeaking()) {
			textToSpeech.stop();
			if (playback != null) {
				playback.onPlaybackStopped();
			}
		}
	}

	public void release() {
		stop();
		textToSpeech.shutdown();
		synchronized (players) {
			players.remove(this);
		}
	}

	public static void stopAll(Context context) {
		synchronized (players) {
			for (AudioPlayer player : players) {
				player.stop();
			}
		}
	}

	public static void showOfflineMessage(Context context) {
		Toast.makeText(context, ResourceIdBlock.speech_offline_message, Toast.LENGTH_SHORT).show();
	}
}
