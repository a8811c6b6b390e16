/*
 * Keeps invite records in the invite_message table of invite.db: each insertion gets its own row,
 * keyed by an autoincrement id, with the sender in the username column. deleteMessage removes
 * every row of one sender, opening the writable database and closing it again on each call.
 */
package com.easemob.chatuidemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Invite messages kept per sender (username) in a local SQLite table.
 */
public class InviteMessgeDao {
	static final String TABLE_NAME = "invite_message";
	static final String COLUMN_NAME_FROM = "username";

	private final SQLiteOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "invite.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// onCreate runs only when invite.db does not exist yet, so a change to this schema
				// does not reach databases already created at version 1.
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ COLUMN_NAME_FROM + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The sender is bound as an argument, so its text matches literally, and all duplicate
		// rows for it go in one call.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
		db.close();
	}
}
