/*
 * Shows progress for a batch of transfers in a dialog that the user cannot cancel. The dialog has
 * an "(n/total) text" item label, a progress bar sized for each item, a percentage, a
 * remaining-time line and three selectable speed indicators. Every setter touches views bound in
 * onCreate, so the dialog must have been created before any of them runs. A batch is started with
 * setTotal, each item is sized with setMax, and setProgress updates the item. setProgressEnd,
 * setProgressFinish and setProgressErrEnd all close it through dismiss, which first clears the bar
 * and texts so the next showing starts empty.
 */
package ph.raldevel.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import kr.tj.modcom.socket.struct.ProcessingFileInfoWithTime;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.common.Utilities;

public class CustomProgressBar_addState extends ProgressDialog {
	TextView _tv_bad, _tv_normal, _tv_good, _tvdbprogmsg,_tvprog_item,_tvdbprog_per,_tvdbprog_time;
	ProgressBar _progdbfile;
	Button _btndialog_close;

	LayoutInflater _Inflater;

	/**
	 * Order number of the current item, starting at 1 and reset to 1 by setTotal; setProgress
	 * rewrites the item label only when the caller's order number differs from this.
	 */
	int _currentCnt = 1;
	int _totalCnt = 0;
	int _currentMax, _currentNumb = 0;
	/**
	 * Text that setCurrentOrder appends after the counter; setMax and the item-based setProgress
	 * replace it with each item's display text.
	 */
	String _strViewText = "DownLoading...";
	Context _context;
	
	public CustomProgressBar_addState(Context context, ProgCallBackListener mClickListener) {
		super(context);
		_context = context;
		_clickListner = mClickListener;
	}

	public interface ProgCallBackListener {
		public abstract void onClick(View v);
	}

	private ProgCallBackListener _clickListner = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Neither the back key nor a touch outside closes the dialog, so it closes only through
		// the close button or the end methods.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_downprogress);
		
