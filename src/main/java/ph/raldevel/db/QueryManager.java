/*
 * Builds SQLite query strings for a song catalogue kept in full-text tables and returns them as
 * text for callers to run. The list, count and search builders all call getPublishDate, which
 * returns the filter that limits rows to songs the current device info allows. Each query must
 * therefore put that filter right after its FROM and JOIN parts and add any further conditions
 * with AND. User text goes through escapeSql before it is joined into the SQL. Paged queries take
 * PAGE_COUNT rows from an offset the caller tracks, and each list builder has a count builder with
 * the same filters so totals match the pages.
 */
package ph.raldevel.db;

import android.text.TextUtils;

import kr.tj.modcom.socket.packet.structs.innerobj.VolumeInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.GlobalVar;
import ph.raldevel.data.ConBanjugiInfo;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;

public class QueryManager {
	private static final String TAG = "QueryManager";
	
	public static final String TB_SONGDATA =                   "TB_SongData";
	public static final String TB_SONGDATA_CONTENT =           "TB_SongData_content";
	public static final String TB_FAVORITE =                   "TB_Favoritesong";
	public static final String TB_USER_MYFAVORITESONG =        "TB_MyFavoriteSong";
	public static final String TB_USER_USERBANJUGIINFO =       "TB_UserBanjugiInfo";
	public static final String TB_COMMON_MODELINFO =           "TB_ModelInfo";
	public static final String TB_COMMON_NOTICEINFO =           "TB_NoticeInfo";
	public static final String TB_ADINFO =                     "TB_ADInfo";
	public static final String TB_USER_USERDISPLAYINFO =       "TB_UserDisplayInfo";
	public static final String TB_LOG_PLAYLOG =                "TB_PlayLog";
	/**
	 * TB_BANASVOLINFO and TB_ASVOLINFO hold the same table name; getPublishDate reads through the
	 * first.
	 */
	public static final String TB_BANASVOLINFO ="TB_AsVolInfo";
	public static final String TB_ASVOLINFO ="TB_AsVolInfo";
	/**
	 * Rows per page for every LIMIT clause; with an offset of 100, a list query returns rows 101
	 * to 150.
	 */
	public final static int PAGE_COUNT = 50;

	/**
	 * Created lazily by getInstance; the class keeps no other state, so every builder gives the
	 * same text on any instance.
	 */
	public static QueryManager _instance;
	
	public static QueryManager getInstance() {
		if (_instance == null) {
			_instance = new QueryManager();
		}
		return _instance;
	}

	// Doubles single quotes so that user text cannot break out of SQL string literals
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside quotes;
		// null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the greatest PublishDate over all songs as one value, or an empty string when the
	 * table has no rows, because ifnull replaces the NULL that MAX yields over nothing.
	 */
	public String getMaxVolumeNoQuery() {
		String qry = "Select ifnull(MAX(PublishDate),'') ";
		qry += " FROM " + QueryManager.TB_SONGDATA;
		
		return qry;
	}
	/**
	 * Same shape as the volume query, but over regDate and only rows whose Auth is '1'.
	 */
	public String getMaxPublishQuery() {
		String qry = "Select ifnull(MAX(regDate),'') ";
		qry += " FROM " + QueryManager.TB_SONGDATA;
		qry += " Where Auth='1'";
		
		return qry;
	}
	
