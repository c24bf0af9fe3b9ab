/*
 * Shows version and volume details for a connected device and drives two transfers: downloading
 * program and image volume files from the web, and supplying newer ones to the device over a
 * socket. SearchTask fetches the volume list off the UI thread, replaces _listdata on the UI
 * thread and fills the info text views. The two buttons and the socket callback then read that
 * list. The update button starts a chain of socket commands that recieveFromSocket advances one
 * step per acknowledged result. recieveFromWebCom drives the shared progress bar during web
 * downloads and reloads the list when a download ends. The view fields are assigned in
 * onCreateView, so the callbacks that touch them rely on the view having been created first.
 */
package ph.raldevel.fragment.nested;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.ReqSupplyImgInfo;
import kr.tj.modcom.socket.packet.structs.ReqSupplyPrgInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.VolumeInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.socket.struct.UploadFileInfoForImgFile;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.customview.CustomProgressBar;
import ph.raldevel.data.ConBanjugiInfo;
import ph.raldevel.data.VolImgProData;
import ph.raldevel.dialog.AlertImageDialog;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.menu.ITabManager;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.webcom.AbsDownloadUtility;
import ph.raldevel.webcom.IWebComRequest;
import ph.raldevel.webcom.WebComManager;
import ph.raldevel.xmlparse.DataRow;
import ph.raldevel.xmlparse.DataTable;
import ph.raldevel.xmlparse.ReValDataSet;
import ph.raldevel.net.WifiP2pManagerService;

public class VolInfoFragment extends AbsNestedBaseFragment implements ITabManagerCallBack {

