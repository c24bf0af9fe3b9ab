/*
 * Records speech with the platform SpeechRecognizer and writes the top recognized phrase, with all
 * whitespace removed, into the EditText given to the constructor. The start button toggles between
 * listening and stopping through voiceSet, with flagVoice holding the current state. The
 * recognizer's callbacks drive a four-step volume meter and a ten-second timer that starts with
 * the speech and then stops listening, and both a result and an error close the dialog. The
 * recognizer is released in onDestroyView.
 */
package ph.raldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.NetworkUtil;
import ph.raldevel.listener.OnSingleClickListener;

public class VoiceSearchDialog extends DialogFragment {
    private static final String tag = "VoiceSearchDialog";
	Context mContext;

	SpeechRecognizer mRecognizer;
	/**
	 * Field that receives the recognized text; only the one-argument constructor sets it.
	 */
	EditText mAutoText;
	Button _btnVoiceStart;
	TextView _tvSearch;
	/**
	 * Language tag sent as EXTRA_LANGUAGE, set in initSet.
	 */
	String mvoiceNational;

	/**
	 * True while listening, as set through setButton; the click handler reads it to keep the
	 * recognizer alive for the stop tap.
	 */
	boolean flagVoice = false;

    public VoiceSearchDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system without what its caller gave it: nothing could answer it.
        if (savedInstanceState != null) {
            this.dismiss();
        }
    }

    public VoiceSearchDialog(EditText target) {
		mAutoText = (EditText)target;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 별도의 배경 설정을 해주기 위해서 Rootview에 해당하는 부분의 배경을 투명하게 한다.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_voicesearch, container, false);
		TjLog.d(tag, "Start");

		// The hosting activity, used to create the recognizer, check the network and show toasts.
		mContext = (Context) getActivity();
		(view.findViewById(R.id.btnpopup_close)).setOnClickListener(TJSubButtonClickListener);
		_btnVoiceStart = view.findViewById(R.id.btnVoiceStart);
		_btnVoiceStart.setOnClickListener(TJSubButtonClickListener);

		mVolume = new ImageView[4];
		for (int i = 0; i < 4; i++) {
			// Depends on the four volume-step view ids being consecutive integers starting at
			// imgvolstep01.
			mVolume[i] = view.findViewById(R.id.imgvolstep01 + i);
		}
		// Sets the language before any start tap can read it.
		initSet();
		return view;
	}

	@Override
	public void onDestroyView() {
		try{
			TjLog.d("onDestroyView");
			if(mRecognizer != null) {
				// Nulled after destroy, so the timer and later clicks see no recognizer.
				mRecognizer.destroy();
				mRecognizer = null;
			}
		}catch(Exception e){}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		TjLog.d("onDetach");
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog){
		TjLog.d("onDismiss");
		super.onDismiss(dialog);
	}

    /* ---------------------------------
			init 설정
		--------------------------------- */
	public void initSet(){
		mvoiceNational = "tl";
	}


    /* ---------------------------------
			버튼 클릭
		--------------------------------- */
    OnSingleClickListener TJSubButtonClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			try{
				// Every click destroys the current recognizer first, except the tap that stops
				// listening: voiceSet's stop branch asks that recognizer for what was said.
				if(mRecognizer != null && !(v.getId() == R.id.btnVoiceStart && flagVoice)) {
					mRecognizer.destroy();
					mRecognizer = null;
				}
				switch(v.getId()) {
					case R.id.btnVoiceStart:
						voiceSet();
						break;
					case R.id.btnpopup_close:
						dismiss();
						break;
					default:
						break;
				}
			}catch(Exception e){
			}
		}
	};

    /* ---------------------------------
    		음성
    	--------------------------------- */
	public void voiceSet() {
        if(!flagVoice) {
            setButton(true);
            TjLog.d("VoiceSearchDialog","현재 언어 :" + mvoiceNational);
            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    mContext.getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            String[] langSet = {"tl", "tl-PH", "en-US", "en-PH"};
            // Extra set by its raw key with a list of alternative language tags, alongside the
            // main one below.
            intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", langSet);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mvoiceNational);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.strmsgbox_common_voicesearch_textstart));
            // A new recognizer for each start; the click handler has already destroyed the
            // previous one.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(listener);
            mRecognizer.startListening(intent);
        }else {
            setButton(false);
            if (mRecognizer != null) {
                mRecognizer.stopListening();
                TjLog.d("voiceSet StopListening");
            }
            // A manual stop also cancels the ten-second timer.
            mNoSpeechCountDown.cancel();
        }
	}

	/* ---------------------------------
		버튼 상태
	--------------------------------- */
	public void setButton(boolean btnFlag) {
        // Offline, it only shows a toast; flagVoice and the button's selected look change only
        // when a network is connected.
        if(NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.strtoast_common_badnetwork_retry), Toast.LENGTH_SHORT).show();
        }else{
            flagVoice = btnFlag;
            if (btnFlag) {
                _btnVoiceStart.setSelected(btnFlag);
            } else {
                _btnVoiceStart.setSelected(btnFlag);
            }
        }
	}


	/* ---------------------------------
		음성 결과값
	--------------------------------- */
    private RecognitionListener listener = new RecognitionListener() {
		@Override
		public void onBeginningOfSpeech() {
			TjLog.d("onBeginningOfSpeech");
			// Listening stops ten seconds after speech begins, unless the end of speech cancels
			// the timer first.
			mNoSpeechCountDown.start();
		}
		@Override
		public void onBufferReceived(byte[] buffer) {}
		@Override
		public void onEndOfSpeech() {
			TjLog.d("onEndOfSpeech");
			mNoSpeechCountDown.cancel();
		}
		@Override
		public void onError(int error) {
            // Callbacks can arrive after the fragment is detached, when getResources would throw,
            // so they are ignored then.
            if(!isAdded()) {
                return;
            }
			TjLog.d("voice Err:" + error);
			String message;
			switch (error) {
				case SpeechRecognizer.ERROR_AUDIO:
					message = getResources().getString(R.string.strsongsearh_toast_voice_erroraudio);
					break;
				case SpeechRecognizer.ERROR_CLIENT:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errorclient);
					break;
				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errorpermission);
					break;
				case SpeechRecognizer.ERROR_NETWORK:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errornetwork);
					break;
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errornetworktimeout);
					break;
				case SpeechRecognizer.ERROR_NO_MATCH:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errornomath);
					break;
				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errorreconizerbusy);
					break;
				case SpeechRecognizer.ERROR_SERVER:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errorserver);
					break;
				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
					message = getResources().getString(R.string.strsongsearh_toast_voice_errortimeout);
					break;
				default:
					// Codes not listed above show the raw number before the generic message.
					message = error + " " + getResources().getString(R.string.strsongsearh_toast_voice_error);
					break;
			}
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            // Any error closes the dialog, also after the app has gone to the background; the user
            // has to open it again to retry.
            dismissAllowingStateLoss();
		}
		@Override
		public void onEvent(int eventType, Bundle params) {}
		@Override
		public void onPartialResults(Bundle partialResults) {
			TjLog.d("onPartialResults");
		}
		@Override
		public void onReadyForSpeech(Bundle params) {
		}
		@Override
		public void onResults(Bundle results) {
			TjLog.d(tag, "onResults");
			ArrayList<String> resultList = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			resultList.toArray(new String[resultList.size()]);
			String[] arr = resultList.toArray(new String[resultList.size()]);
            // Takes the top candidate and removes every whitespace character, so "hello world"
            // becomes "helloworld".
            mAutoText.setText(arr[0].trim().replaceAll("\\p{Space}", ""));
			dismissAllowingStateLoss();
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			// Maps loudness to zero to four steps by integer division: 9.5 dB gives step 2 and
			// shows two images; anything under 4 hides them all.
			setVolumeImg((int) (rmsdB / 4));
		}
	};
	/**
	 * Runs ten seconds with one interval, so onTick has nothing to do.
	 */
	private CountDownTimer mNoSpeechCountDown = new CountDownTimer(10000, 10000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			TjLog.d("onFinish");
			if (mRecognizer != null) {
                mRecognizer.stopListening();
			}
		}
	};



	/* ---------------------------------
		음성
	--------------------------------- */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For request code 0, the first entry of the returned EXTRA_RESULTS list is written
		// unchanged; the dialog closes after any request code.
		if (requestCode == 0) {
			ArrayList<String> stringArrayListExtra = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String[] text = new String[stringArrayListExtra.size()];
			stringArrayListExtra.toArray(text);
			String[] arr = stringArrayListExtra.toArray(new String[stringArrayListExtra.size()]);
			TjLog.d("VoiceSearchDialog",text[0]);
			mAutoText.setText(""+arr[0]);
		}
		super.onActivityResult(requestCode, resultCode, data);
		dismiss();
	}

	// Reflect Volume Image by steps
	private ImageView[] mVolume;
	/**
	 * Shows the first step images and hides the others; a step of 4 or more shows all four.
	 */
	private void setVolumeImg(int step) {
		for (int i = 0; i < 4; i++) {
			if (i < step) {
				mVolume[i].setVisibility(View.VISIBLE);
			} else {
				mVolume[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
