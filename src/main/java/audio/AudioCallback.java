package audio;

/** Playback states of a pronunciation. */
public interface AudioCallback {
	void onPlaybackStarted();

	void onPlaybackPaused();

	void onPlaybackStopped();

	void onPlaybackCompleted();

	void onPlaybackError();
}
