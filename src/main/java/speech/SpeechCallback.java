package speech;

/** Told when the text-to-speech engine fails to speak. */
public interface SpeechCallback {
	void onSpeechError(String ttsType);
}
