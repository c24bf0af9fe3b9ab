/*
 * Describes one downloadable volume file and, through the five-argument constructor, checks local
 * storage for it. Lookup uses the app data directory's "volums" folder above API level P and
 * FilePathConst.SUPPLY_VOL_PATH otherwise. A complete file sets the real path, real size and
 * exists flag; failing that, a ".temp" partial file supplies the length getFileSize returns. The
 * no-argument constructor does no file checks.
 */
package ph.raldevel.data;

import android.content.Context;
import android.os.Build;

import java.io.File;

import kr.tj.modcom.util.Path;

import ph.raldevel.common.FilePathConst;

public class VolImgProData {
    private String _volNo;
    private String _filepath;
    private String _filename;
    private String _realfilepath;

    private String _filegubun;
    private String _filesize;
    private boolean _realexistyn;

    /**
     * Length of the partial ".temp" file; it stays 0 when no such file exists or the complete file
     * is present.
     */
    private long _revFilesize = 0;

    public VolImgProData() {
        this._volNo = "";
        this._filepath= "";
        this._filename = "";
        this._realfilepath = "";
        this._filegubun = "";
        this._filesize = "";
        this._realexistyn = false;
        // Java runs field initializers before the constructor body whatever their textual order,
        // so this assignment to the later-declared _realsize takes effect.
        this._realsize = 0;
    }

    private String _reallastImgVer = "";
    private String _reallastProVer;
    private long _realsize = 0;

    public VolImgProData(String mvolno,String mfilepath,String mfilegubun,String filesize, Context _context) {
        this._volNo = mvolno;
        this._filepath= mfilepath;
        this._filegubun = mfilegubun;
        this._filesize = filesize;
        // _filename keeps the unprefixed name, while the local lookup below may use the prefixed
        // one.
        String fileName = Path.getFileName(mfilepath);
        this._filename = fileName;
        // For type "P" the local name becomes volume number, underscore, file name, e.g. "012" and
        // "a.dat" give "012_a.dat"; mfilegubun must be non-null.
        if ( mfilegubun.equals("P") ) {
            fileName = mvolno + "_" + fileName;
        }
        File realFile;
        // The same API-level branch picks the folder for the real file, the stored real path and
        // the temp file, so the three must stay in step.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
            realFile = new File(_context.getDataDir() + File.separator + "volums" + File.separator + fileName); // for Android 10+
        } else {
            realFile = new File(FilePathConst.SUPPLY_VOL_PATH + File.separator + fileName);
        }
        if (realFile.exists()) {
            if ( mfilegubun.equals("P") ) {
                this._reallastProVer = mvolno;
            } else {
                this._reallastImgVer = mvolno;
            }
            this._realexistyn = true;
            if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
                this._realfilepath = _context.getDataDir() + File.separator + "volums" + File.separator + fileName; // for Android 10+
            } else {
                this._realfilepath = FilePathConst.SUPPLY_VOL_PATH + File.separator + fileName;
            }
            this._realsize = realFile.length();
        } else {
            // 작업중인 파일이 있을 경우 reverse filesize 를 획득한다.
            File revFile;
            if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
                revFile = new File(_context.getDataDir() + File.separator + "volums" + File.separator + fileName+".temp"); // for Android 10+
            } else {
                revFile = new File(FilePathConst.SUPPLY_VOL_PATH + File.separator + fileName+".temp");
            }
            // If neither file exists, _revFilesize stays 0 and _realfilepath stays null.
            if (revFile.exists())
                this._revFilesize = revFile.length();
            this._realexistyn = false;
        }
    }

    public String get_volNo() {
        return _volNo;
    }

    public void set_volNo(String mvolNo) { this._volNo = mvolNo; }

    public String get_filepath() {
        return _filepath;
    }

    public void set_filepath(String mfilepath) { this._filepath = mfilepath; }

    public String get_filename() {
        return _filename;
    }

    public void set_filename(String mfilename) { this._filename = mfilename; }

    public String get_realfilepath() {
        return _realfilepath;
    }

    public void set_realfilepath(String mrealfilepath) { this._realfilepath = mrealfilepath; }

    public String get_filegubun() {
        return _filegubun;
    }

    public void set_filegubun(String mfilegubun) { this._filegubun = mfilegubun; }

    public String get_filesize() {
        return _filesize;
    }

    public void set_filesize(String mfilesize) { this._filesize = mfilesize; }

    public boolean is_realexistyn() {
        return _realexistyn;
    }

    public void set_realexistyn(boolean mrealexistyn) { this._realexistyn = mrealexistyn; }

    /**
     * Returns the partial-download length, not the caller's _filesize text.
     */
    public long getFileSize() {
        return this._revFilesize;
    }

    public long getRealSize() {
        return this._realsize;
    }

}