	/**
	 * Returns the filter text, starting with a join or a WHERE, that catalogue queries append
	 * right after their FROM and JOIN part. gubun 0 targets the TB_SongData columns auth and
	 * PublishDate; any other value targets the content-table columns c15auth and c16PublishDate
	 * that the search queries use. Device info is read from GlobalVar on each call, so the filter
	 * follows whatever device info is current.
	 */
	public static String getPublishDate(int gubun) {		
		String qry = "";

		ConBanjugiInfo bInfo = GlobalVar.getInstance().get_banjugiInfo();
		// With no device info, only the auth flag filters, and the text is a bare WHERE so the
		// caller's following AND clauses still attach.
		if (bInfo == null) {
			// 반주기가 없는 경우 공용으로 대신
			if (gubun == 0) {
				qry = " where A.auth = '1' ";
			} else {
				qry = " where A.c15auth = '1' ";
			}
		} else {
			if (gubun == 0) {
				// The derived table Z holds purchase records whose buydate falls inside their
				// start and end window; the left join keeps every song and leaves the Z columns
				// NULL where no record applies.
				qry  = " left outer join ( ";
				qry += " 	select songno, volno, gubun ";
				qry += " 	from " + QueryManager.TB_BANASVOLINFO;
				qry += " 	where buydate is not null and buydate between startdate and enddate ";
				qry += " ) as Z On A.docid = Z.songno and A.PublishDate = Z.volno ";
				// A song passes either with no purchase record and auth '1', or with a record
				// whose gubun is 'D', so such a record admits a song whatever its auth flag.
				qry += " WHERE ( (Z.songno is null and A.auth = '1') or (Z.songno is not null and Z.gubun = 'D'))";
				// The list opens with '000', so it is never empty and each allowed volume can be
				// appended with a leading comma.
				qry += " AND A.publishDate in ('000'";
			} else {
				qry  = " left outer join ( ";
				qry += " 	select songno, volno, gubun ";
				qry += " 	from "+QueryManager.TB_BANASVOLINFO;
				qry += " 	where buydate is not null and buydate between startdate and enddate ";
				qry += " ) as Z On A.docid = Z.songno and A.c16PublishDate = Z.volno ";
				qry += " WHERE ( (Z.songno is null and A.c15auth = '1') or (Z.songno is not null and Z.gubun = 'D'))";
				qry += " AND A.c16PublishDate in ('000'";
			}
			// Adds each volume with at least one supplied unit and authyn 1. Example: volume 101
			// (supplied 2, authyn 1) and volume 102 (supplied 0) give in ('000','101').
			for(int i=0; i<bInfo.get_volumeInfoList().size(); i++) {
				if(bInfo.get_volumeInfoList().get(i).get_suppliedcnt() >= 1 && bInfo.get_volumeInfoList().get(i).get_authyn() == 1) {
					qry += ",'" + bInfo.get_volumeInfoList().get(i).get_VolNoStr() + "'";
				}
			}
			// Closes the in list opened in either branch above.
			if(!TextUtils.isEmpty(qry)) {
				qry += ") ";
			}
		}
		
		return qry;
	}
	
