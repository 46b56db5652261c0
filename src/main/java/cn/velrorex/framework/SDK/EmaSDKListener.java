package cn.velrorex.framework.SDK;

import android.os.Message;

/**
 * The host's listener: EmaSDK.makeCallBack hands it each result code as Message.what.
 */
public interface EmaSDKListener {
	void onCallBack(Message msg);
}
