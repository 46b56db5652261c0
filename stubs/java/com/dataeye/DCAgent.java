/*
 * Stand-in for the DataEye analytics SDK, which can't be had here: it logs each call with its
 * values under the tag DataEye and sends nothing.
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {

	public static void setReportMode(int mode) {
		Log.i("DataEye", "setReportMode " + mode);
	}

	public static void initConfig(Context context, String appId, String channelId) {
		Log.i("DataEye", "initConfig " + appId + " " + channelId);
	}

	public static void onResume(Context context) {
		Log.i("DataEye", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("DataEye", "onPause");
	}
}
