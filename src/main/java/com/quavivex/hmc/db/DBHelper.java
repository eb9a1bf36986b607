/*
 * Opens shoptreasure.db at version 4 with a history table of names and a classTable of category
 * rows, and wraps inserts, queries and deletes on both. open() must run first, because every other
 * method uses the handle it stores. The cursors returned by query and queryClass are left for the
 * caller to close.
 */
package com.quavivex.hmc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String TBL_NAME="history";
	private static final String DB_NAME="shoptreasure.db";
	private static final String CREATE_TBL="create table history(_id integer primary key autoincrement,name text)";
	private static final String TBL_ClASS="classTable";
	private static final String CREATE_ClASS_TBL="create table classTable(_id integer primary key autoincrement,id text,iconUrl text,name text,fatherId text,level text)";
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL);
		db.execSQL(CREATE_ClASS_TBL);
	}
	public void open(){
		db=getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from any older version only adds classTable; history and its rows are kept.
		db.execSQL(CREATE_ClASS_TBL);
	}
	public void insertClases(ContentValues values){
		db.insert(TBL_ClASS, null, values);
	}
	public void insert(ContentValues values) {
		db.insert(TBL_NAME, null, values);
	}

	public Cursor query() {
		Cursor c=db.query(TBL_NAME, null, null, null, null, null, null);
		return c;
	}
	
	public Cursor queryClass(String selection,String id){
		// Exactly one value is bound, so selection needs one ? placeholder, for example
		// "fatherId=?" with id "3".
		Cursor c=db.query(TBL_ClASS, null, selection, new String[]{id}, null, null, null);
		return c;
	}
	public void delClass(){
		db.delete(TBL_ClASS, null, null);
	}
	public void del(int id) {
		db.delete(TBL_NAME, "_id=?", new String[] { String.valueOf(id) });
	}
	
	public void delName() {
		db.delete(TBL_NAME, null, null);
	}

	@Override
	public void close() {
		if(db!=null){
			db.close();
		}
	}
}
