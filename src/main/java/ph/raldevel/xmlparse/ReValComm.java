/*
 * Two sets of two-character string codes held as constants in nested classes; both use 99 for OK
 * and 10 for UNKNOWN_ERR.
 */
package ph.raldevel.xmlparse;

public class ReValComm {

    /**
     * Codes 01 to 07 each have a named meaning here; 08 and 09 are not defined.
     */
    public static class ReValCode {
        public static final String NO_PARAMS = "01";
        public static final String ERR_PARAMS = "02";
        public static final String ALREADY_NEW_AUTH = "03";
        public static final String INVALID_COOPON = "04";
        public static final String ANOTHER_USED = "05";
        public static final String ALREADY_USED = "06";
        public static final String ANOTHER_USING = "07";
        public static final String OK = "99";
        public static final String UNKNOWN_ERR = "10";

    }

    /**
     * Shares strings with ReValCode under different names, such as 02 and 04, so a code must be
     * compared against the set it came from.
     */
    public static class ConfValCode {
        public static final String NO_PARAMS = "01";
        public static final String NO_CHECKED = "02";
        public static final String NO_EQUAL = "03";
        public static final String ALREADY_USED = "04";
        public static final String OK = "99";
        public static final String UNKNOWN_ERR = "10";
    }
}
