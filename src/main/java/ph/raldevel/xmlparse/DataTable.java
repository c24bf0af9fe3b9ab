/*
 * Stores parsed rows in a SparseArray keyed by insertion position.
 */
package ph.raldevel.xmlparse;

import android.util.SparseArray;

// XML 수신 받은 DATA Table
public class DataTable {
    private SparseArray<DataRow> _rows = null;

    public DataTable() {
        _rows = new SparseArray<DataRow>();
    }

    /**
     * @return 테이블 데이터
     */
    public SparseArray<DataRow> get_rows() {
        return _rows;
    }

    public void addRow(DataRow mRow) {
        // The current size as key keeps keys contiguous: the first row gets 0, the third 2.
        int _idx = _rows.size();
        _rows.append(_idx, mRow);
    }

}