	/**
	 * Builds the count for a search in three shapes, chosen by the length of the cleaned text,
	 * matching getQuerySongSearchList. Empty text counts every allowed song. One character uses
	 * start-anchored prefix matches on four columns. Longer text adds phrase-prefix matches and
	 * the trim columns, for eight columns in all.
	 */
	public String getQuerySongSearchCount(AbsMenuBaseFragment.MenuList mMenu, String mSearchText) {
		String qry = "";
        // mSearchText must be non-null: escapeSql returns null for null, and the replaceAll below
        // would then throw NullPointerException.
        mSearchText = escapeSql(mSearchText);
        // A double quote or a bracket would break the MATCH expression. The tokenizer splits on
        // them anyway, so a space in their place keeps the same tokens.
        mSearchText = mSearchText.replaceAll("[\"()]", " ");
        // The length checks count characters after escaping and cleaning, so a lone apostrophe
        // becomes two characters and takes the longer branch, while a lone double quote becomes
        // one space and takes the one-character branch.
        if (mSearchText.length() == 0)
        {
            // Counts straight from TB_SongData, so getPublishDate(0) supplies that table's column
            // names.
            qry = " SELECT count(A.docid) as cnt ";
            qry += " FROM " + QueryManager.TB_SONGDATA + " AS A";
            qry += getPublishDate(0);
        }
        else if (mSearchText.length() == 1)
        {
        	// Joins the content table to the set of docids that match any of the four columns;
        	// GROUP BY docid collapses a song found in several columns into one row, so it is
        	// counted once.
        	qry = " SELECT 	count(A.docid) as cnt  ";
        	qry += " FROM    " + QueryManager.TB_SONGDATA_CONTENT + " AS A   ";
            qry += " inner JOIN (  	 ";
            qry += " 	Select A.docid, Min(searchgubun) As searchgubun  	 ";
            qry += " 	From (  ";
            // In the full-text query syntax, '^x*' ties the prefix to the first token of the
            // column, so a single letter only finds values that begin with it, not any word
            // containing it.
            qry += " 		Select docid, '1' As searchgubun From " + QueryManager.TB_SONGDATA + " Where title Match '^" + mSearchText + "*'";
            qry += " 		Union ALL  ";
           
            qry += "     		Select docid, '21' As searchgubun From " + QueryManager.TB_SONGDATA + " Where titlesort Match '^" + mSearchText + "*'";
            qry += " 		Union ALL   ";
            qry += "    		Select docid, '41' As searchgubun From " + QueryManager.TB_SONGDATA + " Where singer_search Match '^" + mSearchText + "*'";
            qry += " 		Union ALL            ";
            qry += " 		Select docid, '61' As searchgubun From " + QueryManager.TB_SONGDATA + " Where singersort Match '^" + mSearchText + "*'";
           
            qry += " 	) As A   ";
            qry += " 	Group By docid ) as b on a.docid = b.docid   ";
           
            // gubun 1, because the outer table here is the content table, whose columns carry the
            // c15 and c16 prefixes.
            qry += getPublishDate(1);
        }
        else
        {
        	qry = " SELECT 	count(a.docid) as cnt  ";
        	qry += " FROM " + QueryManager.TB_SONGDATA_CONTENT + " AS A   ";
            qry += " inner JOIN (  	 ";
            qry += " 	Select A.docid, Min(searchgubun) As searchgubun  	 ";
            qry += " 	From (  ";
            // The double-quoted form is a phrase query whose last word is a prefix, so 'love so'
            // finds 'love song' anywhere in the title; the trim columns use the anchored form
            // instead.
            qry += " 		Select docid, '1' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where title Match '\"" + mSearchText + "*\"' ";
            qry += " 		Union ALL ";
            qry += " 		Select docid, '11' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where title_trim Match '^" + mSearchText + "*'";
            qry += " 		Union ALL   ";
            qry += " 		Select docid, '21' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where titlesort Match '\"" + mSearchText + "*\"' ";
            qry += " 		Union ALL    ";
            qry += "     	Select docid, '31' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where titlesort_trim Match '^" + mSearchText + "*'";
            qry += " 		Union ALL   ";
            qry += "    		Select docid, '41' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where singer_search Match '\"" + mSearchText + "*\"' ";
            qry += " 		Union ALL ";
            qry += " 		Select docid, '51' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where singer_trim Match '^" + mSearchText + "*'";
            qry += " 		Union ALL   ";
            qry += " 		Select docid, '61' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where singersort Match '\"" + mSearchText + "*\"' ";
            qry += "    		Union ALL ";
            qry += " 		Select docid, '71' As searchgubun From "+ QueryManager.TB_SONGDATA + " Where singersort_trim Match  '^" + mSearchText + "*'";
            qry += "    ) As A ";
            qry += " 	Group By docid ) as b on a.docid = b.docid ";
           
            qry += getPublishDate(1);
        }
        
        return qry;
	}
	
	
	/**
	 * Builds one page of search results with the same three branches as the count query, plus
	 * display columns and ordering. searchgubun reports which column matched, the smallest code
	 * winning, and searchtext returns that column's value. mOrderBy picks title-first or
	 * singer-first sorting, and mBfCount is the row offset.
	 */
	public String getQuerySongSearchList(AbsMenuBaseFragment.MenuList mMenu, String mSearchText, String mOrderBy, int mBfCount) {
		String qry = "";
		mSearchText = escapeSql(mSearchText);
		mSearchText = mSearchText.replaceAll("[\"()]", " ");
		
		if (mSearchText.length() == 0)
        {
			// In this branch and the one-character branch, 'S' sorts by singer first and any other
			// value by title first.
			String orderString = "";
            if (mOrderBy.equals("S"))
            {
                orderString = " ORDER BY A.Singer COLLATE NOCASE, A.Title COLLATE NOCASE ";
            }
            else
            {
                orderString = " ORDER BY A.Title COLLATE NOCASE, A.Singer COLLATE NOCASE ";
            }
			
            // An empty search fills searchgubun, searchtext and searchgubuntext with empty
            // strings, so the rows have the same shape as in the other branches.
            qry += " SELECT A.docid, A.Title, A.Singer, A.SongType, A.ThemeCode, '' AS searchgubun, '' AS searchtext, '' as searchgubuntext ";
            qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
            qry += getPublishDate(0);
            qry += orderString;
            qry += " LIMIT " + QueryManager.PAGE_COUNT + " OFFSET " + mBfCount;
           
        }
        else if (mSearchText.length() == 1)
        {
        	String orderString = "";
            if (mOrderBy.equals("S"))
            {
                // ordergubun is '0' for title matches and '1' for singer matches, and Min keeps
                // '0' when a song matches both. DESC therefore lists singer-only matches first,
                // and ASC lists title matches first.
                orderString = " ORDER BY B.ordergubun DESC, A.c4Singer COLLATE NOCASE, A.c0Title COLLATE NOCASE ";
            }
            else
            {
                orderString = " ORDER BY B.ordergubun ASC, A.c0Title COLLATE NOCASE, A.c4Singer COLLATE NOCASE ";
            }

        	qry = " SELECT 	A.docid,   ";
        	qry += " 		A.c0Title as Title,   ";
        	qry += " 		A.c4Singer as Singer,  ";
            qry += " 		A.c12songtype as songtype, A.c13themecode as themecode, B.searchgubun,    ";
            qry += " 		(Case When B.searchgubun = '1' Then c0title    ";
            qry += " 			When B.searchgubun = '21' Then c2titlesort   ";
            qry += " 		    When B.searchgubun = '41' Then c5singer_search    ";
            qry += " 		    When B.searchgubun = '61' Then c7singersort   ";
            qry += " 		Else '' End) as searchtext, A.c9singer_search_gubuntext as searchgubuntext  ";
            qry += " FROM " + QueryManager.TB_SONGDATA_CONTENT + " AS A    ";
            qry += " inner JOIN (  	  ";
            // Min compares the text codes lexically, '1' < '11' < '21' < '41', so a title hit
            // outranks the sort-column and singer hits for the same song.
            qry += " 	Select A.docid, Min(searchgubun) As searchgubun, Min(ordergubun) as   ordergubun	  ";
            qry += " 	From (   ";
            qry += " 		Select docid, '1' As searchgubun, '0' As ordergubun From " + QueryManager.TB_SONGDATA + " Where title Match '^" + mSearchText + "*'";
            qry += " 		Union ALL   ";
            qry += "     	Select docid, '21' As searchgubun, '0' As ordergubun From " + QueryManager.TB_SONGDATA + " Where titlesort Match '^" + mSearchText + "*'";
            qry += " 		Union ALL    ";
            qry += "    		Select docid, '41' As searchgubun, '1' As ordergubun From " + QueryManager.TB_SONGDATA + " Where singer_search Match '^" + mSearchText + "*'";
            qry += " 		Union ALL             ";
            qry += " 		Select docid, '61' As searchgubun, '1' As ordergubun From " + QueryManager.TB_SONGDATA + " Where singersort Match '^" + mSearchText + "*'";
            qry += " 	) As A    ";
            qry += " Group By docid ) as B on A.docid = B.docid    ";
             
            qry += getPublishDate(1);
            
            qry += orderString;
            qry += " LIMIT " + QueryManager.PAGE_COUNT + " OFFSET " + mBfCount;
        }
        else
        {
        	String orderString = "";
            // In this branch only 'T' sorts by title first; every other value, 'S' included, sorts
            // by singer first.
            if (mOrderBy.equals("T"))
            {
                // Within each ordergubun group, an exact case-insensitive match of the whole field
                // sorts first. Ties then go by match position and length (byteoffset,
                // matchedbyte), then by the trimmed field when it is not empty, then by the
                // shorter field, and last by the other field. The escaped text sits inside quotes,
                // so its doubled apostrophes read back as one.
                orderString = String.format("ORDER BY B.ordergubun ASC," +
" (CASE WHEN LOWER(A.c0Title) = LOWER('%s') THEN 1 ELSE 2 END), byteoffset, matchedbyte," +
" (CASE WHEN A.c1Title_Trim = '' THEN A.c0Title ELSE A.c1Title_Trim END) COLLATE NOCASE, LENGTH(A.c0Title)," +
" (CASE WHEN A.c6Singer_Trim = '' THEN A.c4Singer ELSE A.c6Singer_Trim END) COLLATE NOCASE", mSearchText);
            }
            else
            {
                orderString = String.format("ORDER BY B.ordergubun DESC," +
" (CASE WHEN LOWER(A.c4Singer) = LOWER('%s') THEN 1 ELSE 2 END), byteoffset, matchedbyte," +
" (CASE WHEN A.c6Singer_Trim = '' THEN A.c4Singer ELSE A.c6Singer_Trim END) COLLATE NOCASE, LENGTH(A.c4Singer)," +
" (CASE WHEN A.c1Title_Trim = '' THEN A.c0Title ELSE A.c1Title_Trim END) COLLATE NOCASE", mSearchText);
            }


        	qry = " SELECT 	A.docid,   ";
        	qry += " 		A.c0title as Title,   ";
        	qry += " 		A.c4singer as Singer,  ";
            qry += " 		A.c12songtype as songtype, A.c13themecode as themecode, B.searchgubun,    ";
            qry += " 		(Case When B.searchgubun = '1' Then A.c0title      ";
            qry += " 			When B.searchgubun = '11' Then A.c1title_trim    ";
            qry += " 			When B.searchgubun = '21' Then A.c2titlesort   ";
            qry += " 			When B.searchgubun = '31' Then A.c3titlesort_trim   ";
            qry += " 			When B.searchgubun = '41' Then A.c5singer_search    ";
            qry += " 			When B.searchgubun = '51' Then A.c6singer_trim   ";
            qry += " 			When B.searchgubun = '61' Then A.c7singersort   ";
            qry += " 			When B.searchgubun = '71' Then A.c8singersort_trim  ";
            qry += " 			Else '' End) as searchtext,   ";
            qry += " 		A.c9singer_search_gubuntext  as searchgubuntext  ";
            qry += " FROM " + QueryManager.TB_SONGDATA_CONTENT + " AS A    ";
            qry += " INNER JOIN (  	  ";
            // offsets() yields space-separated integers: column, term, byte offset, byte size. The
            // fixed SUBSTR positions read the last two when the first two are single digits: for
            // '0 0 12 3', characters 4 to 6 are ' 12' and 7 to 8 are ' 3', giving byteoffset 12
            // and matchedbyte 3.
            qry += " 	Select A.docid, Min(searchgubun) As searchgubun, Min(ordergubun) as   ordergubun,  CAST(SUBSTR(SearchTarget, 4, 3) AS INTEGER) AS byteoffset, CAST(SUBSTR(SearchTarget, 7, 2) AS INTEGER) AS matchedbyte	  ";
            qry += " 	From (   ";
            // offsets() is only valid in a SELECT that runs a full-text MATCH on the table, so
            // each arm of the union computes its own.
            qry += " 		Select docid, '1' As searchgubun, '0' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget  From " + QueryManager.TB_SONGDATA + " Where title Match '\"" + mSearchText + "*\"' Union ALL ";
            qry += " 		Select docid, '11' As searchgubun, '0' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where title_trim Match '^" + mSearchText + "*' Union ALL ";
            qry += " 		Select docid, '21' As searchgubun, '0' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where titlesort Match '\"" + mSearchText + "*\"' Union ALL ";
            qry += "    		Select docid, '31' As searchgubun, '0' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where titlesort_trim Match '^" + mSearchText + "*' Union ALL ";
            qry += "    		Select docid, '41' As searchgubun, '1' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where singer_search Match '\"" + mSearchText + "*\"' Union ALL ";
            qry += " 		Select docid, '51' As searchgubun, '1' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where singer_trim Match '^" + mSearchText + "*' Union ALL ";
            qry += " 		Select docid, '61' As searchgubun, '1' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where singersort Match '\"" + mSearchText + "*\"' Union ALL ";
            qry += " 		Select docid, '71' As searchgubun, '1' As ordergubun, offsets( " + QueryManager.TB_SONGDATA + ") as SearchTarget From " + QueryManager.TB_SONGDATA + " Where singersort_trim Match '^" + mSearchText + "*'";
            qry += " 	) As A    ";
            qry += " 	Group By docid ) as B on A.docid = B.docid    ";
             
            qry += getPublishDate(1);
            
            qry += orderString;
            qry += " LIMIT " + QueryManager.PAGE_COUNT + " OFFSET " + mBfCount;
        }

        // Logs the text after escaping and cleaning, which is the text that went into the SQL.
        TjLog.d(TAG, String.format("mMenu = %s, mSearchText = %s, mOrderBy = %s, mBfCount = %d", mMenu.toString(), mSearchText, mOrderBy, mBfCount));

		return qry;
	}
	
