/*
 * Reads the SDK's config asset and runs the update check. readConfigXml parses on the calling
 * thread. checkGameUpdate sends the app and channel ids to the update address on a background
 * thread and handles the answer on the main thread, where a newer versionCode leads to showUpdate
 * and its download button.
 */
package cn.velrorex.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.http.HttpInvoker;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;

public class UEmaUtil {
	private static final String TAG = UEmaUtil.class.toString();

	/**
	 * 读取配置文件: the attributes of the config asset's root element, or null when it can't be
	 * read.
	 */
	public static NamedNodeMap readConfigXml(Context context) {
		try {
			InputStream in = context.getAssets().open(PropertyField.FILE_NAME_CONFIG);
			// The stream is closed in finally whether parsing succeeds or not; a missing asset or
			// bad XML ends in the catch, so callers must handle null.
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(in).getDocumentElement().getAttributes();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOG.w(TAG, "配置文件读取失败：" + e);
			return null;
		}
	}

	/**
	 * 检查游戏更新: asks the EMA server for this app's newest versionCode; where it is newer than
	 * the installed one, a dialog offers the download address. Otherwise nothing shows.
	 */
	public static void checkGameUpdate(final Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PropertyField.APP_ID, EmaSDK.getInstance().getEmaAppId());
		params.put(PropertyField.SEND_CHANNEL_ID, EmaSDK.getInstance().getChannelId());
		new HttpInvoker().getAsync(EmaSDK.getInstance().getUpdateUrl(), params,
				new HttpInvoker.OnResponsetListener() {
					@Override
					public void OnResponse(String result) {
						try {
							// Expects versionCode and url inside a "data" object; the empty body
							// of a failed request makes the JSONObject constructor throw, so the
							// catch logs it and no dialog shows.
							JSONObject data = new JSONObject(result).getJSONObject("data");
							int installed = activity.getPackageManager().getPackageInfo(
									activity.getPackageName(), 0).versionCode;
							// Strictly greater: 2 against an installed 1 shows the dialog, but 1
							// against 1 does not.
							if (data.getInt("versionCode") > installed) {
								showUpdate(activity, data.getString("url"));
							}
						} catch (Exception e) {
							LOG.d(TAG, "检查更新失败：" + e);
						}
					}
				});
	}

	private static void showUpdate(final Activity activity, final String url) {
		new AlertDialog.Builder(activity).setMessage("发现新版本，请下载更新")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The address is parsed as given and opened by whatever activity handles
						// ACTION_VIEW for it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).show();
	}
}
