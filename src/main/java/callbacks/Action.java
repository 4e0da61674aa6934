package callbacks;

/**
 * <pre>
 * Callback for processing an action.
 * </pre>
 * */
public interface Action {
	/**
	 * Takes no arguments and returns nothing, so any result must be passed through shared state.
	 */
	public void run();
}
