/*
 * Opens the local SQLite database of saved drawings and creates its single drawinginfo table,
 * which holds a template name, a frame number and three images as BLOBs.
 */
package com.zenrano.ilcoccupation.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DrawingDB extends SQLiteOpenHelper{
	private static final String DBNAME = "zenrano_drawingvehicle.db";
	private static final int VERSION = 1;
	public DrawingDB(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDrawinginfoTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	private void createDrawinginfoTable(SQLiteDatabase db){
		// Dropping first is what lets onUpgrade reuse this method to reset the table.
		db.execSQL("DROP TABLE IF EXISTS drawinginfo");
		db.execSQL("create table if not exists drawinginfo(id integer primary key autoincrement,template varchar(20),picframe integer,fillbmp BLOB,paintbmp BLOB,combinedbmp BLOB)");
	}

}
