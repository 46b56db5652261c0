/*
 * The UC channel's user module. init starts the channel SDK with the config and reports 100 or
 * 101. login signs in at the channel, keeps the session, name and check sign it answers, and
 * hands over to EmaSDK.loginVerify, whose handler sets the user id and reports 200 or 201; a
 * failed sign-in reports 201 and a cancelled one 202. logout reports 300 or 301, and exitSDK's
 * answer comes back as 351 (go on) or 352 (quit).
 */
package cn.velrorex.framework.SDK;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSDK;
import cn.velrorex.framework.utils.PropertyField;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance holds the signed-in account for the SDK: login's callback fills the session,
 * name and check sign, setUserId fills the user id, and a successful logout clears all four
 * together.
 */
public class EmaSDKUser {
	private static EmaSDKUser mInstance = null;
	private String mName = null;
	private String mSession = null;
	private String mUserId = null;
	private String mLoginCheckSign = null;
	/**
	 * Written only through setLogin; in this class, login's failure branch and logout's success
	 * branch both set it false.
	 */
	private boolean mIsLogin = false;

	private EmaSDKUser() {
	}

	/**
	 * Created on the first call; every later call returns the same object, so all callers share
	 * the fields above.
	 */
	public static EmaSDKUser getInstance() {
		if (null == mInstance) {
			mInstance = new EmaSDKUser();
		}
		return mInstance;
	}

	/**
	 * Each name gets its own pair of #, so neighbouring names meet as ##, e.g. "#login##logout#";
	 * a search for "#getName#" finds a name together with both its marks.
	 */
	protected static String getSupportFunction() {
		StringBuffer sb = new StringBuffer();
		sb.append("#").append("login").append("#");
		sb.append("#").append("logout").append("#");
		sb.append("#").append("showToolBar").append("#");
		sb.append("#").append("hideToolBar").append("#");
		sb.append("#").append("getName").append("#");
		sb.append("#").append("getSession").append("#");
		sb.append("#").append("getUserId").append("#");
		sb.append("#").append("openBBS").append("#");
		sb.append("#").append("RetrievePassword").append("#");
		sb.append("#").append("entryGameCenter").append("#");
		return sb.toString();
	}

	/**
	 * Read again at each call, so every channel call uses whichever activity EmaSDK holds at that
	 * moment.
	 */
	private static Activity activity() {
		return EmaSDK.getInstance().mActivity;
	}

	public void init() {
		EmaSDK sdk = EmaSDK.getInstance();
		Map<String, String> config = new HashMap<String, String>();
		// Values come from EmaSDK's getters under PropertyField keys, except serverId, whose key
		// is written out here.
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_APP_ID, sdk.getChannelAppID());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_APP_KEY, sdk.getChannelAppKey());
		config.put("serverId", sdk.getUCServerID());
		config.put(PropertyField.DEVELOPER_CONFIG_IS_DEBUG_MODE, sdk.getUCDebugMode());
		config.put(PropertyField.DEVELOPER_CONFIG_GAME_ORIENTATION, sdk.getUCOrientation());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_LOGIN_UI, sdk.getUCLoginUI());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_LOG_LEVEL, sdk.getUCLogLevel());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_GAME_TAG, sdk.getUCGameTag());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_RECHARGE_HISTORY, sdk.getUCRechargeHistory());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_SWITCH_ACCOUNT, sdk.getUCSwitchAccount());
		config.put(PropertyField.DEVELOPER_CONFIG_CHANEL_OLDACCOUNT_LOGIN, sdk.getUCOldAccountLogin());
		UCGameSDK.defaultSDK().initSDK(activity(), config, new UCGameSDK.Callback() {
			@Override
			public void callback(int code, Map<String, String> data) {
				// Any code but SUCCESS, CANCEL included, counts as failure and reports 101.
				EmaSDK.getInstance().makeCallBack(code == UCGameSDK.SUCCESS ? 100 : 101);
			}
		});
	}

	public void login() {
		UCGameSDK.defaultSDK().login(activity(), new UCGameSDK.Callback() {
			@Override
			public void callback(int code, Map<String, String> data) {
				if (code == UCGameSDK.SUCCESS) {
					// The three values are stored before loginVerify runs, so getSession, getName
					// and getLoginCheckSign already answer with the new sign-in while it works.
					mSession = data.get("sid");
					mName = data.get("name");
					mLoginCheckSign = data.get("sign");
					EmaSDK.getInstance().loginVerify();
				} else {
					setLogin(false);
					// CANCEL reports 202 and every other non-success code reports 201; the values
					// stored by an earlier sign-in are left as they were.
					EmaSDK.getInstance().makeCallBack(code == UCGameSDK.CANCEL ? 202 : 201);
				}
			}
		});
	}

	public void logout() {
		UCGameSDK.defaultSDK().logout(new UCGameSDK.Callback() {
			@Override
			public void callback(int code, Map<String, String> data) {
				if (code == UCGameSDK.SUCCESS) {
					setLogin(false);
					// The chained assignment sets all four to null, so every getter answers null
					// until the next sign-in.
					mName = mSession = mUserId = mLoginCheckSign = null;
					EmaSDK.getInstance().makeCallBack(300);
				} else {
					// On failure nothing is cleared, so the account stays as it was.
					EmaSDK.getInstance().makeCallBack(301);
				}
			}
		});
	}

	public void showToolBar() {
		// hideToolBar makes the same call with false.
		UCGameSDK.defaultSDK().showFloatButton(activity(), true);
	}

	public void hideToolBar() {
		UCGameSDK.defaultSDK().showFloatButton(activity(), false);
	}

	public void openBBS() {
		// The page is chosen only by the literal name passed to showPage; openBBS,
		// retrievePassword and entryGameCenter differ in nothing else.
		UCGameSDK.defaultSDK().showPage(activity(), "bbs");
	}

	public void retrievePassword() {
		UCGameSDK.defaultSDK().showPage(activity(), "password");
	}

	public void entryGameCenter() {
		UCGameSDK.defaultSDK().showPage(activity(), "gamecenter");
	}

	public void exitSDK() {
		UCGameSDK.defaultSDK().exitSDK(activity(), new UCGameSDK.Callback() {
			@Override
			public void callback(int code, Map<String, String> data) {
				// SUCCESS means the player chose to quit and reports 352; every other code reports
				// 351.
				EmaSDK.getInstance().makeCallBack(code == UCGameSDK.SUCCESS ? 352 : 351);
			}
		});
	}

	public void submitLoginGameRole(Map<String, String> roleInfo) {
		UCGameSDK.defaultSDK().submitRoleData(roleInfo);
	}

	public String getName() {
		return mName;
	}

	public String getSession() {
		return mSession;
	}

	public String getUserId() {
		return mUserId;
	}

	/**
	 * The only place in this class where mUserId gets a non-null value.
	 */
	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getLoginCheckSign() {
		return mLoginCheckSign;
	}

	public boolean isLogin() {
		return mIsLogin;
	}

	public void setLogin(boolean isLogin) {
		mIsLogin = isLogin;
	}
}
