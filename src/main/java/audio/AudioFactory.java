package audio;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/** Makes the callback that shows a pronunciation's playback on its button: progress while it plays. */
public class AudioFactory {

	public static AudioCallback create(final Activity activity, final View button, final ProgressBar progressBar, boolean premium) {
		return new AudioCallback() {
			private void show(final boolean playing) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						button.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
						if (progressBar != null) {
							progressBar.setVisibility(playing ? View.VISIBLE : View.GONE);
						}
					}
				});
			}

			@Override
			public void onPlaybackStarted() {
				show(true);
			}

			@Override
			public void onPlaybackPaused() {
				show(false);
			}

			@Override
			public void onPlaybackStopped() {
				show(false);
			}

			@Override
			public void onPlaybackCompleted() {
				show(false);
			}

			@Override
			public void onPlaybackError() {
				show(false);
			}
		};
	}
}
