/*
 * Pairs a photo name with its folder path; only the name can be changed after construction.
 */
package ph.raldevel.data;

public class PhotoTranData {

    private String _photoname;
    private String _filepath;

    public PhotoTranData() {
    }

    public PhotoTranData(String mName, String mfilepath) {
        this._photoname = mName;
        this._filepath = mfilepath;
    }

    public String get_photoname() {
        return _photoname;
    }

    public void set_photoname(String _photoname) {
        this._photoname = _photoname;
    }

    /**
     * Joins folder and name with a slash, e.g. "/pics" and "a.jpg" give "/pics/a.jpg"; the empty
     * constructor yields "null/null".
     */
    public String toString() {
        return this._filepath + "/" + this._photoname;
    }
}
