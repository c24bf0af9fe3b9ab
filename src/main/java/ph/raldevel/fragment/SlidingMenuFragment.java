/*
 * Builds the left sliding menu and routes each tap on it to the host activity. onCreateView
 * inflates the layout, points every menu item and the connect button at one shared click listener,
 * and shows the app version. It then registers itself with the activity through setLeftMenu, so
 * the activity can later call setConnectDisplay to switch the connect button between its two
 * states. The listener picks the action from the tapped view's id: most items open a screen
 * through selectMenu, while others open a popup, send a karaoke request, open a local PDF, open a
 * web page or show the connect dialog.
 */
package ph.raldevel.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.FilePathConst;
import ph.raldevel.common.GlobalVar;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.common.Utilities;
import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.fragment.base.BaseFragment;

public class SlidingMenuFragment extends BaseFragment {

	Button _btnleftconnect;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// BaseFragment does not override onCreateView, so this reaches Fragment's version; its
		// return value is ignored because the view is inflated on the next line.
		super.onCreateView( inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.layout_leftmenu, container, false);

		v.findViewById(R.id.leftmenu_main).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_songsearch).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_songbook).setOnClickListener(mOnMainMenuClickListener);
		
		v.findViewById(R.id.leftmenu_songtype_rs).setOnClickListener(mOnMainMenuClickListener); // 새노래 
		v.findViewById(R.id.leftmenu_songtype_chorus).setOnClickListener(mOnMainMenuClickListener); // 베스트
		v.findViewById(R.id.leftmenu_songtype_multiplex).setOnClickListener(mOnMainMenuClickListener); // 다중녹음
		v.findViewById(R.id.leftmenu_songtype_mtv).setOnClickListener(mOnMainMenuClickListener); // Multi TV
		v.findViewById(R.id.leftmenu_songtype_medley).setOnClickListener(mOnMainMenuClickListener); // 메들리
		v.findViewById(R.id.leftmenu_songtype_event).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_songtype_local).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_songtype_duet).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_songtype_lylic).setOnClickListener(mOnMainMenuClickListener);

		v.findViewById(R.id.leftmenu_recordcapture).setOnClickListener(mOnMainMenuClickListener);
		
		v.findViewById(R.id.leftmenu_fun_mp3).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_fun_photo).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_fun_board).setOnClickListener(mOnMainMenuClickListener);
		
		v.findViewById(R.id.leftmenu_remocon).setOnClickListener(mOnMainMenuClickListener);
		
		v.findViewById(R.id.leftmenu_authdown).setOnClickListener(mOnMainMenuClickListener);
		
	 	v.findViewById(R.id.leftmenu_guide).setOnClickListener(mOnMainMenuClickListener);
	 	v.findViewById(R.id.leftmenu_perfactpitch).setOnClickListener(mOnMainMenuClickListener);
		v.findViewById(R.id.leftmenu_videotutorials).setOnClickListener(mOnMainMenuClickListener);

		
		// The button starts in the not-connected look (selected, plain connect text), the same
		// state setConnectDisplay(false) produces.
		_btnleftconnect = v.findViewById(R.id.btn_leftconnect);
		_btnleftconnect.setOnClickListener(mOnMainMenuClickListener);
		_btnleftconnect.setSelected(true);
		_btnleftconnect.setText(_mainActivity.getResources().getString(R.string.strmsgbox_common_banconnect2));
		
		// Registration comes after _btnleftconnect is assigned, so any setConnectDisplay call the
		// activity makes from here on finds the button.
		_mainActivity.setLeftMenu(this);
		
		String serverType = GlobalVar.getInstance().get_serverType();

		String version = "";
		try {
			// For example, versionName "1.2.3" gives "v1.2.3".
			version = "v" + _mainActivity.getPackageManager()
					.getPackageInfo(_mainActivity.getPackageName(), 0).versionName;

			// Non-release server types are shown next to the version
			if (!serverType.equals("R")) {
				// With server type "X", "v1.2.3" becomes "v1.2.3(X)"; for "R" the label stays
				// "v1.2.3".
				version = String.format("%s(%s)", version, serverType);
			}

			((TextView)v.findViewById(R.id.tvversion)).setText(version);
		}catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version label keeps whatever text the layout gives
			// it.
			e.printStackTrace();
		}

		return v;
	}
	
	/**
	 * Connected shows the button unselected with the "finish" text; disconnected shows it selected
	 * with the connect text, so the selected flag is the inverse of connectflag. Call this only
	 * after onCreateView has run, or _btnleftconnect is still null.
	 */
	public void setConnectDisplay(boolean connectflag)
	{
		if(connectflag)
		{
			_btnleftconnect.setSelected(false);
			_btnleftconnect.setText(_mainActivity.getResources().getString(R.string.strmsgbox_common_banconnect_finish2));
		}
		else
		{
			_btnleftconnect.setSelected(true);
			_btnleftconnect.setText(_mainActivity.getResources().getString(R.string.strmsgbox_common_banconnect2));
		}
		
	}

	/**
	 * Shared by every clickable view set up in onCreateView; a view id with no matching case does
	 * nothing.
	 */
	View.OnClickListener mOnMainMenuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			int id = v.getId();
			
			switch (id) {
			case R.id.leftmenu_main:
				// Every selectMenu call passes true, 0 and false around the menu value, except the
				// AUTHSONG case, which passes 1 as the third argument.
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.MAIN, 0 , false);
				break;
			case R.id.leftmenu_songbook:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGBOOK, 0 , false);
 				break;
			case R.id.leftmenu_songsearch:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGSEARCH, 0 , false);
				break;
			case R.id.leftmenu_songtype_rs:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_RS, 0 , false);
				break;
			case R.id.leftmenu_songtype_multiplex:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_MULTIPLEX, 0 , false);
				break;
			case R.id.leftmenu_songtype_chorus:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_CHORUS, 0 , false);
				break;
			case R.id.leftmenu_songtype_mtv:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_MTV, 0 , false);
				break;
			case R.id.leftmenu_songtype_medley:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_MEDLEY, 0 , false);
				break;
			case R.id.leftmenu_songtype_event:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_EVENT, 0 , false);
				break;
			case R.id.leftmenu_songtype_local:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_LOCAL, 0 , false);
				break;
				case R.id.leftmenu_songtype_duet:
					_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_DUET, 0 , false);
					break;
				case R.id.leftmenu_songtype_lylic:
					_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.SONGTYPE_LYLIC, 0 , false);
					break;
			case R.id.leftmenu_recordcapture:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.RECORDCAPTURE, 0 , false);
			    break;
			case R.id.leftmenu_fun_mp3:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.FUN_MP3, 0 , false);
				break;
			case R.id.leftmenu_fun_photo:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.FUN_PHOTO, 0 , false);
				break;
			case R.id.leftmenu_fun_board:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.FUN_BOARD, 0 , false);
				break;
			case R.id.leftmenu_remocon:
				// Opens a dialog through selectPopMenu instead of switching to a menu screen.
				_mainActivity.selectPopMenu(AbsMenuBaseDialogFragment.dMenuList.REMOCON);
				break;
			case R.id.leftmenu_authdown:
				_mainActivity.selectMenu(true , AbsMenuBaseFragment.MenuList.AUTHSONG, 1 , false);
				break;
			case R.id.leftmenu_guide: {

				String fpath = "";

				// SDK_INT above 28 means API 29 or later, where the guide is read from the app's
				// own data directory under capturefiles; older versions read it from
				// FilePathConst.MY_PDF_PATH.
				if (Build.VERSION.SDK_INT > 28) {
					fpath = _mainActivity.getBaseContext().getDataDir() + "/capturefiles/TKR-373MP_Quickguide_v1.pdf";
				}else{
					fpath = FilePathConst.MY_PDF_PATH + "/TKR-373MP_Quickguide_v1.pdf";
				}

				openPDF(fpath);
			}
				break;
			case R.id.leftmenu_perfactpitch:

				// Sends a fixed request to the karaoke side with no screen change.
				_mainActivity.requestToKaraoke( 0, 4100, (byte)1, 55);
				break;
			case R.id.leftmenu_videotutorials: {
				TjLog.d("SlidingMenuFragment", "Click Video Tutorials");

				// With no network, a toast asks the user to retry and the method returns before
				// trying to open the page.
				if(!isNetworkEnable()) {
					Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_badnetwork_retry), Toast.LENGTH_SHORT).show();
					return;
				}

				// Any exception from startActivity, such as no app being able to handle the view
				// intent, is only logged.
				try{
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=PLbWcZDcrwmrCRzZXZSTwOMmk7LQVGTzxR"));
					startActivity(webIntent);
				}catch (Exception e){
					TjLog.d(e.getMessage());
				}
			}
			break;
				case R.id.btn_leftconnect:
				_mainActivity.showConnectDialog();
				break;
			}
		}
	};
	
	/**
	 * Any connection type other than TYPE_NOT_CONNECTED counts as available.
	 */
	private boolean isNetworkEnable() {
		return NetworkUtil.getConnectivityStatus(_mainActivity)!= NetworkUtil.TYPE_NOT_CONNECTED;
	}

	/**
	 * Opens the file at fname in an external PDF viewer; if the file does not exist, nothing
	 * happens and no message is shown.
	 */
	public void openPDF(String fname) {

		File file = new File(fname);
		if (file.exists()) {
			// The path is turned into a Uri by Utilities.changeUri before it is handed to another
			// app.
			Uri path = Utilities.changeUri(_mainActivity , fname);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			// NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Grants the viewer read access to the Uri it is given.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Thrown when no installed app handles "application/pdf".
				Toast.makeText(_mainActivity, "There is no viewer for pdf on this phone", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
