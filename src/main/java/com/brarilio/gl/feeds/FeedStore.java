/*
 * Process-wide cache of news feed items in the feeds table, keyed by game id and category.
 * getInstance creates the single instance and opens, or reopens, its writable database, so every
 * use should go through it, since the constructor sets nothing. insertFeeds writes NewsItem lists,
 * queryFeeds rebuilds them, and deleteFeeds and clearAll remove rows.
 */
package com.brarilio.gl.feeds;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarilio.gl.data.NewsItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedStore {
	
	public static FeedStore instance   = null;

	private SQLiteDatabase database;

	private FeedDbHelper dbHelper;
	
	public static FeedStore getInstance(Context context) {
		
		if (instance == null) {
			
			instance   = new FeedStore(context);
			
		}
		
		if (instance.dbHelper == null) {
			
			instance.dbHelper = new FeedDbHelper(context);
			
		}
		
		// Reopens the database after close(), since a closed database reports isOpen as false.
		if (instance.database == null || !instance.database.isOpen()) {
			
			instance.database = instance.dbHelper.getWritableDatabase();
			
		}
  
		return instance;
		
	}
	
	public FeedStore(Context context) {
		
	}
	
	/**
	 * All rows are written in one transaction: if any insert throws, endTransaction runs without
	 * setTransactionSuccessful, and nothing from the list is kept.
	 */
	public void insertFeeds(ArrayList feeds, int gameId) {
		
		database.beginTransaction();
    	
    	try {
    		
    		Iterator iter = feeds.iterator();
    	
    		while (iter.hasNext()) {
    			
    			NewsItem news = (NewsItem) iter.next();
    		
    	        // Values follow the table's column order, and null lets AUTOINCREMENT assign _id.
    	        // The raw JSON goes into feed_content and the summary into feed_type, which
    	        // queryFeeds reads back as both the parse type and the summary.
    	        database.execSQL("INSERT INTO feeds VALUES(null, ?, ?, ?, ?, ?, ?, ?)", 
    	        				 new Object[]{gameId, news.getCategory(), news.getFeedId(), news.getRawJson(news.getSummary()), 
    	        					          news.getSummary(), news.getCommentCount(), news.getLikeCount()});
    	    
    		}
    	
			database.setTransactionSuccessful();
        
		} finally {
		  
    	    database.endTransaction();
		
		}
		
	}
	
	public void deleteFeeds(int gameId, String category) {
		
		String sql = "delete from feeds where game_id = ? and category = ?";
		
		// A null category becomes the text "null", which does not match rows stored with a SQL
		// NULL category.
		database.execSQL(sql, new Object[]{String.valueOf(gameId), String.valueOf(category)});
    
	}
	
	public ArrayList queryFeeds(int gameId, String category) {
		
		ArrayList feeds = new ArrayList();
		
		String sql = "select * from feeds where game_id = ? and category = ?"; 
	  
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(gameId), String.valueOf(category)});
	    
		while (cursor.moveToNext()) {
	        
			NewsItem news = new NewsItem();
	        news.setFeedId(cursor.getString(cursor.getColumnIndex("feed_id")));
	        try {
				news.parse(new JSONObject(cursor.getString(cursor.getColumnIndex("feed_content"))), 
						cursor.getString(cursor.getColumnIndex("feed_type")));
			} catch (JSONException e) {
				// A malformed feed_content only prints a trace; the item is still added with the
				// columns that are set directly.
				e.printStackTrace();
			}
	        news.setSummary(cursor.getString(cursor.getColumnIndex("feed_type")));
	        news.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
	        try {
				news.parse(new JSONObject(cursor.getString(cursor.getColumnIndex("feed_content"))), 
						cursor.getString(cursor.getColumnIndex("feed_type")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        news.setLikeCount(cursor.getInt(cursor.getColumnIndex("like_count")));
	        
	        feeds.add(news);
	    
		}
	    
		cursor.close();
	    
		return feeds;
    
	}

	public void close() {
		
		database.close();
    
	}
	
	public void clearAll() {
		
		String sql = "delete from feeds"; 
		
		database.execSQL(sql);
		
		// Resetting the AUTOINCREMENT counter makes the next insert receive _id 1 again.
		database.execSQL("update sqlite_sequence set seq= 0 where name = 'feeds'");
    
	}

}
