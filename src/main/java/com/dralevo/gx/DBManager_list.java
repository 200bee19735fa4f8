/*
 * Wraps the item table. Each method uses the database opened by the constructor and closes it when
 * it finishes, so one instance serves one call. query_list returns maps holding only id,
 * query_detail returns a single row's four fields, and query_cnt reads a single column aliased d1.
 */
package com.dralevo.gx;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DBManager_list {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager_list(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();

	}

	public void addcach(HashMap<String, String> mp) {

		db.beginTransaction();
		try {
			// Values are bound in table column order id, type, title, content; a duplicate id or a
			// null title or content throws, the catch swallows it, and the row is rolled back.
			db.execSQL("INSERT INTO mi_list VALUES(?,?,?,?)",
					new Object[] { mp.get("id"), mp.get("type"), mp.get("title"),
							mp.get("content")});
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	public ArrayList<HashMap<String, String>> query_list(String sql) {
		ArrayList<HashMap<String, String>> hsls = new ArrayList<HashMap<String, String>>();

		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			HashMap<String, String> mp = new HashMap<String, String>();

			mp.put("id", c.getString(c.getColumnIndex("id")));
			hsls.add(mp);

		}
		c.close();
		db.close();

		return hsls;
	}

	/**
	 * When several rows match, later rows overwrite the earlier ones' values, so the last row
	 * wins; with no match the map comes back empty.
	 */
	public HashMap<String, String> query_detail(String sql) {
		HashMap<String, String> mp = new HashMap<String, String>();

		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {

			mp.put("id", c.getString(c.getColumnIndex("id")));
			mp.put("type", c.getString(c.getColumnIndex("type")));
			mp.put("title", c.getString(c.getColumnIndex("title")));
			mp.put("content", c.getString(c.getColumnIndex("content")));
		}
		c.close();
		db.close();

		return mp;
	}

	public String query_cnt(String sql) {
		// Returns "0" when the query yields no rows; the query must alias its value as d1, and
		// with several rows the last one is returned.
		String d1 = "0";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {

			d1 = c.getString(c.getColumnIndex("d1"));
		}
		c.close();
		db.close();

		return d1;
	}

	public void exesql(String sql) {
		try {
			// If execSQL throws, the close is skipped and the database stays open until closeDB is
			// called.
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {

		}
	}

	public void closeDB() {
		db.close();

	}

}
