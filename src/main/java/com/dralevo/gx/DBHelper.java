/*
 * Defines the SQLite schema that the three manager classes share: an item table keyed by id, a
 * table holding one saved value per type, and a category table keyed by code. Raising
 * DATABASE_VERSION makes onUpgrade drop all three tables and rebuild them empty, so every cached
 * row is lost.
 */
package com.dralevo.gx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


public class DBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 22;
	public DBHelper(Context context) {
		super(context, "dralevo_gx", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create table mi_list(id varchar primary key " + ",type varchar"
				+ ",title varchar"
				+ " not null,content not null);";
		db.execSQL(sql);
		
		sql = "Create table mi_history(type varchar primary key " + ",value varchar"
			+ " not null);";
		db.execSQL(sql);

		sql = "Create table mi_cat(code varchar primary key " + ",text varchar"
		+ " not null);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS mi_list ";
		db.execSQL(sql);
		
		sql = " DROP TABLE IF EXISTS mi_history ";
		db.execSQL(sql);
		
		sql = " DROP TABLE IF EXISTS mi_cat ";
		db.execSQL(sql);

		onCreate(db);
	}
}
