/*
 * Converts between strings, ints and fixed-width byte fields using UTF-8 and little-endian order.
 * It also has independent static helpers for block counts, padding, lenient int parsing and the
 * formatted current date.
 */
package ph.raldevel.common;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class TypeUtil {
	
	// byte로 변환 시킨다.
	public static byte[] cutStringByte(String mStr, int mLen) {
		// The result is always mLen bytes. Longer input is cut at byte mLen, which can split a
		// multibyte character, and shorter input leaves trailing zero bytes.
		byte[] mByteTmp = new byte[mLen];
		byte[] mTmp = mStr.getBytes(Charset.forName("UTF-8"));
		if(mTmp.length >= mLen) {
			System.arraycopy(mTmp, 0, mByteTmp, 0, mLen);
		} else {
			System.arraycopy(mTmp, 0, mByteTmp, 0, mTmp.length);
		}
		return mByteTmp;
	}
	
	// 문자열의 길이를 확인한다.
	public static boolean checkStringByteLength(String mStr, int mLen) {
		byte[] mByteTmp = mStr.getBytes(Charset.forName("UTF-8"));
		if(mByteTmp.length <= mLen) {
			return true;
		} else {
			return false;
		}
	}
	
	// int를 byte 배열로 리턴한다.
	public static byte[] intToByteArray(final int integer) {
		// Lowest byte first, so 1 becomes {1,0,0,0}.
		ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.putInt(integer);
		return buff.array();
	}
	
	// byte를 문자열로 리턴한다.
	public static String byteToString(byte[] str, int startPos, int length) {
		String value = new String(str, startPos, length, Charset.forName("UTF-8"));
		// Strips NUL padding, such as the zeros that cutStringByte leaves.
		value = value.replace("\0", "");
		return value;
	}
	
	// byte를 int로 리턴한다.
	public static int byteArrayToInt(byte[] mBuff, int mPos) {
		ByteBuffer mBuffer = ByteBuffer.allocate(4);
		byte[] mTemp = new byte[Integer.SIZE / 8];
		// Copies four bytes starting at mPos and reads them as little-endian. With a buffer of
		// four or more bytes, mPos+4 must not pass its end.
		for(int i=0; i<mTemp.length; i++) {
			if((mBuff.length + i)<Integer.SIZE / 8) {
				mTemp[i] = 0;
			} else {
				mTemp[i] = mBuff[i+mPos];
			}
		}
		ByteBuffer buff = ByteBuffer.wrap(mTemp);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		return buff.getInt();
	}
	
	
	
	// 블럭 카운트를 구해서 리턴함
	public static int getBlockCnt(int mFileLenth, int mBlockSize) {
		// Ceiling division: 2500 bytes in blocks of 1000 gives 2, plus 1 for the remainder, so 3
		// blocks.
		int mMaxBlockCnt = mFileLenth / mBlockSize;

		if(mFileLenth % (mBlockSize) > 0) {
			mMaxBlockCnt++;
		}
		return mMaxBlockCnt;
	}

	/**
	 * 문자열 @str을 @pad를 이용하여 총길이 @totLen까지 padding한다.
	 * @param mode : 0이면 좌측, 0이아니면 우측.
	 */
	public static String pad(int isrc, String pad, int totLen, int mode)
	{
		// Pads the decimal form of isrc: pad(7,"0",3,0) gives "007" and mode 1 gives "700".
		String src = Integer.toString(isrc);

		String temp = "";
		if (src == null) return "";
		int len = src.length();

		if (totLen >= 1) {
			if (len < totLen) {
				// Appends pad once per missing character, so a multi-character pad makes the
				// result longer than totLen.
				for (int i = 0; i < (totLen - len); i++) temp += pad;
			} else {
				return src;
			}
		}
		else {
			return src;
		}

		if (mode == 0) {
			src = temp + src;
		}
		else {
			src += temp;
		}
		return src;
	}

	/**
	 * A null src gives "", and a src already at least totLen long is returned unchanged.
	 */
	public static String pad(String src, String pad, int totLen, int mode)
	{
		String temp = "";
		if (src == null) return "";
		int len = src.length();

		if (totLen >= 1) {
			if (len < totLen) {
				for (int i = 0; i < (totLen - len); i++) temp += pad;
			} else {
				return src;
			}
		}
		else {
			return src;
		}

		if (mode == 0) {
			src = temp + src;
		}
		else {
			src += temp;
		}
		return src;
	}
	
	public static int StringToInt(String mVal) {
		// Null, empty or unparsable text such as "12a" all yield 0.
		try {
			if(!mVal.equals("")) {
				return Integer.parseInt(mVal);
			} else {
				return 0;
			}
		} catch(Exception e) {
			return 0;
		}
	}

	// mPattern 에 맞게 현재 날짜를 String 으로 리턴한다.
	public static String getCurrentDate(String mPattern) {
		// Formatting uses the device's default locale and time zone.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat(mPattern);
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}
}
