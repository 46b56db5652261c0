/*
 * Stand-in for the DataEye analytics SDK's events: logged under the tag DataEye.
 */
package com.dataeye;

import android.util.Log;

public class DCEvent {

	public static void onEvent(String id, String label) {
		Log.i("DataEye", "onEvent " + id + " " + label);
	}
}
