/*
 * Pure string helpers that split a path on the platform separator into file name, extension-less
 * name and folder prefix, and join a slice of path segments. Every helper returns an empty string
 * rather than null when the expected separator or dot is not found past index 0.
 */
package kr.tj.modcom.util;

import java.io.File;

public class Path {

    public static String getFileName(String mPath) {
        // The separator must sit after index 0, so "dir/a.txt" gives pos 3 and "a.txt", while
        // "/a.txt" (pos 0) or a bare "a.txt" (pos -1) yields "".
        int pos = mPath.lastIndexOf(File.separatorChar);
        String name = "";
        if (pos > 0) {
            name = mPath.substring(pos + 1, mPath.length());
        }

        return name;
    }

    public static String getFileNameWithoutExt(String mPath) {
        String name = getFileName(mPath);
        return getFileNameWithoutExtFromFileName(name);
    }

    public static String getFileNameWithoutExtFromFileName(String mFileName) {
        // A dot at index 0 or no dot gives "", so ".bashrc" and "README" both return "", while
        // "a.txt" returns "a".
        int pos = mFileName.lastIndexOf(".");
        String name = "";
        if (pos > 0) {
            name = mFileName.substring(0, pos);
        }

        return name;
    }

    public static String getFileNameFromSubPath(String mFileName) {
        String name = getFileNameWithoutExtFromFileName(mFileName);

        if (!name.equals("")) {
            // Only the text after the first separator is kept, after the extension has been
            // stripped, so "sub/a.txt" becomes "a".
            int pos = name.indexOf(File.separatorChar);
            if (pos > 0) {
                name = name.substring(pos + 1, name.length());
            }
        }

        return name;
    }

    public static String getFolderpath(String mPath) {
        int pos = mPath.lastIndexOf(File.separatorChar);
        String name = "";
        if (pos > 0) {
            // The trailing separator is kept, so "dir/a.txt" returns "dir/".
            name = mPath.substring(0, pos + 1);
        }

        return name;
    }

    public static String getSubFolder(String mPath, int mOffset, int mDepth) {
        int n = mOffset + mDepth;
        // File.separator is used as a regex, and a leading separator makes paths[0] empty:
        // "/a/b/c" splits into "", "a", "b", "c", so offset 1 and depth 2 give "/a/b".
        String[] paths = mPath.split(File.separator);

        String res = "";

        int pathSize = paths.length;

        // If fewer than offset+depth segments exist, the result is "" rather than a partial slice.
        if (pathSize >= n) {
            for (int k = mOffset; k < n; k++) {
                res = res + "/" + paths[k];
            }
        }

        return res;
    }
}
