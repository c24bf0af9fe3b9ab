/*
 * Turns an XML string into a DataTable with one pull-parser pass per getData call. An element
 * whose name contains Table starts a new DataRow; each leaf element after it is stored in that row
 * under its tag name, with its text as value. The row is appended when the Table element closes.
 */
package ph.raldevel.xmlparse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ssdXmlParsing {


    private static final String TABLE_NAME = "Table";
    String _strData;


    public ssdXmlParsing(String mData) {
        _strData = mData;
    }

    public DataTable getData() {
        return Parsing();
    }

    private DataTable Parsing() {
        DataTable dataTable = new DataTable();

        String _tag = "";
        String _text = "";
        DataRow _row = null;
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            // Encoding to UTF-8 bytes and declaring UTF-8 to the parser keeps decoding matched to
            // the bytes.
            InputStream is = new ByteArrayInputStream(_strData.getBytes("UTF-8"));
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        _tag = parser.getName();
                        _text = "";
                        // The check uses contains, not equals, so names like SubTable or TableInfo
                        // also start a row.
                        if (_tag.contains(TABLE_NAME)) {
                            _row = new DataRow();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        _text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        String _et = parser.getName();
                        // Only a leaf closing right after its own start is stored; a textless
                        // element is stored as an empty string.
                        if (_tag.equals(_et) && _row != null) {
                            _row.put(_et, _text);
                        }
                        if (_et.contains(TABLE_NAME)) {
                            dataTable.addRow(_row);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Any failure stops parsing; rows already appended stay in the returned table.
            e.printStackTrace();
        }

        return dataTable;
    }
}
