/*
 * Pairs a string code with a DataTable result through plain getters and setters.
 */
package ph.raldevel.xmlparse;

public class ReValDataSet {
    private String _reChkVal;
    private DataTable _reVal;


    public ReValDataSet() {
        // The default holds an empty code and a null table, so callers must null-check get_reVal.
        this("", null);
    }

    public ReValDataSet(String mChkVal, DataTable mVal) {
        this._reChkVal = mChkVal;
        this._reVal = mVal;
    }

    public String get_reChkVal() {
        return _reChkVal;
    }

    public void set_reChkVal(String _reChkVal) {
        this._reChkVal = _reChkVal;
    }

    public DataTable get_reVal() {
        return _reVal;
    }

    public void set_reVal(DataTable _reVal) {
        this._reVal = _reVal;
    }
}
