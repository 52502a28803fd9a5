package unnamed;

// The profile screen's progress hooks.
public interface ProgressCallback {
	void onLoginStarted();

	void onAccountName(String name);

	/**
	 * The loading state and the empty-tip state each arrive as a flag.
	 */
	void onLoadingChanged(boolean loading);

	void onEmptyTipChanged(boolean show);

	void onFinish();
}
