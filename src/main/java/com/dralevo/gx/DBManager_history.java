/*
 * Wraps the table that holds one saved value per type. As with the other managers, each call
 * closes the database opened in the constructor, so callers use a fresh instance per operation,
 * and rows come back as maps holding only value.
 */
package com.dralevo.gx;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DBManager_history {
	private DBHelper helper;
	private SQLiteDatabase db;


	public DBManager_history(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}


	public void addcach(HashMap<String, String> mp) {
		
		db.beginTransaction();
		try {
			// type is the primary key, so a second insert for the same type fails and is
			// swallowed; callers that need to change an existing value follow this with an UPDATE
			// through exesql.
			db.execSQL("INSERT INTO mi_history VALUES(?,?)",
					new Object[] { mp.get("type"),
							mp.get("value") });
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

			// Only the value column is read, so any query passed in must select it.
			mp.put("value", c.getString(c.getColumnIndex("value")));
			hsls.add(mp);

		}
		c.close();
		db.close();
		
		return hsls;
	}


	public void exesql(String sql) {
		try {
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {

		}
	}

	

	
	public void closeDB() {
			db.close();
		
	}


}