    private static final String TAG = "VolInfoFragment";
    CenteredIconButton _btnban_proimgdown;
    CenteredIconButton _btnban_update;
    CustomProgressBar _customProgressBar;
    private ITabManager _parentFrag;
    int _scrollpoint = 0;
    int previousGroup = -1;
    /**
     * Holds the latest volume list, replaced as a whole by SearchTask. Entries whose filegubun is
     * "P" take the program path (ReqSupplyPrgInfo, UploadFileInfo); every other value takes the
     * image path (ReqSupplyImgInfo, UploadFileInfoForImgFile).
     */
    private ArrayList<VolImgProData> _listdata = new ArrayList<>();
    /**
     * True while a supply chain to the device runs. The update button sets it; a failed step, a
     * final 8240 result, message type 100, tab selection and initEvent clear it. The cancel button
     * reads it to decide whether the file thread is cancelled.
     */
    private boolean _isSupplyingVol = false;
    TextView _tvsongauth_info_serialval;
    TextView _tvsongauth_info_supplyvolval;
    TextView _tvsongauth_info_authvolval;
    TextView _tvsongauth_info_proverval;
    TextView _tvsongauth_info_imgverval;
    TextView _tvsongauth_info_errmsg;
    /**
     * Tab value passed to the constructor; null or empty input is stored as "0".
     */
    String _tabval = "";
    /**
     * One listener serves the progress bar's cancel button and the two action buttons, dispatching
     * on the clicked view's id.
     */
    OnSingleClickListener mOnClickListerner = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btnprog_cancel:
                    // When getErrMsgEnable() returns 0, the bar's error state is reset and the bar
                    // hidden, and the handler returns without cancelling anything.
                    if (VolInfoFragment.this._customProgressBar.getErrMsgEnable() == 0) {
                        VolInfoFragment.this._customProgressBar.setErrmsgEnable(false);
                        VolInfoFragment.this._customProgressBar.showProgress(false);
                        return;
                    }
                    // A running supply chain has its file thread cancelled first. In both branches
                    // cancelVolProFile is then called.
                    if (VolInfoFragment.this._isSupplyingVol) {
                        TjLog.d(VolInfoFragment.TAG,"cancelFileThread");
                        VolInfoFragment.this._mainActivity.cancelFileThread();
                    } else {
                        TjLog.dndw(VolInfoFragment.TAG,"cancelVolProFile");
                    }
                    VolInfoFragment.this._mainActivity.cancelVolProFile();
                    return;
                case R.id.btnban_update:
                    // Gates run in order: no device connection shows a dialog; a device program
                    // version below ENCRYPTION_PROGRAM_VER shows the update info; otherwise an
                    // empty list only shows the "already update" toast.
                    if (VolInfoFragment.this._mainActivity.getNetStatus() != WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                        VolInfoFragment.this._mainActivity.showDialog();
                    } else if (Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover().toString()) < GlobalVar.getInstance().ENCRYPTION_PROGRAM_VER) {
                        TjLog.d("#########################################");
                        TjLog.d("#########################################" + GlobalVar.getInstance().get_banjugiInfo().get_prover());
                        VolInfoFragment.this._mainActivity.showCustomUpdateInfo();
                    } else if (VolInfoFragment.this._listdata.size() > 0) {
                        int prover = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover());
                        int imgver = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_imgver());
                        ArrayList<String> volnoList = new ArrayList<>();
                        String volno = "";
                        long prosize = 0;
                        long imgsize = 0;
                        boolean existyn = false;
                        // For "P" entries newer than prover, volno and prosize are overwritten, so
                        // the last newer program entry in list order wins; sizes are not summed.
                        // Image entries newer than imgver are collected and their sizes summed.
                        // For example, imgver 3 with image volumes 4 and 5 of sizes 100 and 200
                        // gives volnoList [4, 5] and imgsize 300. existyn turns true if any
                        // counted entry has no local file.
                        for (int i = 0; i < VolInfoFragment.this._listdata.size(); i++) {
                            if (VolInfoFragment.this._listdata.get(i).get_filegubun().equals("P")) {
                                if (Integer.parseInt(VolInfoFragment.this._listdata.get(i).get_volNo()) > prover) {
                                    volno = VolInfoFragment.this._listdata.get(i).get_volNo();
                                    prosize = VolInfoFragment.this._listdata.get(i).getRealSize();
                                    if (!VolInfoFragment.this._listdata.get(i).is_realexistyn()) {
                                        existyn = true;
                                    }
                                }
                            } else if (Integer.parseInt(VolInfoFragment.this._listdata.get(i).get_volNo()) > imgver) {
                                volnoList.add(VolInfoFragment.this._listdata.get(i).get_volNo());
                                imgsize += VolInfoFragment.this._listdata.get(i).getRealSize();
                                if (!VolInfoFragment.this._listdata.get(i).is_realexistyn()) {
                                    existyn = true;
                                }
                            }
                        }
                        // A missing local file blocks both paths. A newer program volume takes
                        // precedence and only command 8200 is sent; the image volumes follow later
                        // from the 8210 handler in recieveFromSocket. With no newer program but
                        // newer images, 8220 is sent directly.
                        if (existyn) {
                            Toast.makeText(VolInfoFragment.this._mainActivity, VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_text_info_err_existdown), Toast.LENGTH_LONG).show();
                        } else if (!TextUtils.isEmpty(volno)) {
                            VolInfoFragment.this._isSupplyingVol = true;
                            ReqSupplyPrgInfo proinfo = new ReqSupplyPrgInfo(volno, prosize);
                            VolInfoFragment.this.sendProPacket(8200, proinfo, null);
                        } else if (volnoList.size() > 0) {
                            VolInfoFragment.this._isSupplyingVol = true;
                            ReqSupplyImgInfo imginfo = new ReqSupplyImgInfo(volnoList, imgsize);
                            VolInfoFragment.this.sendImgPacket(8220, imginfo, null);
                        } else {
                            Toast.makeText(VolInfoFragment.this._mainActivity, VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_toast_already_update), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VolInfoFragment.this._mainActivity, VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_toast_already_update), Toast.LENGTH_LONG).show();
                    }
                    return;
                case R.id.btnban_proimgdown:
                    // The download button checks whether anything still needs fetching. When
                    // connected, only entries newer than the device's version that have no local
                    // file count. When not connected, any entry without a local file counts.
                    if (VolInfoFragment.this._listdata.size() > 0) {
                        boolean needDown = false;
                        if (VolInfoFragment.this._mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                            int prover2 = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_prover());
                            int imgver2 = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_imgver());
                            int i2 = 0;
                            while (true) {
                                if (i2 >= VolInfoFragment.this._listdata.size()) {
                                    break;
                                } else if (!VolInfoFragment.this._listdata.get(i2).get_filegubun().equals("P") ? VolInfoFragment.this._listdata.get(i2).is_realexistyn() || Integer.parseInt(VolInfoFragment.this._listdata.get(i2).get_volNo()) <= imgver2 : VolInfoFragment.this._listdata.get(i2).is_realexistyn() || Integer.parseInt(VolInfoFragment.this._listdata.get(i2).get_volNo()) <= prover2) {
                                    i2++;
                                } else {
                                    needDown = true;
                                    break;
                                }
                            }
                        } else {
                            int i3 = 0;
                            while (true) {
                                if (i3 >= VolInfoFragment.this._listdata.size()) {
                                    break;
                                } else if (!VolInfoFragment.this._listdata.get(i3).is_realexistyn()) {
                                    needDown = true;
                                    break;
                                } else {
                                    i3++;
                                }
                            }
                        }
                        String str = "";
                        if (!needDown) {
                            Toast.makeText(VolInfoFragment.this._mainActivity, VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_toast_already_download), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The download starts only from the dialog's right button; the left button
                        // has no action in the callback.
                        AlertImageDialog mDialog = new AlertImageDialog(new AlertImageDialog.CallBackListener() {
                            @Override
                            public void onClick(View v, int mReqCode) {
                                if (v.getId() == R.id.commonpopup_rightbtn) {
                                    VolInfoFragment.this.DownloadProImg();
                                }
                            }
                        }, 0, VolInfoFragment.this._mainActivity.getResources().getDrawable(R.drawable.s06_nssupply_popup_tjprogram));
                        mDialog.setLeftBtn(0, VolInfoFragment.this.getResources().getString(R.string.strcommon_cancel));
                        mDialog.setMidBtn(8, str);
                        mDialog.setRightBtn(0, VolInfoFragment.this.getResources().getString(R.string.strcommon_down));
                        mDialog.setMsgText(VolInfoFragment.this.getResources().getString(R.string.strsongauth_msgbox_downprog));
                        mDialog.setCancelable(false);
                        mDialog.show(VolInfoFragment.this.getChildFragmentManager(), "MainActivity");
                        return;
                    }
                    // Reached only when the list is empty.
                    Toast.makeText(VolInfoFragment.this._mainActivity, VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_toast_already_update), Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Delegates to the String constructor with the same default the other constructor applies to
     * null or empty input.
     */
    public VolInfoFragment() {
        this("0");
    }

    /**
     * Runs once per setList call. onPreExecute shows a non-cancelable progress dialog,
     * doInBackground builds _newlist from the web response, and onPostExecute swaps the list into
     * the fragment and updates the views on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        CustomProgressDialog _Progress;
        /**
         * Built on the worker thread and published only through onPostExecute, so the fragment's
         * list is never mutated while the UI reads it.
         */
        ArrayList<VolImgProData> _newlist = new ArrayList<>();

        public SearchTask() {
        }

        @Override
        protected void onPreExecute() {
            this._Progress = new CustomProgressDialog(VolInfoFragment.this._mainActivity);
            this._Progress.setText(VolInfoFragment.this.getResources().getString(R.string.strcommon_loding));
            this._Progress.setCancelable(false);
            if (!this._Progress.isShowing()) {
                this._Progress.showDialog();
            }
        }

        @Override
        protected String doInBackground(String... songcontry) {
            // Rows are collected into a new list that replaces the shown list on the UI thread. If
            // the result is not "88", or an exception is thrown before any rows are added, the list
            // ends up empty, and both buttons then show the "already update" toast.
            this._newlist.clear();
            ReValDataSet mDataSet = new ReValDataSet();
            String ressultVal = "";
            try {
                IWebComRequest httpClient = WebComManager.getWebCom(0);
                // Without a device connection, the query is sent with both versions set to "0001"
                // instead of the device's values.
                String prover = "0001";
                String imgver = "0001";
                if (VolInfoFragment.this._mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                    ConBanjugiInfo info = GlobalVar.getInstance().get_banjugiInfo();
                    prover = info.get_prover();
                    imgver = info.get_imgver();
                }
                TjLog.d("##### Prover : " + prover + " Imgver : " + imgver);
                mDataSet = httpClient.getVolumeImgProList(imgver, prover);
                ressultVal = mDataSet.get_reChkVal();
                // Only the result "88" adds rows. Any other value is still returned, and
                // onPostExecute decides what to show from it.
                if (mDataSet.get_reChkVal().equals("88")) {
                    DataTable dt = mDataSet.get_reVal();
                    if (dt != null) {
                        SparseArray<DataRow> _listRow = dt.get_rows();
                        if (_listRow.size() >= 1) {
                            for (int idx2 = 0; idx2 < _listRow.size(); idx2++) {
                                // Formatting with "%s" turns a null column value into the text
                                // "null", so the contains check below never sees null.
                                String vol_filepath = String.format("%s", new Object[]{_listRow.get(idx2).getValue("vol_filepath")});
                                TjLog.d(VolInfoFragment.TAG, "VolFilePaht : " + vol_filepath.toString());
                                // the program file is taken in its encrypted form
                                if (vol_filepath.contains("tjm_373_program.tjt")) {
                                    String strEncVolFilepath = vol_filepath.replace("tjm_373_program.tjt", "tjm_373_program_enc.tjt");
                                    this._newlist.add(new VolImgProData(_listRow.get(idx2).getValue("volno"), strEncVolFilepath, _listRow.get(idx2).getValue("Filegubun"), _listRow.get(idx2).getValue("file_size"), VolInfoFragment.this.getContext()));
                                } else {
                                    this._newlist.add(new VolImgProData(_listRow.get(idx2).getValue("volno"), vol_filepath, _listRow.get(idx2).getValue("Filegubun"), _listRow.get(idx2).getValue("file_size"), VolInfoFragment.this.getContext()));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ressultVal;
        }

        @Override
        protected void onPostExecute(String mResult) {
            // Assigned before the result is checked, so a failed query still replaces the old
            // list, with an empty one.
            VolInfoFragment.this._listdata = this._newlist;
            try {
                // Results "88" and "99" refresh the views. Any other result leaves them as they
                // were, but the dialog is still dismissed and _changeConStatus still cleared.
                if (mResult.equals("88") || mResult.equals("99")) {
                    if (VolInfoFragment.this._mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                        ConBanjugiInfo info = GlobalVar.getInstance().get_banjugiInfo();
                        VolInfoFragment.this._tvsongauth_info_serialval.setText(info.get_serialNumb());
                        // quoted, comma separated volume numbers
                        String supplyVols = "";
                        String authVols = "";
                        int supplyCnt = 0;
                        int authCnt = 0;
                        // For example, volumes 5, 6 and 7 with supplied counts 2, 0 and 1 give
                        // supplyVols "'5', '7'". The counters only decide whether a separator is
                        // needed before the next number.
                        for (int idx = 0; idx < info.get_volumeInfoList().size(); idx++) {
                            VolumeInfo volumeInfo = info.get_volumeInfoList().get(idx);
                            if (volumeInfo.get_suppliedcnt() >= 1) {
                                if (supplyCnt == 0) {
                                    supplyVols = "'" + volumeInfo.get_volno() + "'";
                                } else {
                                    supplyVols = supplyVols + ", '" + volumeInfo.get_volno() + "'";
                                }
                                supplyCnt++;
                            }
                            if (volumeInfo.get_authyn() == 1) {
                                if (authCnt == 0) {
                                    authVols = "'" + volumeInfo.get_volno() + "'";
                                } else {
                                    authVols = authVols + ", '" + volumeInfo.get_volno() + "'";
                                }
                                authCnt++;
                            }
                        }
                        VolInfoFragment.this._tvsongauth_info_supplyvolval.setSelected(true);
                        VolInfoFragment.this._tvsongauth_info_authvolval.setSelected(true);
                        VolInfoFragment.this._tvsongauth_info_supplyvolval.setText(supplyVols);
                        VolInfoFragment.this._tvsongauth_info_authvolval.setText(authVols);
                        VolInfoFragment.this._tvsongauth_info_proverval.setText(info.get_prover());
                        VolInfoFragment.this._tvsongauth_info_imgverval.setText(info.get_imgver());
                        // The message depends on the list: any entry without a local file asks for
                        // a download first; a fully present list asks for a program update; an
                        // empty list says everything is current.
                        if (VolInfoFragment.this._listdata.size() > 0) {
                            boolean notExist = false;
                            for (VolImgProData data : VolInfoFragment.this._listdata) {
                                if (!data.is_realexistyn()) {
                                    notExist = true;
                                    break;
                                }
                            }
                            if (notExist) {
                                VolInfoFragment.this.setErrmsg(VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_text_info_err_existdown));
                            } else {
                                VolInfoFragment.this.setErrmsg(VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_text_info_err_proupdate));
                            }
                        } else {
                            VolInfoFragment.this.setErrmsg(VolInfoFragment.this._mainActivity.getResources().getString(R.string.strsongauth_toast_already_update));
                        }
                    } else {
                        // Not connected: the device fields are blanked and setInitinfo chooses the
                        // message.
                        VolInfoFragment.this.setInitinfo();
                    }
                }
            } catch (Exception e) {
                TjLog.d(VolInfoFragment.TAG, e.getMessage());
            } finally {
                // In finally, so the dialog closes even when a view update throws.
                if (this._Progress.isShowing()) {
                    this._Progress.dismiss();
                }
            }
            // Clears the flag that refreshConnectionStatus sets, once the list has been reloaded.
            VolInfoFragment.this._changeConStatus = false;
        }
    }

    public VolInfoFragment(String mTabval) {
        if (mTabval == null || mTabval.equalsIgnoreCase("")) {
            mTabval = "0";
        }
        this._tabval = mTabval;
    }

    /**
     * The parent fragment is cast to ITabManager, so hosting this fragment under any other parent
     * throws ClassCastException here. The progress bar shares mOnClickListerner with the buttons,
     * which is how its cancel id reaches the switch.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_volauthdown_info, container, false);
        this._parentFrag = (ITabManager) getParentFragment();
        this._btnban_proimgdown = view.findViewById(R.id.btnban_proimgdown);
        this._btnban_update = view.findViewById(R.id.btnban_update);
        this._btnban_update.setSelected(true);
        this._btnban_proimgdown.setOnClickListener(this.mOnClickListerner);
        this._btnban_update.setOnClickListener(this.mOnClickListerner);
        this._tvsongauth_info_serialval = view.findViewById(R.id.tvsongauth_info_serialval);
        this._tvsongauth_info_supplyvolval = view.findViewById(R.id.tvsongauth_info_supplyvolval);
        this._tvsongauth_info_authvolval = view.findViewById(R.id.tvsongauth_info_authvolval);
        this._tvsongauth_info_proverval = view.findViewById(R.id.tvsongauth_info_proverval);
        this._tvsongauth_info_imgverval = view.findViewById(R.id.tvsongauth_info_imgverval);
        this._tvsongauth_info_errmsg = view.findViewById(R.id.tvsongauth_info_errmsg);
        this._customProgressBar = view.findViewById(R.id.commonprogressbar);
        this._customProgressBar.setOnClickListener(this.mOnClickListerner);
        // Called after every view field is assigned, because setList may go on to use them.
        initEvent();
        return view;
    }

    /**
     * Socket callback for device commands. Message type 100 ends a transfer, 102 carries
     * per-command results, and 105 reports upload progress for the bar.
     */
    public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
        int icmd = mCallData.get_cmd();
        int iBodytpye = mCallData.get_bodytype();
        // Only commands 3100, 3200 and 8200 through 8240 pass; all others are ignored.
        if (icmd == 3100 || icmd == 3200 || (icmd >= 8200 && icmd <= 8240)) {
            switch (mMsgType) {
                // Clears the supply flag and sends command 8240 with byte 1 and value 8250. A
                // non-zero body type then ends the bar with the socket error text for that code;
                // zero just hides the bar.
                case 100:
                    this._isSupplyingVol = false;
                    this._mainActivity.requestToKaraoke(0, 8240, (byte) 1, 8250, null);
                    if (iBodytpye != 0) {
                        this._customProgressBar.setProgressErrEnd(CodeMsgManager.getSocketErrorMsg(iBodytpye));
                        return;
                    } else {
                        this._customProgressBar.showProgress(false);
                        return;
                    }
                // Body type 1 carries final results for 3200 and 8240, 9 carries step results for
                // the supply chain, and 3 carries an error code for the request commands.
                case 102:
                    if (iBodytpye != 1) {
                        if (iBodytpye == 9) {
                            int result = ((Integer) mCallData.get_data()).intValue();
                            // The chain runs 8200 → upload of "P" files as 8210 → 8220 (or
                            // straight to 8240 without newer images) → upload of image files as
                            // 8230 → 8240. A step result other than 100 clears the flag and stops
                            // the chain there.
                            switch (icmd) {
                                case 8200:
                                    if (result != 100) {
                                        this._isSupplyingVol = false;
                                        break;
                                    } else if (this._listdata.size() > 0) {
                                        // Every "P" entry in the list is uploaded, whatever its
                                        // version; the version filter was applied only when
                                        // building the 8200 request.
                                        List<UploadFileInfo> uploadfileList = new ArrayList<>();
                                        for (VolImgProData data : this._listdata) {
                                            if (data.get_filegubun().equals("P")) {
                                                uploadfileList.add(new UploadFileInfo(data.get_realfilepath()));
                                            }
                                        }
                                        sendUploadPacket(8210, uploadfileList, null);
                                        break;
                                    }
                                    break;
                                case 8210:
                                    if (result != 100) {
                                        this._isSupplyingVol = false;
                                        break;
                                    } else {
                                        // hasNewerImage becomes true as soon as one newer image
                                        // volume is found. Without one, the chain skips 8220 and
                                        // 8230 and sends the closing 8240 at once. imgver is read
                                        // again from GlobalVar here, not taken from the click
                                        // handler.
                                        boolean hasNewerImage = false;
                                        ArrayList<String> volnoList2 = new ArrayList<>();
                                        long imgsize = 0;
                                        // For example, with imgver 7 and image entries 6, 8 and 9,
                                        // only 8 and 9 are requested and only their sizes summed.
                                        int imgver = Integer.parseInt(GlobalVar.getInstance().get_banjugiInfo().get_imgver());
                                        for (int cnt = 0; cnt < this._listdata.size(); cnt++) {
                                            if (!this._listdata.get(cnt).get_filegubun().equals("P")) {
                                                if (Integer.parseInt(this._listdata.get(cnt).get_volNo()) > imgver) {
                                                    volnoList2.add(this._listdata.get(cnt).get_volNo());
                                                    hasNewerImage = true;
                                                    imgsize += this._listdata.get(cnt).getRealSize();
                                                }
                                            }
                                        }
                                        if (!hasNewerImage) {
                                            // Same closing request as after 8230 succeeds, using
                                            // the overload with two byte arguments and 8249.
                                            this._mainActivity.requestToKaraoke(0, 8240, (byte) 2, (byte) 1, 8249, null);
                                            break;
                                        } else {
                                            sendImgPacket(8220, new ReqSupplyImgInfo(volnoList2, imgsize), null);
                                            break;
                                        }
                                    }
                                case 8220:
                                    if (result != 100) {
                                        this._isSupplyingVol = false;
                                        break;
                                    } else if (this._listdata.size() > 0) {
                                        // Each image upload carries its volume number along with
                                        // the local path.
                                        List<UploadFileInfo> uploadfileList2 = new ArrayList<>();
                                        for (VolImgProData data2 : this._listdata) {
                                            if (!data2.get_filegubun().equals("P")) {
                                                uploadfileList2.add(new UploadFileInfoForImgFile(data2.get_realfilepath(), data2.get_volNo()));
                                            }
                                        }
                                        sendUploadPacket(8230, uploadfileList2, null);
                                        break;
                                    }
                                    break;
                                case 8230:
                                    if (result != 100) {
                                        this._isSupplyingVol = false;
                                        break;
                                    } else {
                                        this._mainActivity.requestToKaraoke(0, 8240, (byte) 2, (byte) 1, 8249, null);
                                        break;
                                    }
                            }
                        } else if (iBodytpye == 3) {
                            int errResult = ((Integer) mCallData.get_data()).intValue();
                            // Handles only errors on the two request commands. Error 8200 shows
                            // "already update" and error 8210 shows a storage message, both
                            // clearing the flag; other codes change nothing.
                            if (icmd == 8200 || icmd == 8220) {
                                if (errResult == 8200) {
                                    this._isSupplyingVol = false;
                                    Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_already_update), Toast.LENGTH_SHORT).show();
                                } else if (errResult == 8210) {
                                    this._isSupplyingVol = false;
                                    Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strcommon_notsavestorage), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        switch (icmd) {
                            // A 3200 result reloads the list, but only while the device connection
                            // is up.
                            case 3200:
                                if (this._mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                                    setList();
                                    return;
                                }
                                return;
                            // Final answer for the chain; the flag is cleared whatever the status.
                            // For 8143 and 8250, the bar is hidden only if it is currently visible
                            // (0 is View.VISIBLE) before the error toast, which is labelled with
                            // code 8245.
                            case 8240:
                                this._isSupplyingVol = false;
                                int resultStatus = ((Integer) mCallData.get_data()).intValue();
                                switch (resultStatus) {
                                    case 8143:
                                    case 8250:
                                        CustomProgressBar customProgressBar2 = this._customProgressBar;
                                        if (customProgressBar2 != null && customProgressBar2.getVisibility() == 0) {
                                            this._customProgressBar.showProgress(false);
                                        }
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_updateerror_8250) + "(code:8245)", Toast.LENGTH_SHORT).show();
                                        return;
                                    // Statuses 8240, 8241 and 8242 all show the same completion
                                    // toast; unlisted statuses show nothing.
                                    case 8240:
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_complete), Toast.LENGTH_SHORT).show();
                                        return;
                                    case 8241:
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_complete), Toast.LENGTH_SHORT).show();
                                        return;
                                    case 8242:
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_complete), Toast.LENGTH_SHORT).show();
                                        return;
                                    case 8243:
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_updateerror) + "(code:8243)", Toast.LENGTH_SHORT).show();
                                        return;
                                    case 8244:
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_updateerror) + "(code:8244)", Toast.LENGTH_SHORT).show();
                                        return;
                                    case 8245:
                                        Toast.makeText(this._mainActivity, this._mainActivity.getResources().getString(R.string.strsongauth_toast_proimg_updateerror) + "(code:8245)", Toast.LENGTH_SHORT).show();
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    }
                    break;
                // Upload progress: body type 1 gives the file count and shows the bar, 2 sets the
                // current file's maximum, 3 advances it, and 10 ends and hides the bar.
                case 105:
                    if (iBodytpye != 1) {
                        if (iBodytpye == 2) {
                            CustomProgressBar customProgressBar = this._customProgressBar;
                            if (customProgressBar != null) {
                                ProcessingFileInfo fileinfo = (ProcessingFileInfo) mCallData.get_data();
                                this._customProgressBar.setMax(fileinfo);
                                return;
                            }
                            return;
                        } else if (iBodytpye == 3) {
                            CustomProgressBar customProgressBar3 = this._customProgressBar;
                            if (customProgressBar3 != null) {
                                ProcessingFileInfo _fileinfo = (ProcessingFileInfo) mCallData.get_data();
                                customProgressBar3.setProgress(_fileinfo);
                                return;
                            }
                            return;
                        } else if (iBodytpye == 10) {
                            this._customProgressBar.setProgressEnd();
                            this._customProgressBar.showProgress(false);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        int count = ((Integer) mCallData.get_data()).intValue();
                        this._customProgressBar.setTotal(count);
                        this._customProgressBar.showProgress(true);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * The flag is set before the base class tears the view down.
     */
    public void onDestroyView() {
        this._destroyflag = true;
        super.onDestroyView();
    }

    /**
     * Only records that the connection changed; the flag is cleared again at the end of the next
     * SearchTask.
     */
    public void refreshConnectionStatus(int status) {
        this._changeConStatus = true;
    }

    public void recieveFromService(int mMsgType, Object mData) {
    }

    /**
     * Starts an asynchronous reload and clears the supply flag at once, without waiting for the
     * reload to finish.
     */
    public void selectedMe() {
        setList();
        this._isSupplyingVol = false;
    }

    public void completeTabRefresh(int mMsgType) {
    }

    /**
     * Loads the list on view creation only when _isIniSelectedMe is set; otherwise the first load
     * waits for selectedMe or a socket/web callback.
     */
    private void initEvent() {
        if (this._isIniSelectedMe) {
            this._isSupplyingVol = false;
            setList();
        }
    }

    /**
     * Web download callback. Message type 0 drives the bar through a download and 1 ends it with
     * an error or a cancel. The completing and failing paths both reload the list, so the
     * local-file flags in _listdata are refreshed.
     */
    public void recieveFromWebCom(int msgType, AbsDownloadUtility.CallBackData callData) {

        int bodytpye = callData.get_bodytype();

        switch (msgType) {
            // download in progress
            case 0:

                switch(bodytpye){

                    // Body type 0 opens a download: it shows the receive icon, sets the file count
                    // and shows the bar.
                    case 0:

                        _mainActivity.showReceiveIcon();

                        int count = ((Integer) callData.get_data()).intValue();
                        _customProgressBar.setTotal(count);
                        _customProgressBar.showProgress(true);

                        break;

                    case 1:

                        if(_customProgressBar != null)
                        {
                            ProcessingFileInfo fileinfo = (ProcessingFileInfo) callData.get_data();
                            _customProgressBar.setMaxNew(fileinfo);
                        }

                        break;

                    case 2:

                        if(_customProgressBar != null)
                        {
                            ProcessingFileInfo fileinfo = (ProcessingFileInfo) callData.get_data();
                            _customProgressBar.setProgressNew(fileinfo);
                        }

                        break;

                    case 3:

                        TjLog.d("WEB_SUB_END");

                        break;

                    // Body type 4 is the successful end: the icon is closed, the bar finished and
                    // hidden, and the list reloaded so newly stored files count as present.
                    case 4:

                        _mainActivity.closeDownIcon();

                        _customProgressBar.setProgressEnd();
                        _customProgressBar.showProgress(false);
                        setList();

                        break;

                    case 5:
                        if(_customProgressBar != null) {
                            ProcessingFileInfo fileinfo = (ProcessingFileInfo) callData.get_data();
                            _customProgressBar.dispPreExcute(fileinfo);
                        }
                        break;

                }

                break;

            // download stopped by an error or a cancel
            case 1:

                // The download icon is closed before any body type is handled.
                _mainActivity.closeDownIcon();

                switch(bodytpye){

                    case 0:

                        String errmsg = (String) callData.get_data();
                        _customProgressBar.setProgressErrEnd(errmsg);

                        break;

                    case 1:

                        int error = ((Integer) callData.get_data()).intValue();

                        // Error 1 gets the server connection message; any other code is inserted
                        // into the volume download message, so error 5 formats that string with 5.
                        if (error == 1) {
                            _customProgressBar.setProgressErrEnd(getResources().getString(R.string.strsongauth_toast_ftp_server_conn_error));
                        } else {
                            _customProgressBar.setProgressErrEnd(String.format(getResources().getString(R.string.strsongauth_toast_voldown_error), error));
                        }

                        break;

                    case 2:

                        Toast.makeText(_mainActivity, getResources().getString(R.string.strsongauth_toast_prodown_cancel), Toast.LENGTH_SHORT).show();

                        _customProgressBar.setProgressEnd();
                        _customProgressBar.showProgress(false);

                        break;

                }

                // Runs after every body type, including unknown ones.
                setList();

                break;

        }

    }

    /**
     * Without network, only the error message is set and _listdata keeps its old contents.
     * Otherwise each call starts a new SearchTask, so overlapping calls can run together and the
     * last one to finish sets the list.
     */
    private void setList() {
        if (NetworkUtil.getConnectivityStatus(this._mainActivity) == NetworkUtil.TYPE_NOT_CONNECTED) {
            setErrmsg(this._mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_errmsg));
        } else {
            new SearchTask().execute(new String[0]);
        }
    }

    public void setErrmsg(String msg) {
        this._tvsongauth_info_errmsg.setText(msg);
    }

    /**
     * Blanks every info field. The message is cleared while connected and shows the info error
     * otherwise.
     */
    public void setInitinfo() {
        this._tvsongauth_info_supplyvolval.setSelected(true);
        this._tvsongauth_info_authvolval.setSelected(true);
        this._tvsongauth_info_serialval.setText("");
        this._tvsongauth_info_supplyvolval.setText("");
        this._tvsongauth_info_authvolval.setText("");
        this._tvsongauth_info_proverval.setText("");
        this._tvsongauth_info_imgverval.setText("");
        if (this._mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
            setErrmsg("");
        } else {
            setErrmsg(this._mainActivity.getResources().getString(R.string.strsongauth_text_info_error));
        }
    }

    /**
     * Passes the whole list to the activity; a false return shows the "download in progress"
     * toast.
     */
    private void DownloadProImg() {
        if (!this._mainActivity.downProFile(this._listdata)) {
            Toast.makeText(this._mainActivity, getResources().getString(R.string.strsongauth_toast_songdown_ing_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean is_isSupplyingVol() {
        return this._isSupplyingVol;
    }

    public void set_isSupplyingVol(boolean isSupplyingVol) {
        this._isSupplyingVol = isSupplyingVol;
    }

    /**
     * The program and image requests both go out through requestToKaraoke with 0 as the first
     * argument; only the payload type differs.
     */
    private void sendProPacket(int cmd, ReqSupplyPrgInfo data, SocketUserData userData) {
        this._mainActivity.requestToKaraoke(0, cmd, data, userData);
    }

    private void sendImgPacket(int cmd, ReqSupplyImgInfo data, SocketUserData userData) {
        this._mainActivity.requestToKaraoke(0, cmd, data, userData);
    }

    /**
     * File uploads use a separate activity call; its progress comes back to recieveFromSocket as
     * message type 105.
     */
    private void sendUploadPacket(int cmd, List<UploadFileInfo> uploadfileinfo, SocketUserData userData) {
        this._mainActivity.requestUploadFileToKaraoke(cmd, uploadfileinfo, userData);
    }
}
