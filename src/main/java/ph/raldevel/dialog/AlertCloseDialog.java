/*
 * Shows a non-cancelable message dialog fragment with three configurable buttons and a separate
 * close button. Callers set the message, each button's visibility and text, and an optional tag
 * for the right button before showing; onCreateView applies them through setSytle. Pressing any of
 * the three buttons dismisses the dialog, then passes the view and request code to the listener if
 * one was given; the close button only dismisses. A static flag shared by every instance lets only
 * one of these dialogs show at a time until dismiss or onDestroy clears it.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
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

@SuppressWarnings("ALL")
public class AlertCloseDialog extends DialogFragment {
    private static final String TAG = "AlertCloseDialog";
    /**
     * Handed back unchanged to the listener, so one listener can tell which request a click
     * answers.
     */
    int _reqCode = 0;

    private CallBackListener _clickListner = null;
    /**
     * Static, so it is shared by all instances: a show call while any instance is up is ignored.
     */
    private static boolean _alreadyShow=false;

    public interface CallBackListener{
        void onClick(View v,int reqeustCode);
    }


    /**
     * No-argument constructor, as used when the framework recreates the fragment; the listener
     * stays null, so clicks then only dismiss.
     */
    public AlertCloseDialog(){
    }

    public AlertCloseDialog(CallBackListener listener, int reqCode){
        _clickListner= listener;
        _reqCode = reqCode;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touch outside and back are both blocked, so the dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.dialog_msgbox_byclose,	// 정의한 xml layout
                container, false);

        Utilities.setGlobalFont(view);

        (view.findViewById(R.id.btndialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        _tvMsg = view.findViewById(R.id.commonpopup_msg);

        _btnLeft = view.findViewById(R.id.commonpopup_leftbtn);
        _btnMid = view.findViewById(R.id.commonpopup_midbtn);
        _btnRight = view.findViewById(R.id.commonpopup_rightbtn);

        _btnLeft.setOnClickListener(_mclickListener);
        _btnMid.setOnClickListener(_mclickListener);
        _btnRight.setOnClickListener(_mclickListener);

        // Applies the setter values, so setters must be called before the view is created; unset
        // texts are null and unset visibilities are 0, which is View.VISIBLE.
        setSytle();

        return view;
    }

    OnSingleClickListener _mclickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Dismissing first clears the static flag, so a listener that shows another dialog of
            // this class is not blocked.
            dismiss();
            if(_clickListner != null){
                _clickListner.onClick(view,_reqCode);
            }
        }
    };

    @Override
    public void show(FragmentManager manager, String tag) {
        // A repeated call returns silently, with nothing reported to the caller.
        if(_alreadyShow){
            return;
        }else{
            _alreadyShow = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also cleared in onDestroy, covering a dialog removed without going through dismiss.
        _alreadyShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _alreadyShow = false;
    }

    public void setSytle(){
        _btnLeft.setVisibility(_visibleLeft);
        _btnLeft.setText(_leftText);

        _btnMid.setVisibility(_visibleMid);
        _btnMid.setText(_midText);

        _btnRight.setVisibility(_visibleRight);
        _btnRight.setText(_rightText);
        // Only the right button gets a tag, which the listener can read back from the clicked
        // view.
        _btnRight.setTag(_rightBtnTag);

        _tvMsg.setText(_msgText);
    }

    /**
     * Ignores its argument, leaving the listener null and the request code 0.
     */
    public AlertCloseDialog(View.OnClickListener listener){
    }

    Object _rightBtnTag=null;
    String _rightText,_leftText,_midText;
    int _visibleRight,_visibleLeft,_visibleMid;
    Button _btnLeft, _btnMid, _btnRight;
    String _msgText;
    TextView _tvMsg;

    /**
     * Visibility takes the View constants, e.g. View.GONE hides the button.
     */
    public void setLeftBtn(int mVisibled,String mbtnText) {
        this._visibleLeft = mVisibled;
        this._leftText = mbtnText;
    }

    public void setMidBtn(int mVisibled,String mbtnText) {
        this._visibleMid = mVisibled;
        this._midText = mbtnText;
    }

    public void setRightBtn(int mVisibled,String mbtnText) {
        this._visibleRight = mVisibled;
        this._rightText = mbtnText;
    }

    public void setMsgText(String mText){
        this._msgText = mText;
    }

    public void setTagToRightBtn(Object mTag){
        this._rightBtnTag = mTag;
    }

}
