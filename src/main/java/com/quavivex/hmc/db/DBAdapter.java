/*
 * Keeps a category tree in a local SQLite file and hands it out as lists of string maps. open()
 * builds a DBOpenHelper, which creates both tables the first time the file is made. It stores the
 * resulting handle in a static field that every other method uses, so open() must run before any
 * insert, query or delete. Rows are written one at a time with insert, cleared with deleteAllData,
 * and read back as level 1 rows, level 2 and 3 rows under a given fatherId, or level 9 rows.
 * close() releases the shared handle.
 */
package com.quavivex.hmc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps people.db. It creates all_goods, a flat category list in which each row carries fatherId,
 * id, level and name, all stored as text, and content_ct, which deleteOne_ct deletes from.
 */
public class DBAdapter {
    /**
     * Version passed to DBOpenHelper; onUpgrade runs only when this number rises above the one
     * stored in the file.
     */
    private static final String DB_NAME = "people.db";
    private static final int DB_VERSION = 1;
    public static final String ID = "id_";

    public static final String ID_ = "id";
    public static final String gender = "gender";
    public static final String phoneNo = "phoneNo";
    public static final String nick = "nick";
    public static final String headImage = "headImage";
    public static final String contact_contents = "contact_contents";
    public static final String distance = "distance";
    public static final String TIME = "time";
    public static final String contact_time = "contact_time";
    public static final String type = "type";

    public static final String CONTACTS = "contact_comment";
    public static final String FRIDENDS = "fridends";

    private static final String DB_CT = "content_ct";
    public static final String TYPE = "type";
    public static final String key_contents = "key_content";
    public static final String recpids = "recpid";
    public static final String sendids = "sendid";

    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_AGE = "age";
    public static final String KEY_HEIGHT = "height";

    /**
     * Static, so one handle is shared by every DBAdapter instance: open() on any instance replaces
     * it, and close() on any instance nulls it for all.
     */
    private static SQLiteDatabase db;
    private final Context context;
    private DBOpenHelper dbOpenHelper;
    /**
     * Column names of all_goods, which also serve as the keys of the maps the query methods
     * return, such as "id", "name" and "fatherId".
     */
    private static final String IDS = "id";
    private static final String LEVEl = "level";
    private static final String NAME = "name";

    private static final String DB_GOODS = "all_goods";
    private static final String FATHER_ID = "fatherId";
    

    public static final String isOnline = "isOnline";

    public DBAdapter(Context _context) {
        this.context = _context;
    }

    // 关闭数据库，释放所占用的资源
    public void close() {
        // The null check lets close() be called twice or before open() without error.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    // 打开或者创建数据库
    public void open() throws SQLiteException {
        dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
        // Falls back to a readable handle when getWritableDatabase throws a SQLiteException; other
        // failures reach the caller.
        try {
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = dbOpenHelper.getReadableDatabase();
        }
    }

   

    // 删除一条记录
    public long deleteOne_ct(long rowId) {
        // Matches the sendid column, not a row id: rowId 42 builds the clause sendid=42 and
        // removes every content_ct row with that value; returns the count deleted, 0 when none
        // match.
        return db.delete(DB_CT, sendids + "=" + rowId, null);
    }

  
    public void insert(String fatherId, String id, String level, String name) {
        // The table has no key or uniqueness, so inserting the same four values twice gives two
        // rows; the row id or -1 from db.insert is discarded.
        ContentValues cValue = new ContentValues();
        cValue.put(FATHER_ID, fatherId);
        cValue.put(IDS, id);
        cValue.put(LEVEl, level);
        cValue.put(NAME, name);
        

        db.insert(DB_GOODS, null, cValue);
    }
    
    public ArrayList<HashMap<String, String>> query() {
        ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> maps = null;
        String name = null;
        String id = null;
        String fatherId = null;
        // Each level 1 row becomes a new map of name, id and fatherId; an empty table gives an
        // empty list.
        String sql = "select * from " + DB_GOODS + " where level=1 ";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
        	maps = new HashMap<String, String>();
            name = c.getString(c.getColumnIndex(NAME));
            id = c.getString(c.getColumnIndex(IDS));
            fatherId = c.getString(c.getColumnIndex(FATHER_ID));
            maps.put(NAME, name);
            maps.put(IDS, id);
            maps.put(FATHER_ID, fatherId);
            map.add(maps);
        }
        c.close();
        return map;
    }
    public long deleteAllData(){
    	// A null where clause deletes every row of all_goods and returns how many were removed;
    	// content_ct is untouched.
    	return db.delete(DB_GOODS, null, null);
    }
    