		Utilities.setGlobalFont(getWindow().getDecorView());
		_btndialog_close=findViewById(R.id.btndialog_close);
		_btndialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View mv) {
				// dismiss runs before the listener is called, so the listener sees a dialog that
				// is already cleared and closed; the listener given to the constructor must be
				// non-null here.
				dismiss();
				_clickListner.onClick(mv);
			}
		});
		

		_tv_bad = findViewById(R.id.tv_bad);
		_tv_normal = findViewById(R.id.tv_normal);
		_tv_good = findViewById(R.id.tv_good);
		
		_tvdbprogmsg = findViewById(R.id.tvdbprogmsg);
		_tvprog_item = findViewById(R.id.tvprog_item);
		_tvdbprog_per= findViewById(R.id.tvdbprog_per);
		_tvdbprog_time= findViewById(R.id.tvdbprog_time);

		_progdbfile = findViewById(R.id.progdbfile);
	}

	@Override
	public void dismiss() {
		// Resets the bar and all four texts before closing; these fields are bound in onCreate and
		// stay null until then.
		_progdbfile.setProgress(0);
		_progdbfile.setMax(0);
		
		_tvdbprogmsg.setText("");
		_tvprog_item.setText("");
		_tvdbprog_per.setText("");
		_tvdbprog_time.setText("");
		super.dismiss();
	}

	/**
	 * Starts a new batch by clearing the texts and bar, resetting the counter to 1, storing the
	 * total and deselecting all three speed indicators; the bar's max is left for setMax to set
	 * per item.
	 */
	public void setTotal(int mCnt) {
		_tvdbprogmsg.setText("");
		_tvprog_item.setText("");
		_tvdbprog_per.setText("");
		_tvdbprog_time.setText("");
		_progdbfile.setProgress(0);
		_currentCnt = 1;
		_totalCnt = mCnt;
		
		_tv_good.setSelected(false);
		_tv_bad.setSelected(false);
		_tv_normal.setSelected(false);

	}

	/**
	 * Sizes the bar to this item's total and refreshes the label with its display text, using
	 * whatever counter value is current.
	 */
	public void setMax(ProcessingFileInfoWithTime fm) {
		_currentMax = fm.get_myTotalSize();
		_progdbfile.setMax(_currentMax);
		_strViewText = fm.get_displayText();
		setCurrentOrder();
	}

	public void incrementProgressBy(int mDiff) {
		_progdbfile.incrementProgressBy(mDiff);
	}

	public void dispPreExcute(ProcessingFileInfoWithTime fm) {
		_tvdbprogmsg.setText(fm.get_displayText());
	}

	/**
	 * Example: max 2000, progress 500 gives 500*100L = 50000, divided by 2000 gives "25%".
	 * Multiplying by 100L as a long keeps large sizes from overflowing int, and a max of 0 shows
	 * "0%" instead of dividing by zero.
	 */
	public void setProgress(int mProgress, int mCurrentCnt) {

		if (_currentCnt != mCurrentCnt) {
			_currentCnt = mCurrentCnt;
			setCurrentOrder();
		}

		_progdbfile.setProgress(mProgress);

		long nowProgresPer = 0;
		
		if(_progdbfile.getMax()!=0)
			nowProgresPer = (mProgress * 100L) / _progdbfile.getMax();
		
		_tvdbprog_per.setText(String.valueOf(nowProgresPer) + "%");

	}
	
	/**
	 * Selects exactly one of the three indicators; only BAD writes a warning string to the message
	 * line, while NORMAL and GOOD clear it.
	 */
	private void setDownState(ProcessingFileInfoWithTime.SPEEDSTATE speed){
		switch (speed) {
			case BAD:
				_tv_good.setSelected(false);
				_tv_bad.setSelected(true);
				_tv_normal.setSelected(false);
				_tvdbprogmsg.setText(_context.getResources().getString(R.string.strvoldown_speed_bad));
				break;
			case NORMAL:
				_tv_good.setSelected(false);
				_tv_bad.setSelected(false);
				_tv_normal.setSelected(true);
				_tvdbprogmsg.setText("");
				break;
			case GOOD:
				_tv_good.setSelected(true);
				_tv_bad.setSelected(false);
				_tv_normal.setSelected(false);
				_tvdbprogmsg.setText("");
				break;
		}
	}
	
	/**
	 * _strViewText is updated before the shared setProgress, so a changed order number shows the
	 * new item's text; if the order is unchanged, the label keeps its old text.
	 */
	public void setProgress(ProcessingFileInfoWithTime fm, boolean showChangeDownState) {
		_strViewText = fm.get_displayText();
		// Fills the remaining-time line using the format string resource, with getRestTime as its
		// argument.
		_tvdbprog_time.setText(String.format(_context.getResources().getString(R.string.strvoldown_downinfo_time),fm.getRestTime()));
		
		// The speed indicators and message line change only when the caller asks for it.
		if (showChangeDownState)
			setDownState(fm.getNowSpeedState());
		
		setProgress(fm.get_myProcessSize(), fm.get_myOrder());
	}

	public void setProgressEnd() {
		TjLog.d("setProgressEnd");
		// Fills the bar to the current item's max; dismiss then resets it to 0 as it closes.
		_progdbfile.setProgress((int) _currentMax);
		dismiss();
	}

	public void setProgressFinish(){
		TjLog.d("setProgressFinish");
		dismiss();
	}

	public void setProgressErrEnd(String mErrMsg) {
		// The error text appears as a short system toast before the dialog closes.
		Toast.makeText(_context, mErrMsg, Toast.LENGTH_SHORT).show();
		dismiss();
	}

	/**
	 * Example: counter 2, total 5, text "song" gives "(2/5) song".
	 */
	private void setCurrentOrder() {
		String strCurrent = "(" + _currentCnt + "/" + _totalCnt + ") " + _strViewText;
		_tvprog_item.setText(strCurrent);
	}
}
