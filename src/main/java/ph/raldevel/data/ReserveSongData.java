/*
 * Holds one reserved song's number, singer, title and type as strings plus a single-byte flag; the
 * strings can be replaced later through setters, but the flag is fixed once constructed.
 */
package ph.raldevel.data;

public class ReserveSongData {

    /**
     * Byte flag taken straight from the constructor; its getter is spelled get_Myflag, unlike the
     * other lowercase accessors.
     */
    private byte _myflag;
    private String _no;
    private String _songsinger;
    private String _songtitle;
    private String _songtype;

    public ReserveSongData(byte mMyflag, String mNo, String mSongsiner, String mSongtitle, String mSongtype) {
        this._myflag = mMyflag;
        this._no = mNo;
        this._songsinger = mSongsiner;
        this._songtitle = mSongtitle;
        this._songtype = mSongtype;
    }

    public byte get_Myflag() {
        return this._myflag;
    }

    public String get_no() {
        return _no;
    }

    public void set_no(String no) {
        this._no = no;
    }

    public String get_songsinger() {
        return _songsinger;
    }

    public void set_songsinger(String songsinger) {
        this._songsinger = songsinger;
    }

    public String get_songtitle() {
        return _songtitle;
    }

    public void set_songtitle(String songtitle) {
        this._songtitle = songtitle;
    }

    public String get_songtype() {
        return _songtype;
    }

    public void set_songtype(String _songtype) {
        this._songtype = _songtype;
    }
}