    // 查询某个父分类下的二级分类
    public ArrayList<HashMap<String, String>> query_2(String fatherId) {
        ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
        // a null parent matches no rows
        if (fatherId == null) {
            return map;
        }
        HashMap<String, String> maps = null;
        String name = null;
        String id = null;
        String fri = null;
        // fatherId is bound as an argument rather than joined into the SQL, so a value such as "5"
        // matches rows whose fatherId text is "5".
        String sql = "select * from " + DB_GOODS + " where  "+LEVEl+"=2 and "+FATHER_ID+"=?";
        Cursor c = db.rawQuery(sql, new String[]{fatherId});
        while (c.moveToNext()) {
            maps = new HashMap<String, String>();
            name = c.getString(c.getColumnIndex(NAME));
            id = c.getString(c.getColumnIndex(IDS));
            fri = c.getString(c.getColumnIndex(FATHER_ID));
            maps.put(NAME, name);
            maps.put(IDS, id);
            maps.put(FATHER_ID, fri);
            map.add(maps);
        }
        c.close();
        return map;
    }
    
    
    public ArrayList<HashMap<String, String>> query_3(String fatherId) {
    	ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
    	// a null parent matches no rows
    	if (fatherId == null) {
    		return map;
    	}
    	HashMap<String, String> maps = null;
    	String name = null;
    	String id = null;
    	String fri = null;
    	// Same shape as query_2, one level deeper: given a level 2 id, it returns the level 3 rows
    	// whose fatherId equals it.
    	String sql = "select * from " + DB_GOODS + " where  "+LEVEl+"=3 and "+FATHER_ID+"=?";
    	Cursor c = db.rawQuery(sql, new String[]{fatherId});
    	while (c.moveToNext()) {
    		maps = new HashMap<String, String>();
    		name = c.getString(c.getColumnIndex(NAME));
    		id = c.getString(c.getColumnIndex(IDS));
    		fri = c.getString(c.getColumnIndex(FATHER_ID));
    		maps.put(NAME, name);
    		maps.put(IDS, id);
    		maps.put(FATHER_ID, fri);
    		map.add(maps);
    	}
    	c.close();
    	return map;
    }
    
    
    public ArrayList<HashMap<String, String>> query_all_p() {
        ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> maps = null;
        String name = null;
        String id = null;
        // Level 9 maps carry only name and id, with no fatherId key.
        String sql = "select * from " + DB_GOODS + " where  level=9 ";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            maps = new HashMap<String, String>();
            name = c.getString(c.getColumnIndex(NAME));
            id = c.getString(c.getColumnIndex(IDS));
            maps.put(NAME, name);
            maps.put(IDS, id);
            map.add(maps);
        }
        c.close();
        return map;
    }
  

    private static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Every column of both tables is text, so ids and levels come back from getString as the
         * strings that were inserted.
         */
        private static final String sql_content = "create table "
                + DB_GOODS + " (" + FATHER_ID + " text, " + IDS + " text,"+LEVEl + "  text," + NAME + " text);";
        private static final String sql_ct = "create table "
                + DB_CT + " (" + TYPE + " text, " + key_contents + " text, " + recpids + " text, " + sendids + " text);";
        
       

        @Override
        public void onCreate(SQLiteDatabase _db) {
            _db.execSQL(sql_content);
            _db.execSQL(sql_ct);
        }

        /**
         * With DB_VERSION at 1 this is not reached; raising the version would run this empty body
         * and leave existing tables and rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
                int _newVersion) {
        }
    }
}
