/*
 * Collects a coupon code typed into three separate fields and reports it to a callback, along with
 * the volume data and number given at construction. The authorize button requires each field to
 * hold exactly four characters before calling back and closing. The cancel button calls back with
 * whatever was typed and closes. A separate buy button opens a web page through an ACTION_VIEW
 * intent.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ph.raldevel.R;
import ph.raldevel.data.VolumeData;

public class CooponDialog extends DialogFragment {
    private static final String tag = "CooponDialog";
    /**
     * Full code length is three parts of four characters, 4 + 4 + 4 = 12. The checks below test
     * each part on its own rather than this total.
     */
    private static final int COOPON_NUMB_SIZE = 12;
    private Intent i;

    TextView _tvMsg;
    Button _btnCooponAuth;
    Button _btnCooponCancel;
    Button _btncoopon_buy;

    EditText _etTextstart;
    EditText _etTextmid;
    EditText _etTextend;

    VolumeData _vb;

    /**
     * Passed through untouched to the callback.
     */
    int _enc_no;

    private CallBackListener _clickListner = null;

    public CooponDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system without what its caller gave it: nothing could answer it.
        if (savedInstanceState != null) {
            this.dismiss();
        }
    }

    public CooponDialog(CallBackListener mClickListener, VolumeData vb, int enc_no) {
        _clickListner = mClickListener;
        _vb = vb;
        _enc_no = enc_no;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coopon, container, false);
        // One listener instance serves both the auth and cancel buttons.
        ClickListener l = new ClickListener();

        _btncoopon_buy = view.findViewById(R.id.btncoopon_buy);

        _btncoopon_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page in whichever app handles ACTION_VIEW for the link. startActivity
                // throws if no app can handle it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.
                        parse("https://shop.example/collections/song-code-updates?utm_source=smart-app&utm_medium=app&utm_campaign=Smart+App&utm_id=1&utm_term=smart+app&utm_content=Smart+App+click"));
                startActivity(i);

            }
        });

        _btnCooponAuth = view.findViewById(R.id.btncoopon_auth);
        _btnCooponCancel = view.findViewById(R.id.btncoopon_cancel);

        _btnCooponAuth.setOnClickListener(l);
        _btnCooponCancel.setOnClickListener(l);

        _etTextstart = view.findViewById(R.id.etcoopon_input1);
        // Asks keyboards that read this private option to start in English input. Only the first
        // field sets it.
        _etTextstart.setPrivateImeOptions("defaultInputmode=english;");
        _etTextmid = view.findViewById(R.id.etcoopon_input2);
        _etTextend = view.findViewById(R.id.etcoopon_input3);

        return view;

    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // All three fields are read on every click, so cancel also passes the partly typed
            // code. For example, "ABCD", "EF" and "" give "ABCDEF".
            String start = _etTextstart.getText().toString();
            String mid = _etTextmid.getText().toString();
            String end = _etTextend.getText().toString();

            // For example, "ABCD", "EFGH" and "IJKL" join into "ABCDEFGHIJKL", which is 12
            // characters.
            String code = start + mid + end;

            switch (v.getId()) {
                case R.id.btncoopon_auth:
                    // Each of the three coupon parts must be exactly 4 characters
                    if (start.length() != 4) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.strtoast_common_nocoopon), Toast.LENGTH_SHORT).show();
                        // setFocusable only lets the field take focus. It does not move focus
                        // there.
                        _etTextstart.setFocusable(true);
                        return;
                    }
                    // For example, "AB12", "C3" and "D4E5" fail here at the middle part: the toast
                    // shows and the dialog stays open.
                    if (mid.length() != 4) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.strtoast_common_nocoopon), Toast.LENGTH_SHORT).show();
                        _etTextmid.setFocusable(true);
                        return;
                    }
                    if (end.length() != 4) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.strtoast_common_nocoopon), Toast.LENGTH_SHORT).show();
                        _etTextend.setFocusable(true);
                        return;
                    }

                    // The callback runs before dismiss, so the receiver still sees the dialog
                    // attached.
                    _clickListner.onClick(v, code, _vb, _enc_no);
                    CooponDialog.this.dismiss();
                    break;

                case R.id.btncoopon_cancel:

                    // Cancel skips validation. The receiver tells cancel from auth by the view id.
                    _clickListner.onClick(v, code, _vb, _enc_no);
                    CooponDialog.this.dismiss();
                    break;

            }
        }
    }

    public interface CallBackListener {
        public void onClick(View v, String code, VolumeData vb, int enc_no);
    }
    /**
     * Only forwards to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
