/*
 * This Android activity hosts a Cocos2d-x game, loads the tombird native library and links the
 * game to the Ema account and payment SDK, DataEye analytics, overlay video playback and an in-app
 * web view. Its static methods reach the running activity through m_pActivity, which onCreate
 * sets, so they depend on onCreate having run. Results return to native code through the static
 * native methods: the SDK listener maps callback codes to LogoutSucc, GameDoContinue and
 * GameDoQuit, the pay callback forwards the order id, and video start and end toggle mute and the
 * playing flag. Lifecycle callbacks are forwarded to EmaSDK, and view work is posted with
 * runOnUiThread.
 */
package cn.velrorex.kom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKIAP;
import cn.velrorex.framework.SDK.EmaSDKListener;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Test;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Tombird extends Cocos2dxActivity implements VideoView.OnFinishListener {

	public static final boolean bIsSDK = true;
	/**
	 * These are the callback codes matched against msg.what in the listener in onCreate. Codes
	 * 351, 352, 403 and 404 are matched there as literals.
	 */
	public static final int INITSUCCESS = 100;
	public static final int INITFALIED = 101;
	public static final int LOGINSUCCESS = 200;
	public static final int LOGINFALIED = 201;
	public static final int LOGINCANELL = 202;
	public static final int LOGINSWITCHSUCCESS = 203;
	public static final int LOGINSWITCHCANELL = 204;
	public static final int LOGOUTSUCCESS = 300;
	public static final int LOGOUTFALIED = 301;
	public static final int PAYSUCCESS = 400;
	public static final int PAYFALIED = 401;
	public static final int PAYCANELI = 402;
	public static final int REGISTERSUCCESS = 500;
	public static final int REGISTERFALIED = 501;
	/**
	 * EmaLogin returns this value to its caller as soon as it starts the SDK login.
	 */
	public static final int nThirdType = 0x0E;

	/**
	 * onCreate sets this, and the static helpers read it. Until then it is null, and most helpers
	 * either check for null or catch the resulting exception and return null, 0 or false.
	 */
	private static Tombird m_pActivity = null;

	static Test test = null;

	/**
	 * This is the window's decor view, set in onCreate. Overlay videos are added to it and removed
	 * from it.
	 */
	ViewGroup group;
	VideoView videoView;
	ImageView m_imageView;

	public AudioManager am = null;

	public static Handler mhandler;

	static {
		// The library is loaded during class initialization, before any native method below can
		// run. If the library is missing, class loading fails.
		System.loadLibrary("tombird");
	}

	/**
	 * This returns the package versionName. It returns null if the lookup throws, which includes
	 * the case where m_pActivity is still null.
	 */
	public static String getVersionName() {
		String version = null;

		try {
			PackageManager manager = m_pActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					m_pActivity.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * This follows the same lookup as getVersionName but reads versionCode, and it falls back to 0
	 * on any exception.
	 */
	public static int getVersionCode() {
		int nVersion = 0;

		try {
			PackageManager manager = m_pActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					m_pActivity.getPackageName(), 0);
			nVersion = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nVersion;
	}

	/**
	 * This walks every installed package, looking for the fixed name cn.velrorex.kom, and returns
	 * the bytes of its first signature. If no package matches, it returns null.
	 */
	private byte[] getSign() {
		byte[] bSign = null;
		PackageManager manager = getPackageManager();
		// 获取所有已安装程序的签名
		List<PackageInfo> infos = manager.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo info : infos) {
			if (info.packageName.equals("cn.velrorex.kom")) {
				bSign = info.signatures[0].toByteArray();
				break;
			}
		}
		return bSign;
	}
	
	/**
	 * The signature bytes are parsed as an X.509 certificate, and the hashCode of its public key
	 * is returned. Any failure, including a null signature from getSign, is caught and yields 0.
	 */
	public static int getPublicKey() {
		int nKey = 0;
		try {
			// 获取签名
			byte[] signBytes = m_pActivity.getSign();
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signBytes));
			// 获取证书的公钥
			PublicKey publickey = cert.getPublicKey();
			nKey = publickey.hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nKey;
	}

	// //////////////////EmaSDK////////////////////
	protected static native void LogoutSucc();

	/**
	 * The tombird library implements these native methods, and Java calls them to report events
	 * back to the game. For example, DoPayCallBack carries the order id and product id after a
	 * payment.
	 */
	protected static native void DoPayCallBack(String strOrderID, int num);

	protected static native void GameAudioMute(boolean bMute);

	protected static native void GameAskQuit();

	protected static native void GameDoContinue();

	protected static native void GameDoQuit();

	protected static native void SetChannelID(String strChannel);

	protected static native void ShowJavaText(String strText);

	protected static native void VedioPlaying(boolean bPlaying);

	/**
	 * The getters below read straight from the SDK singletons on every call, and this class stores
	 * none of these values.
	 */
	public static String GetEmaUUID() {
		return EmaSDKUser.getInstance().getUserId();
	}

	public static String GetEmaAccessCode() {
		return EmaSDKUser.getInstance().getLoginCheckSign();
	}
	
	public static String GetEmaExtent() {
		return EmaSDK.getInstance().getVerify();
	}

	public static String GetChannelID() {
		return EmaSDK.getInstance().getChannelId();
	}

	public static boolean IsEmaLogin() {
		return EmaSDKUser.getInstance().isLogin();
	}

	/**
	 * This starts SDK login and returns nThirdType without waiting. The return value carries no
	 * login result; the listener's login codes are separate.
	 */
	public static int EmaLogin() {
		EmaSDKUser.getInstance().login();
		return nThirdType;
	}

	/**
	 * This logs out of the SDK and also ends the DataEye account session.
	 */
	public static void EmaLogout() {
		EmaSDKUser.getInstance().logout();
		DCAccount.logout();
	}

	public static void EmaSwitchLogin() {
	}

	/**
	 * When doQuitSdk returns 0, the game is asked to show its own quit prompt through GameAskQuit.
	 * Any other return value does nothing here.
	 */
	public static void EmaDoQuit() {
		switch (EmaSDK.getInstance().doQuitSdk()) {
		case 0:
			// 游戏需要在这里做弹出框的处理
			GameAskQuit();
			break;

		default:
			break;
		}
	}

	/**
	 * The game's role data is mapped to the SDK's key names. dataType is 2 for a new role and 1
	 * otherwise, so bNewRole=true sends "2". The role id is also sent to DataEye as the
	 * PlayerLoginSucc event.
	 */
	public static void OnEnterWorld(int nRoleID, String strRolename,
			int nLevel, int nSer, String strServer, boolean bNewRole,
			String strPartyName) {
		int nType = 1;
		if (bNewRole) {
			nType = 2;
		}

		Map<String, String> p_roleInfo = new HashMap<String, String>();
		p_roleInfo.put("roleId", String.valueOf(nRoleID));
		p_roleInfo.put("roleName", strRolename);
		p_roleInfo.put("roleLevel", String.valueOf(nLevel));
		p_roleInfo.put("zoneId", String.valueOf(nSer));
		p_roleInfo.put("zoneName", strServer);
		p_roleInfo.put("dataType", String.valueOf(nType));
		p_roleInfo.put("ext", strPartyName);

		EmaSDKUser.getInstance().submitLoginGameRole(p_roleInfo);

		DCEvent.onEvent("PlayerLoginSucc", String.valueOf(nRoleID));
	}

	/**
	 * This returns the telephony device id, or null if the call throws.
	 */
	public static String getDeviceID() {
		String strResult = null;
		try {
			TelephonyManager tm = (TelephonyManager) m_pActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			strResult = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	public static void OnDCEvent(String strID, String strLabel) {
		DCEvent.onEvent(strID, strLabel);
	}

	/**
	 * On API 17 and above, this reads the output sample rate from AudioManager. Below API 17, or
	 * when the property is null or not numeric, parseInt fails or is skipped and the method
	 * returns 0.
	 */
	public static int GetSampleRate() {
		int nValue = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

				String strSampleRate = m_pActivity.am
						.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
				nValue = Integer.parseInt(strSampleRate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nValue;
	}

	/**
	 * This follows the same pattern as GetSampleRate but reads the output frames per buffer, and
	 * it defaults to 0 on the same failures.
	 */
	public static int GetDSPBufferSize() {
		int nValue = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String strBufferSize = m_pActivity.am
						.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER");

				nValue = Integer.parseInt(strBufferSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nValue;
	}

	/**
	 * A video is built only when none exists, so a second call while one is showing is ignored. If
	 * the asset cannot be opened, the view is still added to group, just without a video set.
	 */
	private void CreateVideo(String strName, boolean bCanSkip) {
		Log.i("", "name=" + strName);
		if (videoView == null) {
			videoView = new VideoView(this);
			videoView.setOnFinishListener(this);
			AssetFileDescriptor afd = null;
			try {
				afd = getAssets().openFd(strName);
				videoView.setVideo(afd);
			} catch (IOException e) {
				e.printStackTrace();
			}
			group.addView(videoView);
			videoView.setZOrderMediaOverlay(true);
			videoView.SetCanSkip(bCanSkip);
		}
	}

	/**
	 * Creation is posted to the UI thread, but the playing flag and game mute are set right away
	 * on the calling thread. onVideoFinish reverses both. If m_pActivity is null, nothing happens.
	 */
	public static void PlayVedio(final String name, final boolean bCanSkip) {
		if (m_pActivity != null) {
			m_pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_pActivity.CreateVideo(name, bCanSkip);
				}
			});
			VedioPlaying(true);
			GameAudioMute(true);
		}

	}

	/**
	 * This returns the activity as a plain Object, and it is null before onCreate.
	 */
	public static Object getInstance() {
		return m_pActivity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EmaSDK.getInstance().onDestory();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EmaSDK.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EmaSDK.getInstance().onStop();
	}

	/**
	 * Pause and resume differ from the other lifecycle hooks because they also forward to DCAgent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EmaSDK.getInstance().onPause();
		DCAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EmaSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EmaSDK.getInstance().onResume();
		DCAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EmaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The order is built and payment starts only when the SDK reports "pay" as supported;
	 * otherwise nothing happens and no callback fires. The price is multiplied by 100, so 6
	 * becomes "600", and values above 21474836 overflow int. The order always carries count 1,
	 * grade 1 and balance 0.
	 */
	public static void doPay(final int nProductId, String strProductName,
			int nProductPrice, int nProductCount, int nRoleId,
			String strRoleName, int nRoleGrade, int nRoleBalance,
			int nServerId, String strPartyName) {
		EmaBeanOrderInfo emaBeanOrderInfo = new EmaBeanOrderInfo.Builder()
				.setProductId(String.valueOf(nProductId))
				.setProductName(strProductName)
				.setProductPrice(String.valueOf(nProductPrice * 100))
				.setProductCount(String.valueOf(1))
				.setRoleId(String.valueOf(nRoleId)).setRoleName(strRoleName)
				.setRoleGrade(String.valueOf(1))
				.setRoleBalance(String.valueOf(0))
				.setServerId(String.valueOf(nServerId))
				.setEXT(strPartyName)
				.setServerURL(EmaSDK.getInstance().getPayOrderUrl()).create();
		if (EmaSDK.getInstance().isFunctionSupported("pay")) {
			EmaSDKIAP.getInstance().pay(emaBeanOrderInfo,
					new EmaSDKIAP.OrderIdCallBack() {
						@Override
						public void OnOrderIdCallBack(String strOrderID) {
							// nProductId is final so this anonymous callback can capture it. The
							// SDK's order id and this product id go to the native DoPayCallBack.
							DoPayCallBack(strOrderID, nProductId);
						}
					});
		}
	}

	Button m_backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must be set before the listener below runs, because the listener and the static
		// helpers reach the activity only through this field.
		m_pActivity = this;
		DCAgent.setReportMode(1);
		group = (ViewGroup) this.getWindow().getDecorView();

		am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// This full-screen FrameLayout is laid over the game view. Web views are added inside it,
		// and ShowWebview toggles its visibility.
		m_webLayout = new FrameLayout(this);
		addContentView(m_webLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// 初始化SDK
	    EmaSDK.getInstance().initPluginSystem(this,
	    		new EmaSDKListener() {
	        // On init success, DataEye starts with the channel id prefixed by "Ema:". Logout
	        // success and switch cancel both call LogoutSucc, and 351 and 352 resume or quit the
	        // game. Every other handled code only prints a message.
	        @Override
	        public void onCallBack(Message msg) {
	            switch (msg.what) {
	                case INITSUCCESS:
	                	System.out.println("project监听到->初始化成功");
	                	DCAgent.initConfig(m_pActivity, "YOUR_DATAEYE_APP_ID", "Ema:"+EmaSDK.getInstance().getChannelId());
	                    break;
	                case INITFALIED:
	                	System.out.println("project监听到->初始化失败");
	                    break;
	                case LOGINSUCCESS:
	                	System.out.println("project监听到->登录成功");
	                    break;
	                case LOGINFALIED:
	                	System.out.println("project监听到->登录失败");
	                    break;
	                case LOGINCANELL:
	                	System.out.println("project监听到->登录取消");
	                    break;
	                case LOGOUTSUCCESS:
	                	LogoutSucc();
	                	System.out.println("project监听到->登出成功");
	                    break;
	                case LOGOUTFALIED:
	                	System.out.println("project监听到->登出失败");
	                    break;
	                case PAYSUCCESS:
	                	System.out.println("project监听到->支付成功");
	                    break;
	                case PAYFALIED:
	                	System.out.println("project监听到->支付失败");
	                    break;
	                case PAYCANELI:
	                	System.out.println("project监听到->支付取消");
	                    break;
	                case 403:
	                	System.out.println("project监听到->订单已提交");
	                    break;
	                case 404:
	                	System.out.println("project监听到->参数错误");
	                    break;
	                case LOGINSWITCHCANELL:
	                	LogoutSucc();
	                    break;
	                case 351:
	                	GameDoContinue();
	                	break;
	                case 352:
	                	GameDoQuit();
	                	break;
	            }
	        }
	    });
	}

	/**
	 * This opens the URL with an ACTION_VIEW intent. Unlike openUrl, it lets exceptions such as
	 * having no matching activity propagate to the caller.
	 */
	public void OpenWebBroser(String strUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUrl));
		m_pActivity.startActivity(intent);
	}

	/**
	 * This returns false when parsing or startActivity throws, for example when no app handles the
	 * URL. True means only that the intent was sent.
	 */
	public static boolean openUrl(String url) {
		boolean bSuccess = true;

		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// 查看原网页
			m_pActivity.startActivity(intent);

		} catch (Exception e) {
			bSuccess = false;
		}

		return bSuccess;
	}

	WebView m_webView = null;
	FrameLayout m_webLayout;
	LinearLayout m_topLayout = null;

	/**
	 * On the UI thread, an existing WebView is reused: the layer is made visible, the new bounds
	 * applied, and the page reloaded only when the URL differs. Otherwise a new WebView is built
	 * with JavaScript on, zoom off and no cache, inside a vertical LinearLayout. Margins place it,
	 * so left=100 and top=50 put its corner 100 px right and 50 px down.
	 */
	public void openWebview(final String strUrl, final int left, final int top,
			final int width, final int height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// WRAP_CONTENT is only a start: width and height are overwritten just below.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// 用int参数设定当前LinearLayout的左边界坐标，即当前组件的左边界坐标
				lp.leftMargin = left;
				// 用int参数设定当前Linearlayout的上边界坐标，即当前组件的上边界坐标
				lp.topMargin = top;
				// 用int参数设定当前Linearlayout的宽度
				lp.width = width;
				// 用int参数设定当前Linearlayout的高度
				lp.height = height;

				if (m_webView != null) {
					m_webLayout.setVisibility(View.VISIBLE);
					m_webView.setLayoutParams(lp);
					// Comparing against getUrl means a repeated call with the same address only
					// moves or resizes the view.
					if (!strUrl.equals(m_webView.getUrl())) {
						m_webView.loadUrl(strUrl);
					}
				} else {
					m_webView = new WebView(m_pActivity);
					WebSettings webSetting = m_webView.getSettings();
					webSetting.setJavaScriptEnabled(true);
					webSetting.setSupportZoom(false);
					webSetting.setBuiltInZoomControls(false);
					// 不使用缓存：
					webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
					m_webView.loadUrl(strUrl);
					// 获得焦点
					m_webView.requestFocus();
					m_topLayout = new LinearLayout(m_pActivity);
					m_topLayout.setOrientation(LinearLayout.VERTICAL);
					// WebView中设置组件大小
					m_webView.setLayoutParams(lp);
					m_topLayout.addView(m_webView);
					m_webLayout.addView(m_topLayout);

				}
			}
		});

	}

	/**
	 * This removes and destroys the WebView and its wrapper, then clears m_webView so the next
	 * openWebview builds a new one. It does nothing if no WebView exists.
	 */
	public void removeWebView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_webLayout != null && m_webView != null) {
					m_webLayout.removeView(m_webView);
					m_webView.destroy();
					m_webLayout.removeView(m_topLayout);
					m_topLayout.destroyDrawingCache();
					m_webView = null;
				}
			}
		});
	}

	/**
	 * This no-argument instance overload reports playing=true to the native side.
	 */
	public void VedioPlaying() {
		VedioPlaying(true);
	}

	/**
	 * INVISIBLE hides the web layer but keeps its layout space and the loaded page.
	 */
	public void ShowWebview(final boolean bShow) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bShow)
					m_webLayout.setVisibility(View.VISIBLE);
				else
					m_webLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * The config asks for 8-bit red, green and blue, no alpha, a 16-bit depth buffer and an 8-bit
	 * stencil buffer.
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Tombird should create stencil buffer
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * This is the VideoView finish callback. It removes the view and clears videoView so
	 * CreateVideo can build another, then unmutes and clears the playing flag that PlayVedio set.
	 */
	@Override
	public void onVideoFinish() {
		group.removeView(videoView);
		videoView = null;
		GameAudioMute(false);
		VedioPlaying(false);
	}

}
