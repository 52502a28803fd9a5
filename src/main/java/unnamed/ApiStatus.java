package unnamed;

/** Outcome of one part of a request: HTTP (code 0 = answered) or the API's own "code". */
public class ApiStatus {
	int code;

	ApiStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public boolean isSuccessful() {
		// Zero is success for both HTTP and API statuses; any other value, including -1, is a
		// failure.
		return code == 0;
	}
}