	/**
	 * Builds one page of a category listing chosen by mMenu. Each case selects the same six
	 * columns from TB_SongData, applies getPublishDate(0) and then its own filter, and sorts by
	 * title and then singer. A menu value with no case leaves the result empty, and only SONGBOOK
	 * reads mSearchText.
	 */
	public String getQueryList(AbsMenuBaseFragment.MenuList mMenu, String mSearchText, int mBfCount) {
		String qry = "";
		mSearchText = escapeSql(mSearchText);
		
		switch (mMenu) {
			case POPULARSONG:	//인기곡 
	            // Popular songs are those whose docid appears in the favourite table; the inner
	            // join drops all others.
	            qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate";
	            qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
	            qry += " INNER JOIN ( "; 
	            qry += " 	Select songno, indexno ";       
	            qry += " 	FROM " + QueryManager.TB_FAVORITE;
	            qry += " ) as B on A.docid = B.songno ";
	            qry += getPublishDate(0);
	            // This order uses the default binary collation rather than NOCASE, so upper-case
	            // titles sort ahead of lower-case ones.
	            qry += " order by A.title,A.singer";
	            qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
			
				break;
					
			case SONGTYPE_DUET: //듀엣정보
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A";
				qry += getPublishDate(0);
				// Duets are picked by themecode, not songtype, and the NOCASE comparison lets 'D'
				// match too.
				qry += " AND A.themecode Collate Nocase = 'd'";
				
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_RS:	//RS
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A";
				qry += getPublishDate(0);
				qry += " AND A.songtype Collate Nocase = 'rs'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_CHORUS: //코러스
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " AND A.songtype Collate Nocase = 'chorus'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_MULTIPLEX: //멀티플렉스
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " AND A.songtype Collate Nocase = 'multiplex'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_MTV: //MTV
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " AND A.songtype Collate Nocase = 'mtv'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_LOCAL: //지역
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				// Local songs are picked by countrycode '7' instead of a songtype.
				qry += " AND A.countrycode = '7'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_MEDLEY: //MEDLEY
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " AND A.songtype Collate Nocase = 'MEDLEY'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_EVENT: //이벤트
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " AND A.songtype Collate Nocase = 'etc'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;
				
			case SONGTYPE_LYLIC: //가사보기
				qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				// Lyric entries are picked by playtype 'ty'.
				qry += " AND A.playtype Collate Nocase = 'ty'";
				qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
				qry += " LIMIT "+QueryManager.PAGE_COUNT+" OFFSET "+mBfCount;
				break;

			case SONGBOOK: //곡북
				// '0~9' is the digit tab; it matches titles whose first token starts with 1
				// through 9, using an OR of anchored prefixes.
				if (mSearchText.equals("0~9"))
				{
					// This reassignment only changes what the log line below prints; the query
					// writes the same expression out literally.
					mSearchText = "('^1* OR ^2* OR ^3* OR ^4* OR ^5* OR ^6* OR ^7* OR ^8* OR ^9*')";
					qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
					qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
					qry += getPublishDate(0);
					qry += " and A.title  Match ('^1* OR ^2* OR ^3* OR ^4* OR ^5* OR ^6* OR ^7* OR ^8* OR ^9*') ";
					qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
					qry += " LIMIT "+PAGE_COUNT+" OFFSET "+mBfCount;
				}
				else
				{
					qry += " SELECT A.docid, A.title, A.singer, A.songtype, A.themecode, A.PublishDate ";
					qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
					qry += getPublishDate(0);
					// Other tabs use the escaped text as an anchored title prefix, so 'A' lists
					// titles whose first token begins with A.
					qry += " and A.title  Match '^" + mSearchText + "*' ";
					qry += " order by A.title Collate Nocase, A.singer Collate Nocase";
					qry += " LIMIT "+PAGE_COUNT+" OFFSET "+mBfCount;
				}
				
				break;
		}
		
		TjLog.d(TAG, String.format("mMenu = %s, mSearchText = %s ", mMenu.toString(), mSearchText));

		return qry;
	}
	
