package ph.raldevel.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a photo's EXIF orientation and turns a bitmap upright.
 */
public class ExifManager {

	/**
	 * The rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for. A file
	 * without EXIF, or one that cannot be read, gives 0.
	 */
	public static int GetExifOrientation(String mPath) {
		try {
			ExifInterface exif = new ExifInterface(mPath);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Returns the bitmap turned clockwise by mDegrees. When a new bitmap is made, the one passed in
	 * is recycled; 0 degrees or a null bitmap returns what was passed.
	 */
	public static Bitmap GetRotatedBitmap(Bitmap mBitmap, int mDegrees) {
		if (mDegrees % 360 == 0 || mBitmap == null) {
			return mBitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(mDegrees);
		Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		if (rotated != mBitmap) {
			mBitmap.recycle();
		}
		return rotated;
	}
}
