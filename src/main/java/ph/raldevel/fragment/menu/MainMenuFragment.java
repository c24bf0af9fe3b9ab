/*
 * Builds the home menu: a TextSwitcher showing a notice read from the local database, buttons that
 * hand navigation to the main activity, and a "new" badge on the song-update button driven by a
 * network check. onCreateView starts SearchTask, whose result is kept in noticetext and shown in
 * the switcher. It then wires the buttons and starts VolNewTask through initevent. Tapping the
 * switcher opens a one-button NoticeDialog with noticetext. mClickCount_SongUpdate is shared
 * between the update button, which increments it, and VolNewTask, which hides the badge once the
 * count is non-zero.
 */
package ph.raldevel.fragment.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Timer;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.NoticeDialog;
import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.webcom.IWebComRequest;
import ph.raldevel.webcom.WebComManager;
import ph.raldevel.xmlparse.ReValString;
import ph.raldevel.net.WifiP2pManagerService;

public class MainMenuFragment extends AbsMenuBaseFragment {
	private static final String TAG = "MainMenuFragment";
	
	Context _context;
	View _textviewTarget;
	TextSwitcher _textSwitcher;
	Handler mHandler;
	ImageButton _btn_main_book;
	ImageButton _btn_main_songtype;
	ImageButton _btn_main_record;
	ImageButton _btn_main_songsearch;
	ImageButton _btn_main_psong;
	ImageButton _btn_main_perfectpitch;
	ImageButton _btn_main_remocon;
	ImageButton _btn_main_authdown;
	ImageButton _btn_main_banconnect;
	ImageView _icon_main_authdown_new;
	ImageButton _btn_main_fun;
	/**
	 * Taps on the update button since this fragment was created; VolNewTask shows the badge only
	 * while it is 0.
	 */
	int mClickCount_SongUpdate = 0;
	int _conBtnStatus = 0;
	/**
	 * Notice last loaded by SearchTask; it starts empty, so tapping the switcher shows nothing
	 * until the load finishes.
	 */
	String noticetext = "";
	int showCnt = 0;
	int currentIndex = -1;
	Timer mTimer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		_menu = MenuList.MAIN;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_mainmenu, container, false);
		// _context must be set before setFactory, because setFactory builds the switcher's child
		// views at once through viewFactory, which inflates with _context.
		_context = _mainActivity;
		_textSwitcher = rootView.findViewById(R.id.textSwitcher);
        
        // ViewFactory를 설정해 줍니다.
        _textSwitcher.setFactory(viewFactory);
        
        // 애니메이션을 설정해 줍니다.
        Animation l_in = AnimationUtils.loadAnimation(_mainActivity, android.R.anim.slide_in_left);
        // New text slides in from the left while the old text slides out to the right.
        Animation l_out = AnimationUtils.loadAnimation(_mainActivity, android.R.anim.slide_out_right);
        _textSwitcher.setInAnimation(l_in);
        _textSwitcher.setOutAnimation(l_out);
        
        _textSwitcher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is also true for null, so a missing notice opens no dialog.
				if(!TextUtils.isEmpty(noticetext)) {
					NoticeDialog noticeDialog = new NoticeDialog(new NoticeDialog.CallBackListener() {
						@Override
						public void onClick(View v, int mReqCode) {
							v.getId();
						}
					}, 0);
					// Only the left confirm button is shown, and setCancelable(false) stops back
					// presses and outside touches from closing it, so the user has to press that
					// button.
					noticeDialog.setLeftBtn(View.VISIBLE, getResources().getString(R.string.strcommon_confirm));
					noticeDialog.setMidBtn(View.GONE, "");
					noticeDialog.setRightBtn(View.GONE, "");
					noticeDialog.setMsgText(noticetext);
					noticeDialog.setCancelable(false);
					
					
					noticeDialog.show(getChildFragmentManager(), TAG);
				}
			}
		});
	
        // The notice loads in the background; the switcher gets it later, in
        // SearchTask.onPostExecute on the main thread.
        setNotice();
        
        _btn_main_psong = rootView.findViewById(R.id.btn_main_psong);
        _btn_main_book = rootView.findViewById(R.id.btn_main_book);
        _btn_main_songtype = rootView.findViewById(R.id.btn_main_songtype);
        _btn_main_record = rootView.findViewById(R.id.btn_main_record);
        _btn_main_songsearch = rootView.findViewById(R.id.btn_main_songsearch);
        _btn_main_perfectpitch = rootView.findViewById(R.id.btn_main_perfectpitch);
        _btn_main_remocon = rootView.findViewById(R.id.btn_main_remocon);
        _btn_main_fun = rootView.findViewById(R.id.btn_main_fun);
        _btn_main_authdown = rootView.findViewById(R.id.btn_main_authdown);
        _btn_main_banconnect = rootView.findViewById(R.id.btn_main_banconnect);
        _icon_main_authdown_new = rootView.findViewById(R.id.icon_main_authdown_new);
        // Hidden until VolNewTask reports new volumes.
        _icon_main_authdown_new.setVisibility(View.GONE );
        
        // All ten buttons share one listener that switches on the view id.
        _btn_main_psong.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_book.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_songtype.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_record.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_songsearch.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_perfectpitch.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_remocon.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_fun.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_authdown.setOnClickListener( mOnMainMenuClickListener );
        _btn_main_banconnect.setOnClickListener( mOnMainMenuClickListener );
        
        // Runs after _icon_main_authdown_new is found, because VolNewTask.onPostExecute sets its
        // visibility.
        initevent();
        
        _mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_home));
        
		return rootView;
	}
	
    @Override
	public void onResume() {
    	_mainActivity.setTopMenuColor(_menu);
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void changeLovesong() {
		
	}

	
	@Override
	public void recieveFromService(int mMsgType, Object mData) {
		switch(mMsgType) {
		case 0:
			// Type 0 carries an Integer status, which is only logged; other message types are
			// ignored.
			int mStatus = (Integer)mData;
			TjLog.d(TAG, String.valueOf(mStatus));
		break;
		}
	}
	
	@Override
	public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {
		
	}

	private void initevent() {
		setNewVol();
	}
	
	public void setNotice() {
		SearchTask searchTask = new SearchTask();
		searchTask.execute();
	}
	
	public void setNewVol() {
		VolNewTask volNewTask = new VolNewTask();
		volNewTask.execute();
	}

	private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView(){
            LayoutInflater inflater = LayoutInflater.from(_context);
            // Each view made for the switcher is inflated from row_textview and must be a
            // TextView, since TextSwitcher accepts only TextView children.
            TextView textview = (TextView) inflater.inflate(R.layout.row_textview, null);
            return textview;
        }
	};
	
    /**
     * Most buttons open a screen through selectMenu. The LOVESONG and REMOCON buttons open pop-up
     * menus, and perfect pitch passes fixed arguments to requestToKaraoke instead of navigating.
     */
    OnSingleClickListener mOnMainMenuClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			switch(v.getId()) {
			
			case R.id.btn_main_book:
				_mainActivity.selectMenu(true, MenuList.SONGBOOK, 0, false);
				break;
			case R.id.btn_main_songtype:
				_mainActivity.selectMenu(true, MenuList.SONGTYPE, 0, false);
				break;
			case R.id.btn_main_record:
				_mainActivity.selectMenu(true, MenuList.RECORDCAPTURE, 0, false);
				break;
			case R.id.btn_main_songsearch:
				_mainActivity.selectMenu(true, MenuList.SONGSEARCH, 0, false);
				break;
			case R.id.btn_main_psong:
				_mainActivity.selectPopMenu(AbsMenuBaseDialogFragment.dMenuList.LOVESONG);
				break;
			case R.id.btn_main_perfectpitch:
				_mainActivity.requestToKaraoke(0, 4100, (byte)1, 55);
				break;
			case R.id.btn_main_remocon:
				_mainActivity.selectPopMenu(AbsMenuBaseDialogFragment.dMenuList.REMOCON);
				break;
			case R.id.btn_main_authdown:
				// Counted before navigating, so a VolNewTask that finishes afterwards leaves the
				// badge hidden.
				mClickCount_SongUpdate++;
				
				_mainActivity.selectMenu(true, MenuList.AUTHSONG, 1, false);
				break;
			case R.id.btn_main_banconnect:
				
				// When the net status equals COM_STATUS_BANJUGI_ON, the connect dialog is shown;
				// any other status shows showBanConnectDialog instead.
				if(_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
					_mainActivity.showConnectDialog();
				} else {
					_mainActivity.showBanConnectDialog();
				}
				
				break;
			case R.id.btn_main_fun:
				_mainActivity.selectMenu(true, MenuList.FUN, 0, false);
				break;
			}
		}
	};
	
	/**
	 * Checks in the background whether new volumes exist and sets the badge from the Boolean
	 * result.
	 */
	private class VolNewTask extends AsyncTask<String, String, Boolean > {
        ReValString vbResult;
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... version) {
        	IWebComRequest mWcm = WebComManager.getWebCom(0);
        	
        	// Without connectivity it returns false at once and makes no request, which hides the
        	// badge.
        	if( NetworkUtil.getConnectivityStatus(_mainActivity) == NetworkUtil.TYPE_NOT_CONNECTED ){
        		return false;
        	} else {
        		vbResult = mWcm.getVolumeNewCheck();
        		// Only the exact value "Y" counts as new; any other value returns false.
        		if( vbResult.get_reChkVal().equals( "Y" ) ){
        			return true;
        		}
        		else{
        			return false;
        		}
        	}
        }
        
        @Override
        protected void onPostExecute( Boolean mResult ) {
        	if( mResult ){
        		// Example: a true result with a count of 0 shows the badge, while a true result
        		// after one tap hides it and logs the skip.
        		if(mClickCount_SongUpdate == 0) {
        			_icon_main_authdown_new.setVisibility( View.VISIBLE );
        		} else {
        			_icon_main_authdown_new.setVisibility( View.GONE );
        			TjLog.d(TAG, String.format("mClickCount_SongUpdate = %d -> 'N' ICON SKIP", mClickCount_SongUpdate) );
        		}
        	}
        	else{
        		_icon_main_authdown_new.setVisibility( View.GONE );
        	}
        }
    }
	
	/**
	 * Reads the notice text through SQLiteHandler off the main thread and hands it to the switcher
	 * on the main thread.
	 */
	private class SearchTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
        protected String doInBackground(String... params) {
            String mResult = null;
            
            SQLiteHandler sqlHandler = SQLiteHandler.getInstance(_mainActivity);
            
            mResult = sqlHandler.selectNotice();
            
            return mResult;
        }

        @Override
        protected void onPostExecute(String mResult) {
            showListAdapter(mResult);
        }
        
        private void showListAdapter(String mResult) {
            try {
                
                try {
                	// noticetext is stored before setText, so the click dialog uses the new text
                	// even if setText throws; the exception is only logged.
                	noticetext = mResult;
                	_textSwitcher.setText(mResult);
        		} catch (Exception e) {
        			TjLog.d(TAG, e.getMessage() );
        		}
            }
            finally {
                
            }
        }

    }
}
