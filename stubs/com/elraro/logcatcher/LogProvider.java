package com.elraro.logcatcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obbetia.framework.skysdk.logger.ServerLogInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in: the TV's log service provider behind ServerLogInfo's URIs. It keeps the app, crash and
 * anchor logs in SQLite; an anchor is addressed by the JSON path segment {anchorkey, pkgkey}.
 */
public class LogProvider extends ContentProvider {
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ServerLogInfo.AUTOR, "apploginfo", ServerLogInfo.APPLOGINSERTCODE);
		MATCHER.addURI(ServerLogInfo.AUTOR, "crashloginfo", ServerLogInfo.CRASHLOGINSERTCODE);
		MATCHER.addURI(ServerLogInfo.AUTOR, "anchorloginfo", ServerLogInfo.ANCHORLOGINSERTCODE);
		MATCHER.addURI(ServerLogInfo.AUTOR, "anchorlogchecksub/*", ServerLogInfo.ANCHORLOGCHECKNOSUBMITURICODE);
	}

	private static final String LOG_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "insert_time INTEGER, issubmit INTEGER, realtime INTEGER, name TEXT, productid TEXT, "
			+ "logtype TEXT, logtypename TEXT, loglevel TEXT, logmessage TEXT";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), ServerLogInfo.DBNAME, null, ServerLogInfo.LOGDBVERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + ServerLogInfo.APPTABLENAME + " (" + LOG_COLUMNS + ")");
				db.execSQL("CREATE TABLE " + ServerLogInfo.CRASHTABLENAME + " (" + LOG_COLUMNS
						+ ", logmsgmd5 TEXT, logmsgcnt INTEGER)");
				db.execSQL("CREATE TABLE " + ServerLogInfo.ANCHORTABLENAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "anchorkey TEXT, name TEXT, needsubmit INTEGER, starttime INTEGER, endtime INTEGER, extrastring TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(int code) {
		switch (code) {
		case ServerLogInfo.APPLOGINSERTCODE: return ServerLogInfo.APPTABLENAME;
		case ServerLogInfo.CRASHLOGINSERTCODE: return ServerLogInfo.CRASHTABLENAME;
		case ServerLogInfo.ANCHORLOGINSERTCODE:
		case ServerLogInfo.ANCHORLOGCHECKNOSUBMITURICODE: return ServerLogInfo.ANCHORTABLENAME;
		default: return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		int code = MATCHER.match(uri);
		if (table(code) == null) {
			return null;
		}
		return code == ServerLogInfo.ANCHORLOGCHECKNOSUBMITURICODE ? ServerLogInfo.CONTENT_TYPE_ITEM
				: ServerLogInfo.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = MATCHER.match(uri);
		String table = table(code);
		if (table == null || code == ServerLogInfo.ANCHORLOGCHECKNOSUBMITURICODE) {
			return null;
		}
		ContentValues row = new ContentValues(values);
		if (code != ServerLogInfo.ANCHORLOGINSERTCODE) {
			row.put("insert_time", System.currentTimeMillis());
		}
		long id = helper.getWritableDatabase().insert(table, null, row);
		return ContentUris.withAppendedId(uri, id);
	}

	/** For the anchor path the selection is the anchor key and package of the path segment. */
	private static String[] anchorArgs(Uri uri) {
		try {
			JSONObject key = new JSONObject(uri.getLastPathSegment());
			return new String[] { key.optString("anchorkey"), key.optString("pkgkey") };
		} catch (JSONException e) {
			return new String[] { "", "" };
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = MATCHER.match(uri);
		String table = table(code);
		if (table == null) {
			return null;
		}
		if (code == ServerLogInfo.ANCHORLOGCHECKNOSUBMITURICODE) {
			selection = "anchorkey = ? AND name = ?";
			selectionArgs = anchorArgs(uri);
		}
		return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
				sortOrder == null ? "_id desc" : sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = MATCHER.match(uri);
		String table = table(code);
		if (table == null) {
			return 0;
		}
		if (code == ServerLogInfo.ANCHORLOGCHECKNOSUBMITURICODE) {
			selection = "anchorkey = ? AND name = ?";
			selectionArgs = anchorArgs(uri);
		}
		return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
