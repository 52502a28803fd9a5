package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the API server: a GET of AppConfig.apiBaseUrl + path with the query parameters, run
 * off the main thread. The JSON answer is parsed there, and the listener hears of it on the main
 * thread unless the request was cancelled.
 */
public class BaseRequest implements Runnable {
	protected RequestListener listener;
	private String path;
	private StringBuilder query = new StringBuilder();
	private volatile boolean cancelled = false;
	private int httpCode = -1;
	public JSONObject json = null;

	public BaseRequest(RequestListener listener, String path) {
		this.listener = listener;
		this.path = path;
	}

	/**
	 * Null values are dropped. The first parameter starts with '?' and the rest with '&'. Only
	 * values are URL-encoded, not keys.
	 */
	protected void put(String key, String value) {
		if (value == null) {
			return;
		}
		try {
			query.append(query.length() == 0 ? "?" : "&").append(key).append("=")
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
		}
	}

	public void dispatch() {
		new Thread(this).start();
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		try {
			// path and query are appended as they are, e.g. base + "channel/list?user_id=0".
			HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.apiBaseUrl + path + query).openConnection();
			// 5 s to connect, 10 s for each read.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			httpCode = conn.getResponseCode();
			// For HTTP error codes getInputStream throws, so json stays null and only httpCode is
			// kept.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			json = new JSONObject(out.toString("UTF-8"));
			// parse() runs only for code 0; other answers keep json for getStatus but set no
			// fields.
			if (json.optInt("code", -1) == 0) {
				parse(json);
			}
		} catch (Exception e) {
			LogUtil.log("BaseRequest", path + ": " + e);
		}
		// Posted after failures too, so the listener hears exactly once unless cancelled.
		// cancelled is checked at delivery on the main thread, so cancelling there before delivery
		// suppresses the callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!cancelled && listener != null) {
					listener.onRequestFinished(BaseRequest.this);
				}
			}
		});
	}

	/** Reads the request's own fields from a successful answer, on the worker thread. */
	protected void parse(JSONObject json) throws JSONException {
	}

	public ApiStatus getHttpStatus() {
		// HTTP success needs both 200 and a parsed body: 200 with unparsable JSON reports code
		// 200, which is a failure.
		return new ApiStatus(httpCode == 200 && json != null ? 0 : httpCode);
	}

	public ApiStatus getApiStatus() {
		// -1 when there is no JSON or no "code" field.
		return new ApiStatus(json == null ? -1 : json.optInt("code", -1));
	}

	public ApiStatus getResult() {
		return getHttpStatus();
	}

	public ApiStatus getStatus() {
		return getApiStatus();
	}
}
