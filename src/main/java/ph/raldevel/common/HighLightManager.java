/*
 * Styles search results by finding keyword regex matches in searchtitle, which is treated as text
 * with some characters removed. findPosi collects where those removed characters sit in text and
 * shifts each match right past them. processHighLight then italicizes the whole text and colors
 * red each mapped match that starts a word.
 */
package ph.raldevel.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;

public class HighLightManager{
	public static HighLightManager _instance = null; 
	private Context _context;
	/**
	 * Lazily creates one shared instance; the Context passed on the first call is kept, and later
	 * arguments are ignored.
	 */
	public static HighLightManager getInstance(Context context){
		if(_instance == null) {
			_instance = new HighLightManager(context);
		}
		return _instance;
	}

	/**
	 * Orders removal entries by ascending start. The shift loop in findPosi relies on this order
	 * because it stops at the first entry past the match.
	 */
	private static final Comparator<RemoveItem> _comparator = new Comparator<RemoveItem>() {
		@Override
		public int compare(RemoveItem object1, RemoveItem object2) {
			if(object1.start < object2.start)
				return -1;
			else if(object1.start == object2.start)
				return 0;
			return 1;
		}
	};


	public HighLightManager(Context context) { this._context = context; }

	/**
	 * One position in text whose characters are absent from searchtitle. pluslen is how far a
	 * match shifts when this entry lies before it, and replaceLen is added to start before that
	 * comparison.
	 */
	private static class RemoveItem {
		int start;
		int pluslen;
		int replaceLen; // 특수문자를 \\로 치환할때는 원문길이와 1만큼의 차이가 나므로 매칭이 안된다. 이를 위해 추가.
		public RemoveItem(int start) {
			this(start, 1, 0);
		}
		public RemoveItem(int start, int pluslen, int replaceLen) {
			this.start = start;
			this.pluslen = pluslen;
			this.replaceLen = replaceLen;
		}
	}

