/*
 * Reads and writes several on-device SQLite files: the song catalogue, user data (favourites,
 * display board messages, connection info), an auth flag, common notices, a play log, ad info, and
 * a generated list database. Most methods follow one pattern. They build a MySQLiteOpenHelper,
 * passing a full path under FilePathConst.DATABASE_PATH on SDK 28 and below and a bare file name
 * above it. They open a connection, run one query (often SQL supplied by QueryManager), copy the
 * cursor into values or data objects, and close everything in finally. No connection is kept
 * between calls; the only shared state is the context and the lazily created instance. Most
 * failures are logged and turned into a default result (empty list, false, null or a preset
 * string) rather than thrown. A few methods call each other: song lists look up favourites, the
 * play-log read purges failed rows first, and the favourite merge reuses the favourite delete and
 * insert.
 */
package ph.raldevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.RegexManager;
import ph.raldevel.data.BanConnectInfoData;
import ph.raldevel.data.FunBoardData;
import ph.raldevel.data.ListRecordingData;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.ListSongData.LoveFlag;
import ph.raldevel.data.ReserveSongData;
import ph.raldevel.data.SearchSongData;
import ph.raldevel.fragment.base.AbsMenuBaseFragment.MenuList;

/**
 * Holds no open database between calls, so each public method can be called on its own in any
 * order; the cost is one open and close per call.
 */
public class SQLiteHandler {

	/**
	 * Log tag used by the timing and status logs of the search, vacuum and list-building methods.
	 */
	public static final String TAG = "SQLite";

	/**
	 * Passed to every helper, and used for getDataDir when makeListDB and mergeUserList build
	 * absolute paths on SDK levels above 28.
	 */
	private Context _context;
	/**
	 * Shared instance returned by getInstance; it keeps the context it was first created with.
	 */
	private static SQLiteHandler _instance = null;

	/**
	 * Public, so code can also create separate handlers; they behave the same because the class
	 * keeps no state besides the context.
	 */
	public SQLiteHandler(Context mContext) {
		_context = mContext;
	}

	/**
	 * Creates the shared handler on the first call only; the context passed on later calls is
	 * ignored.
	 */
	public static SQLiteHandler getInstance(Context mContext) { 
		if (_instance == null) {
			_instance = new SQLiteHandler(mContext);
		}
		return _instance;
	} 