	/**
	 * Count builder for getQueryList: each case applies the same join and filters, so the total
	 * agrees with the paged listing. As in getQueryList, a menu value with no case yields an empty
	 * string.
	 */
	public String getQueryListCount(AbsMenuBaseFragment.MenuList mMenu, String mSearchText) {
		String qry = "";
		mSearchText = escapeSql(mSearchText);
		
		switch (mMenu) {
			case POPULARSONG:   //인기곡
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
	            qry += " INNER JOIN ( "; 
	            qry += " 	Select songno, indexno ";       
	            qry += " 	FROM " + QueryManager.TB_FAVORITE;
	            qry += " ) as b on a.docid = b.songno ";
	            qry += getPublishDate(0);
				break;
			case SONGTYPE_DUET:	//듀엣정보
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.themecode Collate Nocase = 'd'";
				break;
				
			case SONGTYPE_RS:	//RS
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.songtype Collate Nocase = 'rs'";
				break;
				
			case SONGTYPE_CHORUS: //코러스
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.songtype Collate Nocase = 'chorus'";
				break;
				
			case SONGTYPE_MULTIPLEX: //멀티플렉스
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.songtype Collate Nocase = 'multiplex'";
				break;
				
			case SONGTYPE_MTV: //MTV
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.songtype Collate Nocase = 'mtv'";
				break;
				
			case SONGTYPE_LOCAL: //지역
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.countrycode = '7'";
				break;
				
			case SONGTYPE_MEDLEY: //MEDLEY
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " and A.songtype Collate Nocase = 'MEDLEY'";
				break;
				
			case SONGTYPE_EVENT: //이벤트
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " And A.songtype Collate Nocase = 'etc'";
				break;
				
			case SONGTYPE_LYLIC: //가사보기
				qry += " SELECT count(docid) as cnt ";
				qry += " FROM " + QueryManager.TB_SONGDATA + " AS A ";
				qry += getPublishDate(0);
				qry += " And A.playtype Collate Nocase = 'ty'";
				break;
				
			case SONGBOOK: //곡북
				// Must use the same '0~9' test and OR expression as getQueryList, so the count and
				// the pages cover the same songs.
				if (mSearchText.equals("0~9"))
				{
					qry = " SELECT count(A.docid) as cnt ";
					qry += " FROM " + QueryManager.TB_SONGDATA + " AS A";
					qry += getPublishDate(0);
					qry += " And A.title  Match ('^1* OR ^2* OR ^3* OR ^4* OR ^5* OR ^6* OR ^7* OR ^8* OR ^9*') ";
				}
				else
				{
					qry = " SELECT count(A.docid) as cnt ";
					qry += " FROM " + QueryManager.TB_SONGDATA + " AS A";
					qry += getPublishDate(0);
					qry += " And A.title  Match '^" + mSearchText + "*' ";
				}
				break;
		}
		
		return qry;
	}

