package audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a pronunciation that the dictionary streams: the sound is copied to a
 * file in the cache and played with MediaPlayer.
 */
public class AudioDownloader {

	private static MediaPlayer player;

	/** @return false when the sound could not be read or played */
	public static boolean play(Context context, int length, InputStream in, final AudioCallback callback) {
		File file = new File(context.getCacheDir(), "pronunciation");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int total = 0;
				int n;
				while ((length <= 0 || total < length) && (n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					total += n;
				}
			} finally {
				out.close();
			}
			if (player != null)
				player.release();
			player = new MediaPlayer();
			player.setDataSource(file.getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (callback != null)
						callback.onPlaybackCompleted();
				}
			});
			player.prepare();
			player.start();
			if (callback != null)
				callback.onPlaybackStarted();
			return true;
		} catch (IOException | RuntimeException e) {
			if (callback != null)
				callback.onPlaybackError();
			return false;
		}
	}
}
