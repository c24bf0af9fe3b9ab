/*
 * Conversion helpers for a byte-oriented packet format: fixed-width UTF-8 string fields, 4-byte
 * little-endian integers, block counts for splitting a file, lenient string-to-int parsing,
 * padding, and timestamp formatting. Fields produced by cutStringByte are NUL-padded, and
 * byteToString strips those NULs when reading back.
 */
package kr.tj.modcom.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TypeUtil {

	public static byte[] cutStringByte(String mStr, int mLen) {
		// The result always has exactly mLen bytes: "abc" with length 5 gives the bytes of 'a',
		// 'b', 'c' followed by two zeros. A longer string is cut at mLen bytes, which can split a
		// multi-byte UTF-8 character.
		byte[] tmp = new byte[mLen];
		byte[] src = mStr.getBytes(Charset.forName("UTF-8"));

		if (src.length >= mLen) {
			System.arraycopy(src, 0, tmp, 0, mLen);
		} else {
			System.arraycopy(src, 0, tmp, 0, src.length);
		}
		return tmp;
	}

	public static boolean checkStringByteLength(String mStr, int mLen) {
		byte[] src = mStr.getBytes(Charset.forName("UTF-8"));
		// Compares the UTF-8 byte count, not the character count, so a string of 3 Korean
		// characters (9 bytes) fails a limit of 8.
		return src.length <= mLen;
	}

	/**
	 * convert integer to byte array
	 * 
	 * @param integer
	 *            the integer to convert
	 * @return the byte array
	 */
	public static byte[] intToByteArray(final int integer) {
		ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
		// Little-endian order, so 1 becomes {1, 0, 0, 0}.
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.putInt(integer);

		return buff.array();
	}

	/**
	 * convert byte array to string
	 * 
	 * @param bytes
	 *            the byte array
	 * @param offset
	 *            the byte array offset
	 * @param byteCount
	 *            size
	 * @return the string
	 */
	public static String byteToString(byte[] bytes, int offset, int byteCount) {
		String str = new String(bytes, offset, byteCount,
				Charset.forName("UTF-8"));
		// Every NUL is removed, not only trailing padding, so a zero-padded fixed field decodes
		// back to its text.
		str = str.replace("\0", "");
		return str;
	}

	/**
	 * convert byte array to integer
	 * 
	 * @param bytes
	 *            the byte array
	 * @param offset
	 *            the byte array offset
	 * @return the integer
	 */
	public static int byteArrayToInt(byte[] bytes, int offset) {
		ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
		byte[] test = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (bytes.length + i < 4) {
				test[i] = 0;
			} else
				test[i] = bytes[i + offset];
		}

		buff = ByteBuffer.wrap(test);
		// Reads the 4 bytes starting at offset in little-endian order, so {1, 0, 0, 0} at offset 0
		// gives 1.
		buff.order(ByteOrder.LITTLE_ENDIAN);

		return buff.getInt();
	}

	public static int getBlockCnt(int mFileLenth, int mBlockSize) {
		int blockCnt = mFileLenth / mBlockSize;

		// Ceiling division: a length of 10 with blocks of 4 gives 2 plus 1 for the remainder, so 3
		// blocks. A block size of 0 throws ArithmeticException.
		if ((mFileLenth % mBlockSize) > 0) {
			blockCnt += 1;
		}

		return blockCnt;
	}

	public static int StringToInt(String mVal) {
		// Empty, non-numeric and null input all return 0; a null argument throws inside the try
		// and is caught.
		try {
			if (!mVal.equals("")) {
				return Integer.parseInt(mVal);
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static String pad(String src, String pad, int totLen, int mode) {
		String padStr = "";

		if (src == null) {
			return "";
		}

		int srclen = src.length();

		if (totLen < 1) {
			return src;
		}

		if (srclen >= totLen) {
			return src;
		}

		// The pad string is appended once per missing character, so a multi-character pad gives a
		// result longer than totLen.
		for (int i = 0; i < totLen - srclen; i++) {
			padStr = padStr + pad;
		}

		// Mode 0 pads on the left, any other value on the right: pad("7", "0", 3, 0) returns
		// "007".
		if (mode == 0) {
			src = padStr + src;
		} else {
			src = src + padStr;
		}

		return src;
	}

	public static String pad(int isrc, String pad, int totLen, int mode) {
		String padStr = "";
		String src = Integer.toString(isrc);
		if (src == null) {
			return "";
		}

		int srclen = src.length();

		if (totLen < 1) {
			return src;
		}

		if (srclen >= totLen) {
			return src;
		}

		for (int i = 0; i < totLen - srclen; i++) {
			padStr = padStr + pad;
		}

		if (mode == 0) {
			src = padStr + src;
		} else {
			src = src + padStr;
		}

		return src;
	}

	public static String getCurrentDate(String mPattern) {

		Calendar today = Calendar.getInstance();

		// The pattern is applied to the current time in the default time zone; TjLog uses
		// "yyMMddHHmmss" for its line stamps.
		SimpleDateFormat sdf = new SimpleDateFormat(mPattern);

		return sdf.format(today.getTime());
	}
}
