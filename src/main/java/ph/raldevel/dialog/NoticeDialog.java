/*
 * A notice popup with a message and up to three buttons, whose text and visibility are set through
 * setters before it is shown and then applied in onCreateView by setSytle. A static flag makes
 * show ignore further requests while one instance is up. dismiss and onDestroy clear the flag. Any
 * button press dismisses the dialog and then calls the callback with the request code given at
 * construction.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ph.raldevel.R;
import ph.raldevel.common.Utilities;
import ph.raldevel.listener.OnSingleClickListener;

public class NoticeDialog extends DialogFragment{
	
	private static final String TAG = "AlertDialog";
	/**
	 * Static, so across all instances only one NoticeDialog is shown at a time. It is cleared by
	 * dismiss() and when the fragment is destroyed.
	 */
	private static boolean _alreadyShow = false;
	Button _btnLeft;
	String _leftText;
	Button _btnMid;
	String _midText;
	Button _btnRight;
	String _rightText;
	/**
	 * Passed straight to View.setVisibility; left unset they stay 0, which equals View.VISIBLE, so
	 * a button without a setter call shows with null text.
	 */
	int _visibleLeft;
	int _visibleMid;
	int _visibleRight;
	TextView _tvMsg;
	String _msgText;
	
	/**
	 * Returned unchanged to the callback so one listener can tell several dialogs apart.
	 */
	int _reqCode = 0;
	
	/**
	 * Stored on the right button so the callback can read it back through v.getTag().
	 */
	Object _rightBtnTag = null;
	
	private CallBackListener	_clickListner = null;
	
	int _alertFlag = 0;
	
	public NoticeDialog() {
	}
	/**
	 * Adapts a plain OnClickListener to CallBackListener, dropping the request code.
	 */
	public NoticeDialog(View.OnClickListener onClickListener) {
		_clickListner = new CallBackListener() {
			@Override
			public void onClick(View v, int reqCode) {
				onClickListener.onClick(v);
			}
		};
	}
	public NoticeDialog(CallBackListener mClickListener, int mReqCode) {
		_clickListner = mClickListener;
		_reqCode = mReqCode;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog   dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key cannot close it. _alreadyShow is reset through a
        // button press calling dismiss() or when the fragment is destroyed.
        dialog.setCancelable(false);
		return dialog;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.dialog_notice, container, false);
		
		Utilities.setGlobalFont(view);
		_tvMsg = view.findViewById(R.id.commonpopup_msg);
		_btnLeft = view.findViewById(R.id.commonpopup_leftbtn);
		_btnMid = view.findViewById(R.id.commonpopup_midbtn);
		_btnRight = view.findViewById(R.id.commonpopup_rightbtn);
		
		_btnLeft.setOnClickListener(_mclickListener);
		_btnMid.setOnClickListener(_mclickListener);
		_btnRight.setOnClickListener(_mclickListener);
		
		setSytle();
		return view;
	}
	
	@Override
	public void show(FragmentManager manager, String tag){
		// A second show while the flag is set does nothing, so the new instance is never attached.
		if(_alreadyShow )
			return;
		
		super.show(manager, tag);
		
		_alreadyShow = true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		_alreadyShow = false;
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
		_alreadyShow = false;
	}

	
	/**
	 * Reads the fields set through setLeftBtn, setMidBtn, setRightBtn, setMsgText and
	 * setTagToRightBtn, so those must be called before the view is created; later calls do not
	 * touch views that already exist.
	 */
	public void setSytle(){
		_btnLeft.setVisibility(_visibleLeft);
		_btnLeft.setText(_leftText);
		
		_btnMid.setVisibility(_visibleMid);
		_btnMid.setText(_midText);
		
		_btnRight.setVisibility(_visibleRight);
		_btnRight.setText(_rightText);
		_btnRight.setTag(_rightBtnTag);
		
		_tvMsg.setText(_msgText);
	}
	
	public void setLeftBtn(int mVisibled, String mbtnText) {
		_visibleLeft 	= mVisibled;
		_leftText 		= mbtnText;
	}
	
	public void setMidBtn(int mVisibled, String mbtnText) {
		_visibleMid 	= mVisibled;
		_midText 		= mbtnText;
	}
	
	public void setRightBtn(int mVisibled, String mbtnText) {
		_visibleRight 	= mVisibled;
		_rightText 		= mbtnText;
	}
	
	public void setMsgText(String mText) {
		_msgText 		= mText;
	}
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public int get_alertFlag() {
		return _alertFlag;
	}

	public void set_alertFlag(int mAlertFlag) {
		this._alertFlag = mAlertFlag;
	}
	
	public void setTagToRightBtn(Object mTag) {
		_rightBtnTag 		= mTag;
	}
	
	OnSingleClickListener _mclickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			// Dismisses first, clearing the static flag, so the callback can show another
			// NoticeDialog right away.
			dismiss();
			if (_clickListner != null)
				_clickListner.onClick(v, _reqCode);
		}
	};

	public interface CallBackListener {
		public void onClick(View v, int reqCode);
	}
}
