/*
 * Sends reports to the EMA server as GET requests without waiting. sendInitDeviceInfo gathers the
 * start-up parameters and passes them to send, which EmaOnLineService also uses. The answer is
 * only logged at debug level, so a failed report, which arrives as an empty body, changes nothing.
 */
package cn.velrorex.framework.gather;

import android.provider.Settings;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.http.HttpInvoker;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.PropertyField;

import java.util.HashMap;
import java.util.Map;

public class EmaSDKSendInfo {
	private static final String TAG = EmaSDKSendInfo.class.toString();

	/**
	 * 发送启动信息: the app id, the channel id and the device's id go to the EMA server's
	 * SendInfoURL.
	 */
	public static void sendInitDeviceInfo() {
		EmaSDK sdk = EmaSDK.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put(PropertyField.APP_ID, sdk.getEmaAppId());
		params.put(PropertyField.SEND_CHANNEL_ID, sdk.getChannelId());
		params.put(PropertyField.SEND_DEVICE_ID, Settings.Secure.getString(
				sdk.mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		send(sdk.getSendInfoUrl(), params);
	}

	/**
	 * Package-private, so only classes in this package report through it.
	 */
	static void send(String url, Map<String, String> params) {
		new HttpInvoker().getAsync(url, params, new HttpInvoker.OnResponsetListener() {
			@Override
			public void OnResponse(String result) {
				LOG.d(TAG, "上报结果：" + result);
			}
		});
	}
}
