/*
 * Robolectric tests of DetailActivity, opened with the "ftype" and "dtitle" extras that
 * MainActivity sends, against a local NewsServer. open builds the activity and waits until its
 * loading view is gone. click taps a view, drains the main looper and waits again, and title reads
 * the entry title on screen. The tests cover opening on the newest entry, the shang and xia
 * buttons, refresh, keeping the position across a back press, trimming a large stored category,
 * and a server that cannot be reached.
 */
package com.dralevo.gx;

import static com.dralevo.gx.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Rule
	public NewsServerRule server = new NewsServerRule("3");

	static DetailActivity open(String type, String title) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("ftype", type);
		intent.putExtra("dtitle", title);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitForLoad(detail);
		return detail;
	}

	static void waitForLoad(DetailActivity detail) throws InterruptedException {
		// idleUntil sleeps and idles the main looper in turns, so results the activity's worker
		// threads post get delivered before each check.
		idleUntil(() -> detail.findViewById(R.id.gs_loading).getVisibility() == View.GONE);
	}

	static String title(DetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.detail_title_txt)).getText().toString();
	}

	static void click(DetailActivity detail, int id) throws InterruptedException {
		detail.findViewById(id).performClick();
		// Idling first runs whatever the click posted to the main looper before waitForLoad polls
		// the loading view.
		shadowOf(Looper.getMainLooper()).idle();
		waitForLoad(detail);
	}

	@Test
	public void opensACategoryWithNothingStoredOnItsNewestEntry() throws Exception {
		DetailActivity detail = open("01", "冷笑话");
		assertEquals("冷笑话", ((TextView) detail.findViewById(R.id.detail_top_txt)).getText().toString());
		assertEquals("番茄", title(detail));
		String html = shadowOf((WebView) detail.findViewById(R.id.detail_content_ly)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("番茄过马路被车压了，<br/>同伴回头说：走啊，番茄酱。"));
	}

	@Test
	public void previousAndNextMoveOneEntry() throws Exception {
		DetailActivity detail = open("01", "冷笑话");
		// On the first entry, shang stays put and shows a toast. Later, xia from the third entry
		// brings back the first one.
		click(detail, R.id.shang);
		assertEquals("已经是第一条了，接着往下看哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("番茄", title(detail));
		click(detail, R.id.xia);
		click(detail, R.id.xia);
		assertEquals("企鹅", title(detail));
		click(detail, R.id.shang);
		assertEquals("数字", title(detail));
		click(detail, R.id.xia);
		click(detail, R.id.xia);
		assertEquals("番茄", title(detail));
	}

	@Test
	public void refreshGoesBackToTheNewest() throws Exception {
		DetailActivity detail = open("01", "冷笑话");
		click(detail, R.id.xia);
		assertEquals("数字", title(detail));
		click(detail, R.id.detail_top_shuaxin);
		assertEquals("番茄", title(detail));
	}

	@Test
	public void backStoresTheReadingPositionAndReopeningStartsThere() throws Exception {
		DetailActivity detail = open("01", "冷笑话");
		click(detail, R.id.xia);
		// Back must be handled by the activity itself and finish it. Reopening must then start on
		// the entry that was on screen at the back press.
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(detail.isFinishing());

		detail = open("01", "冷笑话");
		assertEquals("数字", title(detail));
		click(detail, R.id.xia);
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("企鹅", title(open("01", "冷笑话")));
	}

	@Test
	public void moreThan2000StoredLeavesThe501Newest() throws Exception {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < 2001; i++) {
			// The ids are zero-padded to five digits so they sort as strings in numeric order,
			// 00000 to 02000.
			db.execSQL("INSERT INTO mi_list VALUES(?,?,?,?)", new Object[] { String.format("%05d", i), "09", "t" + i, "c" });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

		DetailActivity detail = open("09", "many");
		// The test expects opening to keep 501 rows, ids 01500 to 02000, with t2000 shown as the
		// newest and t1500 as the oldest kept.
		assertEquals("t2000", title(detail));
		assertEquals("501", new DBManager_list(detail).query_cnt("select count(*) as d1 from mi_list where type='09'"));
		assertEquals("t1500", new DBManager_list(detail).query_detail("select * from mi_list where type='09' order by id limit 1").get("title"));
	}

	@Test
	public void unreachableServerWithNothingStoredKeepsTheScreenUp() throws Exception {
		// With no server and nothing stored for type 01, the screen must stay up with an empty
		// title.
		server.after();
		DetailActivity detail = open("01", "冷笑话");
		assertFalse(detail.isFinishing());
		assertEquals("", title(detail));
	}
}
