/*
 * Demo screen that wires a row of buttons to the SDK facade. onCreate binds the click handlers and
 * calls initPluginSystem. After that, each click first asks EmaSDK.isFunctionSupported for a
 * feature name and only then calls into EmaSDKUser or EmaSDKIAP. Results of login, logout and
 * payment come back later through the listener passed at init, while the getter buttons read
 * values directly and show them in the text field. Every activity lifecycle callback is also
 * forwarded to the EmaSDK singleton.
 */
package cn.velrorex.esdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKIAP;
import cn.velrorex.framework.SDK.EmaSDKListener;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;
import cn.velrorex.kom.R;

public class MainActivity extends Activity implements View.OnClickListener {
	private final static String LOG_TAG = MainActivity.class.toString();
	/**
	 * Holds the last value fetched by the name, session or user id buttons, so each new fetch
	 * replaces the previous one.
	 */
	private EditText mShowText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.velrorex.kom.uc.R.layout.activity_main);

		// init must run before any click handler, because isFunctionSupported reads the function
		// list that initPluginSystem builds; clicks are only delivered after onCreate returns, so
		// the order here is enough.
		findViews();
		init();
	}

	private void init() {
		EmaSDK.getInstance().initPluginSystem(this, new EmaSDKListener() {

			@Override
			public void onCallBack(Message msg) {
				// Codes arrive from EmaSDK.makeCallBack and are grouped by hundreds, as the
				// printed messages show: 1xx initialization, 2xx login, 3xx logout and 4xx
				// payment. Any code without a case is ignored.
				switch (msg.what) {
				case 100:
					System.out.println("project监听到->初始化成功");
					break;
				case 101:
					System.out.println("project监听到->初始化失败");
					break;
				case 200:
					System.out.println("project监听到->登录成功");
					break;
				case 201:
					System.out.println("project监听到->登录失败");
					break;
				case 202:
					System.out.println("project监听到->登录取消");
					break;
				case 300:
					System.out.println("project监听到->登出成功");
					break;
				case 301:
					System.out.println("project监听到->登出失败");
					break;

				case 400:
					System.out.println("project监听到->支付成功");
					break;
				case 401:
					System.out.println("project监听到->支付失败");
					break;
				case 402:
					System.out.println("project监听到->支付取消");
					break;
				case 403:
					System.out.println("project监听到->订单已提交");
					break;
				case 404:
					System.out.println("project监听到->参数错误");
					break;
				default:
					break;
				}
			}
		});
	}

	private void findViews() {
		this.findViewById(cn.velrorex.kom.uc.R.id.btnLogin).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnLogout).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnHideToolBar).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnShowToolBar).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnPay).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnGetName).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnGetSession).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnGetUserId).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnOpenBBS).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnRetrievePassword).setOnClickListener(this);
		this.findViewById(cn.velrorex.kom.uc.R.id.btnEntryGameCenter).setOnClickListener(this);

		mShowText = this.findViewById(cn.velrorex.kom.uc.R.id.text_show);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids without a case, such as the text field, fall through to
		// default and do nothing.
		switch (v.getId()) {
		case cn.velrorex.kom.uc.R.id.btnLogin:
			doLogin();
			break;
		case cn.velrorex.kom.uc.R.id.btnHideToolBar:
			doHideToolBar();
			break;
		case cn.velrorex.kom.uc.R.id.btnEntryGameCenter:
			doEntryGameCenter();
			break;
		case cn.velrorex.kom.uc.R.id.btnLogout:
			doLoginOut();
			break;
		case cn.velrorex.kom.uc.R.id.btnShowToolBar:
			doShowToolBar();
			break;
		case cn.velrorex.kom.uc.R.id.btnGetName:
			doGetName();
			break;
		case cn.velrorex.kom.uc.R.id.btnRetrievePassword:
			doRetrievePassword();
			break;
		case cn.velrorex.kom.uc.R.id.btnPay:
			doPay();
			break;
		case cn.velrorex.kom.uc.R.id.btnGetSession:
			doGetSession();
			break;
		case cn.velrorex.kom.uc.R.id.btnGetUserId:
			doGetUserId();
			break;
		case cn.velrorex.kom.uc.R.id.btnOpenBBS:
			doOpenBBS();
			break;
		default:
			break;
		}
	}

	private void doEntryGameCenter() {
		// The feature name must match an entry in the supported list exactly, including case;
		// otherwise the call is skipped, with only a debug log from isFunctionSupported.
		if (EmaSDK.getInstance().isFunctionSupported("entryGameCenter")) {
			EmaSDKUser.getInstance().entryGameCenter();
		}
	}

	private void doRetrievePassword() {
		if (EmaSDK.getInstance().isFunctionSupported("RetrievePassword")) {
			EmaSDKUser.getInstance().retrievePassword();
		}
	}

	private void doOpenBBS() {
		if (EmaSDK.getInstance().isFunctionSupported("openBBS")) {
			EmaSDKUser.getInstance().openBBS();
		}

	}

	private void doGetUserId() {
		if (EmaSDK.getInstance().isFunctionSupported("getUserId")) {
			// The value may be null; doshowLog guards the log call, but the text field receives
			// the value as it is.
			String userId = EmaSDKUser.getInstance().getUserId();
			doshowLog(userId);
			mShowText.setText(userId);
		}
	}

	private void doGetSession() {
		if (EmaSDK.getInstance().isFunctionSupported("getSession")) {
			String session = EmaSDKUser.getInstance().getSession();
			doshowLog(session);
			mShowText.setText(session);
		}
	}

	private void doGetName() {
		if (EmaSDK.getInstance().isFunctionSupported("getName")) {
			String name = EmaSDKUser.getInstance().getName();
			doshowLog(name);
			mShowText.setText(name);
		}
	}

	private void doPay() {

		// Every order field is passed as a string. The server URL is the config's callback
		// attribute, which is null if the config lacks it.
		EmaBeanOrderInfo bean = new EmaBeanOrderInfo.Builder()
				.setProductId("123").setProductName("测试").setProductPrice("1")
				.setProductCount("1").setRoleId("11").setRoleName("ema123")
				.setRoleGrade("1").setRoleBalance("123").setServerId("1")
				.setEXT("EmaSDK测试商品")
				.setServerURL(EmaSDK.getInstance().getPayOrderUrl()).create();

		// The order is built even when pay is unsupported; only the pay call itself is gated.
		if (EmaSDK.getInstance().isFunctionSupported("pay")) {
			EmaSDKIAP.getInstance().pay(bean);
		}
	}

	private void doShowToolBar() {
		if (EmaSDK.getInstance().isFunctionSupported("showToolBar")) {
			EmaSDKUser.getInstance().showToolBar();
		}
	}

	private void doHideToolBar() {
		if (EmaSDK.getInstance().isFunctionSupported("hideToolBar")) {
			EmaSDKUser.getInstance().hideToolBar();
		}
	}

	private void doLogin() {
		if (EmaSDK.getInstance().isFunctionSupported("login")) {
			EmaSDKUser.getInstance().login();
		}
	}

	private void doLoginOut() {
		if (EmaSDK.getInstance().isFunctionSupported("logout")) {
			EmaSDKUser.getInstance().logout();
		}
	}

	private void doshowLog(String logInfo) {
		// Null is logged as the text "null", so Log.d never receives a null message.
		if (logInfo != null) {
			Log.d(LOG_TAG, logInfo);
		} else {
			Log.d(LOG_TAG, "null");
		}
	}

	@Override
	protected void onDestroy() {
		// onDestroy and onPause notify the SDK before calling super, while the start-side
		// callbacks notify it after super, so the SDK sees teardown first and setup last.
		EmaSDK.getInstance().onDestory();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		EmaSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EmaSDK.getInstance().onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EmaSDK.getInstance().onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EmaSDK.getInstance().onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EmaSDK.getInstance().onBackPressed();

	}

}
