/*
 * Drives MainActivity's buttons and the SDK singletons under Robolectric against the local
 * EmaServer and the Answer channel, and checks the results through captured output, view state,
 * logs, toasts and started intents. setUp points System.out at a buffer before Start.device and
 * the activity's setup run, so start-up output is captured too. The server and the channel are
 * static, so tearDown restores both to keep one test's changes out of the next. Asynchronous
 * answers are awaited through Start.until.
 */
package cn.velrorex.esdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.uc.gamesdk.Answer;
import cn.uc.gamesdk.UCGameSDK;
import cn.velrorex.Start;
import cn.velrorex.framework.SDK.EmaSDK;
import cn.velrorex.framework.SDK.EmaSDKIAP;
import cn.velrorex.framework.SDK.EmaSDKUser;
import cn.velrorex.framework.bean.EmaBeanOrderInfo;
import cn.velrorex.framework.gather.EmaOnLineService;
import cn.velrorex.framework.utils.UEmaUtil;
import cn.velrorex.kom.uc.R;
import cn.velrorex.server.EmaServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Start.device();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		// toolBarShowsHidesAndGoesWithTheActivity destroys the activity itself, so it is not taken
		// through the lifecycle twice.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		Answer.reset();
		EmaServer.newestVersion = 1;
		EmaServer.start();
	}

	private String out() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * True once the text is in the captured output; false if two seconds pass without it.
	 */
	private boolean printed(String text) throws InterruptedException {
		return Start.until(() -> out().contains(text));
	}

	/**
	 * Idles the looper once without waiting for network answers, then returns the text field, so
	 * getter buttons are read at once while server replies need printed.
	 */
	private String click(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((EditText) activity.findViewById(R.id.text_show)).getText().toString();
	}

	private View floatButton() {
		return activity.getWindow().getDecorView().findViewWithTag("uc_float");
	}

	private boolean billed() {
		// The channel logs each billing under the tag UCGameSDK with a line starting "pay ".
		return ShadowLog.getLogsForTag("UCGameSDK").stream().anyMatch(l -> l.msg.startsWith("pay "));
	}

	@Test
	public void startShowsTheButtonsAndInitsTheSdk() throws Exception {
		int[] ids = { R.id.text_show, R.id.btnLogin, R.id.btnLogout, R.id.btnShowToolBar,
				R.id.btnHideToolBar, R.id.btnPay, R.id.btnGetName, R.id.btnGetSession,
				R.id.btnGetUserId, R.id.btnOpenBBS, R.id.btnRetrievePassword, R.id.btnEntryGameCenter };
		for (int id : ids) {
			assertTrue(activity.findViewById(id).isShown());
		}
		// Read with contains rather than printed, so the init result must already be out when
		// setup returns.
		assertTrue(out().contains("初始化成功"));
		// The device id here is the ANDROID_ID that Start.device sets.
		assertTrue(printed("/info?devid=a1b2c3d4e5f60718&app_id=20001&chid=uc"));
		// Waits the full two seconds to show that no update dialog appears while the newest
		// version is 1.
		assertFalse(Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
	}

	@Test
	public void loginVerifiesTheSessionAndGettersShowTheAccount() throws Exception {
		click(R.id.btnLogin);
		assertTrue(printed("登录成功"));
		String verify = EmaSDK.getInstance().getVerify();
		// The account id sits under data.data in the verification answer and must match what
		// getUserId shows.
		String accountId = new JSONObject(verify).getJSONObject("data").getJSONObject("data").getString("accountId");
		assertEquals(accountId, click(R.id.btnGetUserId));
		// The session shown must have gone to the server as the request_code parameter.
		assertTrue(out().contains("request_code=" + click(R.id.btnGetSession) + "&"));
		assertTrue(click(R.id.btnGetName).startsWith("游客"));
		assertEquals(View.VISIBLE, floatButton().getVisibility());
		assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void loginFailsWhenTheServerIsDown() throws Exception {
		// With the server down the verification fails, so 201 is printed and the account is not
		// marked signed in.
		EmaServer.stop();
		click(R.id.btnLogin);
		assertTrue(printed("登录失败"));
		assertFalse(EmaSDKUser.getInstance().isLogin());
	}

	@Test
	public void cancelledSignInReports202() throws Exception {
		Answer.with(UCGameSDK.CANCEL);
		click(R.id.btnLogin);
		assertTrue(printed("登录取消"));
	}

	@Test
	public void logoutEndsTheSessionAndFailsWithoutOne() throws Exception {
		click(R.id.btnLogin);
		assertTrue(printed("登录成功"));
		click(R.id.btnLogout);
		assertTrue(printed("登出成功"));
		assertFalse(EmaSDKUser.getInstance().isLogin());
		click(R.id.btnLogout);
		assertTrue(printed("登出失败"));
	}

	@Test
	public void toolBarShowsHidesAndGoesWithTheActivity() throws Exception {
		click(R.id.btnShowToolBar);
		assertEquals(View.VISIBLE, floatButton().getVisibility());
		click(R.id.btnHideToolBar);
		assertEquals(View.GONE, floatButton().getVisibility());
		// Destroying the activity must take the float button out of the window.
		controller.pause().stop().destroy();
		assertNull(floatButton());
	}

	@Test
	public void channelPagesOpen() throws Exception {
		click(R.id.btnOpenBBS);
		// The channel toasts "UC " followed by the page name passed to showPage.
		assertEquals("UC bbs", ShadowToast.getTextOfLatestToast());
		click(R.id.btnRetrievePassword);
		assertEquals("UC password", ShadowToast.getTextOfLatestToast());
		click(R.id.btnEntryGameCenter);
		assertEquals("UC gamecenter", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paySubmitsTheOrderAndTheBillingAnswersUnpaid() throws Exception {
		// The default channel bills without payment: 403 is printed first, then 401 from the
		// billing answer.
		click(R.id.btnPay);
		assertTrue(printed("订单已提交"));
		assertTrue(printed("支付失败"));
		// The order id is a UUID with its dashes removed, so \w+ matches it; the notify address is
		// the order's server URL as pay passes it on.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").stream().anyMatch(
				l -> l.msg.matches("pay amount=1 orderId=\\w+ notifyUrl=http://127.0.0.1:18080/callback")));
	}

	@Test
	public void paidBillingReports400() throws Exception {
		Answer.with(UCGameSDK.SUCCESS);
		click(R.id.btnPay);
		assertTrue(printed("支付成功"));
	}

	@Test
	public void orderWithoutPriceReports404AndIsNotBilled() throws Exception {
		// The empty price alone fails the check, so 404 is printed and neither 403 nor a billing
		// log follows.
		EmaSDKIAP.getInstance().pay(new EmaBeanOrderInfo.Builder().setProductId("1").setProductPrice("")
				.setProductCount("1").setRoleId("1").setServerId("1").create());
		assertTrue(printed("参数错误"));
		assertFalse(out().contains("订单已提交"));
		assertFalse(billed());
	}

	@Test
	public void initFailureReports101() throws Exception {
		Answer.with(UCGameSDK.FAIL);
		// A second activity is built because the first one's init already answered during setUp,
		// before Answer.with took effect.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(printed("初始化失败"));
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		EmaServer.newestVersion = 2;
		UEmaUtil.checkGameUpdate(activity);
		assertTrue(Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// Pressing download must start an ACTION_VIEW intent for the server's download address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:18080/download", intent.getDataString());
	}

	@Test
	public void onlineServiceReportsTheTimeWhenUnbound() throws Exception {
		ServiceController<EmaOnLineService> service = Robolectric.buildService(EmaOnLineService.class).create();
		service.get().onBind(new Intent());
		// The shadow clock moves 90 s between bind and unbind, so report computes 90 000 ms / 1000
		// = 90 and sends onlinetime=90.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		service.get().onUnbind(new Intent());
		assertTrue(printed("onlinetime=90"));
	}
}
