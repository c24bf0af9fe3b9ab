/*
 * Inflates a progress panel into this layout and shows file progress as a bar, "order/total" text,
 * a percentage, and a message slot that switches between display text and error text. Callers
 * either give plain counts through setTotal, setMax and setProgress, or give ProcessingFileInfo
 * objects carrying sizes, order, total count and text. _currentCnt, _totalCnt, _strViewText and
 * _visibleState are shared by both paths, and a new file is detected when its order differs from
 * _currentCnt.
 */
package ph.raldevel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;

public class CustomProgressBar extends RelativeLayout {
	
	ProgressBar _proPopup;
	Button _btnProgCancel;
	
	int _currentMax;
	int _currentCnt = 0;
	int _totalCnt = 0;
	
	Button _tvProgMsg; 
	Button _tvMsg; 
	Button _tvErrMsg; 
	
	TextView _tvProgPer;
	RelativeLayout _commondialogprogressbar;
	String _strViewText = "";
	/**
	 * Records whether showProgress(true) ran last, apart from the panel's real visibility, which
	 * getProgressState reads.
	 */
	boolean _visibleState = false;
	boolean _status = false;
	
	Context _context;
	LayoutInflater _Inflater;
	OnClickListener _onClickListener = null;

	public CustomProgressBar(Context context) {
		super(context);
		_context = context;
		_Inflater = LayoutInflater.from(context);
		init();
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		_Inflater = LayoutInflater.from(context);
		init();
	}

