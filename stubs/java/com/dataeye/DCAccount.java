/*
 * Stand-in for the DataEye analytics SDK's accounts: logged under the tag DataEye.
 */
package com.dataeye;

import android.util.Log;

public class DCAccount {

	public static void logout() {
		Log.i("DataEye", "logout");
	}
}
