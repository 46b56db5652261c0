package cn.velrorex.framework.SDK;

import com.getui.PushClient;

/**
 * 个推: the push module, started by initPluginSystem with the application context.
 */
public class EmaSDKGeTui {
	private static EmaSDKGeTui mInstance = null;

	private EmaSDKGeTui() {
	}

	public static EmaSDKGeTui getInstance() {
		if (null == mInstance) {
			mInstance = new EmaSDKGeTui();
		}
		return mInstance;
	}

	public void init() {
		PushClient.start(EmaSDK.getInstance().mContext);
	}
}
