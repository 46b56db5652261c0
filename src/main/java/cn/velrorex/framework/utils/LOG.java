/*
 * Static helpers that pass tag, message and throwable unchanged to android.util.Log at debug or
 * warning level.
 */
package cn.velrorex.framework.utils;

import android.util.Log;

/**
 * The SDK's logging, over android.util.Log.
 */
public class LOG {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
