/*
 * Shows capture images in an expandable list, with view, share and delete buttons on each row, and
 * passes socket messages about fetching captures from the connected device into a selection dialog
 * and a progress bar. setList starts a SearchTask. On SDK above 28, the task first moves .jpg
 * files from the app data folder's capturefiles directory into MediaStore, then queries MediaStore
 * for images under the Pictures capture folder. On older SDKs it lists
 * FilePathConst.MY_CAPTURE_PATH with an image filter. Download completion, the footer button, tab
 * reselection after a connection change and the system delete prompt's result each call setList,
 * so rows follow what is in storage.
 */
package ph.raldevel.fragment.nested;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.FilePacketConstants;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.CaptureList;
import kr.tj.modcom.socket.packet.structs.innerobj.CaptureInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.CaptureAdatpter;
import ph.raldevel.common.FileManagerExt;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.Utilities;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.customview.CustomProgressBar;
import ph.raldevel.data.ListCaptureData;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CaptureDialog;
import ph.raldevel.dialog.CaptureViewDialog;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.menu.ITabManager;
import ph.raldevel.listener.OnSingleClickListener;

/**
 * Capture tab. Lists capture images, lets the user view, share or delete them, and drives the
 * dialog and progress bar for downloading captures from the karaoke side. From SDK 29 on, files
 * live in MediaStore under "Pictures/RaldeVel/capturefiles". Before that they live in
 * FilePathConst.MY_CAPTURE_PATH.
 */
public class RecordCaptureChildCaptureFragment extends AbsNestedBaseFragment implements ITabManagerCallBack {

    private final static String TAG = "RecordCaptureChildCaptureFragment";

    /**
     * Never empty: the constructor replaces null or "" with "0".
     */
    private final String _tabval;

    @SuppressWarnings("unused")
	private ITabManager _parentFrag;

    int _scrollpoint = 0;

    /**
     * Replaced by a new adapter each time a SearchTask finishes.
     */
    CaptureAdatpter _songAdapter; // Data의 정보들이 들어가 있는 Adapter

    AnimatedExpandableListView _listView;

    View _footerView;

    TextView _emptyText;

    CenteredIconButton _btnPopup;

    CustomProgressBar _customProgressBar;

    /**
     * Kept so that later list messages refresh an open dialog in place instead of stacking a
     * second one.
     */
    CaptureDialog vDialog;

    /**
     * Index of the group expanded last, or -1 before any expansion; it is collapsed when another
     * group expands and after every reload.
     */
    int previousGroup = -1;

    /**
     * Rows on screen. SearchTask assigns a new list and fills it, and the mposition read from a
     * row's tag indexes into it.
     */
    ArrayList<ListCaptureData> _capturelist = new ArrayList<ListCaptureData>();

    @SuppressWarnings("unused")
	long _allCnt = 0;

    public RecordCaptureChildCaptureFragment() {
        // The empty string becomes "0" in the other constructor.
        this("");
    }

    public RecordCaptureChildCaptureFragment(String mTabval) {
        super();
        if (mTabval == null || mTabval.equalsIgnoreCase("")) {
            mTabval = "0";
        }
        this._tabval = mTabval;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_recordcapture_capture, container, false);
        _listView = v.findViewById(R.id.infolist);
        _listView.setOnGroupClickListener(mOnGroupClickListener);
        _listView.setOnGroupExpandListener(mOnGroupExpandListener);

        _btnPopup = v.findViewById(R.id.btnpopupcapture);
        _btnPopup.setOnClickListener(mOnClickListerner);

