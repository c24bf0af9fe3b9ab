/*
 * Receives a file in chunks into a temporary file inside one folder and gives it its final name on
 * close. openFile must come first: it builds "<name><ext>.temp", refuses paths that resolve
 * outside the folder, and opens a buffered stream over the file. write appends chunks and records
 * any failure in _writeFailed. closeFile flushes and closes both streams, then either renames the
 * temp file to "<name><ext>" or deletes it.
 */
package kr.tj.modcom.socket.packet.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.tj.modcom.util.TjLog;

public class RevFilePacket
{
	FileOutputStream _fos;
	BufferedOutputStream _bos;
	File _file;
	String _extention = "";
	String _folderPath;
	private boolean _writeFailed;

	public RevFilePacket(String mFolderPath) {
		this(mFolderPath, "");
	}

	public RevFilePacket(String mFolderPath, String mExt) {
		_folderPath = mFolderPath;
		_extention = mExt;
	}

	public boolean openFile(String mFileName, boolean mAppend) {
		try {
			// data is written to a ".temp" file and renamed once complete
			_writeFailed = false;
			String tempName = String.format("%s%s.temp", mFileName, _extention);
			File dir = new File(_folderPath);
			_file = new File(_folderPath + "/" + tempName);
			TjLog.d("fileName :" + _folderPath + "/" + mFileName);
			// Checked before mkdirs, so a name such as "../x" is refused before any directory is
			// created.
			if (!isInFolder(_file)) {
				_file = null;
				return false;
			}
			if (!dir.exists())
				dir.mkdirs();
			if (mAppend)
			{
				// Appending resumes an earlier partial transfer, so the temp file must already
				// exist; if it does not, openFile returns false without opening streams.
				if (!_file.exists())
					return false;
			}
			else
			{
				if (_file.exists())
					_file.delete();
				_file.createNewFile();
			}
			_fos = new FileOutputStream(_file, mAppend);
			_bos = new BufferedOutputStream(_fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void write(byte[] mData, int mLength) {
		try {
			_bos.write(mData, 0, mLength);
		} catch (Exception e) {
			_writeFailed = true;
			e.printStackTrace();
		}
	}

	public void closeFile(String mFileName, boolean mChk) {
		try {
			mFileName = String.format("%s%s", mFileName, _extention);
			try {
				_bos.flush();
				_bos.close();
			} finally {
				_fos.close();
			}
			if (_file != null) {
				File target = new File(_folderPath + "/" + mFileName);
				// The temp file is deleted instead of renamed when mChk is true, when any write
				// failed, or when the final name would resolve outside the folder.
				if (!mChk && !_writeFailed && isInFolder(target))
					_file.renameTo(target);
				else
					_file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isInFolder(File mFile) throws IOException {
		// A trailing separator is added to the canonical folder path so that a sibling such as
		// "/data/inbox2" does not pass as inside "/data/inbox".
		String base = new File(_folderPath + "/").getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		return mFile.getCanonicalPath().startsWith(base);
	}
}
