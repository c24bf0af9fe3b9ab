/*
 * Describes one photo in a play list: a number, a bitmap, a display name and a boolean flag, with
 * setters for everything except the number.
 */
package ph.raldevel.data;

import android.graphics.Bitmap;

// LIST PHOTO PLAY
public class PhotoPlayData {

    private int _no;
    private Bitmap _bitmap;
    private String _photoname;
    private boolean _myphotoflag;

    /**
     * Leaves every field at its Java default (0, null, null, false), and since _no has no setter
     * it then stays 0.
     */
    public PhotoPlayData() {
    }

    public PhotoPlayData(int mNo, Bitmap mbitMap, String mPhotoName, boolean mPhotoFlag) {
        this._no = mNo;
        this._bitmap = mbitMap;
        this._photoname = mPhotoName;
        this._myphotoflag = mPhotoFlag;
    }

    public int get_no() {
        return _no;
    }

    public Bitmap get_bitmap() {
        return _bitmap;
    }

    public void set_bitmap(Bitmap _bitmap) {
        this._bitmap = _bitmap;
    }

    public String get_photoname() {
        return _photoname;
    }

    public void set_photoname(String _photoname) {
        this._photoname = _photoname;
    }

    public boolean is_myphotoflag() {
        return _myphotoflag;
    }

    public void set_myphotoflag(boolean _myphotoflag) {
        this._myphotoflag = _myphotoflag;
    }

    /**
     * Returns the display name only, which is null for an instance built with the empty
     * constructor.
     */
    public String toString() {
        return this._photoname;
    }
}
