/*
 * A general message box with a text and up to three buttons, configured through setters before it
 * is shown. onCreateView wires every button to one listener and setSytle applies the stored
 * visibility, labels and message; any button dismisses the dialog and then passes the clicked view
 * to the optional ObjectCallBackListener, which tells the buttons apart by that view. Setters must
 * be called before the view is created, since nothing reapplies them afterwards.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.Utilities;

public class imsiAlertDialog extends DialogFragment {
    private static final String tag = "AlertDialog";

    public imsiAlertDialog() {
    }

    public imsiAlertDialog(final ObjectCallBackListener _clickListner) {
        this._clickListner = _clickListner;
    }

    private ObjectCallBackListener _clickListner = null;
    /**
     * Kept only through its getter and setter; the dialog itself never reads it.
     */
    int _alertFlag = 0;

    /**
     * Passed straight to setVisibility, so they hold View visibility constants; left unset they
     * are 0, which is View.VISIBLE.
     */
    int _visibleLeft;
    int _visibleMid;
    int _visibleRight;

    String _msgText;
    String _leftText;
    String _midText;
    String _rightText;

    TextView _tvMsg;
    Button _btnLeft;
    Button _btnMid;
    Button _btnRight;

    // 콜백
    public interface ObjectCallBackListener {
        // 버튼 Click 이벤트 콜백 함수입니다.
        public void onClick(final View v);
    }

    View.OnClickListener _mclickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
            // The null check lets the dialog run without a callback, as after the no-arg
            // constructor; a click then only dismisses it.
            if (_clickListner != null) {
                _clickListner.onClick(v);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 백그라운드
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_imsimsgbox, container, false); // Dialog

        Utilities.setGlobalFont(view); // Font

        TjLog.d(tag, "Start");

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

    public void setSytle() {
        // Each button's visibility and label are applied separately, so a hidden button may still
        // carry text.
        _btnLeft.setVisibility(_visibleLeft);
        _btnLeft.setText(_leftText);
        _btnMid.setVisibility(_visibleMid);
        _btnMid.setText(_midText);
        _btnRight.setVisibility(_visibleRight);
        _btnRight.setText(_rightText);

        _tvMsg.setText(_msgText);
        // Lets a message longer than the view scroll inside it.
        _tvMsg.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Only stores the values; they take effect when setSytle runs during onCreateView.
     */
    public void setLeftBtn(int visibled, String btnText) {
        this._visibleLeft = visibled;
        this._leftText = btnText;

    }

    public void setMidBtn(int visibled, String btnText) {
        this._visibleMid = visibled;
        this._midText = btnText;

    }

    public void setRightBtn(int visibled, String btnText) {
        this._visibleRight = visibled;
        this._rightText = btnText;

    }

    public void setMsgText(String mText) {
        this._msgText = mText;
    }

    public int get_alertFlag() {
        return _alertFlag;
    }

    public void set_alertFlag(int _alertFlag) {
        this._alertFlag = _alertFlag;
    }
}
