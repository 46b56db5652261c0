package cn.uc.gamesdk;

import android.app.Activity;

import java.util.Map;

/**
 * Test-only channel: init, sign-in, billing and exit all answer with the code a test gives it,
 * "paid" among them. reset() brings the stand-in back.
 */
public class Answer extends UCGameSDK {
	private final int code;

	private Answer(int code) {
		this.code = code;
	}

	public static void with(int code) {
		sdk = new Answer(code);
	}

	public static void reset() {
		sdk = new UCGameSDK();
	}

	@Override
	public void initSDK(Activity activity, Map<String, String> config, Callback callback) {
		callback.callback(code, null);
	}

	@Override
	public void login(Activity activity, Callback callback) {
		callback.callback(code, null);
	}

	@Override
	public void pay(Activity activity, String amount, String orderId, String notifyUrl, Callback callback) {
		callback.callback(code, null);
	}

	@Override
	public void exitSDK(Activity activity, Callback callback) {
		callback.callback(code, null);
	}
}
