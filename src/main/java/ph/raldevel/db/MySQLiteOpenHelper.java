/*
 * Wraps the platform SQLite helper for several database files, fixing one file name and schema
 * version per instance and also opening files directly by path. onCreate is empty, so the helper
 * builds no schema itself. onUpgrade acts only when the log database moves up from version 1: it
 * asks columnExistsInTable whether TB_PlayLog has SerialNo and adds the column inside a
 * transaction if not. onDowngrade only logs.
 */
package ph.raldevel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.FilePathConst;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Default version used by the two-argument constructor; passing DB_LOGDATA_VERSION for the log
	 * file makes the framework call onUpgrade with oldVersion 1 on a file still at version 1.
	 */
	public static final int DATABASE_VERSION = 1;   //db 버전
	public static final int DB_LOGDATA_VERSION = 2;   //db 버전

	public static final String DB_ADDATA = "TJAdData.db";
	public static final String DB_COMMONDATA = "TJCommonData.db";
	public static final String DB_LIST = "TJList.db3";
	public static final String DB_LOGDATA = "TJLogData.db";// 로그관련
	public static final String DB_SONGDATA = "TJSongData.db";
	public static final String DB_USERDATA = "TJUserData.db";
	public static final String DB_ASVOLINFO = "TJAsVolInfo.db3";

	private Context _context;
	/**
	 * Set by the constructor and read by onUpgrade to tell which file is being upgraded.
	 */
	private String _nowDBName="";

	public MySQLiteOpenHelper(Context context, String DB_Name) {
		this(context, DB_Name, DATABASE_VERSION);
	}
	
	public MySQLiteOpenHelper(Context context, String DB_Name,int version) {
		super(context, DB_Name, null, version);
		_context = context;
		_nowDBName =DB_Name;
	}
	
	public SQLiteDatabase openDatabase(String mDB_Name, int openFlag){
		// Above API level 28 the path is built under the app data directory's databases folder;
		// otherwise a fixed path constant is the prefix. A database opened this way skips the
		// helper's version check, so onUpgrade does not run for it.
		return Build.VERSION.SDK_INT > 28? SQLiteDatabase.openDatabase(_context.getDataDir()+ "/databases/" + mDB_Name, null, openFlag): SQLiteDatabase.openDatabase(FilePathConst.DATABASE_PATH + "/" + mDB_Name, null, openFlag);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	
	// DB Version Up
	// oldVersion < newVersion일 때 호출. 즉, 실제 db의 버전업그레이드 시 호출
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// 버전2 로그 DB version.
		if( _nowDBName.equals(DB_LOGDATA) && oldVersion == 1 ){

			boolean transactionStarted = false;
			try {
				// 신규 파라미터 추가
				if (!columnExistsInTable(db, "TB_PlayLog", "SerialNo")) {
					TjLog.d("add column ");
					db.beginTransaction();
					transactionStarted = true;
					// The column is nullable with a NULL default, so existing rows get NULL for
					// SerialNo. Without setTransactionSuccessful, endTransaction would roll the
					// ALTER back.
					db.execSQL("ALTER TABLE TB_PlayLog ADD COLUMN SerialNo nVarchar(20) DEFAULT NULL ");
					db.setTransactionSuccessful();
				}
			}catch (IllegalStateException e){
				// Only IllegalStateException is caught; an SQLException from the ALTER leaves
				// onUpgrade after the finally block ends the transaction.
				TjLog.d( e.getMessage() );
			}finally {
				// only end the transaction opened above
				if (transactionStarted) {
					db.endTransaction();
				}
			}
		}
	}

	public boolean columnExistsInTable(SQLiteDatabase db, String table, String columnToCheck) {
		Cursor cursor = null;
		int columnIndex;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the column names, so
			// getColumnIndex can be checked without reading any data.
			cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			columnIndex = cursor.getColumnIndex(columnToCheck);

			if (columnIndex != -1) {
				return true;
			} else {
				return false;
			}
		} catch (SQLiteException ex) {
			// A missing table makes the query throw, which is reported as the column being absent,
			// so onUpgrade would still try the ALTER.
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	// oldVersion > newVersion일 때 호출. 즉, 실제 db의 버전다운그레이드 시
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TjLog.d("onDowngrade");
	}
	
}
