/*
 * Callback that reports a progress count and then signals completion.
 */
package callbacks;

public interface Listener {
	public void onProgress(int count);

	public void onFinished();
}