        // The footer's add button only reloads the list from storage.
        _footerView = inflater.inflate(R.layout.row_footerview, null);
        _footerView.findViewById(R.id.btnfooter_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setList();
            }
        });

        _emptyText = v.findViewById(R.id.tvempty_text);
        // A plain cast, so a parent fragment that does not implement ITabManager throws
        // ClassCastException here.
        _parentFrag = (ITabManager)this.getParentFragment();

        _customProgressBar = v.findViewById(R.id.commonprogressbar);
        _customProgressBar.setOnClickListener(mOnClickListerner);

        // Loads at once only when this tab starts out selected; otherwise loading waits for
        // another trigger such as selectedMe after a connection change.
        if (this._isIniSelectedMe) {
            setList();
        }

        return v;
    }

    @Override
    public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {

        int nCmd = mCallData.get_cmd();
        int nBodyType = mCallData.get_bodytype();

        // Only commands 6300 through 6510 are handled; any other command is ignored whatever the
        // message type.
        if (nCmd >= 6300 && nCmd <= 6510) {
            switch (mMsgType) {
                case 100:
                    // On message type 100 with command 6400 the list is reloaded first. A nonzero
                    // body type is then passed to CodeMsgManager to get the error text shown in
                    // the bar, while zero simply hides the bar.
                    if (nCmd == 6400) {

                        setList();

                        if (nBodyType != 0) {
                            _customProgressBar.setProgressErrEnd(CodeMsgManager.getSocketErrorMsg(nBodyType));
                        } else {
                            _customProgressBar.showProgress(false);
                        }
                    }
                    break;
                case 102:
                    if (nBodyType == 1) {
                        // Command 6300 carries a CaptureList. If a dialog is already attached its
                        // list is replaced; otherwise a new dialog opens with the received
                        // entries.
                        if (nCmd == 6300) {

                            CaptureList captmp = (CaptureList)mCallData.get_data();

                            if (vDialog != null && vDialog.isAdded()) {
                                vDialog.setRepleshList(captmp.get_captureList());
                            } else {
                                showDialog(captmp.get_captureList());
                            }
                        } else if (nCmd == 6510) {
                            CaptureList captmp = (CaptureList)mCallData.get_data();
                            if (vDialog != null && vDialog.isAdded()) {
                                vDialog.setRepleshList(captmp.get_captureList());
                            }

                        } else if (nCmd == 6500) {

                            // Command 6500 leads to a fresh 6300 request, whose reply arrives back
                            // in this method and refreshes the dialog.
                            _mainActivity.requestToKaraoke(0, 6300);
                        }
                    } else if (nBodyType == 9) {

                        if (nCmd == 6500) {
                            // The payload is unboxed as an Integer; only the value 100 triggers
                            // the new 6300 request, and any other value is ignored.
                            int reidx = (int)mCallData.get_data();

                            if (reidx == 100) {
                                _mainActivity.requestToKaraoke(0, 6300);
                            }
                        }

                    } else if (nBodyType == 3) {

                        int reidx = (int)mCallData.get_data();

                        // With body type 3 the payload is a code, and only 6302 produces the
                        // "capture file does not exist" toast.
                        if (reidx == 6302) {
                            Toast.makeText(_mainActivity, _mainActivity.getResources()
                                .getString(R.string.strtoast_common_notexist_capturefile), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 104:
                    if (nBodyType == 1) {

                        // Body type 1 carries the total used by the bar; setTotal comes before
                        // showProgress so the bar appears already scaled.
                        int total = (int)mCallData.get_data();
                        _customProgressBar.setTotal(total);
                        _customProgressBar.showProgress(true);

                    } else if (nBodyType == 4) {

                        _customProgressBar.setProgressEnd();

                    } else if (nBodyType == 10) {

                        // Body type 10 ends the transfer: toast, finish and hide the bar, then
                        // reload so the downloaded images show up.
                        Toast.makeText(_mainActivity, getResources().getString(R.string.strtoast_common_downcomplete),
                                Toast.LENGTH_LONG).show();

                        _customProgressBar.setProgressEnd();
                        _customProgressBar.showProgress(false);

                        setList();

                    } else if (nBodyType == 3) {
                        // Body type 3 carries per-file progress. A non-empty display text gets a
                        // space and the downloading label appended, so "a.jpg" becomes "a.jpg "
                        // plus the label; null or empty text is replaced by the label alone.
                        if (_customProgressBar != null) {
                            ProcessingFileInfo tmpinfo = (ProcessingFileInfo)mCallData.get_data();

                            if (tmpinfo.get_displayText() != null && !tmpinfo.get_displayText().equals("")) {
                                tmpinfo.set_displayText(tmpinfo.get_displayText() + " "
                                    + _mainActivity.getResources().getString(R.string.strcommon_downloing));
                            } else {
                                tmpinfo.set_displayText(_mainActivity.getResources().getString(
                                        R.string.strcommon_downloing));
                            }

                            _customProgressBar.setProgress(tmpinfo);
                        }
                    } else if (nBodyType == 2) {
                        // Body type 2 uses the same display-text rule, but the info goes to setMax
                        // instead of setProgress.
                        if (_customProgressBar != null) {
                            ProcessingFileInfo tmpinfo = (ProcessingFileInfo)mCallData.get_data();

                            if (tmpinfo.get_displayText() != null && !tmpinfo.get_displayText().equals("")) {
                                tmpinfo.set_displayText(tmpinfo.get_displayText() + " "
                                    + _mainActivity.getResources().getString(R.string.strcommon_downloing));
                            } else {
                                tmpinfo.set_displayText(_mainActivity.getResources().getString(
                                        R.string.strcommon_downloing));
                            }

                            _customProgressBar.setMax(tmpinfo);
                        }
                    }
                    break;
            }
        }

    }

    ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        // Returns true so the list's default expand and collapse do not run; the animated calls
        // below do the work instead.
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // We call collapseGroupWithAnimation(int) and
            // expandGroupWithAnimation(int) to animate group
            // expansion/collapse.
            if (_listView.isGroupExpanded(groupPosition)) {
                _listView.collapseGroupWithAnimation(groupPosition);
            } else {
                _listView.expandGroupWithAnimation(groupPosition);
            }
            return true;
        }
    };

    ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int groupPosition) {
            // Collapse the expanded group, if not same as previously expanded group.
            if (groupPosition != previousGroup) {
                _listView.collapseGroupWithAnimation(previousGroup);
            }
            previousGroup = groupPosition;
        }
    };

    @Override
    public void onDestroyView() {
        // The flag is set and the bar hidden before the base class tears the view down.
        this._destroyflag = true;
        _customProgressBar.showProgress(false);
        super.onDestroyView();
    }

    @Override
    public void refreshConnectionStatus(int mStatus) {
        // Only marks the change; the reload happens the next time this tab is selected.
        this._changeConStatus = true;
    }

    @Override
    public void completeTabRefresh(int mStatus) {
    }

    @Override
    public void recieveFromService(int mMsgType, Object mData) {

    }

    @Override
    public void selectedMe() {
        // Reloads only if the connection status changed since the last load; onPostExecute clears
        // the flag again.
        if (this._changeConStatus) {
            setList();
        }
    }

    OnSingleClickListener _childButtonClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View viewc) {
            try {
                // The clicked child button's tag holds the row position, file name and path used
                // for every action below.
                CaptureAdatpter.CaptureInfo tmpcap = (CaptureAdatpter.CaptureInfo)viewc.getTag();
                int mposition = tmpcap.mposition;
                String mfilenm = tmpcap.mfilenm;
                String mfilepath = tmpcap.mfilepath;

                // From SDK 29 on, the path is looked up again in MediaStore by file name instead
                // of trusting the tag.
                if (Build.VERSION.SDK_INT > 28) {

                    String[] projection = {Media._ID, Media.DATA, Media.TITLE, Media.MIME_TYPE, Media.DISPLAY_NAME, Media.RELATIVE_PATH};

                    FilePacketConstants.getAPPFolderPath();

                    // No selection is passed, so every external image is returned newest first and
                    // the loop does the filtering.
                    Cursor cursor = _mainActivity.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc ");

                    if (cursor != null && cursor.getCount() != 0) {

                        if (cursor.moveToFirst()) {

                            int initColumnIdx = cursor.getColumnIndex(MediaStore.Video.Media._ID);

                            int data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                            int Title = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                            int ICutsize = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                            int relative_path = cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH);

                            do {

                                int idx1 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                                if (Build.VERSION.SDK_INT > 28) {

                                    String path1 = cursor
                                            .getString(cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH));

                                    // Only rows whose relative path contains the capture folder
                                    // are compared.
                                    if (path1.contains("Pictures/RaldeVel/capturefiles")) {

                                        String songName = cursor.getString(Title);

                                        File tmp = new File(cursor.getString(idx1));

                                        // Of the files that exist on disk, the first whose name
                                        // equals the row's name wins, which is the newest because
                                        // of the sort. If nothing matches, mfilepath keeps the
                                        // tag's value.
                                        if (tmp.exists()) {
                                            // The list shows each file's own name, so the name
                                            // must match exactly.
                                            if (tmp.getName().equals(mfilenm.toString())) {
                                                mfilepath = cursor.getString(cursor
                                                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                                                break;
                                            }
                                        }
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                } else {
                    // Before SDK 29 the path is simply the capture directory plus the file name.
                    mfilepath = FilePathConst.MY_CAPTURE_PATH + "/" + mfilenm;
                }

                switch (viewc.getId()) {
                    case R.id.btncapture_view:

                        // Opens the viewer with the list item at the row's position. If the file
                        // is gone, a toast is shown and the list reloads so the stale row
                        // disappears.
                        if (FileManagerExt.fileIsLive(mfilepath) == true) {
                        	CaptureViewDialog vDialog = new CaptureViewDialog(_capturelist.get(mposition));
                            vDialog.show(getChildFragmentManager(), TAG);
                        } else {
                            Toast.makeText(_mainActivity, _mainActivity.getResources().getString(
                                    R.string.strtoast_common_notexist_capturefile), Toast.LENGTH_SHORT).show();

                            setList();
                        }
                        break;
                    case R.id.btncapture_delete:

                        // Confirmation dialog; the file name given as its object comes back as
                        // mObject when a button is pressed.
                        AlertObjectDialog acd = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {

                            @Override
                            public void onClick(View v, Object mObject) {

                                String tmppath = null;
                                String tmpname = (String)mObject;

                                // Same MediaStore lookup as for the click itself, but here tmppath
                                // stays null on SDK 29 and up when no row matches.
                                if (Build.VERSION.SDK_INT > 28) {
                                    String[] projection = {Media._ID, Media.DATA, Media.TITLE, Media.MIME_TYPE, Media.DISPLAY_NAME, Media.RELATIVE_PATH};

                                    FilePacketConstants.getAPPFolderPath();

                                    Cursor cursor = _mainActivity.getContentResolver().query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc ");

                                    if (cursor != null && cursor.getCount() != 0) {

                                        if (cursor.moveToFirst()) {

                                            int initColumnIdx = cursor.getColumnIndex(MediaStore.Video.Media._ID);

                                            int data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                                            int Title = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                                            int ICutsize = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                                            int relative_path = cursor
                                                    .getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH);

                                            do {

                                                int idx1 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                                                if (Build.VERSION.SDK_INT > 28) {

                                                    String path1 = cursor.getString(cursor
                                                            .getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH));

                                                    if (path1.contains("Pictures/RaldeVel/capturefiles")) {

                                                        String songName = cursor.getString(Title);

                                                        File tmp = new File(cursor.getString(idx1));

                                                        if (tmp.exists()) {
                                                            if (tmp.getName().equals(tmpname.toString())) {
                                                                tmppath = cursor.getString(cursor
                                                                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } while (cursor.moveToNext());
                                        }
                                    }
                                    if (cursor != null) {
                                        cursor.close();
                                    }

                                } else {

                                    tmppath = FilePathConst.MY_CAPTURE_PATH + "/" + tmpname;

                                }

                                int btnres = v.getId();

                                // Only the right (yes) button deletes; the cancel button falls
                                // through without deleting or reloading.
                                if (btnres == R.id.commonpopup_rightbtn) {

                                    if (FileManagerExt.fileIsLive(tmppath) == true) {
                                        if (Build.VERSION.SDK_INT > 28) {
                                            // From SDK 30 the resolver delete is tried first. Only
                                            // if it removes no rows does the system delete prompt
                                            // start, and its result returns to onActivityResult
                                            // with DELETE_PERMISSION_REQUEST.
                                            if (Build.VERSION.SDK_INT > 29) {
                                                try {
                                                    Uri photoUri = Utilities.changeUri(_mainActivity, tmppath);

                                                    TjLog.d("################## delete : " + photoUri);

                                                    // Returns 0 when no Files row has this exact path,
                                                    // so deleteUri then ends in id 0.
                                                    long index = getFilePathToMediaID(tmppath);

                                                    Uri deleteUri = ContentUris.withAppendedId(Media.getContentUri("external"), index);
                                                    List<Uri> trashUris = new ArrayList<>();

                                                    trashUris.add(deleteUri);

                                                    PendingIntent pi = null;
                                                    pi = MediaStore.createDeleteRequest(_mainActivity.getContentResolver(), trashUris);

                                                    // The delete is limited to rows whose relative_path
                                                    // equals the capture folder; nRet is the number of
                                                    // rows removed.
                                                    int nRet = _mainActivity.getContentResolver().delete(photoUri, "relative_path=\"Pictures/RaldeVel/capturefiles\"", null);

                                                    TjLog.d("################## nRet : " + nRet);
                                                    if (nRet <= 0) {
                                                        try {
                                                            startIntentSenderForResult(pi.getIntentSender(), DELETE_PERMISSION_REQUEST, null, 0, 0, 0, null);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (SecurityException securityException) {
                                                    // A refused delete is only logged; the list still
                                                    // reloads below.
                                                    TjLog.d("SecurityException");
                                                }

                                            } else {
                                                // SDK 29 deletes through the resolver only, with no
                                                // fallback prompt; this selection's folder value
                                                // ends in a slash.
                                                Uri photoUri = Utilities.changeUri(_mainActivity, tmppath);
                                                TjLog.d("################## delete" + photoUri);

                                                int nRet = _mainActivity.getContentResolver().delete(photoUri, "relative_path=\"Pictures/RaldeVel/capturefiles/\"", null);
                                            }

                                        } else {
                                            // Below SDK 29 the file is removed directly from the
                                            // capture directory.
                                            FileManagerExt.fileDelete(tmppath);
                                        }
                                    } else {
                                        Toast.makeText(_mainActivity, _mainActivity.getResources().getString(
                                                R.string.strtoast_common_notexist_recordfile), Toast.LENGTH_SHORT).show();
                                    }

                                    // Runs after every yes click, whether or not anything was
                                    // deleted, so the rows match storage again.
                                    setList();
                                }
                            }
                        }, mfilenm);

                        // Cancel on the left, yes on the right, middle hidden; because the dialog
                        // is not cancelable, the user must press one of the two.
                        acd.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
                        acd.setMidBtn(View.GONE, "");
                        acd.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
                        acd.setMsgText(getResources().getString(R.string.strmsg_capturedelete));
                        acd.setCancelable(false);
                        acd.show(getFragmentManager(), TAG);
                        break;
                    case R.id.btncapture_share:
                        // Shares only a file that still exists; otherwise it shows the same toast
                        // and reload as the view button.
                        if (FileManagerExt.fileIsLive(mfilepath) == true) {
                            showShareDialog(mfilepath);
                        } else {
                            Toast.makeText(_mainActivity, _mainActivity.getResources().getString(
                                    R.string.strtoast_common_notexist_capturefile), Toast.LENGTH_SHORT).show();

                            setList();
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure in resolving or acting is logged and the click is dropped.
                TjLog.d(TAG, e.getMessage());
            }
        }
    };

    OnSingleClickListener mOnClickListerner = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btnpopupcapture:
                    // Asks the device for its capture list; the 6300 reply opens the dialog in
                    // recieveFromSocket.
                    _mainActivity.requestToKaraoke(0, 6300);
                    break;
                case R.id.btnprog_cancel:
                    // While the bar shows an error, its cancel button only clears the error and
                    // hides the bar; otherwise it cancels the running file transfer.
                    if (_customProgressBar.getErrMsgEnable() == View.VISIBLE) {
                        _customProgressBar.setErrmsgEnable(false);
                        _customProgressBar.showProgress(false);
                    } else {
                        _mainActivity.cancelFileThread();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    CaptureDialog.CaptureCallBackListener rCallBackListner = new CaptureDialog.CaptureCallBackListener() {
        @Override
        public void onClick(View v, List<CaptureInfo> mInfo) {
            switch (v.getId()) {
                case R.id.btncapturedown:
                    // The entries checked in the dialog are wrapped in one CaptureList and
                    // requested in a single call.
                    _mainActivity
                            .requestCaptureFileToKaraoke(new CaptureList(mInfo));
                    break;
            }
        }
    };

    private void showDialog(List<CaptureInfo> mCaptureList) {
        // A visible old dialog is dismissed first so only one is on screen, then replaced.
        if (vDialog != null && vDialog.isVisible()) {
            vDialog.dismiss();
        }
        vDialog = new CaptureDialog(mCaptureList, rCallBackListner);
        // Targets this fragment so the dialog can reach back to it.
        vDialog.setTargetFragment(this, 0);
        vDialog.show(this.getFragmentManager(), TAG);
    }

    private void showShareDialog(String pathval) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Converts the file path to a content Uri through Utilities.changeUri, and the chooser
        // receives it as EXTRA_STREAM.
        Uri ContentUri = Utilities.changeUri(_mainActivity, pathval);
        sendIntent.setType("image/jpg"); // 보내는 데이터의 형식 이미지
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "내용");
        sendIntent.putExtra(Intent.EXTRA_STREAM, ContentUri);
        startActivity(Intent.createChooser(sendIntent, "공유하기"));
    }

    /**
     * Every call starts a new task. Each task replaces and rebuilds _capturelist from scratch, so
     * the list reflects storage at load time.
     */
    private void setList() {
        SearchTask task = new SearchTask();
        // AsyncTask.execute runs tasks one at a time on the serial executor, so repeated calls
        // queue up instead of overlapping.
        task.execute();
    }

    /**
     * Shows a blocking progress dialog, builds _capturelist off the main thread, then binds a new
     * adapter and dismisses the dialog.
     */
    private class SearchTask extends AsyncTask<String, Void, Boolean> {

        CustomProgressDialog _Progress;

        public SearchTask() {

        }

        @Override
        protected void onPreExecute() {

            _Progress = new CustomProgressDialog(_mainActivity);
            _Progress.setText(getResources().getString(R.string.strcommon_loding));
            // Not cancelable, so the user cannot dismiss it until showSongListAdapter closes it.
            _Progress.setCancelable(false);
            if (!_Progress.isShowing())
                _Progress.showDialog();
        }

        @Override
        protected Boolean doInBackground(String... mSongcontry) {

            _capturelist = new ArrayList<ListCaptureData>();

            if (Build.VERSION.SDK_INT > 28) {

                // Staging folder inside the app's data directory. Each .jpg found there is copied
                // into MediaStore and then deleted.
                String packageName = _mainActivity.getBaseContext().getDataDir() + File.separator + "capturefiles";

                // Names are lowercased before the check, so "A.JPG" and "a.jpg" are both accepted
                // and every other extension is skipped.
                File[] moveFileList = FileManagerExt.getFileList(packageName, new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        boolean check = true;

                        {
                            name = name.toLowerCase();
                            if( name.endsWith( ".jpg" ) ) {
                                check = true;
                            } else {
                                check = false;
                            }
                        }

                        return check;
                    }
                });

                if (moveFileList != null && moveFileList.length > 0) {
                    for (int i = 0; i < moveFileList.length; i++) {
                        String filename = moveFileList[i].getName();
                        String filepath = packageName + File.separator + filename;

                        TjLog.d("#################### Add files : " + filepath);

                        // IS_PENDING 1 keeps the new entry hidden from other apps until the copy
                        // finishes and it is reset to 0.
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.MediaColumns.TITLE, moveFileList[i].getName());
                        values.put(Media.MIME_TYPE, "image/jpg");

                        values.put(Media.RELATIVE_PATH, "Pictures/RaldeVel/capturefiles");
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, moveFileList[i].getName());

                        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                        try {
                            Uri uri = _mainActivity.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);

                            TjLog.d("########## JPG ADDDDDDDDDDDDDDDDDDDDDDDDD MEDIASTORE!!!!!");

                            // When the first insert returns null, the insert is retried with the
                            // display name prefixed by a yyMMddhhmmss stamp and an underscore, so
                            // "cap.jpg" becomes twelve digits, then "_cap.jpg".
                            if (uri == null) {
                                long now = System.currentTimeMillis();
                                Date date = new Date(now);
                                SimpleDateFormat sdfNow = new SimpleDateFormat("yyMMddhhmmss");

                                TjLog.d("########## ChangeDisplayName = " + sdfNow.format(date) + moveFileList[i].getName());

                                values = new ContentValues();

                                values.put(MediaStore.MediaColumns.TITLE, moveFileList[i].getName());
                                values.put(Media.MIME_TYPE, "image/jpg");

                                values.put(Media.RELATIVE_PATH, "Pictures/RaldeVel/capturefiles");
                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, sdfNow.format(date) + "_" + moveFileList[i].getName());

                                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                                uri = _mainActivity.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                            }

                            // If both inserts fail, the file is skipped and stays in the staging
                            // folder, so the next load tries it again.
                            if (uri == null) {
                                TjLog.d("########## insert fail....");
                                continue;
                            }
                            // Opened for writing, then filled with a 1024-byte copy loop from the
                            // staging file.
                            ParcelFileDescriptor pfd = _mainActivity.getContentResolver().openFileDescriptor(uri, "w", null);
                            if (pfd == null) {
                                TjLog.d("########## write fail....");
                            } else {
                                FileInputStream inputStream = null;
                                FileOutputStream fos = null;
                                try {

                                    inputStream = new FileInputStream(packageName + File.separator + filename);

                                    fos = new FileOutputStream(pfd.getFileDescriptor());

                                    byte[] buf = new byte[1024];
                                    int for_count;

                                    while ((for_count = inputStream.read(buf, 0, 1024)) != -1) {
                                        fos.write(buf, 0, for_count);
                                    }

                                    inputStream.close();
                                    fos.close();

                                    // The staging file is removed only after the full copy
                                    // finished without an IOException; on failure it is kept.
                                    FileManagerExt.fileDelete(packageName + File.separator + filename);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    FileManagerExt.closeQuietly(inputStream);
                                    FileManagerExt.closeQuietly(fos);
                                    FileManagerExt.closeQuietly(pfd);
                                }

                                // Pending is cleared in every case where a descriptor was
                                // obtained, even if the copy failed.
                                values.clear();
                                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                _mainActivity.getContentResolver().update(uri, values, null, null);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                String[] projection = {Media._ID, Media.DATA, Media.TITLE, Media.MIME_TYPE, Media.DISPLAY_NAME, Media.RELATIVE_PATH};

                FilePacketConstants.getAPPFolderPath();

                // Same unfiltered newest-first query as the click handler; the folder check and
                // existence check happen in the loop.
                Cursor cursor = _mainActivity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc ");

                if (cursor != null && cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {

                        int initColumnIdx = cursor.getColumnIndex(MediaStore.Video.Media._ID);

                        int data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                        int Title = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                        int ICutsize = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                        int CUtdate = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                        int relative_path = cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH);


                        do {

                            int idx1 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                            if (Build.VERSION.SDK_INT > 28) {

                                String path1 = cursor
                                    .getString(cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH));

                                if (path1.contains("Pictures/RaldeVel/capturefiles")) {

                                    String songName = cursor.getString(Title);

                                    String retpath = "";

                                    retpath = cursor.getString(idx1);

                                    File tmp = new File(retpath);

                                    // Rows whose file is no longer on disk are left out of the
                                    // list.
                                    if (tmp.exists()) {

                                        String filename = tmp.getName();
                                        String filepath1 = tmp.getPath();
                                        // Size is the byte length as a decimal string.
                                        String filesize = String.valueOf(tmp.length());
                                        TjLog.d(filepath1);

                                        BitmapFactory.Options options = new BitmapFactory.Options();

                                        // Bitmap 사이즈 줄이기
                                        File file = new File(filepath1);
                                        if (file.length() > 100000) {
                                            // Both branches use 2, so every thumbnail decodes at
                                            // half width and half height; for example, 1920x1080
                                            // becomes 960x540.
                                            options.inSampleSize = 2;
                                        } else {
                                            options.inSampleSize = 2;
                                        }

                                        // decodeFile returns null for data it cannot decode, and
                                        // that null is stored in the row as is.
                                        Bitmap bm = BitmapFactory.decodeFile(filepath1, options);

                                        _capturelist.add(new ListCaptureData(filename, filesize, filepath1, bm));
                                    }

                                }
                            }

                        } while (cursor.moveToNext());

                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Older SDKs read the capture directory directly and create it first if it is
                // missing.
                String filepath = FilePathConst.MY_CAPTURE_PATH;
                File file = new File(filepath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // listFiles returns null on an I/O error, which leaves the list empty; the order
                // it returns is not sorted.
                File[] files = file.listFiles(filter);
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // read file data
                        String filename = f.getName();
                        String filepath1 = f.getPath();
                        String filesize = String.valueOf(f.length());
                        TjLog.d(filepath1);

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Bitmap 사이즈 줄이기
                        File file1 = new File(filepath1);
                        if (file1.length() > 100000) {
                            options.inSampleSize = 2;
                        } else {
                            options.inSampleSize = 2;
                        }

                        Bitmap bm = BitmapFactory.decodeFile(filepath1, options);

                        _capturelist.add(new ListCaptureData(filename, filesize, filepath1, bm));
                    }
                }
            }

            // Always true, so onPostExecute always binds the adapter.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean mResult) {
            // Runs on the main thread; clearing _changeConStatus stops selectedMe from reloading
            // until the connection status changes again.
            if (mResult == true) {
                showSongListAdapter();
            }
            _changeConStatus = false;
        }

        private void showSongListAdapter() {
            try {
            	// A new adapter over the current list, with the child button listener that handles
            	// view, share and delete.
            	_songAdapter = new CaptureAdatpter(_mainActivity, R.layout.row_capture,
                    _capturelist, R.layout.row_capture_detail, _childButtonClickListener);

                // For an empty list the empty-state text is set and registered as the list's empty
                // view before the adapter is attached.
                if (_songAdapter.getGroupCount() == 0 || _songAdapter.isEmpty() == true) {
                    _emptyText.setText(_mainActivity.getResources().getString(
                            R.string.strtext_empty_notexist_sendcapturefile));
                    _listView.setEmptyView(_emptyText);
                }

                _listView.setAdapter(_songAdapter);

                // Collapses the group that was open before the reload.
                _listView.collapseGroupWithAnimation(previousGroup);
            } catch (Exception e) {
                TjLog.d(TAG, e.getMessage());
            } finally {
                // The loading dialog is dismissed in finally, so it closes even if binding throws.
                if (_Progress.isShowing()) {
                    _Progress.dismiss();
                }
            }
        }
    }

    /**
     * Matches case exactly for each listed form, so ".jpg" and ".JPG" pass but ".Jpg" does not;
     * .gif and .jpeg are also accepted.
     */
    private FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            boolean checkImg = false;

            if (name.endsWith(".JPG") || name.endsWith(".jpg") || name.endsWith(".GIF") || name.endsWith(".gif")
                    || name.endsWith(".JPEG") || name.endsWith(".jpeg")) {
                checkImg = true;
            }

            return checkImg;
        }
    };

    /**
     * Request code for the system delete prompt; onActivityResult matches on it.
     */
    private static final int DELETE_PERMISSION_REQUEST = 500;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after the system delete prompt whatever the result code, so the rows show
        // whether the file survived.
        if (requestCode == DELETE_PERMISSION_REQUEST) {
            TjLog.d("########## onActivityResult : " + resultCode);
            setList();
        }
    }

    /**
     * Looks up the MediaStore Files _ID whose DATA column equals the exact path; it returns 0 when
     * the cursor is null or no row matches.
     */
    public long getFilePathToMediaID(String songPath) {

        long mediaID = 0;

        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]{
                songPath
        };
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID
        };

        Cursor cursor = _mainActivity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // If several rows match, each overwrites the last, so the final row's id is
                // returned.
                mediaID = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));

            }
            cursor.close();
        }

        return mediaID;
    }
}
