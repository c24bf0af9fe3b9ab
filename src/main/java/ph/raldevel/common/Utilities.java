/*
 * Static view and file helpers: they apply the sans-serif typeface down a view tree, format byte
 * counts with binary units, and build a Uri for a file path according to the Android version.
 */
package ph.raldevel.common;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

public class Utilities {

    /**
     * Binary multiples, so KB is 1024 bytes and each larger unit is 1024 times the one before.
     */
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    // 하위 뷰 전체에 font 를 적용한다.
    public static void setGlobalFont(View view) {
        // Only the children get the typeface, not the view passed in. The call recurses into each
        // child, so nested layouts are covered at any depth.
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int vgCnt = vg.getChildCount();
                for (int i = 0; i < vgCnt; i++) {
                    View v = vg.getChildAt(i);
                    if (v instanceof TextView) {
                        Typeface tf = Typeface.SANS_SERIF;
                        ((TextView) v).setTypeface(tf);
                    }
                    if (v instanceof Button) {
                        Typeface tf = Typeface.SANS_SERIF;
                        ((Button) v).setTypeface(tf);
                    }

                    setGlobalFont(v);
                }
            }
        }
    }

    // 바이트 크기를 단위가 붙은 문자열로 변형함
    public static String convertToStringRepresentation(final long value){
        // Units are tried from largest to smallest and the first divider not above value wins:
        // 1536 skips TB, GB and MB and gives "1.5 KB". Values below 1 throw.
        final long[] dividers = new long[] { T, G, M, K, 1 };
        final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        String result = null;

        if(value < 1)
            throw new IllegalArgumentException("Invalid file size: " + value);

        for(int i = 0; i < dividers.length; i++){
            final long divider = dividers[i];

            if(value >= divider){
                result = format(value, divider, units[i]);
                break;
            }
        }

        return result;
    }

    // 소수점 한 자리로 포매팅함
    private static String format(final long value,
                                 final long divider,
                                 final String unit){
        final double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %s", result, unit);
    }

    // 버전체크
    public static Uri changeUri(Context context, String mPath){
        Uri mUri = null;
        File mFile = new File(mPath);
        // Below API 24 a file Uri is returned. From 24 on, a FileProvider with the authority
        // package name plus ".fileprovider" must cover mPath, or getUriForFile throws
        // IllegalArgumentException.
        if(Build.VERSION.SDK_INT<24){
            mUri = Uri.fromFile(mFile);
        }else {
            mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile);
        }
        return mUri;
    }
}
