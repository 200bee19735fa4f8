/*
 * Robolectric tests of the update check that MainActivity starts, against a local NewsServer
 * reporting version "4". Each test opens MainActivity, waits until the counted AsyncTasks have
 * ended, then presses buttons on the latest AlertDialog. The tests cover downloading the served
 * apk and opening the installer, declining, no dialog for version "3" or for an unreachable
 * server, and a failed download.
 */
package com.dralevo.gx;

import static com.dralevo.gx.NewsServerRule.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Rule
	public NewsServerRule server = new NewsServerRule("4");

	/**
	 * Counts over the whole test and is never reset, so each openMain call passes the running
	 * total it waits for, not the number of new tasks.
	 */
	private final AtomicInteger tasksDone = new AtomicInteger();
	/**
	 * The file the test expects the download to be written to, in Robolectric's external storage
	 * directory.
	 */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "fanwaymt3.apk");

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app's AsyncTasks still run on threads of their own; this only counts them as they end
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
			r.run();
			tasksDone.incrementAndGet();
		}).start());
	}

	/** Opens MainActivity and waits until its update check has ended, the tasks before it included. */
	private MainActivity openMain(int tasks) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The count rises only after a task's run has returned on its own thread. The idle that
		// follows then delivers what the task posted to the main thread, such as the dialog.
		idleUntil(() -> tasksDone.get() == tasks);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newVersionDownloadsTheApkAndOpensTheInstaller() throws Exception {
		MainActivity main = openMain(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新版是否更新?", shadowOf(dialog).getTitle());
		assertEquals("版本 4 可以下载了", shadowOf(dialog).getMessage());

		click(AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		byte[] served = Files.readAllBytes(Paths.get("stubs/newsserver/update.apk"));
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// Max and progress both equal to the file's byte count show that the progress dialog
		// tracked the whole file.
		assertEquals(served.length, progress.getMax());
		assertEquals(served.length, progress.getProgress());
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterDeclinesForThisRun() throws Exception {
		MainActivity main = openMain(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Declining sets GS.up to 0. The second openMain, whose check is the second task, then
		// opens no new dialog, so the latest dialog is still the first one.
		assertEquals(0, GS.up);
		assertFalse(apk.exists());
		assertNull(shadowOf(main).peekNextStartedActivity());

		openMain(2);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noDialogForTheSameVersionOrAnUnreachableServer() throws Exception {
		// The rule's server is replaced by one reporting version "3", which the test expects to
		// raise no dialog. With no server at all, the check's task still ends, which makes the
		// total 2.
		server.after();
		server.start("3");
		openMain(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.after();
		openMain(2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedDownloadShowsTheToastAndStays() throws Exception {
		// With storage unmounted, the download must fail with the toast, and the activity must not
		// finish.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity main = openMain(1);
		click(AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> "安装新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The total of 3 counts the failed download above as one task, on top of the first check.
		main = openMain(3);
		server.after();
		click(AlertDialog.BUTTON_POSITIVE);
		// The test waits on the toast count rather than the text, because the text is the same as
		// the first failure's.
		idleUntil(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("安装新版本失败", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).peekNextStartedActivity());
	}
}
