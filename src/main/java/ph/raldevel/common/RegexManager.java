/*
 * Groups static string helpers: file-extension and digits-only checks by regex, single-quote
 * doubling, the current year, month and day as strings, and a test for characters to block in
 * input.
 */
package ph.raldevel.common;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import kr.tj.modcom.util.TjLog;

public class RegexManager {

	/**
	 * Each pattern must match the whole name but needs no dot, so both "song.MP3" and "xmp3" pass;
	 * mp4 counts as both audio and video.
	 */
	private static final String REGULAREXPRESSION_AUDIO  = ".*(?i)(mp3|mp4|ogg|wav)$"; //오디오 포맷 확장자
	private static final String REGULAREXPRESSION_VIDEO  = ".*(?i)(mp4|3gp)$";         //동영상 포맷 확장자
	/**
	 * Because * allows zero digits, an empty string passes.
	 */
	private static final String REGULAREXPRESSION_NUMBER = "^[0-9]*$";                 //숫자 포맷

	// 설명: Audio Format 정보 검사 정규식
	public static boolean isAudioFormatInfo(String src){
        return src.matches(REGULAREXPRESSION_AUDIO);
	}
	// 설명: Video Format 정보 검사 정규식
	public static boolean isVideoFormatInfo(String src){
		return src.matches(REGULAREXPRESSION_VIDEO);
	}
	// 설명: 입력 포맷이 숫자여부 판단 정규식
	public static boolean isFormatSongNumber(String src){
		return src.matches(REGULAREXPRESSION_NUMBER);
	}

	   static final String regex = "'";
       static final String replacement = "''";
		// 작은따옴표 이스케이프 메서드
		public static String getConvertEscapeSingleQuote(String src){
	        return src.replace(regex, replacement);
		}
		// 시스템 날짜의 년 구하기.
		public static String getYear(){
			try{
		    	Calendar calendarInstance=Calendar.getInstance();
		    	return String.valueOf(calendarInstance.get(Calendar.YEAR));		    	
			}catch(Exception e) {
			return "";
			}
			
		}
		 
		// 시스템 날짜의 월 구하기.
		public static String getMonth(){
			try{
		    	Calendar calendarInstance=Calendar.getInstance();
		    	DecimalFormat formatter = new DecimalFormat();
				// Calendar.MONTH is zero-based, hence the +1. The pattern pads to two digits, so
				// the third month gives "03".
				formatter.applyPattern("00;00");
		    	return formatter.format(calendarInstance.get(Calendar.MONTH)+1);	    	    	
			}catch(Exception e) {
			return "";
			}
			
		}
		 	
		// 시스템 날짜의 일 구하기.
		public static String getDay()
		{
		 	GregorianCalendar greCal = null;
			// Uses a fixed GMT+09:00 zone, unlike getYear and getMonth, which use the default
			// zone. The characters from index 8 of yyyy-MM-dd are the two-digit day.
			greCal = new GregorianCalendar(TimeZone
				.getTimeZone("GMT+09:00"), Locale.KOREA);
		 	greCal.setTime(new Date());
		 	Date date = greCal.getTime();
		 		
		 	SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd");
		 	String strDate = adf.format(date);
		 	String strToday = strDate;
			TjLog.d(tag, "Date[Today] == " + strDate);
		 	
		 	greCal.roll(GregorianCalendar.MONTH, 1);
		 	date = greCal.getTime();
		 		
		 	strDate = adf.format(date);
		 	return strToday.substring(8);
		}
		 
		
		// 특수문자 입력 막기 메소드
		public static boolean regexSpecialCharacters(char inputChar){
			// Returns true for the listed punctuation and space; any other character, including
			// letters and digits, gives false.
			switch(inputChar) {
			case '[' :
		    case '{' :
		    case '}' :
			case ']' :
		    case '?' :
		    case '.' :
		    case ':' :
		    case ',' :
		    case '*' :
		    case '+' :
		    case '&' :
		    case '(' :
		    case ')' :
		    case '$' :
		    case '^' :
		    case ' ' :
		    		return true;
		    	
			default : return false;
		    }
		}
		   
		 public static final String tag = "RegexManager";
		 static Hashtable<Integer, MatchItem> mHash = new Hashtable<Integer, MatchItem>();
		 private static class MatchItem {
			 int start;
			 int end;
		 }
	
}
