/*
 * Shows a borderless dialog fragment whose web view loads an ad page built from the app's package
 * name and an index read through SQLiteHandler. Both buttons share one listener: the close button
 * only dismisses, while the check button first stores "N" through updateAD and then dismisses.
 * onCreateDialog sets the context that initSet and popUpdate later use, so those calls depend on
 * it having run.
 */
package ph.raldevel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.db.SQLiteHandler;

public class AdDialog extends DialogFragment {
    private final static String tag = "PopupDialog";

    /**
     * Buttons are told apart by view id; any other id matches no case and does nothing.
     */
    View.OnClickListener TJSubButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 닫기
                case R.id.btnpopup_close:
                    dismiss();
                    break;
                case R.id.btnpopup_check:
                    popUpdate();
                    dismiss();
                    break;
            }
        }
    };

    Context _context;


    @SuppressWarnings("UnusedDeclaration")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set here because initSet and popUpdate read _context; for a fragment shown as a dialog,
        // onCreateDialog runs before onCreateView, so the field is ready by then.
        _context = getActivity();

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content, which happens
        // after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        return dialog;
    }

    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_adpopup,	// 정의한 xml layout
                container, false);
        TjLog.d(tag, "Start");

        _btnClose = view.findViewById(R.id.btnpopup_close);
        _chkClose = view.findViewById(R.id.btnpopup_check);
        _wvVIew = view.findViewById(R.id.webpopup_view);

        _btnClose.setOnClickListener(TJSubButtonClickListener);
        _chkClose.setOnClickListener(TJSubButtonClickListener);

        initSet();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSet() {

        _wvVIew.getSettings().setJavaScriptEnabled(true);

        // Overview mode together with the wide viewport makes the page fit the view's width.
        _wvVIew.getSettings().setLoadWithOverviewMode(true);

        _wvVIew.getSettings().setUseWideViewPort(true);

        _wvVIew.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Both values are inserted with %s as their string forms, without URL encoding.
        String url = String.format("https://ads.example/app_ad.asp?pakagename=%s&idx=%s", _context.getPackageName(), SQLiteHandler.getInstance(_context).selectADidx());

        _wvVIew.loadUrl(url);
    }

    public void popUpdate() {
        // Writes "N" through updateAD; what that flag controls is decided by SQLiteHandler.
        SQLiteHandler.getInstance(_context).updateAD("N");
    }


    Button _btnClose;
    Button _chkClose;

    WebView _wvVIew;

    private Intent _intent;

}
