/*
 * Pairs two strings, a code and a value, through plain getters and setters, like ReValDataSet but
 * with a string value.
 */
package ph.raldevel.xmlparse;

public class ReValString {
    private String _reChkVal;
    private String _reVal;

    public ReValString() {
        // Defaults both fields to empty strings, unlike ReValDataSet, whose table defaults to
        // null.
        this("", "");
    }

    public ReValString(String mChkVal, String mVal) {
        this._reChkVal = mChkVal;
        this._reVal = mVal;
    }

    public void set_reChkVal(String _reChkVal) {
        this._reChkVal = _reChkVal;
    }

    public void set_reVal(String _reVal) {
        this._reVal = _reVal;
    }

    public String get_reChkVal() {
        return _reChkVal;
    }

    public String get_reVal() {
        return _reVal;
    }
}