	// 검색어와 일치하는 부분을 하이라이트 처리한다.
	// 하이라이트 방식 : 기울임 + 적색
	public Spannable processHighLight(String text, String sogubun, String searchtitle, String keyword) {
		Spannable spannableText = new SpannableString(text);

		try {
			int color = this._context.getResources().getColor(R.color.Red);

			ArrayList<MatchItem> searchArr = findPosi(text, sogubun, searchtitle, keyword);
			// The whole text is italicized whenever any match exists, even if no match then passes
			// the word-start check. end is inclusive, hence the +1. An invalid keyword regex lands
			// in the catch, and the text comes back unstyled.
			if (searchArr.size() > 0) {
				spannableText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (MatchItem item : searchArr) {
					// 단어 앞에서 매칭된 경우에만 하이라이트 처리한다.
					if (item.start == 0 || checkFirstCharInWord(text.charAt(item.start - 1)) ){
						spannableText.setSpan(new ForegroundColorSpan(color), item.start, item.end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} catch (Exception e) {
			TjLog.d("HighLightManager", e.getMessage());
		}
		return spannableText;
	}

	public Spannable processHighLight(String text, String sogubun, String searchtitle, String remove, String keyword) {
		Spannable spannableText = new SpannableString(text);

		try {
			int color = this._context.getResources().getColor(R.color.Red);

			ArrayList<MatchItem> searchArr = null;
			if (remove == null || remove.equals("")) {
				searchArr = findPosi(text, sogubun, searchtitle, keyword);
			} else {
				searchArr = findPosi(text, sogubun, searchtitle, remove, keyword);
			}
			if (searchArr.size() > 0) {
				spannableText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (MatchItem item : searchArr) {
					// 단어 앞에서 매칭된 경우에만 하이라이트 처리한다.
					if (item.start == 0 || checkFirstCharInWord(text.charAt(item.start - 1)) ){
						spannableText.setSpan(new ForegroundColorSpan(color), item.start, item.end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} catch (Exception e) {
			TjLog.d("HighLightManager", e.getMessage());
		}
		return spannableText;
	}



	private static class MatchItem {
		int start;
		int end;
	}
	/**
	 * sogubun picks the removed characters: whitespace for 11/51, the special set for 21/61, both
	 * for 31/71, none otherwise. Example: text "a b c", code 11, gives positions [1,3]. Keyword
	 * "bc" in title "abc" matches 1..2, which shifts to 2..3; 3 lies inside the match, so the end
	 * grows to 4, spanning "b c".
	 */
	private ArrayList<MatchItem> findPosi(String text, String sogubun, String searchtitle, String keyword) {
		ArrayList<Integer> posiArr = new ArrayList<Integer>(); // 특수문자의 위치

		Pattern pattern;
		ArrayList<MatchItem> searchArr = new ArrayList<MatchItem>(); // 검색어의 위치
		switch(sogubun) {
			case "11" : case "51" :
				pattern = Pattern.compile(REGEX_WHITESPACE, Pattern.CASE_INSENSITIVE);
				break;
			case "21" : case "61":
				pattern = Pattern.compile(REGEX_SPECIAL, Pattern.CASE_INSENSITIVE); // 특수문자 검색, 한글초성검색시
				break;
			case "31" : case "71" :
				pattern = Pattern.compile(REGEX_SPECIAL_WHITESPACE, Pattern.CASE_INSENSITIVE); // 특수문자+공백 검색, 성+이름(붙여서)
				break;
			default :
				pattern = null;
				break;
		}
		if (pattern != null) {
			Matcher m = pattern.matcher(text);
			while (m.find()) {
				posiArr.add(m.start());
			}
		}
		Pattern pKey = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
		Matcher mKey = pKey.matcher(searchtitle);
		while (mKey.find()) {
			MatchItem item = new MatchItem();
			item.start = mKey.start();
			item.end = mKey.end() - 1;

			// 제거된 문자 위치만큼 매칭 위치를 보정한다.
			for (int i : posiArr) {
				if (i <= item.start ) {
					item.start++;
					item.end++;
				}else if (i > item.start && i <= item.end ) {
					item.end++;
				} else {
					// Matcher.find yields positions in ascending order, so once one lies past the
					// match end, none of the rest can affect it.
					break; // 이후는 필요없다
				}
			}
			searchArr.add(item);
		}
		return searchArr;
	}

	private ArrayList<MatchItem> findPosi(String text, String sogubun, String searchtitle, String remove, String keyword) {
		ArrayList<RemoveItem> posiArr = new ArrayList<RemoveItem>(); // 제거해야하는 항목의 위치

		// If remove contains "(", codes 11, 51, 31 and 71 shift by one character fewer and compare
		// from start+1. Codes 21, 61 and 41 always do so.
		boolean unordered = remove.contains("(");
		int remotrLen = remove.length();
		// "(", ")" and "." in remove are escaped to match literally. Only the first occurrence counts;
		// if none is found, both bounds stay 0.
		Pattern pRm = Pattern.compile(getRexStr(remove, REGEX_REMOVESTR_REPLACE), Pattern.CASE_INSENSITIVE);
		Matcher mRemove = pRm.matcher(text);
		int rCple = 0;
		int rCpls = 0;
		if (mRemove.find()) {
			rCpls = mRemove.start();
			rCple = mRemove.end() - 1;
		}

		Pattern pattern;
		ArrayList<MatchItem> searchArr = new ArrayList<MatchItem>(); // 검색어의 위치

		switch(sogubun) {
			case "11" : case "51" :
				pattern = Pattern.compile(REGEX_WHITESPACE, Pattern.CASE_INSENSITIVE);
				if (unordered) {
					posiArr.add(new RemoveItem(rCpls, remotrLen -1, 1));
				} else {
					posiArr.add(new RemoveItem(rCpls, remotrLen, 0));
				}
				break;
			case "21" : case "61":
				pattern = Pattern.compile(REGEX_SPECIAL, Pattern.CASE_INSENSITIVE); // 특수문자 검색, 한글초성검색시
				posiArr.add(new RemoveItem(rCpls, remotrLen -1,  1));
				break;
		case "31" : case "71" :
				pattern = Pattern.compile(REGEX_SPECIAL_WHITESPACE, Pattern.CASE_INSENSITIVE); // 특수문자+공백 검색, 성+이름(붙여서)
				if (unordered) {
					posiArr.add(new RemoveItem(rCpls, remotrLen -1, 1));
				} else {
					posiArr.add(new RemoveItem(rCpls, remotrLen, 0));
				}
				break;
			// Code 41 adds the removal entry and then falls through to default, so no
			// per-character positions are collected. Other unlisted codes add no entries at all.
			case "41" :
				posiArr.add(new RemoveItem(rCpls, remotrLen -1, 1));
			default :
				pattern = null;
				break;
		}
		if (pattern != null) {
			Matcher m = pattern.matcher(text);
			while (m.find()) {
				// Characters inside the matched removal span are already covered by its entry, so
				// they are not counted again.
				if (m.start() < rCpls || m.start() > rCple) { // 중복 제거를 방지한다.
					posiArr.add(new RemoveItem(m.start()));
				}
			}
		}

		Collections.sort(posiArr, _comparator);   // 하이라이트 아이템 정렬

		Pattern pKey = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
		Matcher mKey = pKey.matcher(searchtitle);
		while (mKey.find()) {
			MatchItem item = new MatchItem();
			item.start = mKey.start();
			item.end = mKey.end() - 1;

			// 제거된 문자만큼 매칭 위치를 보정한다.
			for (RemoveItem ritem : posiArr) {
				// Example: text "ab xy cd", remove "xy", code 11 gives entries at 2, 3 (pluslen 2)
				// and 5. Keyword "cd" in title "abcd" matches 2..3, then shifts to 3..4, 5..6 and
				// finally 6..7, which is "cd" in text.
				if (ritem.start + ritem.replaceLen <= item.start ) {
					item.start += ritem.pluslen;
					item.end += ritem.pluslen;
				}else if (ritem.start + ritem.replaceLen > item.start && ritem.start + ritem.replaceLen <= item.end ) {
					item.end += ritem.pluslen;
				} else {
					break; // 이 수행후에는 필요없다.
				}
			}
			searchArr.add(item);
		}
		return searchArr;
	}

	private static final String REGEX_SPECIAL = "[\\{\\}\\[\\]\\/?.,;:‘’|*~`!^\\-_+<>@\\#$%&\\\\='\"]";
	private static final String REGEX_WHITESPACE = "\\s";
	private static final String REGEX_SPECIAL_WHITESPACE = "[\\{\\}\\[\\]\\/?.,;:‘’|*~`!^\\-_+<>@\\#$%&\\\\='\"\\s]";
	public static final String REGEX_REPLACE = "[\\{\\}\\[\\]\\/\\)\\-\\#\\=\\(]";
	public static final String REGEX_REMOVESTR_REPLACE = "[\\(\\).]";
	/**
	 * Puts a backslash before each character matched by replacepatternstr. i counts the
	 * backslashes already inserted, so match positions taken from the unchanged text still point
	 * at the right character in the growing builder. For example, a(b) becomes a\(b\).
	 */
	public String getRexStr(String text, String replacepatternstr) {
		StringBuilder val = new StringBuilder(text);
		Pattern pattern = Pattern.compile(replacepatternstr, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(text);
		int i = 0;
		while(m.find()) {
			char s = val.charAt(m.start() + i);
			val.replace(m.start() + i, m.start() + 1 + i, String.format("\\%c", s));
			i++;
		}
		return val.toString();
	}

	/**
	 * Returns true for space and the listed punctuation and quote marks. A match right after a
	 * letter or digit is therefore left uncolored, e.g. "ab" inside "tab".
	 */
	private boolean checkFirstCharInWord(char firstchar) {
		boolean istrue = false;
		switch (firstchar) {
			case ' ':  case '{':  case '}':  case '[':  case ']':  case '/':  case '?':  case '.': case '!' :
			case ',':  case ';':  case ':':  case '‘':  case '’':  case '|' :  case '*':  case '~': case '@' :
			case '`':  case '^':  case '-':  case '_' :  case '+':  case '<':  case '>' :
			case '#':  case '$':  case '%':  case '&' :  case '\\' :  case '\'':  case '\"':
			case '(' :  case ')' :  case '“' : case '”' :  case '…' :
				istrue = true;
				default : break;
		}
		return istrue;
	}
}
