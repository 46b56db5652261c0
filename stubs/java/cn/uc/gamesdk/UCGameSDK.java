/*
 * Stand-in for the UC channel's game SDK (sign-in, floating button, pages, role data, billing,
 * exit), which can't be had here: a plain replacement that lets the project's code run. Sign-in
 * gives a guest account a new session; the billing takes no money and always answers unpaid.
 * Every call is logged under the tag UCGameSDK.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UCGameSDK {
	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	public static final int CANCEL = -2;

	public interface Callback {
		void callback(int code, Map<String, String> data);
	}

	private static final String TAG = "UCGameSDK";
	static UCGameSDK sdk = new UCGameSDK();
	private Map<String, String> mConfig = null;
	private String mSid = null;
	private int mGuests = 0;
	private View mFloat = null;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	/** Fails without a numeric gameId. */
	public void initSDK(Activity activity, Map<String, String> config, Callback callback) {
		Log.i(TAG, "initSDK " + config);
		try {
			Integer.parseInt(config.get("gameId"));
			mConfig = config;
			callback.callback(SUCCESS, null);
		} catch (NumberFormatException e) {
			callback.callback(FAIL, null);
		}
	}

	/** Signs a guest in: sid, name, and sign (md5 of gameId, sid and UCApiKey). Fails before init. */
	public void login(Activity activity, Callback callback) {
		if (mConfig == null) {
			callback.callback(FAIL, null);
			return;
		}
		mSid = UUID.randomUUID().toString();
		Map<String, String> data = new HashMap<String, String>();
		data.put("sid", mSid);
		data.put("name", "游客" + (++mGuests));
		data.put("sign", md5(mConfig.get("gameId") + mSid + mConfig.get("UCApiKey")));
		Log.i(TAG, "login " + data);
		callback.callback(SUCCESS, data);
	}

	/** Fails when nobody is signed in. */
	public void logout(Callback callback) {
		Log.i(TAG, "logout " + mSid);
		int code = mSid == null ? FAIL : SUCCESS;
		mSid = null;
		callback.callback(code, null);
	}

	/** The floating button, tagged "uc_float", over the given activity. */
	public void showFloatButton(Activity activity, boolean visible) {
		if (mFloat == null || mFloat.getContext() != activity) {
			TextView button = new TextView(activity);
			button.setText("UC");
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(0xFFFF7000);
			button.setTag("uc_float");
			activity.addContentView(button, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mFloat = button;
		}
		mFloat.setVisibility(visible ? View.VISIBLE : View.GONE);
		Log.i(TAG, "showFloatButton " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		if (mFloat != null) {
			((ViewGroup) mFloat.getParent()).removeView(mFloat);
			mFloat = null;
		}
		Log.i(TAG, "destoryFloatButton");
	}

	/** Stands for the channel's pages (bbs, password, gamecenter) with a toast naming the page. */
	public void showPage(Activity activity, String page) {
		Log.i(TAG, "showPage " + page);
		Toast.makeText(activity, "UC " + page, Toast.LENGTH_SHORT).show();
	}

	public void submitRoleData(Map<String, String> roleData) {
		Log.i(TAG, "submitRoleData " + roleData);
	}

	/** Answers later, on the main thread, that nothing was paid. */
	public void pay(Activity activity, String amount, final String orderId, String notifyUrl,
			final Callback callback) {
		Log.i(TAG, "pay amount=" + amount + " orderId=" + orderId + " notifyUrl=" + notifyUrl);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Map<String, String> data = new HashMap<String, String>();
				data.put("orderId", orderId);
				callback.callback(FAIL, data);
			}
		});
	}

	/** The player confirms the exit. */
	public void exitSDK(Activity activity, Callback callback) {
		Log.i(TAG, "exitSDK");
		callback.callback(SUCCESS, null);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
