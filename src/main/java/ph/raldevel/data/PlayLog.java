/*
 * Immutable record of a played song's number, title and singer, which can also be rebuilt from one
 * delimited string.
 */
package ph.raldevel.data;

import android.text.TextUtils;

public class PlayLog {

    private String _songNo;
    private String _title;
    private String _singer;

    public PlayLog(String mSongNo, String mTitle, String mSinger) {
        _songNo = mSongNo;
        _title = mTitle;
        _singer = mSinger;
    }

    /**
     * Splits on the literal "[|]" into at most three parts, so "12[|]Song[|]Artist" gives ("12",
     * "Song", "Artist") and any later separator stays inside the singer; null, empty or
     * fewer-than-three-part input returns null.
     */
    public static PlayLog getInstanceFromBundleData(String mData) {
        PlayLog playLog = null;
        if ( TextUtils.isEmpty(mData) == false ) {
            String[] arr = mData.split("\\[\\|\\]", 3);
            if ( arr.length == 3 ) {
                playLog = new PlayLog( arr[0], arr[1], arr[2] );
            }
        }
        return playLog;
    }

    public String get_songNo() {
        return _songNo;
    }

    public String get_title() {
        return _title;
    }

    public String get_singer() {
        return _singer;
    }
}
