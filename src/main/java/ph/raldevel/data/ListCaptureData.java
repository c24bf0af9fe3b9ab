/*
 * Row data for a list of captured files: file name, size as text, image path and a bitmap. The
 * bitmap can be set only through the constructor, while the three strings also have setters.
 */
package ph.raldevel.data;

import android.graphics.Bitmap;

public class ListCaptureData {
	private String _filename, _filesize, _imagepath;
	private Bitmap _bitmap;

	public ListCaptureData(String mfilename, String mfilesize, String mimagepath, Bitmap mBitmap) {
		_filename = mfilename;
		_filesize = mfilesize;
		_imagepath = mimagepath;

		_bitmap = mBitmap;
	}

	public String get_filename() {
		return _filename;
	}

	public void set_filename(String mfilename) {
		_filename = mfilename;
	}

	public String get_filesize() {
		return _filesize;
	}

	public void set_filesize(String mfilesize) {
		_filesize = mfilesize;
	}

	public String get_imagepath() {
		return _imagepath;
	}

	public void set_imagepath(String mimagepath) {
		_imagepath = mimagepath;
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}
	
}