	public CustomProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_context = context;
		_Inflater = LayoutInflater.from(context);
		init();
	}
	
	/**
	 * Keeps the listener instead of registering it on this layout, so it fires only from the
	 * cancel button.
	 */
	@Override
	public void setOnClickListener(OnClickListener _clickListener) {
		_onClickListener = _clickListener;
	}
	
	private void init() {
		TjLog.d("CustomProgressBar" , "init");
		_Inflater.inflate(R.layout.dialog_progress, this, true);
		_commondialogprogressbar = findViewById(R.id.commondialogprogressbar);
		_proPopup = findViewById(R.id.commonprogbar);
		
		_btnProgCancel= findViewById(R.id.btnprog_cancel);
		_btnProgCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The listener can read _status through v.getTag().
				v.setTag(_status);
				
				if(_onClickListener != null)
					_onClickListener.onClick(v);
			}
		});
		
		_tvProgMsg = findViewById(R.id.tvProgressMsg);
		_tvErrMsg = findViewById(R.id.btnprog_Errmsg);
		_tvProgPer  = findViewById(R.id.tvProgressPer);
		_tvMsg = findViewById(R.id.btnprog_msg);
		
		_tvMsg.setVisibility(View.INVISIBLE);
		_visibleState = false;
		
		// This makes _tvMsg visible again right after it was hidden above. Because the panel
		// itself stays invisible, nothing shows until showProgress(true).
		setErrmsgEnable(false);
		_commondialogprogressbar.setVisibility(View.INVISIBLE);
	}	
	
	// 전체 파일 개수를 입력한다.
	public void setTotal(int mCnt) {
		_currentCnt = 0;
		_totalCnt = mCnt;
	}
	
	// 프로그래스를 보여준다.
	public void showProgress(boolean mShowFlag) {
		try {
			// Showing clears only the error text. Hiding resets the bar, percentage, order and
			// both messages before sliding down, and exceptions are logged and swallowed.
			if(mShowFlag == true) {
				TjLog.d("showProgress", "show");
				Animation _ani = AnimationUtils.loadAnimation(_context, R.anim.ani_up);
				_commondialogprogressbar.startAnimation(_ani);
				_commondialogprogressbar.setVisibility(View.VISIBLE);
				_tvErrMsg.setText("");
				_visibleState = true;
			} else {
				TjLog.d("showProgress", "close");
				_proPopup.setProgress(0);
				_tvMsg.setText("");
				_tvProgPer.setText("");
				_tvProgMsg.setText("");
				_tvErrMsg.setText("");
				Animation _ani = AnimationUtils.loadAnimation(_context, R.anim.ani_down);
				_commondialogprogressbar.startAnimation(_ani);
				_commondialogprogressbar.setVisibility(View.INVISIBLE);
				_visibleState = false;
			}
		} catch(Exception e) {
			TjLog.d(e.getMessage());
		}
	}
	
	public boolean get_visibleState() {
		return _visibleState;
	}
	
	// 프로그래스가 보여지는지 확인한다.
	public int getProgressState() {
		return _commondialogprogressbar.getVisibility();
	}

	// 프로그래스 맥스 값을 세팅한다.
	public void setMax(int mMax) {
		_currentMax=mMax;
		// Resets progress before the new max, then shows the order using current counts, such as
		// "0/5" after setTotal(5).
		_proPopup.setProgress(0);
		_proPopup.setMax(mMax );
		setCurrentOrder();
	}
	
	// 프로그래스 맥스 값을 세팅한다.
	public void setMax(ProcessingFileInfo fm) {
		// Unlike setMax(int), this keeps the current progress. _currentMax is what setProgressEnd
		// later fills the bar to.
		_currentMax = fm.get_myTotalSize();
		_proPopup.setMax( _currentMax );
		_strViewText = fm.get_displayText(); 
		if(_strViewText != null && !_strViewText.isEmpty()) {
			_tvMsg.setVisibility(View.VISIBLE);
			_tvMsg.setText(_strViewText);
		} else {
			_tvMsg.setVisibility(View.INVISIBLE);
		}
		setCurrentOrder();
	}
	
	// 프로그래스 맥스 값을 세팅한다.
	public void setMaxNew(ProcessingFileInfo fm) {
		_proPopup.setMax( fm.get_myTotalSize() );
		_totalCnt = fm.get_totalCnt();
		_currentCnt = fm.get_myOrder();
		
		_strViewText = fm.get_displayText(); 
		if(_strViewText != null && !_strViewText.isEmpty()) {
			_tvMsg.setVisibility(View.VISIBLE);
			_tvMsg.setText(_strViewText);
		} else {
			_tvMsg.setVisibility(View.INVISIBLE);
		}
		
		// Shows the panel only if it is not already marked visible, so its slide-up animation is
		// not restarted.
		if(_visibleState == false) {
			showProgress(true);
		}
		setCurrentOrder();
		_tvProgPer.setText("0%");
		_tvProgPer.setVisibility(View.VISIBLE);
	}	
	
	// 파일 처리전에 화면을 나타내기 위한 함수
	public void dispPreExcute(ProcessingFileInfo fm) {
		_tvMsg.setVisibility(View.VISIBLE);
		_tvMsg.setText(fm.get_displayText());
		_tvProgMsg.setText("MSG");
		_tvProgPer.setText("");
		_tvProgPer.setVisibility(View.INVISIBLE);
		showProgress(true);
	}	
	
	// 프로그래스를 증가하는 함수
	public void incrementProgressBy(int mDiff) {
		_proPopup.incrementProgressBy(mDiff);
	}

	// 프로그래스 값을 세팅함
	public void setProgress(int mProgress , int mCurrentCnt) {
		try {
			// Message and order text are redrawn only when the file order changes. For example,
			// progress 250 of max 1000 for order 2 of 5 shows "2/5" and "25%". A max of 0 throws
			// in the division, and the catch logs it, leaving the old percentage.
			if(_currentCnt != mCurrentCnt) {
				_currentCnt = mCurrentCnt;
				
				if(_strViewText != null && !_strViewText.isEmpty()) {
					_tvMsg.setVisibility(View.VISIBLE);
					_tvMsg.setText(_strViewText);
				} else {
					_tvMsg.setVisibility(View.INVISIBLE);
				}
				setCurrentOrder();
			} 
			_proPopup.setProgress(mProgress);
			long _per = (_proPopup.getProgress()*100L) / _proPopup.getMax() ;
			_tvProgPer.setText(String.valueOf(_per)+ "%");
		} catch(Exception e) {
			TjLog.d(e.getMessage());
		}
	}
	
	// 프로그래스 값을 세팅함
	public void setProgress(ProcessingFileInfo fm) {
		// While the panel shows, only the message is refreshed. Otherwise max, counts and message
		// are loaded from fm and the panel is shown, and either way the last call updates the bar
		// and percentage.
		if(_commondialogprogressbar.getVisibility() != View.INVISIBLE && _commondialogprogressbar.getVisibility() != View.GONE) {
			_strViewText = fm.get_displayText();
			_tvMsg.setText(fm.get_displayText());
		} else {
			_proPopup.setMax( fm.get_myTotalSize() );
			_totalCnt = fm.get_totalCnt();
			_currentCnt =  fm.get_myOrder() ;
			_strViewText = fm.get_displayText();
			
			if(_strViewText != null && !_strViewText.isEmpty()) {
				if(_tvMsg.getVisibility()==View.INVISIBLE) {
					_tvMsg.setVisibility(View.VISIBLE);
					_tvMsg.setText(_strViewText);
				}
			} else {
				_tvMsg.setVisibility(View.INVISIBLE);
			}
			showProgress(true);
			setCurrentOrder();
		}
		setProgress(fm.get_myProcessSize(), fm.get_myOrder());
	}
	
	
	// 신규 타입을 적용함 
	public void setProgressNew(ProcessingFileInfo fm) {
		try {
			// An order of 0 never counts as a new file, so the current max, counts and message are
			// reused.
			if(fm.get_myOrder() != 0 && (fm.get_myOrder() != _currentCnt)) {
				_proPopup.setMax( fm.get_myTotalSize() );
				_totalCnt = fm.get_totalCnt();
				_currentCnt = fm.get_myOrder();
				
				_strViewText = fm.get_displayText(); 
				if(_strViewText != null && !_strViewText.isEmpty()) {
					_tvMsg.setVisibility(View.VISIBLE);
					_tvMsg.setText(_strViewText);
				} else {
					_tvMsg.setVisibility(View.INVISIBLE);
				}
				
				if(_visibleState == false) {
					showProgress(true);
				}
				setCurrentOrder();
				_tvProgPer.setVisibility(View.VISIBLE);
			} else {
				_tvMsg.setText(_strViewText);
			}
			
			_proPopup.setProgress(fm.get_myProcessSize());
			long _per = (_proPopup.getProgress()*100L) / _proPopup.getMax() ;
			_tvProgPer.setText(String.valueOf(_per)+ "%");
			
		} catch(Exception e) {
			TjLog.d("CustomProgressBar", e.getMessage());
		}
	}
	
	// 프로그래스 작업이 끝났을때 주는 함수
	public void setProgressEnd() {
		TjLog.d("setProgressEnd");
		// Fills the bar to _currentMax. Because setErrmsgEnable(false) shows _tvMsg, the next line
		// is needed to leave both messages hidden.
		_proPopup.setProgress(_currentMax);
		setErrmsgEnable(false);
		_tvMsg.setVisibility(View.INVISIBLE);
	}
	
	// 프로그래스 작업에서 오류가 생겼을때 주는 함수
	public void setProgressErrEnd(String mErrMsg) {
		// The error text takes the message slot and "NG" replaces the order text.
		setErrmsgEnable(true);
		_tvProgMsg.setText("NG");
		_tvErrMsg.setText(mErrMsg);
	}
	
	// 에러 메시지 display 상태를 확인하는 함수
	public int getErrMsgEnable() {
		return _tvErrMsg.getVisibility();
	}
	
	// 메시지 영역을 에러메시지 모드로 변경한다.
	public void setErrmsgEnable(boolean mFlag) {
		if(mFlag == true) {
			_tvErrMsg.setVisibility(View.VISIBLE);
			_tvMsg.setVisibility(View.INVISIBLE);
		} else {
			_tvErrMsg.setVisibility(View.INVISIBLE);
			_tvMsg.setVisibility(View.VISIBLE);
		}
	}
	
	// 파일 진행 수를 나타낸다.
	private void setCurrentOrder() {
		// For example, order 3 of 10 shows "3/10".
		String mTxt = _currentCnt + "/" +_totalCnt;
		_tvProgMsg.setText(mTxt);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Runs the hide path so the panel is reset whenever the view leaves its window.
		showProgress(false);
		super.onDetachedFromWindow();
	}
}
