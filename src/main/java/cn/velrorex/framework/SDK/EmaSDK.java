/*
 * Singleton facade that holds the host activity, the config attributes and the host's listener,
 * and answers feature queries. initPluginSystem must run first: it stores the context and
 * listener, loads the config map that all the getters read, starts the user and push modules, and
 * builds the '#name#' list that isFunctionSupported searches. Login flows through loginVerify,
 * which posts the channel session to the OAuth server. On status 0 it calls makeLoginSuccCallBack
 * to mark the user logged in, report code 200 and bind the online timing service; failures report
 * 201 through makeCallBack. Activity lifecycle calls are forwarded here and mostly only logged.
 */
package cn.velrorex.framework.SDK;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Message;

import cn.velrorex.framework.gather.EmaOnLineService;
import cn.velrorex.framework.gather.EmaSDKSendInfo;
import cn.velrorex.framework.http.HttpInvoker;
import cn.velrorex.framework.utils.LOG;
import cn.velrorex.framework.utils.PropertyField;
import cn.velrorex.framework.utils.UCommUtil;
import cn.velrorex.framework.utils.UEmaUtil;
import cn.uc.gamesdk.UCGameSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class EmaSDK {
	private static final String TAG = EmaSDK.class.toString();
	private static EmaSDK mInstance = null;
	/**
	 * Concatenated '#name#' entries from this class, EmaSDKUser and EmaSDKIAP; null until
	 * initPluginSystem runs.
	 */
	public StringBuffer mSbFunc = null;
	private EmaSDKListener mEmaCallBack = null;
	public Context mContext;
	public Activity mActivity;
	private NamedNodeMap mNodeMap;// 读取配置文件对象
	/**
	 * Raw body of the last login verification response; null until one arrives.
	 */
	private String mVerifyString = null;
	/**
	 * Fixed at "0"; getUCServerID returns it, and nothing in this class changes it.
	 */
	String UCServerID = "0";

	private EmaSDK() {
	}

	/**
	 * Created lazily on first call. All callers share one instance, so state set by
	 * initPluginSystem is visible to every later caller.
	 */
	public static EmaSDK getInstance() {
		if (null == mInstance) {
			mInstance = new EmaSDK();
		}
		return mInstance;
	}

	/**
	 * 初始化各个渠道的SDK
	 * 
	 * @param activity
	 *            上下文
	 * @param emaCallBack
	 *            回调监听
	 */
	public void initPluginSystem(final Activity activity,
			EmaSDKListener emaCallBack) {
		// The application context is kept for resources and config reading, and the activity
		// itself for binding the service and the float button.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mEmaCallBack = emaCallBack;

		LOG.d(TAG, "初始化中...");

		// 读取配置文件
		mNodeMap = UEmaUtil.readConfigXml(mContext);
		// 初始化登陆
		EmaSDKUser.getInstance().init();
		doSplash();
		// 初始化个推
		EmaSDKGeTui.getInstance().init();

		// 发送启动信息
		EmaSDKSendInfo.sendInitDeviceInfo();

		// 设置支持的功能
		mSbFunc = new StringBuffer();
		// The order of the appends doesn't affect lookup, because every entry is delimited on both
		// sides.
		mSbFunc.append(EmaSDK.getSupportFunction());
		mSbFunc.append(EmaSDKUser.getSupportFunction());
		mSbFunc.append(EmaSDKIAP.getSupportFunction());

		// 检查游戏更新
		UEmaUtil.checkGameUpdate(mActivity);
	}

	/**
	 * Each name is wrapped in # on both sides, so adjacent entries read '#onStart##onResume#'. A
	 * search for '#onResume#' therefore can't match a longer name that merely contains it.
	 */
	protected static String getSupportFunction() {
		StringBuffer sb = new StringBuffer();
		sb.append("#").append("initPluginSystem").append("#");
		sb.append("#").append("getEmaAppId").append("#");
		sb.append("#").append("getChannelId").append("#");
		sb.append("#").append("getEmaAppKey").append("#");
		sb.append("#").append("getOrderURL").append("#");
		sb.append("#").append("getChannelAppID").append("#");
		sb.append("#").append("getChannelAppKey").append("#");
		sb.append("#").append("getChannelAppSecret").append("#");
		sb.append("#").append("getOauthLoginServer").append("#");
		sb.append("#").append("getPayOrderUrl").append("#");
		sb.append("#").append("doQuitSdk").append("#");
		sb.append("#").append("onStart").append("#");
		sb.append("#").append("onResume").append("#");
		sb.append("#").append("onPause").append("#");
		sb.append("#").append("onRestart").append("#");
		sb.append("#").append("onStop").append("#");
		sb.append("#").append("onDestory").append("#");
		sb.append("#").append("onNewIntent").append("#");
		sb.append("#").append("onActivityResult").append("#");
		sb.append("#").append("onBackPressed").append("#");
		return sb.toString();
	}

	private static void doSplash() {
	}

	public boolean isFunctionSupported(String funcname) {
		boolean reval = false;
		// The match is exact and case sensitive. Calling this before initPluginSystem throws a
		// NullPointerException, because mSbFunc is still null.
		if (mSbFunc.indexOf("#" + funcname + "#") != -1) {
			LOG.d(TAG, "支持：" + funcname);
			reval = true;
		} else {
			LOG.d(TAG, "不支持：" + funcname);
			reval = false;
		}
		return reval;
	}

	/**
	 * 回调商戶信息
	 * 
	 * @param callBackCode
	 */
	public void makeCallBack(int callBackCode) {
		// Without a registered listener the code is dropped with a warning instead of being
		// delivered.
		if (null == mEmaCallBack) {
			LOG.w(TAG, "回调是空，请确认是否进行了初始化操作");
		} else {
			// The listener runs synchronously on the caller's thread, before makeCallBack returns.
			Message msg = new Message();
			msg.what = callBackCode;
			mEmaCallBack.onCallBack(msg);
		}
	}

	private boolean mServiceBound = false;
	// 在线计时服务的连接
	private ServiceConnection mServiceCon = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	/**
	 * The login flag is set before code 200 goes out, so the listener can already query the
	 * logged-in state.
	 */
	public void makeLoginSuccCallBack() {
		EmaSDKUser.getInstance().setLogin(true);
		makeCallBack(200);
		// 显示悬浮工具条
		EmaSDKUser.getInstance().showToolBar();
		LOG.d(TAG, "login succ start to count login time.....");
		// 绑定服务，开始计时
		Intent serviceIntent = new Intent(mActivity, EmaOnLineService.class);
		// BIND_AUTO_CREATE starts the timing service if it isn't running; mActivity must already
		// be set by initPluginSystem.
		if (!mServiceBound) {
			mServiceBound = mActivity.bindService(serviceIntent, mServiceCon,
					Context.BIND_AUTO_CREATE);
		}
	}

	// ===============================getValueByKey
	public String getEmaAppId() {
		return getValueByKey(mNodeMap, "ema_app_id");
	}

	public String getEmaAppKey() {
		return getValueByKey(mNodeMap, "ema_app_key");
	}

	public String getChannelId() {
		return getValueByKey(mNodeMap, "ema_channel_id");
	}

	public String getOrderURL() {
		return getValueByKey(mNodeMap, "OrderURL");
	}

	public String getOauthLoginServer() {
		return getValueByKey(mNodeMap, "oauthLoginServer");
	}

	public String getPayOrderUrl() {
		return getValueByKey(mNodeMap, "callback");
	}

	public String getSendInfoUrl() {
		return getValueByKey(mNodeMap, PropertyField.DEVELOPER_CONFIG_SEND_INFO_URL);
	}

	public String getUpdateUrl() {
		return getValueByKey(mNodeMap, PropertyField.DEVELOPER_CONFIG_UPDATE_URL);
	}

	public String getRate() {
		return getValueByKey(mNodeMap, "ExchangeRate");
	}

	public String getChannelAppID() {
		String value = null;
		if (UCommUtil
				.isStrEmpty(getValueByKey(mNodeMap, "gameId"))) {
			LOG.d(TAG,
					"请确认appid是否写在了配置文件里，或者是否设置了 PropertyField.DEVELOPER_CONFIG_CHANEL_APP_ID 字段");
		} else {
			value = getValueByKey(mNodeMap,
					"gameId");
		}
		return value;
	}

	public String getChannelAppKey() {
		String value = null;
		if (UCommUtil.isStrEmpty(getValueByKey(mNodeMap, "UCApiKey"))) {
			LOG.d(TAG,
					"请确认appKey是否写在了配置文件里，或者是否设置了 PropertyField.DEVELOPER_CONFIG_CHANEL_APP_KEY 字段");
		} else {
			value = getValueByKey(mNodeMap,
					"UCApiKey");
		}
		return value;

	}

	public String getUCDebugMode() {
		return getValueByKey(mNodeMap, "UCDebugMode");

	}

	public String getUCOrientation() {
		return getValueByKey(mNodeMap, "UCOrientation");
	}

	public String getUCLoginUI() {
		return getValueByKey(mNodeMap, "UCLoginUI");
	}

	public String getUCLogLevel() {
		return getValueByKey(mNodeMap, "UCLogLevel");
	}

	public String getUCRechargeHistory() {
		return getValueByKey(mNodeMap, "UCRechargeHistory");
	}

	public String getUCSwitchAccount() {
		return getValueByKey(mNodeMap, "UCSwitchAccount");
	}

	public String getUCOldAccountLogin() {
		return getValueByKey(mNodeMap, "UCOldAccountLogin");
	}

	public String getUCGameTag() {
		return getValueByKey(mNodeMap, "UCGameTag");
	}

	public String getUCServerID() {
		return UCServerID;
	}

	/**
	 * Returns null when no config was read or the attribute is absent, so every config getter can
	 * yield null.
	 */
	private String getValueByKey(NamedNodeMap nodeMap, String keyname) {
		String reval = null;
		if (null != nodeMap) {
			Node node = nodeMap.getNamedItem(keyname);
			if (null != node) {
				reval = node.getNodeValue();
			}
		}
		return reval;
	}

	public int doQuitSdk() {
		// exitSDK runs on a new thread, and 1 is returned at once without waiting for the result
		// or reflecting it.
		new Thread() {
			@Override
			public void run() {
				EmaSDKUser.getInstance().exitSDK();
			}
		}.start();
		return 1;
	}

	// ======================== ====================================Activity
	public void onStart() {
		LOG.d(TAG, "onStart");

	}

	public void onAttachedToWindow() {
		LOG.d(TAG, "onAttachedToWindow");

	}

	public void onResume() {
		LOG.d(TAG, "onResume");
	}

	public void onPause() {

		LOG.d(TAG, "onPause");
	}

	public void onRestart() {
		LOG.d(TAG, "onRestart");
	}

	public void onStop() {
		LOG.d(TAG, "onStop");
	}

	public void onDestory() {
		LOG.d(TAG, "onDestory");
		// Removes the float button tied to the stored activity and unbinds the online timing
		// service; relies on initPluginSystem having set mActivity.
		UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
		if (mServiceBound) {
			mActivity.unbindService(mServiceCon);
			mServiceBound = false;
		}
	}

	public void onNewIntent(Intent intent) {
		LOG.d(TAG, "onNewIntent");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.d(TAG, "onActivityResult");
	}

	public void onBackPressed() {
		LOG.d(TAG, "onBackPressed");
	}

	protected void loginVerify() {
		// Optional fields are added only when non-empty, so the server sees them absent rather
		// than blank.
		Map<String, String> md = new HashMap<String, String>();
		md.put("ema_app_id", getInstance().getEmaAppId());
		md.put("channel_id", getInstance().getChannelId());
		if (!UCommUtil.isStrEmpty(EmaSDKUser.getInstance().getSession())) {
			md.put("request_code", EmaSDKUser.getInstance().getSession());
		}
		if (!UCommUtil.isStrEmpty(EmaSDKUser.getInstance().getUserId())) {
			md.put("uid", EmaSDKUser.getInstance().getUserId());
		}
		if (!UCommUtil.isStrEmpty(EmaSDKUser.getInstance().getLoginCheckSign())) {
			md.put("access_token_secret", EmaSDKUser.getInstance()
					.getLoginCheckSign());
		}
		if (!UCommUtil.isStrEmpty(getInstance().getChannelAppID())) {
			// The id is inserted without quotes, so gameId 123 yields {"gameId":123}.
			md.put("ext", "{\"gameId\":" + getInstance().getChannelAppID()
					+ "}");
		}
		// The request goes to the oauthLoginServer attribute, and the response handler decides
		// success by the status field alone.
		new HttpInvoker().getAsync(getInstance().getOauthLoginServer(), md,
				new HttpInvoker.OnResponsetListener() {
					@Override
					public void OnResponse(String result) {
						mVerifyString = result;
						try {
							LOG.d(TAG, "result_data:" + mVerifyString);
							JSONObject mJson = new JSONObject(mVerifyString);
							int status = mJson.getInt("status");
							// For example, {"status":0,"data":{"data":{"accountId":"42"}}} sets
							// the user id to 42 and then reports login success.
							if (status == 0) {
								LOG.d(TAG, "登陆验证成功");
								try {
									JSONObject verifydata = mJson
											.getJSONObject("data");
									LOG.d(TAG, "verifydata 1 = " + verifydata);
									JSONObject data1 = verifydata
											.getJSONObject("data");
									LOG.d(TAG, "data 1 = " + data1);
									EmaSDKUser.getInstance().setUserId(
											data1.getString("accountId"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								EmaSDK.this.makeLoginSuccCallBack();
							} else {
								LOG.d(TAG, "登陆验证失败");
								EmaSDKUser.getInstance().setLogin(false);
								EmaSDK.this.makeCallBack(201);
							}
						} catch (JSONException e) {
							LOG.d(TAG, "登录验证解析失败！！！！", e);
							EmaSDKUser.getInstance().setLogin(false);
							EmaSDK.this.makeCallBack(201);
						}
					}
				});
	}

	/**
	 * Returns null until a verification response has been received.
	 */
	public String getVerify() {
		if (mVerifyString == null) {
			LOG.d(TAG, "登录验证返回信息为空！！！");
		}
		return mVerifyString;
	}

	/**
	 * Reads the application context's configuration, so initPluginSystem must have run. Any
	 * orientation other than landscape, including undefined, returns false.
	 */
	public boolean getIsLandScape() {
		Configuration mConfiguration = this.mContext.getResources()
				.getConfiguration();
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			return false;
		}
		return false;
	}

}
