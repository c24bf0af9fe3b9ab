/*
 * Builds a volume entry from a label string and a comma-separated list of file paths, creating one
 * VolumeFiles per path that checks local storage for a complete or partial copy. The constructor
 * counts the files that are not fully present, turns that count into a download option, and
 * derives _banVolYN and a filter flag from the authorization flags and count. VolumeFiles reads
 * the outer _volFiles to number itself, so _volFiles must exist before the loop and each instance
 * must be added right after it is built.
 */
package ph.raldevel.data;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.util.Path;

import ph.raldevel.common.CommonCONST;
import ph.raldevel.common.FilePathConst;

public class VolumeData {
    private int _realposition;
    private String _volumename;
    private String _volNo;
    private List<VolumeFiles> _volFiles;
    private CommonCONST.VolDownOption _volOption = CommonCONST.VolDownOption._NONE;
    private int _downFileCnt = 0;

    private String _serverAuthYN;
    private String _banAuthYN;
    private String _indexPath;
    private String _banVolYN;
    private String _filterFlag;
    private String _volumeSpinnerName;

    private int _banAuthVolCnt = 0;

    public VolumeData(int realposion, String mVolume, String mVolumeInfo, String mServerAuthYN, String mBanAuthYN, String mBanVolYN, int mVolAuthCnt, String mIndexPath, Context _context) {
        this._realposition = realposion;
        this._volFiles = new ArrayList<VolumeFiles>();

        // The separator is a regex, so the dot matches any character after "VOL"; the label must
        // contain it with at least three characters after it, else indexing throws. Example: "Top
        // VOL.012-New" splits to "Top " and "012-New", giving _volNo "012".
        String[] arrStr = mVolume.split("VOL.");
        this._volNo = arrStr[1].substring(0, 3);
        // Continuing the example, the display name is "VOL.012", "Top " and "New" on three lines,
        // the last being the text after the final hyphen with spaces removed.
        this._volumename = "VOL." + _volNo + "\n" + arrStr[0].replace("(", "") + "\n" + mVolume.substring(mVolume.lastIndexOf("-") + 1, mVolume.length()).replace(" ", "");
        // The spinner label drops " (" and turns " - " into a dot, so the example gives "VOL.012
        // (Top )".
        this._volumeSpinnerName = String.format("VOL.%s (%s)", _volNo, arrStr[0].replace(" (", "").replace(" - ", "."));
        // An empty info string still splits into one empty entry, so arrFileSize is at least 1.
        String[] arrFileInfo = mVolumeInfo.split(",");
        int arrFileSize = arrFileInfo.length;
        this._downFileCnt = 0;

        this._banAuthVolCnt = mVolAuthCnt;
        for (int i = 0; i < arrFileSize; i++) {
            VolumeFiles volumeFiles;
            // The first mVolAuthCnt entries get supplyflag false and the rest true; a count of 0
            // makes every entry true.
            if ( i >= mVolAuthCnt ) {
                volumeFiles = new VolumeFiles(arrFileInfo[i], true, _context);
            } else {
                volumeFiles = new VolumeFiles(arrFileInfo[i], false, _context);
            }
            // Partial (_HALFEXIST) and absent files both count as needing download.
            if ( volumeFiles.get_isExist() != CommonCONST.VolFileOption._EXIST ) {
                _downFileCnt++;
            }
            _volFiles.add(volumeFiles);
        }
        // With 5 files, 0 missing gives _NONE, 5 missing gives _DOWN and 2 missing gives _UPDATE.
        if ( _downFileCnt == 0 ) {
            this._volOption = CommonCONST.VolDownOption._NONE;
        } else if ( arrFileSize == _downFileCnt ) {
            this._volOption = CommonCONST.VolDownOption._DOWN;
        } else {
            this._volOption = CommonCONST.VolDownOption._UPDATE;
        }

        this._serverAuthYN = mServerAuthYN;
        this._banAuthYN = mBanAuthYN;
        this._indexPath = mIndexPath;
        this._banVolYN = mBanVolYN;
        if ( mVolAuthCnt > 0 ) { // 권한 Cnt 가 존재시 현재 volume 카운트가 현제볼륨의 권한 카운트와 같거나 작을때, 볼륨자체가 제어볼륨임.
            // E.g. a count of 4 with 4 files forces "Y" whatever was passed; a count of 0 keeps
            // the passed value.
            if ( arrFileSize <= mVolAuthCnt ) {
                this._banVolYN = "Y";
            }
        }

        // mServerAuthYN must be non-null; any value other than "N" or "Y" reaches the final else
        // and yields "V".
        if ( mServerAuthYN.equals("N") ) {
            // 서버 기기권한이 없는 단말기
            this._filterFlag = "P";
        } else {
            // With all three flags "Y", a count below the file total gives "V" and otherwise "C";
            // e.g. count 4 with 4 files forces _banVolYN to "Y" above, so with both auth flags "Y"
            // the result is "C".
            if (_serverAuthYN.equals("Y") && _banAuthYN.equals("Y") && _banVolYN.equals("Y")) {
                // 차단구간중의 볼륨일때 (해당 볼륨이 전체 차단)
                if ( mVolAuthCnt < arrFileSize) {
                    // 전체 차단
                    this._filterFlag = "V";
                } else {
                    // DB 권한
                    this._filterFlag = "C";
                }
            } else {
                this._filterFlag = "V";
            }
        }
    }

