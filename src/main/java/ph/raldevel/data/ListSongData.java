/*
 * Row data for a song list: number, volume, title, singer, type, lyrics text, theme code and a
 * LoveFlag. All constructors chain into the eight-argument one. Those that omit it give the lyrics
 * "" and the flag NONE. getVolno returns a display form rather than the stored value.
 */
package ph.raldevel.data;

public class ListSongData {
	private String _songtitle, _songno, _singer, _gasa, _volno,_songtype, _themeCode;
	private LoveFlag _loveflag;
	
	public enum LoveFlag {
		NONE, USE, NOTUSE,
	}

	public ListSongData() {
		// Every string starts as "" and the flag as NONE, so getters return non-null values until
		// a setter stores null.
		this("","" , "" , "" , "" , "","",LoveFlag.NONE);
	}

	public ListSongData(String songno, String volno, String songtitle, String singer,String songtype, String mThemeCode) {
		// "" is passed in the lyrics slot, ahead of the theme code, to match the eight-argument
		// parameter order.
		this(songno, volno, songtitle, singer,songtype, "", mThemeCode,LoveFlag.NONE);
	}

	public ListSongData(String songno, String volno, String songtitle, String singer,String songtype, String mThemeCode, LoveFlag loveflag) {
		this(songno, volno, songtitle, singer, songtype, "", mThemeCode, loveflag);
	}

	public ListSongData(String songno, String volno, String songtitle, String singer,String songtype, String gasa, String mThemeCode, LoveFlag loveflag) {
		setSongno(songno);
		setVolno(volno);
		setSongtitle(songtitle);
		setSinger(singer);
		setsongtype(songtype);
		setgasa(gasa);
		set_themeCode(mThemeCode);
		setLoveFlag(loveflag);
	}

	public String getSongno() {
		return _songno;
	}

	public void setSongno(String songno) {
		this._songno = songno;
	}

	public String getVolno() {
		// For example, a stored "12" gives "VOL.12", "" gives "VOL." and null gives "VOL.null".
		return "VOL." + _volno;
	}
	
	public void setVolno(String volno) {
		this._volno = volno;
	}

	public String getSongtitle() {
		return _songtitle;
	}

	public void setSongtitle(String songtitle) {
		this._songtitle = songtitle;
	}
	
	/** 가수  */
	public String getSinger() { return _singer; }
	public void setSinger(String singer) {this._singer = singer;}
	
	public String getsongtype() { return _songtype; }
	public void setsongtype(String songtype) {this._songtype = songtype;}

	/** 가사 */
	public String getgasa() { return _gasa; }
	public void setgasa(String gasa) {this._gasa = gasa;}

	public LoveFlag getLoveFlag() {
		return _loveflag;
	}

	public void setLoveFlag(LoveFlag loveflag) {
		this._loveflag = loveflag;
	}

	public String get_themeCode() {
		return _themeCode;
	}

	public void set_themeCode(String _themeCode) {
		this._themeCode = _themeCode;
	}

}
