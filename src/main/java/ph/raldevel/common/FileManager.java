/*
 * Copies images into an app photo folder and registers recorded audio with the media store,
 * relying on FileManagerExt for file checks and the image copy. Both copy methods follow one
 * order: give up if the source is missing, create the target folder, delete any file already at
 * the target, then call imagefilecopy, which resizes, rotates and writes a JPEG. copyPhoto keeps
 * the source's base name, while copyPhotoByRename uses a timestamp name and picks the folder by
 * SDK level. insertmediastore announces the file to the media scanner and replaces its MediaStore
 * row.
 */
package ph.raldevel.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class FileManager {
	
	public static void copyPhoto(String mFilePath, int degree) {
		
		// 사진을 MY_PHOTO_PATH 폴더에 jpg로 복사
		File file = new File(mFilePath);
		String extension = file.getName().substring(file.getName().lastIndexOf(".")+1, file.getName().length());
		extension = extension.toLowerCase(Locale.KOREA);
		
		// Only the text after the last dot is changed, e.g. "photo.png" becomes
		// "photo.jpg".
		String fileName = file.getName().substring(0, file.getName().lastIndexOf(".")+1) + "jpg";
		
		String origFolder = FilePathConst.MY_PHOTO_PATH;
		
		// With no dot in the name, lastIndexOf gives -1, so the prefix is empty and the target
		// becomes MY_PHOTO_PATH + "/jpg".
		String origFile = FilePathConst.MY_PHOTO_PATH + "/" + fileName;
				
		File fMake = new File(origFolder);
		
		// A missing source is ignored, with no result or log.
		if (FileManagerExt.fileIsLive(mFilePath) == false) {
			
		} else {
			
			if (fMake.exists() == false) {
				fMake.mkdirs();
			}
			
			if (FileManagerExt.fileIsLive(origFile) == true) {
				FileManagerExt.fileDelete(origFile);
			}
			
			FileManagerExt.imagefilecopy(mFilePath, origFile, degree);
		}
	}
	
	/**
	 * Copies an image under the name "myphoto_" + yyyyMMddHHmmssSSS + ".jpg" and returns that bare
	 * name, or "" when the source is missing or could not be copied.
	 */
	public static String copyPhotoByRename(Context context, String mFilePath, int degree) {
		
		// 사진을 새 이름으로 복사
		File file = new File(mFilePath);
		String extension = file.getName().substring(file.getName().lastIndexOf(".")+1, file.getName().length());
		extension = extension.toLowerCase(Locale.KOREA);
		
		String fileName = "myphoto_" + FileManagerExt.createDateMiliName(System.currentTimeMillis());
		
		String origFolder = "";
		String origFile = "";
		
		// From SDK 29 on, the copy goes under the imgfiles folder of the app data directory;
		// otherwise it goes under MY_PHOTO_PATH. Only the bare name is returned, so callers must
		// know which folder applies.
		if (Build.VERSION.SDK_INT > 28) {	
			origFolder = context.getDataDir() + "/imgfiles";
			origFile = context.getDataDir() + "/imgfiles/" + fileName;	
		} else {
			origFolder = FilePathConst.MY_PHOTO_PATH;
			origFile = FilePathConst.MY_PHOTO_PATH + "/" + fileName;
		}
				
		File fMake = new File(origFolder);
		
		if (FileManagerExt.fileIsLive(mFilePath) == false) {
			return "";
		} else {
			
			if (fMake.exists() == false) {
				fMake.mkdirs();
			}
			
			if (FileManagerExt.fileIsLive(origFile) == true) {
				FileManagerExt.fileDelete(origFile);
			}
			
			// A failed copy may leave a partly written file, so it is deleted before the empty
			// string is returned.
			if (!FileManagerExt.imagefilecopy(mFilePath, origFile, degree)) {
				FileManagerExt.fileDelete(origFile);
				return "";
			}
		}
		
		return fileName;
	}
	
	public static void insertmediastore(Context context, String filename){
		
		// No separator is added, so FILE_PATH must end with one for the path to read
		// .../recordfiles.
		String folderPath = FilePathConst.FILE_PATH + "recordfiles";
		
		if (Build.VERSION.SDK_INT >= 19) { // KitKat
		    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
		            Uri.parse("file://" + folderPath + "/" + filename)));
		} else {
		    context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
		            Uri.parse("file://" + folderPath)));
		}
		
		File k = new File(folderPath, filename);
		ContentValues values = new ContentValues();
		
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, filename);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.ARTIST,	"acmesound");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
		// Any row already recorded for this absolute path is deleted before the insert, so
		// repeated calls leave one row per file.
		context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() });
		Uri newUri = context.getContentResolver().insert(uri, values);
		
		if (Build.VERSION.SDK_INT >= 19) { // KitKat
		    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newUri));
		} else {
		    context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
		            Uri.parse("file://" + folderPath)));
		}
		
	}
		
}
