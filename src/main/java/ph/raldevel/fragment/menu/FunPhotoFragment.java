/*
 * Shows the photos held by the connected device as a list that can be reordered by dragging, and
 * drives deleting, uploading and start/stop playback through socket requests. initevent, or a
 * status-7 report in recieveFromService, requests commands 7200 and 7250 when the net status is
 * BANJUGI_ON. recieveFromSocket then sorts replies by callback type, body type and command. List
 * replies go to setList, which runs a listTask: it decodes a thumbnail for each file name on a
 * background thread and then refills the shared _listdata that backs _adapter. Button, dialog and
 * drag callbacks all send their requests through _mainActivity. _listendflag ties the delete-all
 * dialog to the next finished list load.
 */
package ph.raldevel.fragment.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.codemsg.CodeMsgManager;
import kr.tj.modcom.socket.packet.structs.InfoReservePhotoList;
import kr.tj.modcom.socket.packet.structs.PhotoList;
import kr.tj.modcom.socket.packet.structs.ReqDelPhotoList;
import kr.tj.modcom.socket.packet.structs.ReqSetReservePhotoList;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.FileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.PhotoFileInfo;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.socket.struct.SocketUserListData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.PhotoPlayInfoAdapter;
import ph.raldevel.common.FileManagerExt;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.customview.CustomProgressBar;
import ph.raldevel.data.ConBanjugiInfo;
import ph.raldevel.data.PhotoData;
import ph.raldevel.data.PhotoPlayData;
import ph.raldevel.dialog.AlertObjectDialog;
import ph.raldevel.dialog.CustomProgressDialog;
import ph.raldevel.dialog.ThumbImageDialog;
import ph.raldevel.dslv.DragSortController;
import ph.raldevel.dslv.DragSortListView;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.WifiP2pManagerService;

public class FunPhotoFragment extends AbsMenuBaseFragment {

    /**
     * Used both as the log tag and as the fragment tag for every dialog this class shows.
     */
    private static final String tag = "FunPhotoFragment";

    PhotoPlayInfoAdapter _adapter;
    DragSortListView _listView;
    TextView   _emptyText;
    CenteredIconButton _btnphoto_alldelete;
    CenteredIconButton _btnphoto_trans;
    CenteredIconButton _btnphoto_play;
    CustomProgressBar        _customProgressBar;

