/*
 * Shows the user's favorite songs as an expandable list, loaded from SQLite one batch at a time,
 * and sends chosen songs to the karaoke machine as remote-control requests. initAction builds the
 * SongInfoAdapter, footer and empty view, then starts SearchTask. SearchTask appends the next
 * batch to _listdata in the background. On the UI thread it refreshes the adapter, hides the
 * footer once every row is loaded and closes its progress dialog. Row buttons reach
 * mSingleClickListener, which sends one of three key types through sendPakcet or confirms removal
 * from favorites. Tearing down the view notifies the caller's CallBackListener.
 */
package ph.raldevel.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.ReqRemoconPackage;
import kr.tj.modcom.socket.struct.SocketUserObjectData;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.adapter.SongInfoAdapter;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.data.ListSongData;
import ph.raldevel.data.RemoconPackageUserData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.listener.OnSingleClickListener;

public class LoveSongDialog extends AbsMenuBaseDialogFragment {

    private final static String TAG = "LoveSongFragment";

    AnimatedExpandableListView _listView;

    TextView _emptyText;

    Button _btndialog_close;

    View _footerView;

    SongInfoAdapter _listAdapter;

    /**
     * Index of the group last expanded, or -1 before any group has opened. onGroupExpand uses it
     * to close the previous group.
     */
    int previousGroup = -1;

    /**
     * Grows by one batch per SearchTask run. Its size is the offset for the next database read.
     */
    private ArrayList<ListSongData> _listdata = new ArrayList<ListSongData>();

    public LoveSongDialog() {
    }

