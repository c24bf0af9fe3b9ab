/*
 * Mutable entry for an audio file or folder list: ID, artist, title, path, path name, album Uri, a
 * check flag and a size. Each constructor sets a different subset of fields. Only the no-argument
 * one sets ID, artist and title to "", and the others leave unset strings null and the size 0. The
 * check flag starts false in every constructor. toString returns the path, so any code that turns
 * an entry into text shows its path.
 */
package ph.raldevel.data;

import android.net.Uri;

public class Mp3FolderData {
	private String _ID,_Artist,_Title,_path,_pathname;
	private Uri _Album;
	private boolean _blcheck;
	private int _size;


	/**
	 * The path name is not set here and stays null.
	 */
	public Mp3FolderData() {
		_ID="";
		_Artist="";
		_Title="";
		_path="";
		_blcheck=false;
		_size=0;
	}
	
	public Mp3FolderData(String mPath) {
		_path=mPath;
		_blcheck=false;
	}
	
	public Mp3FolderData(String mPath,String mPathName) {
		_path=mPath;
		_pathname = mPathName;
		_blcheck=false;
	}
	
	public Mp3FolderData(String mTitle, String mPath, String mPathName) {
		_Title = mTitle;
		_path = mPath;
		_pathname = mPathName;
		_blcheck=false;
	}
	
	/**
	 * The only constructor that sets the album Uri and size; the others leave the album null.
	 */
	public Mp3FolderData(String mTitle, String mPath, String mPathName, Uri mAlbum, int mSize) {
		_Title = mTitle;
		_path = mPath;
		_pathname = mPathName;
		_Album = mAlbum;
		_blcheck=false;
		_size=mSize;
	}

	public void setID(String mID) {
		_ID=mID;
	}

	public String getID() {
		return _ID;
	}
	
	public void setArtist(String mAtrist){
		_Artist=mAtrist;
	}
	
	public String getArtist(){
		return _Artist;
	}
	
	public void setTitle(String mTitle) {
		_Title=mTitle;
	}
	public String getTitle(){
		return _Title;
	}
	
	public void setAlbum(Uri mAlbum){
		_Album=mAlbum;
	}
	
	public Uri getAlbum(){
		return _Album;
	}
	
	public void setPath(String mPath) {
		_path=mPath;
	}

	public String getPath(){
		return _path;
	}

	public void setPathName(String mPath) {
		_pathname=mPath;
	}

	public String getPathName(){
		return _pathname;
	}

	public boolean is_blcheck(){
		return _blcheck;
	}

	public void set_blcheck(boolean _blcheck) {
		this._blcheck = _blcheck;
	}

	public int get_size() {
		return _size;
	}

	public void set_size(int _size) {
		this._size = _size;
	}

	@Override
	public String toString() {
		return _path;
	}
}