	/**
	 * Execute Query
	 * @param mSql : Execute Query
	 */
	public void excuteQuery(String mSql, String dbPath) {
		// Runs one arbitrary SQL statement against the named database file. Failures are only
		// logged, so the caller gets no signal that the statement did not run.
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			// On SDK 28 and below the helper receives the file name joined to
			// FilePathConst.DATABASE_PATH; above that it receives the bare name. The same branch
			// appears in nearly every method below.
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/" + dbPath);
			}else{
				helper = new MySQLiteOpenHelper(_context, dbPath);
			}
			mDB = helper.getWritableDatabase();
			mDB.execSQL(mSql);
		} catch (SQLiteException e) {
			TjLog.d("excuteQuery", e.getMessage());
		} catch (Exception e) {
			TjLog.d("excuteQuery", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}
	}

	/**
	 * Execute Query
	 * @param mSql : Execute Query
	 */
	public boolean insertSongQuery(String mSql) {
		// Opening the database happens before the try, so a failure to open reaches the caller as
		// an exception rather than a false return.
		boolean result = false;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		if(Build.VERSION.SDK_INT <= 28){	//Android P
			helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
		}else{
			helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
		}
		mDB = helper.getWritableDatabase();

		// All split statements and the two index commands run in one transaction, so a failure in
		// any of them rolls back the whole batch and the method returns false.
		mDB.beginTransaction();
		try {

			// Splits on every ';', so a statement whose string literal contains a semicolon would
			// be cut in two and fail; the caller's SQL must avoid that.
			String arrsql[] = mSql.split(";");

			for (int i = 0; i < arrsql.length; i++) {
				mDB.execSQL(arrsql[i].toString());
			}
			// In an SQLite full-text table, inserting 'rebuild' and then 'optimize' into the
			// column named after the table runs index commands rather than adding data rows. The
			// commands run after the new rows so the index covers them.
			mDB.execSQL("INSERT INTO TB_SongData(TB_SongData) VALUES('rebuild'); ");
			mDB.execSQL("INSERT INTO TB_SongData(TB_SongData) VALUES('optimize'); ");

			// Only reached when every statement succeeded; endTransaction in finally commits in
			// that case and rolls back otherwise.
			mDB.setTransactionSuccessful();
			result = true;

		} catch (SQLiteException e) {
			TjLog.d("excuteQuery", e.getMessage());
		} catch (Exception e) {
			TjLog.d("excuteQuery", e.getMessage());
		} finally {
			// endTransaction is wrapped so that an error here cannot skip closing the database.
			try {
				mDB.endTransaction();
			} catch (Exception e1) {
			}
			if (mDB != null) {
				mDB.close();
			}
		}

		return result;
	}

	/**
	 * Returns the check_yn value of the last row in TB_AuthImsi. It returns "N" when the table is
	 * empty or the read fails, so a missing flag reads as not yet confirmed.
	 */
	public String selectDialogYN(){

		Cursor cur = null;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		String selectDialogYN = "N";

		try{
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJAuthImsi.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJAuthImsi.db");
			}
			mDB = helper.getReadableDatabase();
			cur = mDB.rawQuery("select check_yn from TB_AuthImsi ", null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {

						// Each row overwrites the previous value, so only the last row counts when
						// there are several.
						selectDialogYN = cur.getString(0);

					} while (cur.moveToNext());

				}
			}
		}catch (SQLiteException e) {
			TjLog.d("selectAutoLoginInfo", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectAutoLoginInfo", e.getMessage());

		} finally {
			if(mDB != null){
				mDB.close();
			}

			if(cur != null){
				cur.close();
			}
		}

		return selectDialogYN;
	}

	/**
	 * Sets check_yn to "Y" on every row of TB_AuthImsi (no where clause). After this,
	 * selectDialogYN returns "Y" as long as a row exists.
	 */
	public void updateDialogYN(){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try{

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJAuthImsi.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJAuthImsi.db");
			}
			mDB = helper.getWritableDatabase();

			ContentValues authdata = new ContentValues();
			authdata.put("check_yn", "Y");
			mDB.update("TB_AuthImsi", authdata, null, null);

		}catch (SQLiteException e) {
			TjLog.d("selectAutoLoginInfo", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectAutoLoginInfo", e.getMessage());
		} finally {

			if(mDB != null){
				mDB.close();
			}
		}

	}

	/**
	 * Returns the last stored connection row from TB_UserBanjugiInfo, or null when the table is
	 * empty or the read fails; callers must handle null.
	 */
	public BanConnectInfoData selectBanConnectInfo() {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cursor = null;
		BanConnectInfoData banConInfo = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.getReadableDatabase();

			// apPower is selected as column 5 but never read from the cursor, because the value is
			// replaced below.
			cursor = mDB.rawQuery(" Select mode, ssid, ssidpwd, identityno,  comVer, apPower, regdate FROM TB_UserBanjugiInfo", null);

			if (cursor != null && cursor.getCount() != 0) {

				if (cursor.moveToFirst()) {

					do {

						String mMode 		= cursor.getString(0);
						String mSsid 		= cursor.getString(1);
						String mSsidPwd 	= cursor.getString(2);
						String mIdentityNo 	= cursor.getString(3);
						String comVer		= cursor.getString(4);
						String apPower	    = "100"; //전원은 무조건 ON 으로 보낸다.
						String regdate	= cursor.getString(6);

						// A new object is built per row, so with several rows only the last one is
						// returned.
						banConInfo = new BanConnectInfoData(mMode, mSsid, mSsidPwd, mIdentityNo, comVer, apPower, regdate);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if(mDB != null){
				mDB.close();
			}

			if(cursor != null) {
				cursor.close();
			}
		}
		
		return banConInfo;
	}

	/**
	 * Replaces the stored connection info. All existing rows are deleted first, so the table holds
	 * at most one row afterwards.
	 */
	public void insertBanConnectInfo(BanConnectInfoData mBanConInfo) {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			// Reading the ssid before anything else means a null argument fails here; the failure
			// is caught by the generic handler and nothing is deleted.
			TjLog.d("insertBanConnectInfo", "ssid : "+ mBanConInfo.get_ssid());
			
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 16);
			
			//기존 막주기 Data 삭제
			mDB.delete("TB_UserBanjugiInfo", null, null);

			// When mode is null or empty nothing is inserted after the delete, so passing such an
			// object clears the stored info.
			if (mBanConInfo.get_mode() != null && !mBanConInfo.get_mode().equals("")) {
				ContentValues val = new ContentValues();
				val.put("mode", mBanConInfo.get_mode());
				val.put("ssid", mBanConInfo.get_ssid());
				val.put("ssidpwd", mBanConInfo.get_ssidpwd());
				val.put("identityno", mBanConInfo.get_identityno());
				// comVer and apPower are stored as text via String.valueOf, whatever their type in
				// the data object.
				val.put("comVer", String.valueOf(mBanConInfo.get_comVer()));
				val.put("apPower", String.valueOf(mBanConInfo.get_apPower()));

				Date d = new Date();
				long currTime = System.currentTimeMillis();
				d.setTime((long) currTime);
					
				// regdate is the current day as eight digits in the device's default time zone,
				// for example year, month and day written with no separators.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				val.put("regdate", df.format(d));
				
				// insertOrThrow raises on a constraint error, which is then logged as a failure
				// and leaves the table empty after the delete.
				mDB.insertOrThrow("TB_UserBanjugiInfo", null, val);
			}

		} catch (SQLException e) {
			TjLog.d("insertNotice", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertNotice", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

	}

	/**
	 * Sets BuyDate on every TB_AsVolInfo row with the given VolNo. It returns true whenever the
	 * update runs without error, even if no row matched, because the affected row count is
	 * ignored.
	 */
	public boolean updateVolInfo(String volno, String buyDate){

		boolean result = false;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getWritableDatabase();

			ContentValues val = new ContentValues();
			val.put("BuyDate", buyDate);

			mDB.update("TB_AsVolInfo", val, "VolNo = ? ", new String[]{String.valueOf(volno)});
			result = true;

		} catch (SQLException e) {
			TjLog.d("insertLoveSong", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertLoveSong", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

		return result;
	}

	/**
	 * Rebuilds TB_AsVolInfo in TJAsVolInfo.db3 so that only rows whose buydate lies between
	 * startdate and enddate remain. Returns true unless a step throws.
	 */
	public boolean selectinsertBanVolInfo(){
		Cursor cur = null;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		boolean returnVal = false;


		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();


			StringBuilder sql = new StringBuilder();
			// The third column turns gubun into a flag: 0 when gubun is 'A', 1 for any other
			// value, including NULL, since the case has no other branch.
			sql.append("select songno, volno, case when gubun='A' then 0 else 1 end ");
			sql.append(" from ").append("TB_AsVolInfo");
			sql.append(" where buydate is not null and buydate between startdate and enddate;");

			cur = mDB.rawQuery(sql.toString(), null);

			// The delete and the insert are prepared as separate statements so that the delete can
			// run even when there is nothing to re-insert.
			String sql2 = "delete from TB_AsVolInfo;";
			String sql3 ="";

			if (cur != null && cur.getCount() != 0){
				sql3 = ""+"insert into ";
				sql3 += "TB_AsVolInfo";

				if(cur.moveToFirst()){
					int idx = 0;
					do{

						// The first row starts the select list and later rows are appended with
						// "union all". For example, rows (12, 3, 0) and (15, 4, 1) give: insert
						// into TB_AsVolInfo select 12,'3','0' union all select 15,'4','1'.
						if(idx == 0){
							sql3 += " select " + cur.getString(0) + ",'" + cur.getString(1) + "',"
									+ "'" + cur.getString(2) + "'";
						}else{
							sql3 += " union all select " + cur.getString(0) + ",'" + cur.getString(1) + "',"
									+ "'" + cur.getString(2) + "'";
						}

						idx++;

					}while(cur.moveToNext());
				}

			}else{
				//조회 결과가 0건이면 삭제만 수행하고, 커서가 없으면 아무것도 하지 않는다.
				if(cur != null && cur.getCount() == 0){
				}else{
					// With no cursor at all, the delete is cancelled too, so existing rows are
					// kept.
					sql2 = "";
				}
			}

			// The delete runs before the insert; in the other order the rows just re-inserted
			// would be removed. The reading connection is closed before switching to
			// TJAsVolInfo.db3.
			if (!TextUtils.isEmpty(sql2)){
				mDB.close();
				mDB = helper.openDatabase("TJAsVolInfo.db3", 16);
				mDB.execSQL(sql2);
			}

			// Reopens the file before inserting; the cursor's rows were already copied into sql3,
			// so closing the reading connection does not lose them.
			if (!TextUtils.isEmpty(sql3)){
				mDB.close();
				mDB = helper.openDatabase("TJAsVolInfo.db3", 16);
				mDB.execSQL(sql3);
			}

			returnVal = true;

		} catch (SQLiteException e) {
			returnVal = false;
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			returnVal = false;
			TjLog.d("selectDate", e.getMessage());

		} finally {

			if(mDB != null){
				mDB.close();
			}
			if(cur != null){
				cur.close();
			}
		}

		TjLog.d(TAG, String.format("returnVal = %b", returnVal));

		return returnVal;
	}


	/**
	 * Insert Notice data
	 * @param noticeinfo : notice message
	 */
	public boolean insertNotice(String noticeinfo) {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJCommonData.db", 16);

			ContentValues val = new ContentValues();
			val.put("notice_info", noticeinfo);
			mDB.insertOrThrow("TB_NoticeInfo", null, val);

			// The return value is held while finally closes the connection; any exception skips it
			// and reaches the false at the end.
			return true;

		} catch (SQLException e) {
			TjLog.d("insertNotice", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertNotice", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

		return false;
	}

	/**
	 * select notice data
	 */
	public String selectNotice() {
		String resultinfo = "note..";
		Cursor cur = null;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJCommonData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJCommonData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().getQueryNotice(), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {

						resultinfo = cur.getString(0);

					} while (cur.moveToNext());

				}
			}

		} catch (SQLiteException e) {

		} catch (Exception e) {

		} finally {
			if (mDB != null) {
				mDB.close();
			}

			if (cur != null) {
				cur.close();
			}
		}

		return resultinfo;
	}
	
	/**
	 * select TB_PlayLog
	 */
	public String selectPlayLog() {
		String resultinfo = "";
		Cursor cur = null;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			//전송 실패가 누적된 로그를 먼저 삭제한다.
			deleteErrPlayLog();
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				// The extra argument 2 is passed to the helper for the log database in every
				// play-log method; it is not used for the other database files.
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJLogData.db", 2);
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJLogData.db", 2);
			}
			mDB = helper.getReadableDatabase();

			// SQLite's || joins the columns with a backtick and ends each row with ';'. Two rows
			// give "r1;r2;" where each part is idx`SongNo`Title`Singer`SerialNo`RegDate; a NULL in
			// any column makes that row's value NULL.
			cur = mDB.rawQuery(" select idx || '`' || SongNo || '`' || Title || '`' || Singer || '`' || SerialNo || '`' || RegDate || ';'  from TB_PlayLog", null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) { 

					do {

						// Appending a NULL row value adds the text "null" to the result, because
						// Java string concatenation turns null into "null".
						resultinfo = resultinfo + cur.getString(0);

					} while (cur.moveToNext());

				}
			}

		} catch (Exception e) {
			TjLog.d(" ERROR selectPlayLog()", e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}

			if (mDB != null) {
				mDB.close();
			}
		}

		return resultinfo ;
	}
	
	/**
	 * Appends one play-log row. Its idx is one above the current maximum, or 1 for an empty table;
	 * for example existing idx 1, 2 and 5 give 6.
	 */
	public boolean insertPlayLog(String songno, String title, String singer, String SerialNo){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJLogData.db", 2);
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJLogData.db", 2);
			}	
			mDB = helper.openDatabase("TJLogData.db", 16);
			
			StringBuilder sql = new StringBuilder();
			// upfailcnt starts at '0'; deleteErrPlayLog removes a row once the value is above 2.
			// regdate uses SQLite's local time.
			sql.append("").append(" insert into ").append("TB_PlayLog").append(" (idx, songno, title, singer, SerialNo, upfailcnt, regdate) ");
			sql.append(" Select ")
			.append(" case when count(idx)=0 then 1 else max(idx)+1 end, ")
			.append("?,'")
			.append(RegexManager.getConvertEscapeSingleQuote(title))
			.append("','").append(RegexManager.getConvertEscapeSingleQuote(singer)).append("',?,'0', datetime('now', 'localtime') ");
			sql.append(" from ").append("TB_PlayLog");
			mDB.execSQL(sql.toString(), new Object[]{songno, SerialNo});

			return true;

		} catch (SQLException e) {
			TjLog.d("insertNotice", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertNotice", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

		return false;		
	}
	
	/**
	 * Deletes play-log rows whose upfailcnt is above 2 and then vacuums the file. Errors are
	 * logged only, so selectPlayLog continues even if the purge fails.
	 */
	public void deleteErrPlayLog(){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJLogData.db", 2);
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJLogData.db", 2);
			}
			mDB = helper.openDatabase("TJLogData.db", 16);

			StringBuilder sql = new StringBuilder();
			sql.append(" delete from ").append("TB_PlayLog")
			.append(" where ").append(" upfailcnt > ").append(2).append(" ");

			mDB.execSQL(sql.toString());
			sql.setLength(0);

			// VACUUM rewrites the file to reclaim the space freed by the delete; it has to run
			// outside a transaction, which holds here because none is open.
			mDB.execSQL(" vacuum; ");

		} catch (Exception e) {
			TjLog.d(e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}		
	}

	/**
	 * Runs a caller-supplied statement, then vacuums the log file so that space from deleted rows
	 * is released.
	 */
	public void deletePlayLog(String strSql){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {
			
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJLogData.db", 2);
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJLogData.db", 2);
			}
			mDB = helper.getWritableDatabase();

			mDB.execSQL(strSql);
			mDB.execSQL(" vacuum; ");

		} catch (Exception e) {
			TjLog.d(e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}
	}

	/**
	 * Select Reservation song info
	 * @param mSongno
	 */
	public ReserveSongData selectReserveInfo(String mSongno) {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;

		ReserveSongData reSongDto = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.openDatabase("TJSongData.db", 17);

			cur = mDB.rawQuery(QueryManager.getInstance().getMatchSongNo(mSongno), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {
						String songno = cur.getString(0);
						String title = cur.getString(1);
						String singer = cur.getString(2);
						String songType = cur.getString(3);

						// The constructor receives singer before title, which is the reverse of
						// the cursor's column order.
						reSongDto = new ReserveSongData((byte) 0, songno, singer, title, songType);

					} while (cur.moveToNext());
				}
			} else {

				reSongDto = new ReserveSongData((byte) 0, mSongno, "", "", "");
			}

		} catch (SQLiteException e) {
			TjLog.d("selectRecInfo", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectRecInfo", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return reSongDto;
	}

	/**
	 * Select Song Title
	 * @param strVal
	 * @return
	 */
	public String selectSongTitle(String strVal) {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;

		String songTitle = "";

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.openDatabase("TJSongData.db", 17);


			cur = mDB.rawQuery(QueryManager.getInstance().getMatchSongNo(strVal), null);


			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {
						songTitle = cur.getString(1);
					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectSongVer", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectSongVer", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return songTitle;
	}

	/**
	 * Select Max publish date
	 * @return
	 */
	public String getMaxPublishDate() {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;

		String strUpdate = "";

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.openDatabase("TJSongData.db", 17);

			cur = mDB.rawQuery(QueryManager.getInstance().getMaxPublishQuery(), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {
						strUpdate = cur.getString(0);
					} while (cur.moveToNext());

				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return strUpdate;
	}

	/**
	 * Select Max volume No
	 * @return
	 */
	public String getMaxVolumeNo() {

		Cursor cur = null;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		String strVolNo = "0";

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.openDatabase("TJSongData.db", 17);
			cur = mDB.rawQuery(QueryManager.getInstance().getMaxVolumeNoQuery(), null);
			if (cur != null && cur.getCount() != 0) {
				if (cur.moveToFirst()) {
					do {
						strVolNo = cur.getString(0);
					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return strVolNo;
	}

	/**
	 * Returns the row count from QueryManager's search-count query for the menu and text, or 0 on
	 * error, and logs how long the count took.
	 */
	public int searchedSongCount(MenuList mMenu, String mSearchText) {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;

		int intSongCnt = 0;

		long l_start_time = System.currentTimeMillis();

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().getQuerySongSearchCount(mMenu, mSearchText), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {

						// Reads the count as an int; if the query returned several rows, the last
						// one wins.
						intSongCnt = cur.getInt(0);

					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}

			if (cur != null) {
				cur.close();
			}
		}

		// Turns the start timestamp into elapsed milliseconds for the log line.
		l_start_time = System.currentTimeMillis() - l_start_time;
		TjLog.d(TAG, String.format("songCnt = %d(%d ms)", intSongCnt, l_start_time));

		return intSongCnt;
	}


	/**
	 * searched song info
	 * @param mMenu
	 * @param mSearchText
	 * @param sqlOption
	 * @param bfCount
	 * @return
	 */
	public ArrayList<SearchSongData> searchedSongInfo(MenuList mMenu, String mSearchText, String sqlOption, int bfCount) {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;
		ArrayList<SearchSongData> al_list = new ArrayList<SearchSongData>();

		LoveFlag blFlag = LoveFlag.NONE;

		long l_start_time = System.currentTimeMillis();

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().getQuerySongSearchList(mMenu, mSearchText, sqlOption, bfCount), null);

			TjLog.d(TAG, String.format("SearchSongCount = %d(%d ms)", cur.getCount(), System.currentTimeMillis() - l_start_time));


			if (cur != null && cur.getCount() != 0) {
				// Favourites are loaded only when results exist, on a separate connection to the
				// user data file. contains() scans the list, so each row costs time in proportion
				// to the number of favourites.
				ArrayList<String> favoriteSongList = selectMyFavoriteSongList();

				if (cur.moveToFirst()) {
					do {

						// Column 0 is the song number; it gets USE when it is in the favourite
						// list and NOTUSE otherwise. NONE is only the starting value.
						blFlag = (favoriteSongList.contains(cur.getString(0))?LoveFlag.USE:LoveFlag.NOTUSE);

						// The second constructor argument is always empty here; cursor columns 1
						// to 7 follow in order.
						al_list.add(new SearchSongData(cur.getString(0), "", cur.getString(1),
								cur.getString(2), cur.getString(3), cur.getString(4),
								cur.getString(5), cur.getString(6), cur.getString(7), blFlag));

					} while (cur.moveToNext());
				}
			}

			TjLog.d(TAG, String.format("END(%d ms)", System.currentTimeMillis() - l_start_time));

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}

			if (cur != null) {
				cur.close();
			}
		}

		return al_list;
	}

	/**
	 * Select Song Count
	 * @param mMenu
	 * @param sqlOption
	 * @return
	 */
	public int selectSongCount(MenuList mMenu, String sqlOption) {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;

		int intSongCnt = 0;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().getQueryListCount(mMenu, sqlOption), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {

						intSongCnt = cur.getInt(0);

					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} 
		finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return intSongCnt;
	}

	/**
	 * select song info
	 * @param mMenu
	 * @param sqlOption
	 * @param bfCount
	 * @return
	 */
	public ArrayList<ListSongData> selectSongInfo(MenuList mMenu, String sqlOption, int bfCount) {

		TjLog.d("selectSongInfo", "selectSongInfo start");
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;
		ArrayList<ListSongData> al_list = new ArrayList<ListSongData>();
		LoveFlag blFlag = LoveFlag.NONE;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();
			cur = mDB.rawQuery(QueryManager.getInstance().getQueryList(mMenu, sqlOption, bfCount), null);

			if (cur != null && cur.getCount() != 0) {
				ArrayList<String> favoriteSongList = selectMyFavoriteSongList();

				if (cur.moveToFirst()) {

					do {
						blFlag = (favoriteSongList.contains(cur.getString(0))?LoveFlag.USE:LoveFlag.NOTUSE);

						// Cursor column 5 goes into the second argument, ahead of columns 1 to 4;
						// the query is expected to return columns in this layout.
						al_list.add(new ListSongData(cur.getString(0), cur.getString(5),
								cur.getString(1), cur.getString(2), cur.getString(3),
								cur.getString(4), blFlag));
					} while (cur.moveToNext());

				}
			}
		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		TjLog.d("selectSongInfo", "selectSongInfo end");
		return al_list;
	}

	/**
	 * Select Volume song list
	 * @param mVol : volume number
	 * @return
	 */
	public ArrayList<ListSongData> selectVolumeSongInfo(String mVol) {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;
		ArrayList<ListSongData> al_list = new ArrayList<ListSongData>();
		LoveFlag blFlag = LoveFlag.NONE;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().getMatchVolNo(mVol), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {

						blFlag = LoveFlag.NOTUSE;

						al_list.add(new ListSongData(cur.getString(0), "", cur.getString(1),
								cur.getString(2), cur.getString(3),
								cur.getString(4), blFlag));

					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}


		return al_list;
	}

	/**
	 * Select my favorite list
	 * @return
	 */
	public ArrayList<String> selectMyFavoriteSongList() {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;
		ArrayList<String> arrMyFavorite = new ArrayList<String>();

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 17);

			cur = mDB.rawQuery(QueryManager.getInstance().getAllMyFavoriteQuery(), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {
					do {
						arrMyFavorite.add(cur.getString(0));
					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return arrMyFavorite;
	}

	/**
	 * Select my favorite song count
	 * @return
	 */
	public int getMyFavoriteCount() {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		Cursor cur = null;
		int intFavorite = 0;
		String favoriteCnt = "0";

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 17);

			cur = mDB.rawQuery(QueryManager.getInstance().getMyFavoriteCount(), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {

						favoriteCnt = cur.getString(0);

					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		// Parsing happens after the finally block and outside the try, so a non-numeric or NULL
		// value throws NumberFormatException to the caller instead of returning 0.
		intFavorite = Integer.parseInt(favoriteCnt);

		return intFavorite;
	}

	/**
	 * Builds one page of favourites. It reads favourite song numbers from the user data file, then
	 * looks up each song in the catalogue and marks every match USE.
	 */
	public ArrayList<ListSongData> myFavoriteSongInfo(int bfCount) {

		SQLiteDatabase mDB_UserData = null;
		SQLiteDatabase mDB_SongData = null;

		MySQLiteOpenHelper helper = null;

		Cursor cur1 = null;
		Cursor cur2 = null;

		ArrayList<ListSongData> al_list = new ArrayList<ListSongData>();

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}	
			// One helper opens two connections: the song catalogue it was created for, and the
			// user data file opened by name. Both are closed in finally.
			mDB_SongData = helper.getReadableDatabase();
			mDB_UserData = helper.openDatabase("TJUserData.db", 17);

			cur1 = mDB_UserData.rawQuery(QueryManager.getInstance().getMyFavoriteQuery(bfCount), null);

			if (cur1 != null && cur1.getCount() != 0) {

				if (cur1.moveToFirst()) {

					do {
						// The previous lookup cursor is closed before a new one is created, so at
						// most one catalogue cursor is open at a time; the last one is closed in
						// finally.
						if (cur2 != null) {
							cur2.close();
						}
						// Runs one catalogue query per favourite, so the output keeps the
						// favourite order. A favourite with no catalogue match is left out of the
						// page.
						cur2 = mDB_SongData.rawQuery(
								QueryManager.getInstance().getMatchSongNo(cur1.getString(0)), null);

						if (cur2 != null && cur2.getCount() != 0) {
							if (cur2.moveToFirst()) {
								do {
									al_list.add(new ListSongData(cur2.getString(0), "", cur2.getString(1),
											cur2.getString(2), cur2.getString(3),
											cur2.getString(4), LoveFlag.USE));
								} while (cur2.moveToNext());
							}

						}
					} while (cur1.moveToNext());
				}

			}

		} catch (SQLiteException e) {
			TjLog.d("selectDate", e.getMessage());

		} catch (Exception e) {
			TjLog.d("selectDate", e.getMessage());

		} finally {
			if (mDB_UserData != null) {
				mDB_UserData.close();
			}
			if (cur1 != null) {
				cur1.close();
			}
			if (mDB_SongData != null) {
				mDB_SongData.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
		}

		return al_list;
	}

	/**
	 * Insert my favorite song list
	 * @param mSongNo
	 * @return
	 */
	public boolean insertLoveSong(String mSongNo) {

		boolean result = false;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 16);

			ContentValues val = new ContentValues();
			val.put("SongNo", mSongNo);
			mDB.insertOrThrow("TB_MyFavoriteSong", null, val);
			result = true;

		} catch (SQLException e) {
			TjLog.d("insertLoveSong", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertLoveSong", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

		return result;
	}

	/**
	 * Delete my favorite song
	 * @param mSongNo
	 * @return
	 */
	public boolean deleteLoveSong(String mSongNo) {

		boolean result = false;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 16);

			mDB.delete("TB_MyFavoriteSong", "SongNo = ? ", new String[]{String.valueOf(mSongNo)});
			result = true;

		} catch (SQLiteException e) {
			TjLog.d("deleteLoveSong", e.getMessage());
		} catch (Exception e) {
			TjLog.d("deleteLoveSong", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

		return result;
	}

	/**
	 * select recording info
	 * @param mSongno
	 * @param mFileNM
	 * @return
	 */
	public ListRecordingData selectRecInfo(String mSongno, String mFileNM) {

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;

		ListRecordingData recSongDto = new ListRecordingData(mSongno, "", mFileNM);

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJSongData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJSongData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().strRecQuery(mSongno), null);

			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {
						String songno = cur.getString(0);
						String title = cur.getString(1);

						recSongDto = new ListRecordingData(songno, title, mFileNM);
					} while (cur.moveToNext());
				}
			}

		} catch (SQLiteException e) {
			TjLog.d("selectRecInfo", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectRecInfo", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return recSongDto;
	}

	/**
	 * Loads stored display-board messages. Columns 2 to 4 are parsed as Byte and column 5 as int.
	 */
	public ArrayList<FunBoardData> selectDisplayInfo(){

		ArrayList<FunBoardData> al_list = new ArrayList<FunBoardData>();

		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.getReadableDatabase();

			cur = mDB.rawQuery(QueryManager.getInstance().getQueryDisplayInfo(), null);
			if (cur != null && cur.getCount() != 0) {
				if (cur.moveToFirst()) {
					do {
						// A value that does not parse ends the loop. Both catch blocks are empty,
						// so the caller silently gets the rows read before it.
						al_list.add(new FunBoardData(
								cur.getString(0)
								, cur.getString(1)
								, Byte.valueOf(cur.getString(2))
								, Byte.valueOf(cur.getString(3))
								, Byte.valueOf(cur.getString(4))
								, Integer.parseInt(cur.getString(5))));

					} while (cur.moveToNext());

				}

			}
		} catch (SQLiteException e) {

		} catch (Exception e) {

		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null) {
				cur.close();
			}
		}

		return al_list;

	}
	/**
	 * Adds a board message while trimming old ones. Rows whose idx is 20 or more below the current
	 * maximum are deleted before the insert.
	 */
	public boolean insertBoardMsg(FunBoardData mdata){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		boolean result = false;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 16);
			// For example, with a maximum idx of 30 the rows with idx 10 or lower are deleted,
			// leaving at most 20 rows (11 to 30) before the new row 31 is added. On an empty table
			// MAX is NULL, the comparison is NULL, and nothing is deleted.
			mDB.execSQL(" DELETE FROM TB_UserDisplayInfo WHERE idx <= (SELECT MAX(idx) - 20 FROM TB_UserDisplayInfo )   ");

			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO TB_UserDisplayInfo (idx, TextMSG, color, Effect, Border, playtime ) ");
			// IFNULL makes the first message get idx 1. The insert selects from the table itself
			// to work out the next idx, so it always adds exactly one row.
			sb.append("SELECT IFNULL(max(idx),0) + 1, '");
			// The message text is escaped by RegexManager before being placed between quotes; the
			// color, effect and border codes are written as integers inside quotes, and playtime
			// is written unquoted.
			sb.append(RegexManager.getConvertEscapeSingleQuote(mdata.get_disp_cont1())).append("', '");
			sb.append((int)mdata.get_color_code()).append("', '");
			sb.append((int)mdata.get_effect_code()).append("', '");
			sb.append((int)mdata.get_border_code()).append("', ");
			sb.append(mdata.get_playtime());
			sb.append(" FROM TB_UserDisplayInfo ");

			mDB.execSQL(sb.toString());
			result = true;

		} catch (SQLException e) {
			TjLog.d("insertLoveSong", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertLoveSong", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}
		return result;

	}
	/**
	 * Deletes the board message with this idx. It returns true even when no row matched.
	 */
	public boolean deleteBoardMsg(String idx){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		boolean result = false;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJUserData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJUserData.db");
			}
			mDB = helper.openDatabase("TJUserData.db", 16);
			mDB.delete("TB_UserDisplayInfo", "idx = ? ", new String[]{String.valueOf(idx)});
			result = true;

		} catch (SQLException e) {
			TjLog.d("insertLoveSong", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertLoveSong", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}

		return result;
	}

	//광고 정보의 최대 idx 조회
	public String selectADidx(){
		// Returns "0" when TB_ADInfo is empty because of the IFNULL. It returns null only when the
		// read fails, so callers must handle both.
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;
		String value = null;

		try {

			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJAdData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJAdData.db");
			}
			mDB = helper.getReadableDatabase(); 

			cur = mDB.rawQuery("SELECT IFNULL(MAX(idx),0) as idx FROM TB_ADInfo", null);
			if(cur != null && cur.getCount() != 0){
				if(cur.moveToFirst()){
					do{
						value = cur.getString(0);
					}while(cur.moveToNext());
				}
			}
		} catch (Exception e) {
			TjLog.d( " ERROR selectPlayLog()", e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}

			if (mDB != null) {
				mDB.close();
			}
		}
		return value;

	}
	//광고 Row가 있는지 확인
	public boolean selectADInfoCount(){
		// Checks the first column of each row of the QueryManager ad count query; any value other
		// than "0" makes the result true.
		boolean strAD = false;
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		Cursor cur = null;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJAdData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJAdData.db");
			}
			mDB = helper.getReadableDatabase(); 

			cur = mDB.rawQuery(QueryManager.getInstance().strADInfoCount(), null);
			if (cur != null && cur.getCount() != 0) {

				if (cur.moveToFirst()) {

					do {
						// A NULL value here makes equals throw; the exception is caught and the
						// result stays at what earlier rows set.
						if(!cur.getString(0).equals("0")){
							strAD = true;
						}
					} while (cur.moveToNext());
				}
			}
		} catch (SQLiteException e) {
			TjLog.d("selectSongVer", e.getMessage());
		} catch (Exception e) {
			TjLog.d("selectSongVer", e.getMessage());
		} finally {
			if (mDB != null) {
				mDB.close();
			}
			if (cur != null){
				cur.close();
			}
		}
		return strAD;

	}
	//광고 정보 Insert
	public boolean insertADInfo(String idx, String start_dt, String end_dt){
		// Convenience overload that stores no jump menu. ContentValues puts a null value as a NULL
		// column.
		return insertADInfo(idx, start_dt, end_dt, null);
	}
	/**
	 * Inserts one ad row with check_YN preset to "Y". A duplicate or constraint error makes
	 * insertOrThrow throw, and the method returns false.
	 */
	public boolean insertADInfo(String idx, String start_dt, String end_dt, String jumpmenu){
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;

		boolean result = false;

		try {
			if(Build.VERSION.SDK_INT <= 28){	//Android P
				helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJAdData.db");
			}else{
				helper = new MySQLiteOpenHelper(_context, "TJAdData.db");
			}
			mDB = helper.getWritableDatabase();

			ContentValues val = new ContentValues();
			val.put("idx", idx);
			val.put("check_YN", "Y");
			val.put("jump_menu", jumpmenu);
			val.put("Start_DT", start_dt);
			val.put("End_DT", end_dt);
			mDB.insertOrThrow("TB_ADInfo", null, val);
			result = true;

		} catch (SQLException e) {
			TjLog.d("insertADInfo", e.getMessage());
		} catch (Exception e) {
			TjLog.d("insertADInfo", e.getMessage());

		} finally {
			if (mDB != null) {
				mDB.close();
			}
		}
		return result;

	}
	//광고 Check_YN Update
	public boolean updateAD(String checkvalue) {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		boolean returnVal = false;

		if(Build.VERSION.SDK_INT <= 28){	//Android P
			helper = new MySQLiteOpenHelper(_context, FilePathConst.DATABASE_PATH + "/TJAdData.db");
		}else{
			helper = new MySQLiteOpenHelper(_context, "TJAdData.db");
		}
		mDB = helper.getWritableDatabase();

		try {
			ContentValues val = new ContentValues();
			val.put("Check_YN", checkvalue);

			mDB.update("TB_ADInfo", val, null, null);
			returnVal = true;

		} catch (SQLiteException e) {
			TjLog.d("excuteQuery", e.getMessage());
		} catch (Exception e) {
			TjLog.d("excuteQuery", e.getMessage());
		} finally {
			// The surrounding try with an empty catch keeps an exception from endTransaction from
			// skipping close.
			try {
				mDB.endTransaction();
			} catch (Exception e1) {
			}
			if (mDB != null) {
				mDB.close();
			}
		}
		return returnVal;
	}
	
	/**
	 * Regenerates the new-song and hit-song tables in TJList.db3 from the song catalogue. It
	 * returns true only when the rebuild, vacuum, detach and integrity check all succeed.
	 */
	public boolean makeListDB() {
		long l_start_time = System.currentTimeMillis();
		String songDb = "";
		String listDb = "";

		// On SDK levels above 28 the paths are built from the app's data directory, because these
		// connections are opened directly with SQLiteDatabase rather than through the helper.
		if(Build.VERSION.SDK_INT > 28){	//Android P
			songDb = _context.getDataDir() + "/databases/TJSongData.db"; 
			listDb = _context.getDataDir() + "/databases/TJList.db3"; 
		}else{
			songDb = FilePathConst.DATABASE_PATH + "/TJSongData.db"; 
			listDb = FilePathConst.DATABASE_PATH + "/TJList.db3"; 
		}

		// Both files are opened before the try, so a missing file throws to the caller instead of
		// returning false.
		SQLiteDatabase mDBSongInfo = SQLiteDatabase.openDatabase(songDb, null, 17); 
		SQLiteDatabase mDBSelectInfo = SQLiteDatabase.openDatabase(listDb, null, 16); 

		TjLog.d(TAG, String.format("[1/7] DB3 OPEN   -> OK"));

		// ATTACH gives the list connection access to the catalogue's tables under the schema name
		// SongData; the QueryManager build queries run on this connection.
		mDBSelectInfo.execSQL(String.format("ATTACH DATABASE '%s' AS SongData", songDb));
		TjLog.d(TAG, String.format("[2/7] %s DB3 ATTACH -> OK", songDb));


		boolean listMade = false;
		// Both table rebuilds share one transaction, so a failure leaves both tables as they were
		// before the call.
		mDBSelectInfo.beginTransaction();

		try {
			//신곡 목록 생성
			mDBSelectInfo.execSQL("DELETE FROM TJList_NewSong");
			mDBSelectInfo.execSQL(QueryManager.getInstance().getMakeNewSongListQuery());

			// The millisecond figures in these logs are cumulative from the start of the method,
			// not per step.
			TjLog.d(TAG, String.format("[3_1/7] TJList_NewSong INSERT -> OK(%d ms)", System.currentTimeMillis() - l_start_time));



			//인기곡 목록 생성
			mDBSelectInfo.execSQL("DELETE FROM TJList_HitSong");
			mDBSelectInfo.execSQL(QueryManager.getInstance().getMakeHitSongListQuery());

			TjLog.d(TAG, String.format("[3_2/7] TJList_HitSong INSERT -> OK(%d ms)", System.currentTimeMillis() - l_start_time));
			mDBSelectInfo.setTransactionSuccessful();
			listMade = true;

		} catch (SQLiteException e) {
			TjLog.e(TAG, e.getMessage());
			TjLog.e(TAG, String.format("SQLiteException(TJSongInfo) : ROLLBACK -> return(false)"));
			// The finally block runs before this return, ending the transaction without success (a
			// rollback) and closing both connections.
			return false;
		} catch (Exception e) {
			TjLog.e(TAG, e.getMessage());
			TjLog.e(TAG, String.format("Exception(TJSongInfo) : ROLLBACK -> return(false)"));
			return false;
		} finally {
			mDBSelectInfo.endTransaction();
			// Connections are closed here only on failure; on success they stay open for the
			// vacuum, detach and integrity check below.
			if (!listMade) {
				mDBSongInfo.close();
				mDBSelectInfo.close();
			}
		}

		// 리스트 DB 최적화
		mDBSelectInfo.execSQL("VACUUM");
		TjLog.d(TAG, String.format("[4/7] VACUUM(%d ms)", System.currentTimeMillis() - l_start_time));

		// Detaching after the vacuum means only the list file is left attached to this connection
		// for the integrity check.
		mDBSelectInfo.execSQL("DETACH DATABASE SongData");
		TjLog.d(TAG, String.format("[5/7] SongData DB DETACH -> OK"));


		// isDatabaseIntegrityOk runs SQLite's integrity check on this connection; a failure closes
		// both connections and returns false.
		if (!mDBSelectInfo.isDatabaseIntegrityOk()) 
		{ 
			TjLog.e(TAG, String.format("[6/7] Integrity_check -> ERROR")); 
			mDBSongInfo.close();
			mDBSelectInfo.close();
			return false; 
		}
		TjLog.d(TAG, String.format("[6/7] Integrity_check -> OK(%d ms)", System.currentTimeMillis() - l_start_time));

		// The isOpen checks guard against closing twice; setting the locals to null has no effect
		// outside this method.
		if(mDBSongInfo.isOpen()) {
			mDBSongInfo.close(); 
			mDBSongInfo = null; 
		}
		if(mDBSelectInfo.isOpen()) {
			mDBSelectInfo.close(); 
			mDBSelectInfo = null; 
		}

		TjLog.d(TAG, String.format("[7/7] DB CLOSE(%d ms)", System.currentTimeMillis() - l_start_time));

		return true;

	}

	/**
	 * TJUserData_old.db 의 애창곡을 현재 데이터 베이스로 이관한다.
	 * 
	 */
	public void mergeUserList() {
		SQLiteDatabase mDB = null;
		MySQLiteOpenHelper helper = null;
		String str_DB_PATH ="";

		if(Build.VERSION.SDK_INT > 28){	//Android P
			str_DB_PATH = _context.getDataDir() + "/databases/TJUserData_old.db"; 
		}	
		else{
			return;
		}

		// The helper gets an absolute path here, unlike the bare names other methods pass on newer
		// SDK levels.
		helper = new MySQLiteOpenHelper(_context, str_DB_PATH);
		try {
			mDB = helper.getReadableDatabase();
			Cursor cur = mDB.rawQuery(" Select SongNo FROM TB_MyFavoriteSong", null);
			if(cur != null && cur.getCount() != 0){
				if(cur.moveToFirst()){
					do{
						TjLog.d("#################### Find Recover Favorite Song : " + cur.getString(0)); 
						// Deleting before inserting keeps a song already in the current favourites
						// from being stored twice. deleteLoveSong and insertLoveSong each open and
						// close their own connection per song.
						boolean delYN = deleteLoveSong(cur.getString(0));
						TjLog.d("#################### Delete Favorite Song : " + cur.getString(0) + " ==> " + delYN );
						boolean insYN = insertLoveSong(cur.getString(0));
						TjLog.d("#################### Insert Favorite Song : " + cur.getString(0) + " ==> " + insYN );
					} while(cur.moveToNext());
				}
			}
			// The cursor and connection are closed here on the normal path; an exception skips
			// this, the cursor is not closed, and only the connection is closed in finally.
			cur.close();
			cur = null;
			mDB.close();
		} catch (SQLiteException e) {
			TjLog.d("excuteQuery", e.getMessage());
		} catch (Exception e) {
			TjLog.d("excuteQuery", e.getMessage());
		} finally {
			try {
				// The surrounding try with an empty catch keeps an exception from endTransaction
				// from skipping the close that follows.
				mDB.endTransaction();
			} catch (Exception e1) {
			}
			if (mDB != null) {
				mDB.close();
			}
		}
	}
}
