/*
 * Extends the song-list entry with three extra strings, _searchgubun, _ordertext and _removeText,
 * none of which can change after construction.
 */
package ph.raldevel.data;

public class SearchSongData extends ListSongData {

    private String _searchgubun;
    private String _ordertext;
    private String _removeText;

    public SearchSongData(String songno, String volno, String songtitle, String singer, String mSongType,
                          String mThemeCode, String searchgubun, String ordertext, LoveFlag loveflag)
    {
        // Delegates with an empty string as the removal text, so get_removeText never returns null
        // for instances built this way.
        this(songno, volno, songtitle, singer, mSongType, mThemeCode, searchgubun, ordertext, "", loveflag);
    }

    public SearchSongData(String songno, String volno, String songtitle, String singer, String mSongType,
                          String mThemeCode, String searchgubun, String ordertext, String mRemoveText, LoveFlag loveflag)
    {
        // The seven shared song fields, including the LoveFlag, go to ListSongData before the
        // three search strings are stored.
        super(songno, volno, songtitle, singer, mSongType, mThemeCode, loveflag);
        this._searchgubun = searchgubun;
        this._ordertext = ordertext;
        this._removeText = mRemoveText;
    }

    public String get_searchgubun() {
        return _searchgubun;
    }

    public String get_ordertext() {
        return _ordertext;
    }

    public String get_removeText() {
        return _removeText;
    }
}
