/*
 * Robolectric tests that drive the Tombird activity through its static bridge calls and its web
 * view and video methods, and check the results in three places: text captured from System.out,
 * Android log lines written under the tags UCGameSDK and DataEye, and the activity's views. Each
 * test gets a freshly built, resumed activity. Several calls answer later, so checks on printed
 * text poll through Start.until instead of reading the buffer once.
 */
package cn.velrorex.kom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.uc.gamesdk.Answer;
import cn.uc.gamesdk.UCGameSDK;
import cn.velrorex.Start;
import cn.velrorex.framework.SDK.EmaSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TombirdTest {
	/**
	 * Collects everything printed during a test. The printed helper searches it as UTF-8, so it
	 * must be installed before the activity is built.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ActivityController<Tombird> controller;
	private Tombird game;

	@Before
	public void setUp() throws Exception {
		// Autoflush makes each println reach the buffer at once, so a polling check can see it
		// without waiting for a flush.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// Start.device runs before the activity exists, so what it prepares is in place for
		// onCreate.
		Start.device();
		// setup() drives the activity through create, start and resume, so every test begins with
		// a running activity.
		controller = Robolectric.buildActivity(Tombird.class).setup();
		game = controller.get();
	}

	@After
	public void tearDown() {
		// Some tests destroy the activity themselves, so the teardown only drives the lifecycle
		// when that has not happened.
		if (!game.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Clears the answer set through Answer.with, so an answer chosen in one test does not
		// carry into the next.
		Answer.reset();
	}

	private boolean printed(String text) throws InterruptedException {
		return Start.until(() -> new String(out.toByteArray(), StandardCharsets.UTF_8).contains(text));
	}

	private static boolean logged(String tag, String regex) {
		// String.matches must match the whole message, so the patterns use .* around the part they
		// look for.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.matches(regex));
	}

	@Test
	public void startShowsTheEngineViewAndWebBoxAndStartsDataEye() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(game.m_webLayout, content.getChildAt(1));
		assertTrue(logged("DataEye", "initConfig YOUR_DATAEYE_APP_ID Ema:uc"));
	}

	@Test
	public void deviceAndPackageFactsComeFromTheHost() throws Exception {
		assertEquals("1.0", Tombird.getVersionName());
		assertEquals(1, Tombird.getVersionCode());
		assertEquals(CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Start.CERTIFICATE)).getPublicKey().hashCode(), Tombird.getPublicKey());
		assertEquals(Start.DEVICE_ID, Tombird.getDeviceID());
		assertEquals(48000, Tombird.GetSampleRate());
		assertEquals(256, Tombird.GetDSPBufferSize());
	}

	@Test
	public void accountBridgeLogsInAndOut() throws Exception {
		assertEquals(Tombird.nThirdType, Tombird.EmaLogin());
		assertTrue(Start.until(Tombird::IsEmaLogin));
		// The extent JSON must carry the same account id that GetEmaUUID returns.
		assertTrue(Tombird.GetEmaExtent().contains("\"accountId\":\"" + Tombird.GetEmaUUID() + "\""));
		assertTrue(printed("access_token_secret=" + Tombird.GetEmaAccessCode()));
		assertEquals("uc", Tombird.GetChannelID());
		Tombird.EmaLogout();
		assertTrue(printed("native LogoutSucc()"));
		assertFalse(Tombird.IsEmaLogin());
		assertTrue(logged("DataEye", "logout"));
	}

	@Test
	public void quitAnswerReachesTheGame() throws Exception {
		Tombird.EmaDoQuit();
		assertTrue(printed("native GameDoQuit()"));
		// After the CANCEL answer (-2), the same quit call has to lead to GameDoContinue instead
		// of GameDoQuit.
		Answer.with(UCGameSDK.CANCEL);
		Tombird.EmaDoQuit();
		assertTrue(printed("native GameDoContinue()"));
	}

	@Test
	public void enterWorldHandsTheRoleToTheChannelAndDataEye() {
		Tombird.OnEnterWorld(7, "Hero", 3, 1, "S1", true, "Party");
		assertTrue(logged("UCGameSDK", "submitRoleData .*roleName=Hero.*"));
		assertTrue(logged("UCGameSDK", "submitRoleData .*dataType=2.*"));
		assertTrue(logged("DataEye", "onEvent PlayerLoginSucc 7"));
		Tombird.OnDCEvent("Level", "5");
		assertTrue(logged("DataEye", "onEvent Level 5"));
	}

	@Test
	public void payBringsTheOrderIdToTheGame() throws Exception {
		Tombird.doPay(6, "Gem", 6, 1, 11, "Hero", 1, 0, 1, "Party");
		assertTrue(printed("订单已提交"));
		assertTrue(printed(", 6)"));
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Pulls the word-character order id out of "native DoPayCallBack(id, 6)"; (?s) lets .*
		// cross line breaks in the captured text.
		String orderId = text.replaceAll("(?s).*native DoPayCallBack\\((\\w+), 6\\).*", "$1");
		// The 6 passed in must reach the channel as amount=600, along with the same order id the
		// game was handed.
		assertTrue(logged("UCGameSDK", "pay amount=600 orderId=" + orderId + " .*"));
	}

	@Test
	public void videoPlaysOverTheWindowAndEnds() throws Exception {
		Tombird.PlayVedio("logo.mp4", false);
		shadowOf(Looper.getMainLooper()).idle();
		// The video sits on the decor view, not the content view, so it covers the whole window.
		assertTrue(game.videoView.getParent() == game.getWindow().getDecorView());
		assertTrue(printed("native GameAudioMute(true)"));
		// videoView goes back to null once playback ends, and only then are the unmute and
		// VedioPlaying(false) calls expected.
		assertTrue(Start.until(() -> game.videoView == null));
		assertTrue(printed("native GameAudioMute(false)"));
		assertTrue(printed("native VedioPlaying(false)"));
	}

	@Test
	public void touchSkipsTheVideoOnlyWhereAllowed() {
		Tombird.PlayVedio("logo.mp4", true);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// With skipping allowed, a single ACTION_UP at (1, 1) must remove the video right away.
		game.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNull(game.videoView);
	}

	@Test
	public void webViewOpensReloadsHidesAndGoes() {
		game.openWebview("http://127.0.0.1:18080/a", 0, 0, 300, 200);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = game.m_webView;
		assertEquals("http://127.0.0.1:18080/a", shadowOf(web).getLastLoadedUrl());
		game.openWebview("http://127.0.0.1:18080/b", 0, 0, 300, 200);
		game.ShowWebview(false);
		shadowOf(Looper.getMainLooper()).idle();
		// Opening a second URL reuses the same WebView and only loads the new address.
		assertSame(web, game.m_webView);
		assertEquals("http://127.0.0.1:18080/b", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, game.m_webLayout.getVisibility());
		game.removeWebView();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.m_webView);
		assertEquals(0, game.m_webLayout.getChildCount());
	}

	@Test
	public void webViewLoadsAgainWhileItsPageHasNoUrl() {
		game.openWebview("http://127.0.0.1:18080/a", 0, 0, 300, 200);
		shadowOf(Looper.getMainLooper()).idle();
		// A real WebView has no URL before its first page starts loading or after the load fails.
		game.m_webView = new WebView(game) {
			@Override
			public String getUrl() {
				return null;
			}
		};
		// Even with the same URL, a page that reports no URL must be loaded again rather than
		// kept.
		game.openWebview("http://127.0.0.1:18080/a", 0, 0, 300, 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:18080/a", shadowOf(game.m_webView).getLastLoadedUrl());
	}

	@Test
	public void urlsOpenInTheBrowser() {
		assertTrue(Tombird.openUrl("http://127.0.0.1:18080/"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
		game.OpenWebBroser("http://127.0.0.1:18080/bbs");
		assertEquals("http://127.0.0.1:18080/bbs", shadowOf(game).getNextStartedActivity().getDataString());
		// A null URL starts nothing and returns false.
		assertFalse(Tombird.openUrl(null));
	}

	@Test
	public void lifecycleReachesTheSdkAndDataEye() {
		controller.pause().resume();
		assertTrue(logged("DataEye", "onPause"));
		assertTrue(logged("DataEye", "onResume"));
		controller.pause().stop().destroy();
		// The EmaSDK log tag is the class's toString text, and the message is matched exactly as
		// "onDestory".
		assertTrue(ShadowLog.getLogsForTag(EmaSDK.class.toString()).stream().anyMatch(l -> l.msg.equals("onDestory")));
	}
}