    public LoveSongDialog(Context content, CallBackListener callBackListenr) {
        super(content, callBackListenr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lovesong, container, false);

        _listView = view.findViewById(R.id.infolist);
        _listView.setOnGroupClickListener(mOnGroupClickListener);
        _listView.setOnGroupExpandListener(mOnGroupExpandListener);

        _emptyText = view.findViewById(R.id.tvempty_text);

        // Footer holding the button that loads the next batch. It is inflated without a parent
        // because addFooterView attaches it.
        _footerView = inflater.inflate(R.layout.row_footerview, null);
        _footerView.findViewById(R.id.btnfooter_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appends the next batch without clearing, so rows already loaded stay in place.
                setList();
            }

        });

        _btndialog_close = view.findViewById(R.id.btndialog_close);
        _btndialog_close.setOnClickListener(mSingleClickListener);

        initAction();

        return view;
    }

    ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Performs the toggle itself with animation and returns true, so the list skips its
            // own non-animated toggle.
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
            // Keeps at most one group open. For example, expanding group 3 while group 1 is open
            // collapses 1 and records 3.
            if (groupPosition != previousGroup) {
                _listView.collapseGroupWithAnimation(previousGroup);
            }
            previousGroup = groupPosition;
        }
    };


    OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {

            int groupPosition = 0;

            ListSongData group = new ListSongData();

            // Row buttons carry their group position as an Integer tag. The close button has none,
            // so it alone skips the lookup and keeps the empty placeholder group.
            if (view.getId() != R.id.btndialog_close) {
                groupPosition = (int) view.getTag();

                group = (ListSongData) _listAdapter.getGroup(groupPosition);
            }

            switch (view.getId()) {
                case R.id.btnreserve:

                    // Each play button sends its own key type along with the song number parsed as
                    // an int; a non-numeric song number throws NumberFormatException here.
                    sendPakcet(new RemoconPackageUserData(1100, Integer.parseInt(group.getSongno())));
                    break;

                case R.id.btnstart:
                    sendPakcet(new RemoconPackageUserData(1200, Integer.parseInt(group.getSongno())));
                    break;

                case R.id.btnfirstre:
                    sendPakcet(new RemoconPackageUserData(1110, Integer.parseInt(group.getSongno())));
                    break;

                case R.id.btnfavo:
                    // Asks for confirmation first. The group position reaches the callback as the
                    // dialog's object, because the outer local is not used there.
                    AlertObjectDialog mAlertDialog = new AlertObjectDialog(new AlertObjectDialog.ObjectCallBackListener() {
                        @Override
                        public void onClick(View view, Object mObject) {
                            int groupPosition = (int) mObject;

                            ListSongData group = new ListSongData();

                            group = (ListSongData) _listAdapter.getGroup(groupPosition);

                            if (view.getId() == R.id.commonpopup_rightbtn) {
                                // The row is removed locally only when the database delete
                                // succeeds, which also lowers the next batch offset by one. The
                                // adapter is refreshed in both cases.
                                if (SQLiteHandler.getInstance(_mainActivity).deleteLoveSong(group.getSongno())) {
                                    _listdata.remove(groupPosition);
                                    _mainActivity.showCustomToast(String.format(getResources().getString(R.string.strtoast_common_lovesong_delete), Integer.parseInt(group.getSongno())));
                                }
                                _listAdapter.notifyDataSetChanged(_listdata);
                            }
                        }
                    }, (int) groupPosition);

                    mAlertDialog.setLeftBtn(0, getResources().getString(R.string.strcommon_cancel));
                    mAlertDialog.setMidBtn(View.GONE, "");
                    mAlertDialog.setRightBtn(0, getResources().getString(R.string.strcommon_yes));
                    mAlertDialog.setMsgText(getResources().getString(R.string.strmsg_lovesongdelete));

                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show(getFragmentManager(), TAG);
                    break;

                case R.id.btndialog_close:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports closing by passing the close button view to the caller each time the view is
        // torn down, whatever caused it.
        if (_clickListner != null)
            _clickListner.onClick(_btndialog_close);
    }

    private void initAction() {
        Resources res = getResources();

        int textColor = res.getColor(R.color.color_fc7);

        _emptyText.setText(_mainActivity.getResources().getString(R.string.strtext_empty_notexist_lovesong));

        // The adapter receives mSingleClickListener so that every row button, whether reserve,
        // start, first, or favorite, routes through the same switch.
        _listAdapter = new SongInfoAdapter(_mainActivity, R.layout.row_songinfo_lovesong, R.layout.row_songinfo_child, mSingleClickListener, textColor, false);
        _listView.setEmptyView(_emptyText);

        _listView.addFooterView(_footerView);
        _listView.setAdapter(_listAdapter);

        setList();
    }

    private void setList() {
        new SearchTask().execute();
    }

    private void sendPakcet(RemoconPackageUserData mRemoconUserData) {
        // 스마트앱 UserData 1세팅
        // 스마트앱 요청 패킷 생성
        ReqRemoconPackage mReqRemoconPackage = new ReqRemoconPackage(
                mRemoconUserData.get_keyType(),
                mRemoconUserData.get_value());

        // 요청에 대한 응답시 받을 UserDara 생성
        SocketUserObjectData userData = new SocketUserObjectData(4000, mRemoconUserData);

        // Sends the request through the host activity. 4000 matches the value stored in the user
        // data above. Any reply is ignored in this dialog because both receive methods are empty.
        _mainActivity.requestToKaraoke(0, 4000, mReqRemoconPackage, userData);
    }

    // 스마트노래방 매니저에서 보낸 패킷을 핸들러를 통해 액티비티에게 넘어오는 결과값 처리
    @Override
    public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {

    }

    /**
     * Service messages are ignored by this dialog, as are the socket replies above.
     */
    @Override
    public void recieveFromService(int mMsgType, Object mCallData) {

    }

    public interface CallBackListener {
        public void onClick(View v);
    }

    /**
     * Loads one batch of favorites. Each run appends to _listdata rather than replacing it, and a
     * progress dialog stays up while it runs.
     */
    private class SearchTask extends AsyncTask<String, Void, Boolean> {
        int _allCnt;

        CustomProgressDialog _Progress;

        @Override
        protected void onPreExecute() {
            // A new progress dialog is created for each run. It is closed in showSongListAdapter's
            // finally block, so it goes away even if the refresh throws.
            _Progress = new CustomProgressDialog(_mainActivity);
            _Progress.setText(getResources().getString(R.string.strcommon_loding));

            _Progress.setCancelable(false);

            if (!_Progress.isShowing())
                _Progress.showDialog();
        }

        protected Boolean doInBackground(String... mParam) {

            setListDB();
            return true;
        }

        protected void onPostExecute(Boolean mResult) {

            if (mResult)
                showSongListAdapter();
        }

        private void setListDB() {
            try {
                // Total number of favorites, compared afterward with the loaded count to decide
                // whether the footer stays.
                _allCnt = SQLiteHandler.getInstance(_mainActivity).getMyFavoriteCount();

                // Reads the batch that starts at the current size; with 20 rows loaded, for
                // example, the read starts at offset 20. On an exception nothing is appended and
                // the error is only logged.
                ArrayList<ListSongData> listSongDatas = SQLiteHandler.getInstance(_mainActivity).myFavoriteSongInfo(_listdata.size());

                _listdata.addAll(listSongDatas);

            } catch (Exception e) {
                TjLog.d(e.getMessage());
            }
        }

        private void showSongListAdapter() {

            try {
                int listAdapterCnt = _listdata.size();

                // For example, with 45 favorites, 45 rows loaded hides the footer, while 20 loaded
                // keeps it so the user can load more.
                if (_allCnt == listAdapterCnt) {
                    _footerView.setVisibility(View.GONE);
                    _listView.setFooterDividersEnabled(false);

                    TjLog.d("showSongListAdapter : footerview out");

                } else {
                    _listView.setFooterDividersEnabled(true);
                    _footerView.setVisibility(View.VISIBLE);
                }

                // Reattaches the adapter only if the list has none, so an existing binding is
                // kept.
                if (_listView.getAdapter() == null)
                    _listView.setAdapter(_listAdapter);

                _listAdapter.notifyDataSetChanged(_listdata);

                // Collapses the group that was last expanded, so freshly loaded rows appear with
                // every group closed.
                _listView.collapseGroupWithAnimation(previousGroup);
            } catch (Exception e) {
                TjLog.d(TAG, e.getMessage());
            } finally {
                if (_Progress.isShowing()) {
                    _Progress.dismiss();
                }
            }
        }
    }
}
