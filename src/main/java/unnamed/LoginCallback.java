package unnamed;

// Hears how a login helper's flow ended: status 0 success, -1 failure.
public interface LoginCallback {
	void onLoginResult(int status);

	/**
	 * Called when the sign-in screen returns without RESULT_OK; onLoginResult is then not called.
	 */
	void onLoginCancelled();
}
