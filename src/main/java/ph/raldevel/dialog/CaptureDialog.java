/*
 * Lists capture entries in a multi-select list and lets the user either pass the selected ones to
 * a callback or request deletion of the selected files. The list and the callback come from the
 * constructor. onCreateView wires the three buttons and builds the adapter through setList.
 * Deletion goes through a confirming AlertObjectDialog whose right button sends a request with
 * code 6500 through the hosting MainActivity and then rebuilds the list. setRepleshList lets a
 * caller swap in new data after the view exists.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.ReqDelCaptureList;
import kr.tj.modcom.socket.packet.structs.innerobj.CaptureFileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.CaptureInfo;
import kr.tj.modcom.socket.struct.SocketUserListData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.MainActivity;
import ph.raldevel.R;
import ph.raldevel.adapter.CaptureRecieveAdapter;
import ph.raldevel.listener.OnSingleClickListener;

public class CaptureDialog extends DialogFragment {

    private static final String tag = "CaptureDialog";
    /**
     * Set from getActivity in onCreate. The cast fails if the host activity is not a MainActivity.
     */
    protected MainActivity _mainActivity;


    /**
     * Backs the adapter. The no-argument constructor leaves it empty, which makes setList show the
     * empty-text view.
     */
    List<CaptureInfo> _listdata;

    Button _btnrecorddialog_close;
    Button _btnCaptureDel;
    Button _btnCapture;
    ListView _listview;
    TextView _emptyText;

    CaptureRecieveAdapter _adapter;

    Context _context;
    public CaptureDialog() {
        _listdata = new ArrayList<CaptureInfo>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system without what its caller gave it: nothing could answer it.
        if (savedInstanceState != null) {
            this.dismiss();
        }
    }

    public CaptureDialog(List<CaptureInfo> mSongList, CaptureCallBackListener mclickListner) {
        _listdata = mSongList;
        _clickListner = mclickListner;
    }

    public interface CaptureCallBackListener {
        public void onClick(View v, List<CaptureInfo> captureInfo);

    }

    private CaptureCallBackListener _clickListner = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The fragment is already attached at this point, so
        // getActivity returns the host.
        _mainActivity = (MainActivity)getActivity();
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_capture, container, false);
        TjLog.d(tag, "Start");
        _context = getActivity();

        _btnCapture = view.findViewById(R.id.btncapturedown);
        _btnrecorddialog_close = view.findViewById(R.id.btndialog_close);
        _btnCaptureDel = view.findViewById(R.id.btncapturedel);
        _listview = view.findViewById(R.id.infolist);
        // Multiple choice lets several captures be checked at once. The selection itself is read
        // back from the adapter, not from the ListView.
        _listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        _emptyText = view.findViewById(R.id.tvempty_text);


        initevent();

        return view;
    }

    private void initevent() {
        _btnrecorddialog_close.setOnClickListener(TJSubButtonClickListener);
        _btnCapture.setOnClickListener(TJSubButtonClickListener);
        // The button starts unselected and is handed to the adapter in setList.
        _btnCapture.setSelected(false);
        _btnCaptureDel.setOnClickListener(TJSubButtonClickListener);

        setList();
    }

    /**
     * One listener serves all three buttons and dispatches on the view id.
     */
    OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() {
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btncapturedown:
                    // Calls back only with a non-empty selection and then dismisses. With nothing
                    // selected, it shows a toast and the dialog stays open.
                    if (_adapter.getSelectedCaptureInfos().size() > 0) {
                        _clickListner.onClick(v, _adapter.getSelectedCaptureInfos());
                        CaptureDialog.this.dismiss();
                    } else {
                        Toast.makeText(_context, getResources().getString(R.string.strtoast_common_notselfile), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btndialog_close:
                    CaptureDialog.this.dismiss();
                    break;
                case R.id.btncapturedel:
                    // This selection becomes the alert's object, so the confirm callback receives
                    // exactly this list.
                    List<CaptureFileInfo> captureinfo = _adapter.getSelectedCpatureDelInfos();
                    AlertObjectDialog dialog = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {
                        @Override
                        public void onClick(View v, Object mObject) {
                            List<String> list = new ArrayList<String>();
                            List<CaptureFileInfo> deletefile = (List<CaptureFileInfo>) mObject;

                            for (int i = 0; i < deletefile.size(); i++) {
                                list.add(deletefile.get(i).get_fileName());
                            }

                            // Only the right ("yes") button acts. The cancel button does nothing
                            // here beyond the alert's own dismiss.
                            if (v.getId() == R.id.commonpopup_rightbtn) {
                                if (deletefile.size() > 0) {

                                    ReqDelCaptureList r = new ReqDelCaptureList(deletefile);
                                    // The same code 6500 goes to both the message object and the
                                    // request, with the file names carried next to the packet.
                                    SocketUserListData messageObj = new SocketUserListData(6500, list);
                                    _mainActivity.requestToKaraoke(0, 6500, r, messageObj);

                                } else {
                                    Toast.makeText(_context, getResources().getString(R.string.strtoast_common_notselfile), Toast.LENGTH_SHORT).show();
                                }
                                // Rebuilds the adapter from _listdata as it currently stands. The
                                // reply to the request is not awaited here.
                                setList();

                            }
                        }
                    }, captureinfo);
                    dialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
                    dialog.setMidBtn(View.GONE, "");
                    dialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
                    dialog.setMsgText(getResources().getString(R.string.strmsg_capturebandelete));
                    dialog.setCancelable(false);
                    // If another AlertObjectDialog is already showing, the static flag turns this
                    // call into a no-op.
                    dialog.show(getFragmentManager(), tag);
                    break;
            }
        }
    };

    /**
     * Creates a fresh adapter on every call and sets the empty-text view only when there are no
     * entries.
     */
    private void setList() {
        _adapter = new CaptureRecieveAdapter(_context, R.layout.row_capturecheck,
                _listdata, _btnCapture);

        if (_adapter.getCount() == 0 || _adapter.isEmpty()) {
            _emptyText.setText(_context.getResources().getString(R.string.strtext_empty_notexist_sendcapturefile));
            _listview.setEmptyView(_emptyText);
        }

        _listview.setAdapter(_adapter);

    }

    /**
     * Empties the list the dialog was built with, then points _listdata at the new list and
     * refreshes the existing adapter. It needs onCreateView to have run, because only setList
     * assigns _adapter.
     */
    public void setRepleshList(List<CaptureInfo> mSongList){
        _listdata.clear();
        _listdata = mSongList;
        _adapter.notifyDataSetChanged(mSongList);

    }
}