	public String getMyFavoriteQuery(int mBfCount) {
		// No ORDER BY is given, so row order across pages is whatever order SQLite scans.
		return " SELECT SongNo FROM " + QueryManager.TB_USER_MYFAVORITESONG + " LIMIT " + PAGE_COUNT + " OFFSET " + mBfCount;
	}
	
	public String getAllMyFavoriteQuery() {
		return " SELECT SongNo FROM " + QueryManager.TB_USER_MYFAVORITESONG;
	}
	
	/**
	 * Looks up one song by docid, compared as quoted text after escaping; no publish filter is
	 * applied, so the song is returned whatever its auth flag.
	 */
	public String getMatchSongNo(String mSongNo) {
		String qry = "";
		mSongNo = escapeSql(mSongNo);
		
		qry += " SELECT docid, title, singer, songtype, themecode ";
		qry += " FROM " + QueryManager.TB_SONGDATA;
		qry += " Where docid = '" + mSongNo + "'";

		return qry;
	}
	
	/**
	 * Lists the authorised songs of one volume, passed as its PublishDate value, sorted
	 * case-insensitively by title and then singer.
	 */
	public String getMatchVolNo(String mVolNo) {
		String qry = "";
		mVolNo = escapeSql(mVolNo);
		
		qry += " SELECT docid, title, singer, songtype, themecode ";
		qry += " FROM " + QueryManager.TB_SONGDATA;
		qry += " Where publishDate = '" + mVolNo + "'";
		qry += " And Auth='1'";
		qry += " order by title Collate Nocase, singer Collate Nocase  ";

		return qry;
	}
	
