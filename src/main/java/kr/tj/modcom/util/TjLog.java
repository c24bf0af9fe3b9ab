/*
 * Logging front end that writes each message both to the Android log under the fixed tag "TJLOG"
 * and appended to a text file in the app folder. The d and e overloads that take a tag prefix the
 * message with the caller's file, line and method, and otherwise ignore the tag. The
 * single-argument forms log the message unchanged. The enabled flag gates every method except dw,
 * which always reaches the file.
 */
package kr.tj.modcom.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import kr.tj.modcom.socket.packet.FilePacketConstants;

public class TjLog {
    /**
     * Checked on every d, e and dndw call, so clearing it stops both logcat and file output from
     * those paths but not direct dw calls.
     */
    public static boolean _isEnabled = true;

    private static String buildLogMsg(String mMsg) {
        // Index 4 assumes buildLogMsg is reached directly from d or e; an extra wrapper frame
        // shifts which caller is reported. A thread's run() calling d has only four frames: the
        // last one is reported then.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement ste = stack[Math.min(4, stack.length - 1)];
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Produces a prefix such as "[Foo.java#42|run] " ahead of the message.
        sb.append(ste.getFileName() + "#" + ste.getLineNumber());
        sb.append("|" + ste.getMethodName());
        sb.append("] ");

        sb.append(mMsg);

        return sb.toString();
    }

    /**
     * The tag parameter is unused; logcat and the file both receive the caller-prefixed message.
     */
    public static void d(String mTag, String mMsg) {

        if (_isEnabled) {
            String msg = "";

            msg = buildLogMsg(mMsg);

            Log.d("TJLOG", msg);

            dw(msg);
        }
    }

    public static void d(String mMsg) {
        if (_isEnabled) {
            Log.d("TJLOG", mMsg);

            dw(mMsg);
        }
    }

    public static void e(String mTag, String mMsg) {
        if (_isEnabled) {
            String msg = "";

            msg = buildLogMsg(mMsg);

            Log.e("TJLOG", msg);

            dw(msg);
        }
    }

    public static void e(String mMsg) {
        if (_isEnabled) {
            Log.e("TJLOG", mMsg);

            dw(mMsg);
        }
    }

    /**
     * Unlike d, the tag appears only in the logcat line as "[tag]-msg"; the file receives the bare
     * message.
     */
    public static void dndw(String mTag, String mMsg) {

        if (_isEnabled) {
            Log.d("TJLOG", "[" + mTag + "]-" + mMsg);

            dw(mMsg);
        }
    }

    public static void dndw(String mMsg) {
        if (_isEnabled) {
            Log.d("TJLOG", mMsg);

            dw(mMsg);
        }
    }

    /**
     * Not guarded by the enabled flag, so callers can force a file write while logcat output is
     * off.
     */
    public static void dw(String mMsg) {
        writeLog(mMsg);
    }

    private static void writeLog(String mMsg) {
        // The file path is rebuilt on each call, so it follows whatever folder FilePacketConstants
        // reports at that moment.
        String fileNm = FilePacketConstants.getAPPFolderPath()
                + "databases/Log.txt";
        File fl = new File(fileNm);

        try {
            if (!fl.exists()) {
                fl.createNewFile();
            }
            {
                BufferedWriter bw = null;

                try { // 파일에 쓰기
                    // The file is opened in append mode and closed per message, so each call adds
                    // exactly one line such as "240101120000-msg".
                    bw = new BufferedWriter(new FileWriter(fileNm, true));
                    bw.write(TypeUtil.getCurrentDate("yyMMddHHmmss") + "-"
                            + mMsg);
                    bw.write("\n");
                    bw.flush();
                    // 객체 닫기
                    bw.close();
                } catch (FileNotFoundException e) {
                    // 파일을 찾을 수 없습니다
                }
            }
        } catch (IOException e) {
        }
    }
}
