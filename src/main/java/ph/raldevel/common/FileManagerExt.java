/*
 * Static file helpers built on java.io: timestamp names, directory listings, existence checks,
 * create and delete, recursive folder delete and search, subfolder queries, byte copy and move,
 * and an image copy that resizes and rotates before writing a JPEG. Checked IO errors never
 * escape: they are printed, then reported through a false or empty return or simply dropped. The
 * copy, move and image copy methods close their streams in the try block and again in finally
 * through closeQuietly.
 */
package ph.raldevel.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class FileManagerExt {
	
	
	/**
	 * Uses the default locale and time zone at second precision, so two calls within the same
	 * second return the same name. The result is 14 digits plus ".jpg".
	 */
	public static String createDateName(long date) {
		Date curDate = new Date(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String DateToStr = format.format(curDate);
		return DateToStr + ".jpg";
	}
	
	/**
	 * Adds milliseconds, giving 17 digits plus ".jpg", so names collide only within the same
	 * millisecond.
	 */
	public static String createDateMiliName(long date) {
		Date curDate = new Date(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String DateToStr = format.format(curDate);
		return DateToStr + ".jpg";
	}

	/**
	 * Returns null when the path is missing or is not a directory.
	 */
	public static String[] getFilesName(String mFolderName) {
		File f = new File(mFolderName);
		
		if (f.isDirectory()) {
			return f.list();
		} else {
			return null;
		}
	}
	
	public static String [] getFilesName (String  mFolderName , FilenameFilter mExtRegex) {
		String[] childFiles = null;
		
		File f = new File (mFolderName);
		
		if (f.isDirectory ())
			childFiles = f.list (mExtRegex);
		
		return childFiles;
	}
	
	public static File[] getFileList (String mFolderName , FilenameFilter mExtRegex) {
		File[] childFiles = null;
		
		File f = new File (mFolderName);
		
		if (f.isDirectory ())
			childFiles = f.listFiles (mExtRegex);
		
		return childFiles;
	}

	
	/**
	 * True for directories as well as files, since only existence is checked.
	 */
	public static Boolean fileIsLive(String isLivefile) {
		File file = new File(isLivefile);
		if (file.exists() == true) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * createNewFile leaves an existing file untouched, and its false result is ignored. A missing
	 * parent folder raises an IOException, which is only printed.
	 */
	public static void fileMake(String makeFileName) {
		File temp = new File(makeFileName);
		try {
			temp.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void fileDelete(String deleteFileName) {
		File f = new File (deleteFileName);
		
		if (f.exists()) {
			f.delete();
		}
	}
	
	/**
	 * Deletes depth first, because File.delete cannot remove a directory that still has entries.
	 */
	public static void folderDelete(String mFolder) {
		File f = new File (mFolder);
		
		if (f.exists()) {
			for (File child : f.listFiles()) {
				if (child.isDirectory()) {
					folderDelete(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
			
			f.delete();
		}
		
	}
	
	/**
	 * Searches depth first in listFiles order, descending into each subfolder as it is met, and
	 * returns the first file whose name matches ignoring case. Returns null when nothing matches.
	 */
	public static File getFile (String mFolder , String mFilename) {
		File f = new File (mFolder);
		
		if (f.exists()) {
			for (File child : f.listFiles()) {
				if (child.isDirectory()) {
					File found = getFile (child.getAbsolutePath() , mFilename);
					if (found != null) {
						return found;
					}
				} else {
					if (child.getName().equalsIgnoreCase(mFilename)) {
						return child;
					}
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * True only when at least one direct subdirectory exists; plain files in the folder do not
	 * count.
	 */
	public static boolean chkExistFolder (String mFilePath) {
		
		File f = new File (mFilePath);
		
		if (f.exists()) {
        	File [] subFiles = f.listFiles (new FileFilter () {

				@Override
        		public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
        	}
        			);
        	
			if (subFiles.length > 0) {
				return true;
			} else {
				return false;
			}
        	
		} else {
			return false;
		}
	}
	
	public static String getFOrLFileName (String mFilePath , boolean isGetFirst) {
		File f = new File (mFilePath);
		
		if (f.exists()) {
        	File [] subFiles = f.listFiles (new FileFilter () {

				@Override
        		public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
        	}
        			);
        	
        	// The sort ignores case: subfolders b, A and c sort as A, b, c, giving A for first and
        	// c for last. The result is "" when there are no subfolders or the path is missing.
        	Arrays.sort (subFiles , new Comparator<File> () {

				@Override
				public int compare(File f1, File f2) {
					return f1.getName().compareToIgnoreCase (f2.getName());
				}
        		
        	});

			if (subFiles.length > 0) {
				if (isGetFirst) {
					return subFiles[0].getName();
				} else {
					return subFiles[subFiles.length - 1].getName();
				}
			} else {
				return "";
			}

		} else {
			return "";
		}
	}
	
	/**
	 * Copies in 1024-byte chunks, overwriting outFileName. Returns false, after printing the
	 * error, when the copy failed.
	 */
	public static boolean fileCopy(String inFileName, String outFileName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(inFileName);
			fos = new FileOutputStream(outFileName);
			int data = 0;
			byte[] buffer = new byte[1024];
			while ((data = fis.read(buffer, 0, 1024)) != -1) {
				fos.write(buffer, 0, data);
			}
			// Closing here lets a failed close reach the catch and return false. The later
			// closeQuietly calls then meet streams that are already closed.
			fis.close();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The source is deleted only after both streams close without error. On an IOException the
	 * source stays, the target may be partial, and the caller is not told.
	 */
	public static void fileMove(String inFileName, String outFileName) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(inFileName);
			fos = new FileOutputStream(outFileName);

			int data = 0;
			byte[] buffer = new byte[1024];
			
			while ((data = fis.read(buffer, 0, 1024)) != -1) {
				fos.write(buffer, 0, data);
			}

			fis.close();
			fos.close();
			
			//inFile 삭제
			fileDelete(inFileName);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			closeQuietly(fos);
		}
	}
	
	/**
	 * Downsamples, scales the longer side to 1280, rotates by degree and writes a quality-100
	 * JPEG. Returns false when the image could not be read or written.
	 */
	public static boolean imagefilecopy(String inFilePath, String outFilePath, int degree) {

		FileInputStream reader = null;
		FileOutputStream writer = null;

		try {
			reader = new FileInputStream(inFilePath);
			// The output file is opened before any decoding, so a later failure can leave it empty
			// or partial.
			writer = new FileOutputStream(outFilePath);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This pass reads only the dimensions. The pixels are decoded afterwards from the
			// path, so reader serves only the size check.
			BitmapFactory.decodeStream(reader, null, options);

			int oWidth = options.outWidth;
			int oHeight = options.outHeight;
			int scale = 1;

			if(oWidth > 1280 || oHeight > 1280) {
				// The sample factor is the longer side over 1280, rounded up. For 4000 x 3000 this
				// gives ceil(3.125) = 4, and BitmapFactory rounds inSampleSize down to a power of
				// two, so 4 decodes at 1000 x 750.
				scale = (int)Math.ceil((double)Math.max(oWidth, oHeight) / (double) 1280);
			}
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;

			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inPurgeable = true;
			op.inSampleSize = scale;
			
			Bitmap bitmap = BitmapFactory.decodeFile(inFilePath, op);
			int imgHeight = bitmap.getHeight();
			int imgWidth = bitmap.getWidth();
			// Equal sides take the else branch. The 1000 x 750 decode is wider, so it scales to
			// 1280 x floor(750 x 1.28) = 960. Smaller images are enlarged the same way, so 800 x
			// 600 also ends at 1280 x 960.
			Bitmap scaledBitmap = null;

			// Scale so that the longer side becomes 1280
			if (imgWidth > imgHeight) {
				int maxSize = 1280;

				float widthRatio = (float) ((float) maxSize / (float) imgWidth);
				imgHeight = (int) Math.floor((float) imgHeight * (float) widthRatio);
				imgWidth = maxSize;
				
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
			} else {
				int maxSize = 1280;

				float heightRatio = (float) ((float) maxSize / (float) imgHeight);
				imgWidth = (int) Math.floor((float) imgWidth * (float) heightRatio);
				imgHeight = maxSize;
				
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
			}
			
			Bitmap rotatedBitmap = ExifManager.GetRotatedBitmap(scaledBitmap, degree);
			
			boolean written = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, writer);
			rotatedBitmap.recycle();
	
			reader.close();
			writer.close();
			return written;
		} catch (Exception e) {
			// When decodeFile cannot decode the file it returns null, which surfaces here as an
			// exception, so false is returned.
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(reader);
			closeQuietly(writer);
		}	
	}
}
