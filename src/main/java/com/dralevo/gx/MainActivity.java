/*
 * Shows the category list. onCreate shows the loading view and fetches the categories with
 * ListFind on a background thread, then sends them as message 100 to MyHandler. MyHandler was
 * created on the main thread, so handleMessage runs there: it hides the loading view, stores the
 * list in mvf and sets a new adapter on it. A row tap opens DetailActivity with that row's "dcode"
 * as "ftype" and its "dtitle". The update check is started last.
 */
package com.dralevo.gx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

	private ListView main_list;
	private ListItemAdapter adapter;
	private MyHandler myhandler;
	private ArrayList<HashMap<String, String>> mvf = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		myhandler = new MyHandler();
		main_list = (ListView) findViewById(R.id.main_list);

		main_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainActivity.this, DetailActivity.class);
				// The adapter was built on this same mvf list, so position maps to the tapped
				// row's data.
				intent.putExtra("ftype", mvf.get(position).get("dcode"));
				intent.putExtra("dtitle", mvf.get(position).get("dtitle"));
				startActivity(intent);
			}
		});

		findViewById(R.id.gs_loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 100;
				msg.obj = new ListFind().find(MainActivity.this);
				myhandler.sendMessage(msg);
			}
		}).start();

		new UpdateVersionByAsyncTask(this);
	}

	public class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				findViewById(R.id.gs_loading).setVisibility(View.GONE);
				mvf = (ArrayList<HashMap<String, String>>) msg.obj;
				adapter = new ListItemAdapter(MainActivity.this, mvf);
				main_list.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	}

}