	/**
	 * Returns one song's docid, title and singer, with ICON_Gubun always an empty string.
	 */
	public String strRecQuery(String mSongno) {
		String qry = "";
		mSongno = escapeSql(mSongno);
		
		qry = " SELECT docid, ";
		qry += " 	title, ";
		qry += " 	singer, ";
		qry += " 	'' as ICON_Gubun ";
		qry += " 	FROM TB_SongData ";
		qry += " 	WHERE docid = '" + mSongno + "'";
		qry += " 	 ";
		
		return qry;
	}
	
	/**
	 * 기능 : 광고 정보 체크
	 */
	public String strADInfoCount() {
		String qry = "";
		
		// DATETIME('now') gives UTC text in 'YYYY-MM-DD HH:MM:SS' form, and BETWEEN compares text,
		// so start_DT and end_dt must be stored in that form for the range test to order
		// correctly.
		qry = " SELECT count(0) FROM TB_ADInfo ";
		qry += " WHERE Check_YN = 'Y' ";		
		qry += " AND DATETIME('now') between start_DT AND end_dt  ";
		
		return qry;
	}
	
	public String getMakeNewSongListQuery() {
		// The SongData. prefix names an attached database, so this must run on a connection where
		// the song database is attached under that name. PublishDate > '000' compares text and
		// leaves out rows whose volume is '000'.
		String query = "INSERT INTO TJList_NewSong SELECT docid, Countrycode, Title, Singer, PublishDate FROM SongData."+ QueryManager.TB_SONGDATA 
							+ " WHERE Auth = '1' AND PublishDate > '000' ORDER BY PublishDate, Title COLLATE NOCASE, Singer COLLATE NOCASE ";
		return query;
	}
	
