/*
 * SQLite helper for the feed cache database feeds.db; it creates the single feeds table and
 * rebuilds it whenever the schema version changes.
 */
package com.brarilio.gl.feeds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedDbHelper extends SQLiteOpenHelper {

	private static final String database_name = "feeds.db";
	
	/**
	 * Raising this number makes onUpgrade drop and recreate feeds, discarding every cached row.
	 */
	private static final int database_version   = 2;
	
	public FeedDbHelper(Context context) {
		
		super(context, database_name, null, database_version);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
        // FeedStore's positional INSERT relies on this column order: _id, game_id, category,
        // feed_id, feed_content, feed_type, comment_count, like_count.
        String feedTableSql  = 
        		"CREATE TABLE IF NOT EXISTS feeds(" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"game_id INTEGER," +
        		"category VARCHAR," +
        		"feed_id VARCHAR," +
        		"feed_content VARCHAR," +
        		"feed_type VARCHAR," +
        		"comment_count INTEGER," +
        		"like_count INTEGER" +
        		")";
        db.execSQL(feedTableSql);
        
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if (oldVersion != newVersion) {
			
			db.execSQL("DROP TABLE IF EXISTS feeds");
			
			onCreate(db);
			
		}
		
	}

}
