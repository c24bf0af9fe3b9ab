/*
 * Shows one capture's image and file name in a full-screen, title-less dialog that closes only
 * from its close button. The data object comes from the constructor and is bound to the views in
 * onCreateView. The no-argument constructor builds a ListCaptureData from empty strings and null.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ph.raldevel.R;
import ph.raldevel.data.ListCaptureData;

public class CaptureViewDialog extends DialogFragment {

    private static final String tag = "CaptureViewDialog";

    ImageView _iv_view;
    TextView _tv_filename;

    Context _context;

    private ListCaptureData _data;

    public CaptureViewDialog() {
        this(new ListCaptureData("", "", "", null));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system without what its caller gave it: nothing could answer it.
        if (savedInstanceState != null) {
            this.dismiss();
        }
    }

    public CaptureViewDialog(ListCaptureData mData) {
        _data = mData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without a title. Together with the transparent window background set
        // in onCreateDialog, only the layout's own drawing is visible.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        _context = getActivity();
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches and back are both disabled, so the close button is the only way to
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_captureview, container, false);

        View btndialog_close = view.findViewById(R.id.btndialog_close);
        btndialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureViewDialog.this.dismiss();
            }
        });

        _iv_view = view.findViewById(R.id.iv_view);
        // Reads straight from _data. Both constructors set it, so it is non-null here.
        _iv_view.setImageBitmap(_data.getBitmap());
        _tv_filename = view.findViewById(R.id.tv_viewdetail);
        _tv_filename.setText(_data.get_filename());

        return view;
    }
}
