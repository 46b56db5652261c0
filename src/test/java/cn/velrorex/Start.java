/*
 * The start command's host: runs one activity under Robolectric as a device would, with the EMA
 * server stand-in listening (unless -Dserver=off), through create, start and resume, prints its
 * views, then does what the command line names, running the main looper after each step while
 * answers come in, and at the end pauses, stops and destroys it. Not a test; the README's start command runs it.
 *   demo [button id ...]  clicks each named button (btnLogin, btnPay, ...) and prints the text field
 *   game [method[,arg...] ...]  calls each named Tombird method as the native game does,
 *                         e.g. doPay,6,Gem,6,1,11,Hero,1,0,1,Party
 */
package cn.velrorex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.media.AudioSystem;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.velrorex.esdk.MainActivity;
import cn.velrorex.kom.Tombird;
import cn.velrorex.server.EmaServer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	/** The device's signing certificate (DER). */
	public static final byte[] CERTIFICATE = Base64.decode("MIIBPTCB5KADAgECAgkAqfKkGD+tfPYwCgYIKoZIzj0EAwIwEjEQMA4GA1UEAxMHVG9tYmlyZDAgFw0yNjEyMTgxMzEwNDBaGA8yMDUxMDgwOTEzMTA0MFowEjEQMA4GA1UEAxMHVG9tYmlyZDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABE1727Z9Wpy5DaJ3QznStf5BiRsNOVkZcnnX2DGhUb0Uo/5zPcR4Z1RWaf7H4QbDfZAF5LKXerxFn8Xjd8Bx3jmjITAfMB0GA1UdDgQWBBTDtwnVWbV9T6mJYwR96hGyr4fBpjAKBggqhkjOPQQDAgNIADBFAiEA/ZSME3nVnogAJSOIqx+GV1Btnxe5oCgs3fdr3am4YBUCIFQ9JbCQp7nwv3x6v3WCJ/5Dv7WGwS5/WrnvFYMBK5Ek", Base64.DEFAULT);
	public static final String DEVICE_ID = "860000000000001";

	public static void main(String[] args) {
		System.setProperty("start.args", String.join(" ", args));
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device's audio output, named in robolectric.properties. */
	@Implements(AudioSystem.class)
	public static class Audio extends ShadowAudioSystem {
		@Implementation
		protected static int getPrimaryOutputSamplingRate() {
			return 48000;
		}

		@Implementation
		protected static int getPrimaryOutputFrameCount() {
			return 256;
		}
	}

	/** What a device gives the app (its signature, ids, a media player), and the EMA server stand-in. */
	public static void device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = new Signature[] { new Signature(CERTIFICATE) };
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		if (!"off".equals(System.getProperty("server"))) {
			EmaServer.start();
		}
	}

	/** Runs the main looper until done holds or two seconds have passed; tells whether it holds. */
	public static boolean until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("start.args").trim().split(" +");
		boolean demo = args[0].equals("demo");
		ShadowLog.stream = System.out;
		device();
		Class<? extends Activity> type = demo ? MainActivity.class : Tombird.class;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		Activity activity = controller.get();
		print(activity.findViewById(android.R.id.content), "");
		until(() -> false);
		for (int i = 1; i < args.length; i++) {
			System.out.println("> " + args[i]);
			if (demo) {
				activity.findViewById(cn.velrorex.kom.uc.R.id.class.getField(args[i]).getInt(null)).performClick();
				until(() -> false);
				System.out.println("text_show: "
						+ ((EditText) activity.findViewById(cn.velrorex.kom.uc.R.id.text_show)).getText());
			} else {
				call(activity, args[i]);
				until(() -> false);
			}
		}
		controller.pause().stop().destroy();
	}

	/** Prints the view tree: class, id name, text, and whether it is shown. */
	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isShown() ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void call(Activity game, String command) throws Exception {
		String[] parts = command.split(",", -1);
		for (Method method : Tombird.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(parts[0]) && types.length == parts.length - 1) {
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = types[i] == int.class ? Integer.valueOf(parts[i + 1])
							: types[i] == boolean.class ? Boolean.valueOf(parts[i + 1]) : parts[i + 1];
				}
				Object value = method.invoke(game, values);
				if (method.getReturnType() != void.class) {
					System.out.println(parts[0] + " = " + value);
				}
				return;
			}
		}
		throw new NoSuchMethodException(command);
	}
}
