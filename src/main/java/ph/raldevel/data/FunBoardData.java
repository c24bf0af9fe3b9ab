/*
 * Mutable holder for one display-board entry: an index, display text, three byte codes for color,
 * effect and border, and a play time. The no-argument constructor leaves the strings null and the
 * numbers 0. The index has no setter, so only the full constructor sets it.
 */
package ph.raldevel.data;

public class FunBoardData {
	private String _disp_cont1, _idx;
	private byte _color_code, _effect_code, _border_code;
	private int _playtime;


	public FunBoardData() {

	}

	/**
	 * The parameter mBoardCode is stored as the border code.
	 */
	public FunBoardData(String mIdx, String mDispCont, byte mColorCode, byte mEffectCode, byte mBoardCode, int mtime) {
		_idx = mIdx;
		_disp_cont1 = mDispCont;
		_color_code = mColorCode;
		_effect_code = mEffectCode;
		_border_code = mBoardCode;
		_playtime =mtime;

	}

	public String get_disp_cont1() {
		return _disp_cont1;
	}

	public void set_disp_cont1(String mdisp_cont1) {
		_disp_cont1 = mdisp_cont1;
	}

	public byte get_color_code() {
		return _color_code;
	}

	public void set_color_code(byte mcolor_code) {
		_color_code = mcolor_code;
	}

	public byte get_effect_code() {
		return _effect_code;
	}

	public void set_effect_code(byte meffect_code) {
		_effect_code = meffect_code;
	}

	public byte get_border_code() {
		return _border_code;
	}

	public void set_border_code(byte mborder_code) {
		_border_code = mborder_code;
	}

	public int get_playtime() {
		return _playtime;
	}

	public void set_playtime(int mplaytime) {
		_playtime = mplaytime;
	}

	public String get_idx() {
		return _idx;
	}
}
