/*
 * Stand-in for the GeTui push service, which can't be had here: start registers this device
 * under a new client id and logs it under the tag PushClient; no message ever arrives.
 */
package com.getui;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class PushClient {
	private static String clientId = null;

	public static void start(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
		}
		Log.i("PushClient", "started " + context.getPackageName() + " cid=" + clientId);
	}
}
