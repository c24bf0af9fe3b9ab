/*
 * Carries one photo's identifier, bitmap, display order and file name, with setters for all but
 * the bitmap; the two shorter constructors funnel into the six-argument one, and the shortest uses
 * order 0.
 */
package ph.raldevel.data;

import android.graphics.Bitmap;

public class PhotoData {
    private String _Id;
    private Bitmap _bitmap;
    private String _fileName;
    private int _order;

    public PhotoData(String mId, boolean nouse, String path, Bitmap bm) {
        this(0, mId, nouse, false, path, bm);
    }

    public PhotoData(int mOrder, String mId, boolean nouse, String path, Bitmap bm) {
        this(mOrder, mId, nouse, false, path, bm);
    }

    /**
     * Stores the order, identifier and bitmap; _fileName stays null until set_fileName is called.
     */
    public PhotoData(int mOrder, String mId, boolean nouse, boolean sendok, String path, Bitmap bm) {
        this._order = mOrder;
        this._Id = mId;
        this._bitmap = bm;
    }

    public void setID(String id) {
        _Id = id;
    }

    public String getID() {
        return _Id;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public String get_fileName() {
        return _fileName;
    }

    public void set_fileName(String _fileName) {
        this._fileName = _fileName;
    }

    public int get_order() {
        return _order;
    }

    public void set_order(int _order) {
        this._order = _order;
    }
}
