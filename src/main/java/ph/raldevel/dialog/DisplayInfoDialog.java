/*
 * Shows a dialog without a title bar that lists FunBoardData rows read from SQLite and lets the
 * user pick one or delete one. onCreateView wires the views, and initevent then binds a
 * DisplayInfoAdapter to _listdata and starts SearchTask. SearchTask reads the rows off the main
 * thread and hands the new list to the adapter in onPostExecute. Tapping a row passes it to the
 * CallBackListener given at construction and closes the dialog. A row's delete button removes that
 * record by its tag and runs the search again.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.adapter.DisplayInfoAdapter;
import ph.raldevel.data.FunBoardData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.listener.OnSingleClickListener;

public class DisplayInfoDialog extends DialogFragment {
    private static final String tag = "DisplayInfoDialog";

    MainActivity _mainActivity;

    TextView _emptyText;

    ListView _listView;

    /**
     * Rows currently shown. SearchTask replaces this reference with a new list object after each
     * read, so holding on to the old list object will not reflect later searches.
     */
    ArrayList<FunBoardData> _listdata = new ArrayList<FunBoardData>();

    DisplayInfoAdapter _adapter;

    private CallBackListener _clickListner = null;

    public DisplayInfoDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system without its caller's listener: nothing could answer it.
        if (savedInstanceState != null && _clickListner == null) {
            this.dismiss();
        }
    }

    /**
     * Constructor used by callers; the listener receives the chosen row from onItemClick.
     */
    public DisplayInfoDialog(CallBackListener mCallBackListener) {
        _clickListner = mCallBackListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the close button or a row tap ends the dialog, and touches outside are ignored. The
        // title feature must be requested before content is set, which is why it happens here. The
        // transparent background lets the layout's own shape show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_displayinfo, container, false);

        ((Button) view.findViewById(R.id.btndialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayInfoDialog.this.dismiss();
            }

        });

        _emptyText = view.findViewById(R.id.tvempty_text);
        _listView = view.findViewById(R.id.infolist);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes _listdata, the same list last handed to the adapter, so the
                // chosen entry matches the row that was tapped.
                FunBoardData msgData = _listdata.get(position);
                _clickListner.onClick(view, msgData);
                DisplayInfoDialog.this.dismiss();
            }
        });

        _mainActivity = (MainActivity) getActivity();

        initevent();

        return view;
    }

    private void initevent() {
        Resources res = getResources();

        int iRed = res.getColor(R.color.Red);

        // The adapter receives mQuickClickListener so that each row's delete button reports back
        // to this dialog.
        _adapter = new DisplayInfoAdapter(_mainActivity, R.layout.row_displayinfo, _listdata, mQuickClickListener);
        _listView.setEmptyView(_emptyText);
        _listView.setAdapter(_adapter);

        setList();
    }

    OnSingleClickListener mQuickClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The cast requires the clicked view's tag to be a String; it is passed unchanged as
            // the record key to deleteBoardMsg.
            String strIdx = (String) v.getTag();

            switch (v.getId()) {
                case R.id.btnrecentdisp_del:
                    // Deletes first and then rereads the table, so the refreshed list no longer
                    // contains the removed row.
                    delRecentDisp(strIdx);
                    setList();

                    break;
            }
        }
    };

    private void setList() {
        new SearchTask().execute();
    }

    private void delRecentDisp(String strIdx) {
        SQLiteHandler dbHandler = SQLiteHandler.getInstance(_mainActivity);
        dbHandler.deleteBoardMsg(strIdx);
    }

    private class SearchTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Starts as the current list, so if the database read throws, it still holds the old rows
         * and onPostExecute shows them unchanged.
         */
        private ArrayList<FunBoardData> _resultList = _listdata;

        @Override
        protected void onPreExecute() {
        }

        protected Boolean doInBackground(String... mVal) {

            // Runs on the worker thread; exceptions are swallowed inside setListDB, so the result
            // is always true.
            setListDB();
            return true;
        }

        /**
         * Runs on the UI thread, where touching the adapter is allowed.
         */
        protected void onPostExecute(Boolean mResult) {

            if (mResult)
                showSongListAdapter();
        }

        private void setListDB() {
            try {
                SQLiteHandler dbHandler = SQLiteHandler.getInstance(_mainActivity);

                // This builds a new list rather than filling the old one. It becomes _listdata and
                // reaches the adapter through notifyDataSetChanged(_listdata) in onPostExecute.
                _resultList = dbHandler.selectDisplayInfo();

            } catch (Exception e) {
            } finally {
            }
        }

        private void showSongListAdapter() {

            try {
                _listdata = _resultList;
                _adapter.notifyDataSetChanged(_listdata);

            } catch (Exception e) {
            } finally {
            }
        }
    }


    /**
     * Implemented by the caller to receive the tapped row view and its data.
     */
    public interface CallBackListener {
        public void onClick(View v, FunBoardData msgData);
    }
}
