/*
 * Measures how long the service stays bound and sends that length in whole seconds, with the app
 * id and user id, to the send-info address. onBind marks the start. onUnbind and onDestroy both
 * call report, which resets the mark, so a session is sent once.
 */
package cn.velrorex.framework.gather;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.utils.PropertyField;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线计时服务: counts the time online from the bind, and reports it in seconds to the EMA
 * server's SendInfoURL once it is unbound or destroyed.
 */
public class EmaOnLineService extends Service {
	/**
	 * -1 means no session is being timed.
	 */
	private long mBindTime = -1;

	@Override
	public IBinder onBind(Intent intent) {
		mBindTime = SystemClock.elapsedRealtime();
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		report();
		return false;
	}

	@Override
	public void onDestroy() {
		report();
		super.onDestroy();
	}

	private void report() {
		if (mBindTime < 0) {
			return;
		}
		// Integer division truncates: 90 900 ms bound gives 90.
		long seconds = (SystemClock.elapsedRealtime() - mBindTime) / 1000;
		mBindTime = -1;
		Map<String, String> params = new HashMap<String, String>();
		params.put(PropertyField.APP_ID, EmaSDK.getInstance().getEmaAppId());
		// Null before sign-in; HttpInvoker leaves null values out of the query.
		params.put(PropertyField.UID, EmaSDKUser.getInstance().getUserId());
		params.put(PropertyField.ONLINE_TIME, String.valueOf(seconds));
		EmaSDKSendInfo.send(EmaSDK.getInstance().getSendInfoUrl(), params);
	}
}