    public int getRealposition() { return _realposition; }

    public String getVolumeName() { return _volumename; }

    public String getVolumeSpinnerName() { return _volumeSpinnerName; }

    public List<VolumeFiles> getVolumeFiles() { return _volFiles; }

    /**
     * Returns the download option derived from the missing-file count, not a boolean.
     */
    public CommonCONST.VolDownOption getAllExist() { return this._volOption; }

    public String get_volNo() {
        return _volNo;
    }

    public int get_downFileCnt() { return _downFileCnt; }

    public String get_serverAuthYN() {
        return _serverAuthYN;
    }

    public void set_serverAuthYN(String _serverAuthYN) {
        this._serverAuthYN = _serverAuthYN;
    }

    public String get_banAuthYN() {
        return _banAuthYN;
    }

    public void set_banAuthYN(String _banAuthYN) {
        this._banAuthYN = _banAuthYN;
    }

    public String get_indexPath() {
        return _indexPath;
    }

    public void set_indexPath(String _indexPath) {
        this._indexPath = _indexPath;
    }

    public String get_banVolYN() {
        return _banVolYN;
    }

    public void set_banVolYN(String _banVolYN) {
        this._banVolYN = _banVolYN;
    }


    public String get_filterflag() {
        return _filterFlag;
    }

    public int get_banAuthVolCnt() {
        return _banAuthVolCnt;
    }

    public class VolumeFiles {
        private String _filePath;
        private CommonCONST.VolFileOption _isExist;
        private String _fileName;
        private String _realfilepath;
        private long _revFilesize = 0;
        private int _orderno = 0;
        private String _fileSubFolder;
        private long _realFilesize = 0;

        public VolumeFiles(String mFilePath, boolean supplyflag, Context _context) {
            this._filePath = mFilePath;
            this._fileName = Path.getFileName(mFilePath);
            this._fileSubFolder = Path.getSubFolder(this._filePath, 3, 1);
            this._realFilesize = 0;
            File realFile;
            if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
                // Local lookup uses only the file name, so two paths ending in the same name map
                // to the same local file.
                realFile = new File(_context.getDataDir() + File.separator + "volums" + File.separator + this._fileName); // for Android 10+
            } else {
                realFile = new File(FilePathConst.SUPPLY_VOL_PATH + File.separator + this._fileName);
            }
            if (realFile.exists()) {
                this._isExist = CommonCONST.VolFileOption._EXIST;
                if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
                    _realfilepath = _context.getDataDir() + File.separator + "volums" + File.separator + this._fileName; // for Android 10+
                } else {
                    this._realfilepath = FilePathConst.SUPPLY_VOL_PATH + File.separator + this._fileName;
                }
                this._realFilesize = realFile.length();
            } else {
                // 작업중인 파일이 있을 경우 reverse filesize 를 획득한다.
                File revFile;
                if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ) {
                    revFile = new File(_context.getDataDir() + File.separator + "volums" + File.separator + this._fileName+".temp"); // for Android 10+
                } else {
                    revFile = new File(FilePathConst.SUPPLY_VOL_PATH + File.separator + this._fileName+".temp");
                }
                // A ".temp" file marks a partial download whose length getFileSize reports;
                // otherwise the file is _NOTEXIST and both sizes stay 0.
                if (revFile.exists()) {
                    this._isExist = CommonCONST.VolFileOption._HALFEXIST;
                    this._revFilesize = revFile.length();
                } else {
                    this._isExist = CommonCONST.VolFileOption._NOTEXIST;
                }
            }
            // Order is the list size before this entry is added plus one, so the first file gets
            // 1, the second 2, and so on.
            this._orderno = _volFiles.size() + 1;
        }
        public String get_filePath() {
            return _filePath;
        }

        public CommonCONST.VolFileOption get_isExist() {
            return _isExist;
        }

        public String getFileName() {
            return this._fileName;
        }

        public long getFileSize() {
            return this._revFilesize;
        }

        public String get_fileSubFolder() {
            return _fileSubFolder;
        }

        public int get_orderNo() { return this._orderno; }

        public String get_realfilepath() { return this._realfilepath; }

        public long get_realFilesize() {
            return _realFilesize;
        }
    }
}
