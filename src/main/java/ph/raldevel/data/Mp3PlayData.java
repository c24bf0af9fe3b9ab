/*
 * Holds one MP3 entry as a mutable play-state integer and file name; the two shorter constructors
 * delegate to the full one with state 7109, and the no-argument form also uses an empty name.
 */
package ph.raldevel.data;

public class Mp3PlayData {

    private int _playstat;
    private String _mp3name;

    // 7109 is the default play state
    public Mp3PlayData() {
        this(7109, "");
    }

    public Mp3PlayData(String mMp3Name) {
        this(7109, mMp3Name);
    }

    public Mp3PlayData(int mPlaystat, String mMp3Name) {
        this._playstat = mPlaystat;
        this._mp3name = mMp3Name;
    }

    public int get_playstat() {
        return _playstat;
    }

    public void set_playstat(int mPlaystat) {
        this._playstat = mPlaystat;
    }

    public String get_mp3name() {
        return _mp3name;
    }

    public void set_mp3name(String mMp3Name) {
        this._mp3name = mMp3Name;
    }

    /**
     * Returns only the name, so string conversion shows no play state.
     */
    public String toString() {
        return this._mp3name;
    }
}
