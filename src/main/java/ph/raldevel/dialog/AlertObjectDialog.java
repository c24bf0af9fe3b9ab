/*
 * Shows a modal message box with up to three buttons and hands the tapped button, together with an
 * object given at construction, back to a callback. The caller stores the button visibility and
 * texts, the message and an optional right-button tag through setters before showing it.
 * onCreateView then binds those stored values to the inflated layout through setSytle, so setter
 * calls made after the view exists have no visible effect unless setSytle runs again. A static
 * flag makes show return early while it is set, and dismiss and onDestroy clear it.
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

public class AlertObjectDialog extends DialogFragment {

    private static final String TAG = "AlertDialog";
    // Shared across instances so only one alert is shown at a time
    private static boolean _alreadyShow = false;

    TextView _tvMsg;
    Button _btnLeft;
    Button _btnMid;
    Button _btnRight;

    /**
     * Passed to View.setVisibility. Each stays at 0, which is View.VISIBLE, if its setter is never
     * called.
     */
    int _visibleLeft;
    int _visibleMid;
    int _visibleRight;

    /**
     * Each text stays null unless its setter runs before the view is created.
     */
    String _leftText;
    String _msgText;
    String _midText;
    String _rightText;

    /**
     * Handed back unchanged to the callback on every button click. CaptureDialog uses it to carry
     * the list of files to delete.
     */
    Object _object = null;
    Object _rightBtnTag = null;

    public AlertObjectDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system without its caller's listener: nothing could answer it.
        if (savedInstanceState != null && _clickListner == null) {
            this.dismiss();
        }
    }

    public AlertObjectDialog(View.OnClickListener mClickListner) {

    }

    /**
     * Receives all three button clicks. It stays null with the no-argument constructor, and in
     * that case onActivityCreated dismisses a restored dialog.
     */
    private ObjectCallBackListener _clickListner = null;

    public AlertObjectDialog(ObjectCallBackListener mClickListner, Object mObject) {
        _clickListner = mClickListner;
        _object = mObject;
    }


    /**
     * Builds a title-less dialog with a transparent window background, so the layout's own shape
     * is what shows. Back and outside touches are disabled, so tapping a button is the only way to
     * close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(false);

        // requestFeature has to run before content is attached to the window, and that happens
        // after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Shared by all three buttons. It dismisses first and then calls back with the clicked view,
     * so the receiver tells the buttons apart by view id, as CaptureDialog does with
     * commonpopup_rightbtn.
     */
    OnSingleClickListener _mclickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            AlertObjectDialog.this.dismiss();
            _clickListner.onClick(v, _object);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_msgbox, container, false);

        Utilities.setGlobalFont(view);
        _tvMsg = view.findViewById(R.id.commonpopup_msg);
        _btnLeft = view.findViewById(R.id.commonpopup_leftbtn);
        _btnMid = view.findViewById(R.id.commonpopup_midbtn);
        _btnRight = view.findViewById(R.id.commonpopup_rightbtn);

        _btnLeft.setOnClickListener(_mclickListener);
        _btnMid.setOnClickListener(_mclickListener);
        _btnRight.setOnClickListener(_mclickListener);

        // Applies the values stored by the setters now that the views exist.
        setSytle();

        return view;
    }

    /**
     * While the static flag is set by any instance, this returns without showing anything. The
     * first successful call sets the flag.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (_alreadyShow) return;
        _alreadyShow = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        _alreadyShow = false;
    }

    /**
     * Also clears the flag when the fragment is torn down without dismiss, so later alerts are not
     * blocked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        _alreadyShow = false;
    }

    public void setSytle() {
        _btnLeft.setVisibility(_visibleLeft);
        _btnLeft.setText(_leftText);

        _btnMid.setVisibility(_visibleMid);
        _btnMid.setText(_midText);

        _btnRight.setVisibility(_visibleRight);
        _btnRight.setText(_rightText);
        // Only the right button carries a tag. The receiver can read it back from the view passed
        // to the callback.
        _btnRight.setTag(_rightBtnTag);

        _tvMsg.setText(_msgText);

    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE. It has to be called
     * before the view is created for the values to appear.
     */
    public void setLeftBtn(int mVisibled, String mbtnText) {
        _visibleLeft = mVisibled;
        _leftText = mbtnText;
    }

    public void setMidBtn(int mVisibled, String mbtnText) {
        _visibleMid = mVisibled;
        _midText = mbtnText;
    }

    public void setRightBtn(int mVisibled, String mbtnText) {
        _visibleRight = mVisibled;
        _rightText = mbtnText;
    }

    public void setMsgText(String mText) {
        _msgText = mText;
    }

    public void setTagToRightBtn(Object mTag) {
        _rightBtnTag = mTag;
    }

    public interface ObjectCallBackListener {
        public void onClick(View v, Object mObject);
    }

}
