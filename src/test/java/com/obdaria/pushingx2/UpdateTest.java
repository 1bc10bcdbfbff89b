/*
 * Tests the update flow of MainAty. At start, the activity asks the stub server and shows an offer
 * dialog. Tests either accept that dialog or hand offers straight to main.handler, then check the
 * download, the notification, the toasts and the installer intent. startedView drains the
 * application's started activities until it finds an ACTION_VIEW. installer polls it on the main
 * looper until the install intent appears.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.obdaria.pushingx2.bean.UpdateBean;
import com.obdaria.pushingx2.util.StorageUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Starts MainAty and waits for the stub server's update offer to ask. */
	private static MainAty startAndAsk() throws Exception {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		// The start offer arrives asynchronously, so the test waits until any alert dialog exists.
		StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return main;
	}

	/** Hands MainAty an update offer the way RequestDataUtils does. */
	private static void offer(MainAty main, String verCode, String forceUpdate, String verUrl) throws Exception {
		UpdateBean bean = new UpdateBean();
		bean.verCode = verCode;
		bean.forceUpdate = forceUpdate;
		bean.verUrl = verUrl;
		// The message uses R.string.checkUpdate as its what, 1 as arg1 and the bean as obj. Idling
		// the looper makes the handler act on it before offer returns.
		main.handler.sendMessage(main.handler.obtainMessage(R.string.checkUpdate, 1, 0, bean));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next ACTION_VIEW among the started activities, or null (the others are skipped). */
	private static Intent startedView() {
		// Every non-VIEW intent passed over is consumed, so a later call will not see those
		// intents again.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	/** Waits for the installer to be started and returns its intent. */
	private static Intent installer() throws Exception {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] found = new Intent[1];
		StubServer.waitFor(() -> (found[0] = startedView()) != null);
		return found[0];
	}

	private static NotificationManager notifications(Context ctx) {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newerVersionAsksThenDownloadsNotifiesAndInstalls() throws Exception {
		// the machine's own installer, under a name of its maker's choosing
		ComponentName installer = new ComponentName("org.example.installer", "org.example.installer.Install");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(installer);
		IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
		apk.addCategory(Intent.CATEGORY_DEFAULT);
		apk.addDataScheme("file");
		apk.addDataType("application/vnd.android.package-archive");
		packages.addIntentFilterForActivity(installer, apk);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainAty main = startAndAsk();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(ask).getTitle().toString());
		// a double tap: the second press comes while the first download runs
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = installer();
		// The toast comes from the second press, which finds a download already running.
		assertEquals("正在下载，请稍后再试", ShadowToast.getTextOfLatestToast());

		File saved = new File(StorageUtils.getFileDir(main), "pushingx2-2.apk");
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must be byte for byte the apk the stub server serves.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/pushingx2-2.apk")), Files.readAllBytes(saved.toPath()));

		// Notification id 1 is the download's. Its RemoteViews are applied into real views so
		// progressTv's final text can be read.
		Notification shown = shadowOf(notifications(main)).getNotification(1);
		TextView text = (TextView) shown.contentView.apply(main, null).findViewById(R.id.progressTv);
		assertEquals("下载完成", text.getText().toString());
	}

	@Test
	public void onlyANewerVersionIsOfferedAndForceDownloadsWithoutAsking() throws Exception {
		MainAty main = startAndAsk();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		String url = StubServer.address + "/pushingx2-2.apk";

		// The version-1 offers, forced or not, must neither show a new dialog nor start a
		// download. The later version-2 forced offer downloads and starts the installer without
		// asking.
		offer(main, "1", "1", url);
		offer(main, "1", "0", url);
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

		offer(main, "2", "1", url);
		assertEquals(Uri.fromFile(new File(StorageUtils.getFileDir(main), "pushingx2-2.apk")), installer().getData());
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		// no 正在下载 toast: the version-1 offers started no download
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aFailedDownloadCancelsTheNotificationAndSaysSo() throws Exception {
		MainAty main = startAndAsk();
		// A forced offer pointing at another file name must end in the error toast, with no
		// notification left and no installer started.
		offer(main, "2", "1", StubServer.address + "/pushingx2-9.apk");
		StubServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载出错了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(notifications(main)).size());
		assertNull(startedView());
	}
}
