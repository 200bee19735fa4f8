/*
 * Shows the items of one type, one at a time, from the local item table. onCreate loads the type's
 * id list through DetailFind.find, and message 100 on MyHandler reads the item at mposition and
 * renders it in the WebView; when the list is empty, refresh first downloads items on a worker
 * thread, reloads the list and then sends message 100, or message 500 on failure. shang and xia
 * step through the list, with xia refreshing past the end, and the back key stores the current id
 * as the saved position for the type.
 */
package com.dralevo.gx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailActivity extends Activity {

	private ImageView detail_top_shuaxin;
	private TextView detail_top_txt;
	private LinearLayout shang;
	private LinearLayout xia;
	private WebView detail_content_txt;
	private ListView listview;
	private ListItemAdapter adapter;
	private MyHandler myhandler;
	private int mpg = 1;
	/**
	 * Ids of the current type in descending id order, each map holding only id; mposition indexes
	 * into it, and 0 is the highest id.
	 */
	private ArrayList<HashMap<String, String>> mvf = new ArrayList<HashMap<String, String>>();
	private String dtype;
	private int mposition = 0;
	private TextView detail_title_txt;
	private String dtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		// Disk and network use on the main thread is only logged, not blocked, so the database
		// reads in MyHandler still run.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		myhandler = new MyHandler();


		// The launching intent must carry extras; ftype selects the item type and dtitle is shown
		// as the header text.
		Bundle bundle = this.getIntent().getExtras();
		dtype = bundle.getString("ftype");
		dtitle = bundle.getString("dtitle");
		detail_top_shuaxin = (ImageView) findViewById(R.id.detail_top_shuaxin);
		detail_top_txt = (TextView) findViewById(R.id.detail_top_txt);
		detail_top_txt.setText(dtitle);
		shang = (LinearLayout) findViewById(R.id.shang);
		xia = (LinearLayout) findViewById(R.id.xia);
		detail_content_txt = (WebView) findViewById(R.id.detail_content_ly);
		detail_title_txt = (TextView) findViewById(R.id.detail_title_txt);


		shang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shang();
			}
		});

		detail_top_shuaxin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();

			}
		});

		xia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				xia();
			}
		});

		// Example: saved position "120" with stored ids 100, 120 and 130 gives the list [120,
		// 100], so the page opens at 120; an empty list triggers a download instead.
		mvf = new DetailFind().find(this, dtype);
		if (mvf.size() <= 0) {
			refresh();
		} else {
			Message msg = new Message();
			msg.what = 100;
			myhandler.sendMessage(msg);
		}

	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String esc(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	private void refresh() {

		// The loading indicator stays visible until message 100 or 500 hides it.
		findViewById(R.id.gs_loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// DetailFind.refresh resets the saved position to "0", so the find that
					// follows returns every stored id of the type.
					new DetailFind().refresh(DetailActivity.this, dtype);

					final ArrayList<HashMap<String, String>> found = new DetailFind().find(DetailActivity.this, dtype);
					// The new list is assigned on the UI thread and queued before message 100, so
					// the handler sees it and starts again from index 0.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mvf = found;
							mposition = 0;
						}
					});

					Message msg = new Message();
					msg.what = 100;

					myhandler.sendMessage(msg);
				} catch (Exception e) {
					// Only failures that reach this catch, such as the network read that
					// DetailFind.refresh rethrows, produce message 500, which just hides the
					// indicator.
					Message msg = new Message();
					msg.what = 500;
					myhandler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and may touch views.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				try {

					findViewById(R.id.gs_loading).setVisibility(View.GONE);
					// If the list is still empty, get throws and the catch leaves the page
					// unchanged, with the indicator already hidden.
					String id = mvf.get(mposition).get("id");
					String sql = "select id ,title,type,content from mi_list where id='"
							+ esc(id) + "'";
					DBManager_list dbm = new DBManager_list(DetailActivity.this);
					HashMap<String, String> mp = dbm.query_detail(sql);
					detail_content_txt.setBackgroundColor(Color.TRANSPARENT);
					// The content passes through gethtml first; a null content throws inside
					// gethtml and is caught below.
					detail_content_txt.loadDataWithBaseURL(null, gethtml(mp.get("content")),
									"text/html", "utf-8", null);

					detail_title_txt.setText(mp.get("title"));

				} catch (Exception e) {

				}
				break;
			case 500:
				findViewById(R.id.gs_loading).setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The list is sorted by id descending, so stepping back moves to the next larger id; index 0
	 * shows a toast instead.
	 */
	private void shang() {
		try {
			if ((mposition - 1) >= 0) {
				mposition--;
				Message msg = new Message();
				msg.what = 100;
				myhandler.sendMessage(msg);

			} else {
				Toast.makeText(DetailActivity.this, "已经是第一条了，接着往下看哦！",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Stepping forward moves to the next smaller id; past the last entry it downloads again, and
	 * refresh resets the index to 0.
	 */
	private void xia() {
		try {
			if ((mposition + 1) < mvf.size()) {
				mposition++;
				Message msg = new Message();
				msg.what = 100;
				myhandler.sendMessage(msg);
			} else {

				refresh();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Turns each &abl; marker into a line break and wraps the text in a styled div for the
	 * WebView.
	 */
	String gethtml(String  content) {
		String rs = "<div style='margin-top:10px;font-size:16px;color:#000000;line-height:25px;'>"
				+ content.replaceAll("&abl;", "<br/>") + "</div>";

		return rs;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first back press is handled, so a held key does not repeat the save.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			try {

				// With an empty list this throws, nothing is saved, and the activity still
				// finishes.
				String value = mvf.get(mposition).get("id");
				String sql = "update mi_history set value='" + esc(value)
						+ "' where type='" + esc(dtype) + "'";
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("type", dtype);
				mp.put("value", value);
				DBManager_history dbm2 = new DBManager_history(
						DetailActivity.this);
				// The insert creates the history row on first use and is swallowed when one
				// exists; the update below then sets the value, and two instances are needed
				// because each call closes its database.
				dbm2.addcach(mp);
				DBManager_history dbm = new DBManager_history(
						DetailActivity.this);
				dbm.exesql(sql);
			} catch (Exception e) {

			}
			finish();
			b = true;

		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
