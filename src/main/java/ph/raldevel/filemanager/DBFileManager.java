/*
 * Copies files bundled under the APK's "db/" asset folder into app storage. isCheckDB and
 * isCheckPDF copy only when the target file is missing, while updateDB copies every time. Each
 * public method picks its folder by API level: above 28 it uses a subfolder of the app's data
 * directory, otherwise a FilePathConst path. All three pass that folder to copyDB, which streams
 * the asset into place. Errors are printed rather than thrown, so a caller cannot tell whether a
 * copy happened.
 */
package ph.raldevel.filemanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.FilePathConst;

/**
 *
 * DB FILE 관리자
 *
 */
public class DBFileManager {

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state,
     * so every instance behaves the same.
     */
    public static DBFileManager _instance;
    public static DBFileManager getInstance(){
        if(_instance == null)
            _instance = new DBFileManager();
        return _instance;
    }

    /**
     * DB 파일 체크
     * @param mContext
     * @param mFileName : db파일명
     */
    public void isCheckDB(Context mContext, String mFileName) {
        String filePath = null;
        // Android P is API 28, so devices above it use "<dataDir>/databases" and older ones use
        // FilePathConst.DATABASE_PATH; the folder passed to copyDB below must match this path.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            filePath = mContext.getDataDir()+ "/databases"+"/"+ mFileName;
        } else {
            filePath = FilePathConst.DATABASE_PATH+"/"+mFileName;
        }
        // An existing database is never replaced here, so data written to it survives restarts;
        // use updateDB to force a fresh copy.
        if(!(new File(filePath)).exists()) {
            TjLog.e("FileManager", String.format("filePath = %s -> COPY START", filePath));
            // 28 is the numeric value of VERSION_CODES.P, so this picks the same branch as the
            // path check above.
            if(android.os.Build.VERSION.SDK_INT > 28){
                copyDB(mContext, mContext.getDataDir()+ "/databases", mFileName);
            }else{
                copyDB(mContext, FilePathConst.DATABASE_PATH, mFileName);
            }
        }
    }

    /**
     * Copies without checking for the file, so the current database is always replaced by the
     * bundled one through copyDB's delete-and-recreate step.
     */
    public void updateDB(Context mContext, String mFileName) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            copyDB(mContext, mContext.getDataDir()+ "/databases", mFileName);
        }else{
            copyDB(mContext, FilePathConst.DATABASE_PATH, mFileName);
        }
    }

    //PDF
    public void isCheckPDF(Context mContext, String mFileName) {
        // Same check-then-copy pattern as isCheckDB, but with the "capturefiles" folder or
        // FilePathConst.MY_PDF_PATH; the source is still read from the "db/" asset folder because
        // copyDB always reads from there.
        String filePath = null;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            filePath = mContext.getDataDir()+ "/capturefiles"+"/"+ mFileName;
        } else {
            filePath = FilePathConst.MY_PDF_PATH +"/"+mFileName;
        }
        if(!(new File(filePath)).exists()) {
            if(android.os.Build.VERSION.SDK_INT > 28){
                copyDB(mContext, mContext.getDataDir()+ "/capturefiles", mFileName);
            }else{
                copyDB(mContext, FilePathConst.MY_PDF_PATH, mFileName);
            }
        }
    }


    /**
     * assets/db에 저장된 파일을 mFolderPath 폴더에 카피하여 저장한다.
     * @param mContext
     * @param mFolderPath : DB 저장할 폴더 경로
     * @param mFileName : 저장할 DB명
     */
    private void copyDB(Context mContext, String mFolderPath, String mFileName)
    {
        AssetManager manager = mContext.getAssets();
        String folderPath = mFolderPath;
        String filePath = mFolderPath+"/"+ mFileName;
        TjLog.d("FileManager", String.format("[copyDB] mFolderPath %s",mFolderPath));
        TjLog.d("FileManager", String.format("[copyDB] asset/db/%s -> %s", mFileName, filePath));

        File folder = new File(folderPath);
        File fileDb = new File(filePath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        InputStream is =null;
        BufferedInputStream bis = null;
        try
        {
            is = manager.open("db/"+mFileName);
            // The asset is opened before any folder or file is touched, so a missing asset throws
            // before anything on disk changes.
            bis = new BufferedInputStream(is);

            // mkdirs also creates missing parent folders; its result is not checked, so a failure
            // here only shows up when FileOutputStream opens the file.
            if (folder.exists()) {
            }else{
                folder.mkdirs();
            }


            // An existing file is removed and recreated empty, so the copy below never appends to
            // old content.
            if (fileDb.exists()) {
                fileDb.delete();
                fileDb.createNewFile();
            }
            fos = new FileOutputStream(fileDb);
            bos = new BufferedOutputStream(fos);

            int read = -1;
            byte[] buffer = new byte[1024];
            // read returns how many bytes it filled, and write uses that count, so a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes before read returns -1.
            while ((read = bis.read(buffer, 0, 1024)) != -1)
            {
                bos.write(buffer, 0, read);
            }
            bos.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // fos is set only once the target was opened for writing, so only a half-written copy
            // is deleted; if the asset open failed, an existing file is left alone.
            if (fos != null) {
                fileDb.delete();
            }
        }finally {
            // All four streams are closed in a single try, so an exception from one close skips
            // the closes after it.
            try {
                if(bos != null) {
                    bos.flush();
                    bos.close();
                }
                if(fos != null) {
                    fos.close();
                }
                if(bis != null) {
                    bis.close();
                }
                if(is != null) {
                    is.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
