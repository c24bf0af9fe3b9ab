/*
 * A HashMap from column name to value, with getters by position or by name; a bad position yields
 * an empty string.
 */
package ph.raldevel.xmlparse;

import java.util.HashMap;

public class DataRow extends HashMap<String, String> {

    public DataRow() {
    }

    public String getValue(int mIdx) {
        String value = "";
        try {
            // Position follows HashMap iteration order, not the order columns were put.
            value = (String) this.values().toArray()[mIdx];
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public String getValue(String mColName) {
        String value = "";
        try {
            value = this.get(mColName);
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

}
