/*
 * Row data for a recording list: song number, file name and an optional title. The two-argument
 * constructor never sets the title, so getSongtitle returns null for such rows.
 */
package ph.raldevel.data;

public class ListRecordingData {
	private String _songtitle, _songno, _filename;

	public ListRecordingData(String mSongNo,String mFilename) {
		setSongno(mSongNo);
		setFileName(mFilename);
	}

	public ListRecordingData(String mSongNo,String mTitle, String mFilename) {
		setSongno(mSongNo);
		setSongtitle(mTitle);
		setFileName(mFilename);
	}

	public String getSongno() {
		return _songno;
	}

	public void setSongno(String songno) {
		this._songno = songno;
	}

	public String getSongtitle() {
		return _songtitle;
	}

	public void setSongtitle(String songtitle) {
		this._songtitle = songtitle;
	}

	public String getFileName() {
		return _filename;
	}

	public void setFileName(String mFilename) {
		this._filename = mFilename;
	}

}