    Drawable _drawStart;
    Drawable _drawStop;
    /**
     * The same list object is handed to _adapter in initevent, so listTask and recieveFromService
     * change the adapter's rows by mutating it in place and then notifying the adapter.
     */
    ArrayList<PhotoPlayData> _listdata = new ArrayList<>();
    /**
     * Becomes true when the delete-all dialog opens and blocks further delete-all taps. Only a
     * Cancel press or the next listTask reaching onPostExecute clears it.
     */
    boolean _listendflag = false;
    /**
     * Holds the most recent load task so setList can cancel it if it has not finished yet.
     */
    listTask _liTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        // _menu is assigned before super.onCreate, so it already holds FUN_PHOTO when the base
        // class's onCreate runs.
        super._menu = MenuList.FUN_PHOTO;
        super.onCreate(savedInstanceState);
    }

    /**
     * The name match is case-sensitive: only the all-lower and all-upper forms of .jpg, .gif and
     * .jpeg pass, so a name ending in ".Jpg" is rejected.
     */
    private FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File f, String name) {
            if (name.endsWith(".JPG")
                    || name.endsWith(".jpg")
                    || name.endsWith(".GIF")
                    || name.endsWith(".gif")
                    || name.endsWith(".JPEG")
                    || name.endsWith(".jpeg")
            ) {
                return true;
            }
            else {
                return false;
            }
        }
    };
    /**
     * Orders PhotoData ascending by get_order(). For example, orders 3 and 5 compare as -1, and
     * equal orders compare as 0.
     */
    private Comparator<PhotoData> _comparator = new Comparator<PhotoData>() {
        @Override
        public int compare(PhotoData firData , PhotoData secData) {
            if (firData.get_order() > secData.get_order()) {
                return 1;
            }
            else if (firData.get_order() == secData.get_order()) {
                return 0;
            }
            else {
                return -1;
            }
        }
    };
    /**
     * One handler serves the three toolbar buttons, the progress bar and the adapter rows, which
     * receive it in initevent. It branches on the clicked view's id.
     */
    OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()){

                case R.id.btnphoto_alldelete :
                    // Actions that talk to the device run only while the net status is BANJUGI_ON.
                    // In any other status, _mainActivity.showDialog() runs instead.
                    if  (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {

                        // A second tap while the confirm dialog is pending, or while the list has
                        // not yet reloaded after a confirmed delete-all, does nothing.
                        if (_listendflag) {
                            return;
                        }
                        _listendflag = true;
                        // The Integer 0 payload is not read by this callback. Only the pressed
                        // button matters.
                        AlertObjectDialog mDialog = new AlertObjectDialog(
                                new AlertObjectDialog.ObjectCallBackListener() {
                                    @Override
                                    public void onClick(View v, Object obj) {

                                        switch (v.getId()) {
                                            case R.id.commonpopup_leftbtn :
                                                // Cancel re-enables the button right away. After Yes
                                                // the flag stays set until a later list load ends in
                                                // onPostExecute.
                                                _listendflag = false;
                                                break;

                                            case R.id.commonpopup_rightbtn :
                                                _mainActivity.requestToKaraoke(0, 7231);
                                                break;

                                        }


                                    }
                                }, Integer.valueOf(0));
                        mDialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
                        mDialog.setMidBtn(View.GONE, "");
                        mDialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
                        mDialog.setMsgText(getResources().getString(R.string.strmsg_imagealldelete));
                        mDialog.setCancelable(false);
                        mDialog.show(getFragmentManager(), tag);
                    }
                    else {
                        _mainActivity.showDialog();
                    }
                    break;

                case R.id.btnphoto_trans :
                    // Opening the picker does not check the connection. The chosen files come back
                    // through mCallbackListener, which starts the upload handshake.
                    ThumbImageDialog thumbImageDialog = new ThumbImageDialog(mCallbackListener);
                    thumbImageDialog.show(getFragmentManager(), tag);

                    break;

                case R.id.btnphoto_play :

                    if  (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                        // Play/stop is refused with a toast when the list has no rows, even if the
                        // device is connected.
                        if (_adapter.getCount() > 0) {
                            // The tag is written by changeStartBtn and holds the state to request
                            // next: 7101 while stopped and 7104 while playing. That value is sent
                            // as the argument of command 7260.
                            int changeState = (int) v.getTag();
                            _mainActivity.requestToKaraoke(0, 7260, changeState);
                        }
                        else {
                            Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_notstartimage),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        _mainActivity.showDialog();
                    }
                    break;

                case R.id.btnprog_cancel:
                    // If the bar is showing an upload error, the tap only hides the error and the
                    // bar. Otherwise it asks the activity to cancel the running file transfer.
                    if(_customProgressBar.getErrMsgEnable() == View.VISIBLE){
                        _customProgressBar.setErrmsgEnable(false);
                        _customProgressBar.showProgress(false);
                    } else {
                        _mainActivity.cancelFileThread();
                    }
                    break;

                case R.id.btnimage_delete:
                    if  (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                        // The tag is read as a row position. It travels to the dialog as its
                        // object payload and is used there with _adapter.getItem.
                        final int delete_item = (int) v.getTag();

                        AlertObjectDialog mDialog = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {
                            @Override
                            public void onClick(View v, Object obj) {
                                // Any exception here, such as a failed cast or a bad position,
                                // ends the click silently without sending anything.
                                try {
                                    int delposition = (int) obj;

                                    PhotoPlayData mdata = new PhotoPlayData();
                                    mdata = _adapter.getItem(delposition);

                                    switch (v.getId()) {
                                        case R.id.commonpopup_rightbtn:

                                            // The delete request names one file by its number and
                                            // photo name. When a command 7230 reply reports code
                                            // 100, recieveFromSocket removes the local copies of
                                            // the files listed in that reply's user data.
                                            ArrayList<PhotoFileInfo> photoFileInfos = new ArrayList<>() ;
                                            photoFileInfos.add(new PhotoFileInfo(mdata.get_no(), mdata.get_photoname()));

                                            ReqDelPhotoList reqDelPhotoList = new ReqDelPhotoList(photoFileInfos);
                                            sendPacket(7230, reqDelPhotoList);
                                            break;

                                    }
                                } catch (Exception e){
                                }
                            }
                        }, Integer.valueOf(delete_item));

                        mDialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_cancel));
                        mDialog.setMidBtn(View.GONE, "");
                        mDialog.setRightBtn(View.VISIBLE, getResources().getString(R.string.strcommon_yes));
                        mDialog.setMsgText(getResources().getString(R.string.strmsg_imagedelete));
                        mDialog.setCancelable(false);
                        mDialog.show(getFragmentManager(), tag);
                    }
                    else {
                        _mainActivity.showDialog();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View mMainView = inflater.inflate(R.layout.frag_fun_photo, container, false);
        Log.d(tag, "onCreateView");

        _listView = mMainView.findViewById(R.id.dragndroplist);

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Drops are turned into reorder requests by onDrop. Removal is turned off here and also in
        // buildController.
        _listView.setDropListener(onDrop);
        _listView.setRemoveListener(null);

        // The controller acts as both the float-view manager and the touch listener, so touches on
        // the list can start a drag.
        DragSortController mSortController = buildController(_listView);
        _listView.setFloatViewManager(mSortController);
        _listView.setOnTouchListener(mSortController);
        _listView.setDragEnabled(true);

        _emptyText = mMainView.findViewById(R.id.tvempty_text);

        _btnphoto_alldelete = mMainView.findViewById(R.id.btnphoto_alldelete);
        _btnphoto_alldelete.setOnClickListener(TJSubButtonClickListener);
        _btnphoto_trans= mMainView.findViewById(R.id.btnphoto_trans);
        _btnphoto_trans.setOnClickListener(TJSubButtonClickListener);
        _btnphoto_play = mMainView.findViewById(R.id.btnphoto_play);
        _btnphoto_play.setOnClickListener(TJSubButtonClickListener);

        _customProgressBar = mMainView.findViewById(R.id.commonprogressbar);
        _customProgressBar.setOnClickListener(TJSubButtonClickListener);
        
        _drawStart = _mainActivity.getResources().getDrawable(R.drawable.selector_s05_fun_start);
        _drawStop = _mainActivity.getResources().getDrawable(R.drawable.selector_s05_fun_stop);
        // initevent must run after the views are bound, because it sets _emptyText, reset the play
        // button and attach the adapter to _listView.
        initevent();

        _mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_fun_photo));

        return mMainView;
    }

    @Override
    public void onResume() {
        // The top menu colour is set before super.onResume runs.
        _mainActivity.setTopMenuColor(_menu);
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void recieveFromSocket(int type, AbsSocketClientManager.CallBackData mCallBackData) {

        // The callback's body type serves as a result selector here (1, 9 and 3 under type 102; 1,
        // 2, 3 and 10 under type 105; 0 or an error under type 100).
        int _cmd = mCallBackData.get_cmd();
        int _ErrCode = mCallBackData.get_bodytype();
        // Commands outside 7200..7270 inclusive are ignored, whatever the callback type.
        if (_cmd >= 7200 && _cmd  <= 7270) {
             switch (type) {
                case 102:

                    if (_ErrCode == 1) {

                        switch (_cmd) {
                            case 7200:
                            case 7240:
                                // Both commands carry a PhotoList, which setList turns into rows.
                                setList((PhotoList) mCallBackData.get_data());
                                break;

                            case 7202 :
                                InfoReservePhotoList infoReservePhotoList = (InfoReservePhotoList) mCallBackData.get_data();
                                // onDrop leaves the dragged float view in place while its reorder
                                // request is pending. This reply releases it and reloads the list
                                // in the device's new order.
                                _listView.dropFloatView();
                                setList(infoReservePhotoList.get_resPhotoList());
                                break;

                            case 7250 :
                            case 7270 :
                                // The reply data is a playback state, and changeStartBtn maps it
                                // onto the play button.
                                changeStartBtn((int) mCallBackData.get_data());
                                break;

                        }
                    } else if(_ErrCode == 9){
                        int errCode = (int) mCallBackData.get_data();
                        switch (_cmd){
                            case 7200 :
                                // A null list still runs a listTask, which leaves the list empty
                                // and shows the empty text.
                                setList(null);
                                break;
                            case 7201 :
                                // Code 100 leaves the float view alone. Any other code releases
                                // it, and only 7211 and 7212 also show a toast.
                                if( errCode != 100){
                                    _listView.dropFloatView();
                                    if(errCode == 7211){
                                        Toast.makeText(_mainActivity,
                                                _mainActivity.getResources().getString(R.string.strtoast_common_rsp_7211_dif_photo_cnt),
                                                Toast.LENGTH_SHORT).show();
                                    } else if(errCode == 7212){
                                        Toast.makeText(_mainActivity,
                                                _mainActivity.getResources().getString(R.string.strtoast_common_rsp_7212_dif_photo_info),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case 7210 :
                                if( errCode == 100){
                                    // Upload accepted: start sending the selected files
                                    List<String> filelist = ((SocketUserListData) mCallBackData.get_userData()).get_userData();
                                    // The user data holds the file paths that mCallbackListener
                                    // attached to the 7210 request. Each path becomes one
                                    // UploadFileInfo, and the files are sent with command 7220
                                    // through the upload overload of sendPacket.
                                    List<UploadFileInfo> uploadFileInfos = new ArrayList<>();
                                    for(String file : filelist){
                                        uploadFileInfos.add(new UploadFileInfo(file));
                                    }
                                    sendPacket(7220, uploadFileInfos);
                                }
                                break;
                            case 7230 :
                                if( errCode == 100){
                                    // The user data may be absent, and then nothing is deleted.
                                    // The folder is chosen by the same SDK rule that setListDB
                                    // uses to read the thumbnails.
                                    SocketUserListData userListData = (SocketUserListData) mCallBackData.get_userData();
                                    if(userListData != null){
                                         for(String file : userListData.get_userData()){
                                             if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                                 FileManagerExt.fileDelete(getActivity().getBaseContext().getDataDir() +
                                                         "/imgfiles" + File.separator + file);
                                             } else {
                                                 FileManagerExt.fileDelete(FilePathConst.MY_PHOTO_PATH + File.separator + file);
                                             }
                                         }
                                    }
                                }
                                break;
                        }
                    } else if(_ErrCode == 3){
                        // This branch does the same as the body-type-9 handling for list errors,
                        // but here a 7201 reply always releases the float view before checking the
                        // code.
                        switch (_cmd) {
                            case 7200:
                            case 7240:
                                setList(null);
                                break;
                            case 7201:
                                _listView.dropFloatView();
                                int resCode = (int) mCallBackData.get_data();
                                if( resCode == 7211){
                                    Toast.makeText(_mainActivity,
                                            _mainActivity.getResources().getString(R.string.strtoast_common_rsp_7211_dif_photo_cnt),
                                            Toast.LENGTH_SHORT).show();
                                } else if(resCode == 7212){
                                    Toast.makeText(_mainActivity,
                                            _mainActivity.getResources().getString(R.string.strtoast_common_rsp_7212_dif_photo_info),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 7210:
                                // Only a reply whose data equals 7210 shows the storage toast.
                                // Other codes under this command are ignored.
                                if((int) mCallBackData.get_data() == 7210){
                                    Toast.makeText(_mainActivity,
                                            _mainActivity.getResources().getString(R.string.strcommon_notsavestorage),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                     break;
                // Upload progress follows the body type: 1 sets the total and shows the bar, 2
                // starts a file, 3 advances it, and 10 marks completion with a toast and hides the
                // bar.
                case 105:
                    if ( _ErrCode == 1) {
                        int _totSize = (int) mCallBackData.get_data();
                        _customProgressBar.setTotal(_totSize);
                        _customProgressBar.showProgress(true);
                    } else if ( _ErrCode == 2) {
                        if (_customProgressBar != null) {
                            ProcessingFileInfo processingFileInfo = (ProcessingFileInfo) mCallBackData.get_data();
                            TjLog.d("dispStartText:" + processingFileInfo.get_displayText());
                            _customProgressBar.setMax(processingFileInfo);
                        }
                    } else if ( _ErrCode == 3) {
                        if (_customProgressBar != null) {
                            ProcessingFileInfo processingFileInfo = (ProcessingFileInfo) mCallBackData.get_data();
                            TjLog.d("dispPrcessSize:" + processingFileInfo.get_myProcessSize());
                            _customProgressBar.setProgress(processingFileInfo);
                        }
                    } else if ( _ErrCode == 10) {
                        TjLog.d("photofile_complete");
                        Toast.makeText(_mainActivity, getResources().getString(R.string.strmulti_toast_imgtras_complete), Toast.LENGTH_LONG).show();
                        _customProgressBar.setProgressEnd();
                        _customProgressBar.showProgress(false);
                    }
                    break;
                // A command 7220 result with body type 0 just hides the bar. Any other value is
                // turned into a message by CodeMsgManager and left visible until the cancel tap
                // clears it.
                case 100:
                    if (_cmd == 7220){
                        if ( _ErrCode == 0) {
                            _customProgressBar.showProgress(false);
                        } else {
                            TjLog.d("photo_upload_exception err");
                            _customProgressBar.setProgressErrEnd(CodeMsgManager.getSocketErrorMsg(_ErrCode));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void recieveFromService(int type, Object obj) {

        // Only service event type 0 is handled. It carries a connection status int: 7 loads the
        // data the same way initevent does, and 1 empties the screen.
        switch(type){
            case 0:
                int connectSuccess = (int) obj;
                if(connectSuccess == 7){
                    _emptyText.setText("");
                    _mainActivity.requestToKaraoke(0, 7200);
                    _mainActivity.requestToKaraoke(0, 7250);

                    if (connectSuccess != _bfRefreshStatus) {
                        _bfRefreshStatus = connectSuccess;
                    }
                }
                else if(connectSuccess == 1){
                    // On status 1 the shared list is cleared in place and the adapter notified, so
                    // no stale photos stay visible.
                    _listdata.clear();
                    _adapter.notifyDataSetChanged(_listdata);
                    changeStartBtn(0);
                    _emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_connectban));
                    if (connectSuccess != _bfRefreshStatus) {
                        _bfRefreshStatus = connectSuccess;
                    }
                }
                break;
        }
    }

    @Override
    public void changeLovesong(){
    }

    private void initevent(){
        // A fresh list replaces the field initializer's list, and this exact object becomes the
        // adapter's data for the life of the view.
        _listdata = new ArrayList<>();

        _adapter = new PhotoPlayInfoAdapter(_mainActivity, R.layout.row_photofile_play, _listdata, TJSubButtonClickListener);

        if  (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
            _emptyText.setText("");
            _mainActivity.requestToKaraoke(0, 7200);
            _mainActivity.requestToKaraoke(0, 7250);
        }
        else {
            _emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_connectban));
            changeStartBtn(0);
        }

        // The list view shows _emptyText whenever the adapter has no rows.
        _listView.setEmptyView(_emptyText);
        _listView.setAdapter(_adapter);
    }

    /**
     * A null argument is allowed and produces an empty list once the task finishes.
     */
    private void setList(PhotoList mPhotoList){
        // A running load is cancelled before the new task starts, so its rows are never applied;
        // the new task clears _listdata in onPreExecute.
        if(_liTask != null && _liTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            _liTask.cancel(false);
        }

        _liTask = new listTask(mPhotoList);
        _liTask.execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and are the only places that touch
     * _listdata. doInBackground writes only to _loaded. A task cancelled with cancel(false) ends
     * in onCancelled, so its rows are never applied and it does not reset _listendflag.
     */
    private class listTask extends AsyncTask<String, Void, Boolean> {
        CustomProgressDialog _Progress;
        PhotoList _photoList;
        /**
         * Filled only on the background thread and read in onPostExecute after doInBackground has
         * returned.
         */
        ArrayList<PhotoPlayData> _loaded = new ArrayList<>();
        public  listTask(PhotoList photoList){
            _photoList = photoList;
        }

        @Override
        protected void onPreExecute() { 
            _listdata.clear();
            _Progress = new CustomProgressDialog(_mainActivity); 
            _Progress.setText(getResources().getString(R.string.strcommon_loding));
            _Progress.setCancelable(false);
            // The dialog is created just above, so this check always shows it on a new task.
            if(!_Progress.isShowing()){
                _Progress.showDialog();
            }
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            // With no photo list there is nothing to decode, and the result stays true so the rows
            // are cleared and the empty text shown.
            boolean setresult = true;

            if(_photoList != null)
                setresult = setListDB();
            return setresult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Rows are applied only when the load ran to completion. setListDB returns false only
            // after seeing a cancellation.
            if(result) {
                _listdata.clear();
                _listdata.addAll(_loaded);
                showListAdapter();
            }

            if (_Progress != null) {
                if (_Progress.isShowing()) {
                    _Progress.dismiss();
                }
            }
            // Any completed load re-enables the delete-all button, whether or not rows were
            // applied.
            _listendflag = false;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Only the loading dialog is closed here. _listdata and _listendflag are left for the
            // task that replaced this one.
            if (_Progress != null) {
                if (_Progress.isShowing()) {
                    _Progress.dismiss();
                }
            }
            super.onCancelled(result);
        }

        private boolean setListDB() {
            if(_photoList != null){
                // i is the 0-based row index given to PhotoPlayData, following the order of the
                // reply's file list.
                int i=0;
                String path;
                for(FileInfo fileInfo : _photoList.get_photoList()){
                    if (isCancelled()) {
                        return false;
                    }

                    // On SDK levels above P (API 28), files are read from "imgfiles" under the
                    // app's data dir. Older levels use FilePathConst.MY_PHOTO_PATH.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        path = getActivity().getBaseContext().getDataDir() + File.separator + "imgfiles" +
                                File.separator + fileInfo.get_fileName();
                    } else {
                        path = FilePathConst.MY_PHOTO_PATH + File.separator + fileInfo.get_fileName();
                    }

                    BitmapFactory.Options property = new BitmapFactory.Options();

                    // Files over 100000 bytes are decoded with sample size 10, which BitmapFactory
                    // rounds down to 8. A 4000x3000 image therefore decodes to 500x375. Smaller
                    // files use 2. A missing file has length 0, gets size 2, and decodeFile
                    // returns null, so its row still appears with a null bitmap.
                    if (new File(path).length() > 100000) {
                        property.inSampleSize = 10;
                    } else {
                        property.inSampleSize = 2;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(path, property);
                    PhotoPlayData photoData = new PhotoPlayData(i, bitmap, fileInfo.get_fileName(), true);
                    _loaded.add(photoData);

                    i++;
                }
            }

            return true;
        }

        /**
         * The adapter is refreshed from _listdata. When it is empty, the empty text depends on
         * whether the device is still connected.
         */
        private void showListAdapter() {
            _adapter.notifyDataSetChanged(_listdata);
            if(_adapter.getCount() == 0 || _adapter.isEmpty()){
                if  (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
                    _emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_notexist_transimage));
                }
                else {
                    _emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_connectban));
                }

                _listView.setEmptyView(_emptyText);
            }
        }
    }
    /**
     * A drop only sends a reorder request and does not move the row locally. The list is redrawn
     * from the command 7202 reply, and a 7201 error reply releases the float view.
     */
    private DragSortListView.DropListener onDrop
            = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row back onto its own position just releases the float view without a
            // request.
            if (from != to) {
                ConBanjugiInfo banjugiInfo = GlobalVar.getInstance().get_banjugiInfo();
                if( banjugiInfo != null) {
                    // The item is read at the original position before any request, so its name
                    // identifies the photo being moved.
                    PhotoPlayData item = (PhotoPlayData) _listView.getAdapter().getItem(from);
                    TjLog.d("DragSortListView", "comver : " + String.valueOf(banjugiInfo.get_comVer()));
                    // comVer above 2 gets int positions. Older devices get positions cast to byte,
                    // which keeps only the low 8 bits, so position 130 is sent as -126.
                    if (banjugiInfo.get_comVer() > 2) {
                        ReqSetReservePhotoList requestSetEvPhotoList = new ReqSetReservePhotoList(_adapter.getCount(), item.get_photoname(),
                                (byte) 3, from, to);
                        _mainActivity.requestToKaraoke(0, 7201, requestSetEvPhotoList);
                    } else {
                        ReqSetReservePhotoList requestSetPhotoList = new ReqSetReservePhotoList(_adapter.getCount(), item.get_photoname(),
                                    (byte) 3, (byte) from, (byte) to);
                        _mainActivity.requestToKaraoke(0, 7201, requestSetPhotoList);
                    }
                } else {
                    _listView.dropFloatView();
                    _mainActivity.showDialog();
                }
            }
            else{
                _listView.dropFloatView();
            }
        }
    };

    /**
     * Only result "99" starts an upload. File sizes are summed as int, so the total is the byte
     * count of all selected files, for example 2 files of 1500 and 2500 bytes give 4000.
     */
    ThumbImageDialog.CallBackListener mCallbackListener = new ThumbImageDialog.CallBackListener() {
        @Override
        public void onClick(String result, List<String> filelist) {
            if (result.equals("99")) {
                int totSize = 0;
                for (int i = 0; i < filelist.size(); i++) {
                    File file = new File(filelist.get(i).toString());
                    totSize += (int) file.length();
                }

                // The SocketUserListData carries the file list with the request. The command 7210
                // reply returns it as user data, and the upload step reads the paths from there.
                _mainActivity.requestToKaraoke(0, 7210, (byte)1, totSize,
                        new SocketUserListData(7210, filelist));

            }
        }
    };

    /**
     * Request packets go through requestToKaraoke with first argument 0. File lists go through
     * requestUploadFileToKaraoke, whose progress arrives later as callback type 105.
     */
    private void sendPacket(int cmd, IRequestPacket sendPacket){
        _mainActivity.requestToKaraoke(0, cmd, sendPacket);
    }
    private void sendPacket(int cmd, List<UploadFileInfo> files){
        _mainActivity.requestUploadFileToKaraoke(cmd, files, null);
    }

    /**
     * The tag stored here is the state the next play tap requests. For example, a 7101 reply makes
     * the button show "stop" with tag 7104, and the next tap sends 7260 with 7104. Every other
     * state, including 7100 and unknown values, resets it to "start" with tag 7101.
     */
    private void changeStartBtn(int state){
        switch (state) {
            case 7100:
                _btnphoto_play.setSelected(false);
                _btnphoto_play.setTag(7101);
                _btnphoto_play.setText(_mainActivity.getString(R.string.strmulti_btn_startimage));
                break;

            case 7101:
                _btnphoto_play.setSelected(true);
                _btnphoto_play.setTag(7104);
                _btnphoto_play.setText(_mainActivity.getString(R.string.strmulti_btn_stopimage));
                break;

            case 7104:
            case 7105:
            case 7109:
            default:
                _btnphoto_play.setSelected(false);
                _btnphoto_play.setTag(7101);
                _btnphoto_play.setText(_mainActivity.getString(R.string.strmulti_btn_startimage));
                break;

        }
    }

    /**
     * Sorting is on and removal off, so rows can be dragged to new positions but never removed by
     * a gesture.
     */
    private DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);
        controller.setRemoveMode(0);
        return controller;
    }

}