	public String getMakeHitSongListQuery() {
		// Copies authorised favourite songs, with their IndexNo rank, into TJList_HitSong in rank
		// order; it also needs the SongData attachment.
		String query = "INSERT INTO TJList_HitSong SELECT b.IndexNo, b.SongNo, a.Countrycode, a.Title, a.Singer, a.PublishDate FROM SongData."+ QueryManager.TB_SONGDATA + " a, SongData.TB_FavoriteSong"
							+ " b WHERE a.Auth = '1' AND a.docid = b.SongNo AND a.docid IN(SELECT SongNo FROM SongData.TB_FavoriteSong) ORDER BY b.IndexNo ";
		return query;
	}
	
	public String getMyFavoriteCount() {
		return " SELECT count(SongNo) as cnt FROM " + QueryManager.TB_USER_MYFAVORITESONG + " ";
	}
	
	//전광판 쿼리
	public String getQueryDisplayInfo() {
		String qry = "";
		
		// Returns the display messages with the largest idx first.
		qry += " Select idx,TextMSG, color, Effect, Border, playtime";
		qry += " FROM " + QueryManager.TB_USER_USERDISPLAYINFO;
		qry += " ORDER BY idx DESC ";
		
		return qry;
	}
	
	//공지사항 쿼리
	public String getQueryNotice() {
		String qry = "";
		
		// Returns every notice row, in no set order.
		qry += " select notice_info";
		qry += " From "+ QueryManager.TB_COMMON_NOTICEINFO;
		
		return qry;
	}
}
