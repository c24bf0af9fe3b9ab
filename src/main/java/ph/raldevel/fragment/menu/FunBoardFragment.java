/*
 * Lets the user compose a message for an electronic display board: text typed into an edit field,
 * one of eight colors or a random one, a circle or heart border, one of five text effects, and a
 * play time of 5, 10 or 15 seconds. Every choice is written into one shared FunBoardData object,
 * while the buttons' selected state, the text color and the background drawable mirror it on
 * screen. A single click listener sends each button to its handler. The send button copies the
 * text and play time into the object, may first store it through SQLiteHandler, and then wraps it
 * in a DispElectBoard packet handed to the main activity. A DisplayInfoDialog can hand a
 * FunBoardData back; its values are copied into the shared object and then shown in the views.
 */
package ph.raldevel.fragment.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.Random;

import kr.tj.modcom.socket.AbsSocketClientManager;
import kr.tj.modcom.socket.packet.structs.DispElectBoard;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.util.TjLog;

import ph.raldevel.R;
import ph.raldevel.customview.CenteredIconButton;
import ph.raldevel.data.FunBoardData;
import ph.raldevel.db.SQLiteHandler;
import ph.raldevel.dialog.DisplayInfoDialog;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.listener.OnSingleClickListener;
import ph.raldevel.net.WifiP2pManagerService;

/**
 * Screen for the fun board menu; its views are bound in onCreateView, and every handler below
 * assumes that binding has already happened.
 */
public class FunBoardFragment extends AbsMenuBaseFragment {
    private static final String tag = "FunFragment";

    /**
     * The send button and the button that opens the dialog for picking a message; both share
     * _btnClickListener.
     */
    CenteredIconButton _btn_trans,_btn_currentmsg;


    /**
     * Color choices; setStyleColor keeps at most one of these nine selected.
     */
    ImageButton _btnfun_boardeffect_color_red;
    ImageButton _btnfun_boardeffect_color_orange;
    ImageButton _btnfun_boardeffect_color_yellow;
    ImageButton _btnfun_boardeffect_color_green;
    ImageButton _btnfun_boardeffect_color_sky;
    ImageButton _btnfun_boardeffect_color_pink;
    ImageButton _btnfun_boardeffect_color_purple;
    ImageButton _btnfun_boardeffect_color_white;
    ImageButton _btnfun_boardeffect_color_random;
    ImageButton _btnfun_boardeffect_line_circle;
    ImageButton _btnfun_boardeffect_line_heart;
    ImageButton _btnfun_boardeffect_effect_blink;
    ImageButton _btnfun_boardeffect_effect_maskup;
    ImageButton _btnfun_boardeffect_effect_maskdown;
    ImageButton _btnfun_boardeffect_effect_typing;
    ImageButton _btnfun_boardeffect_effect_none;
    /**
     * The one board state object for this screen. Button clicks and the dialog callback change its
     * fields in place, and sendBoardInfo sends whatever it holds at that moment.
     */
    FunBoardData _boarddata;
    EditText _tvdisp_cont1;
    /**
     * Play time choice; sendBoardInfo reads these and falls back to 10 when neither 5 nor 15 is
     * checked.
     */
    RadioButton _rdofun_boardeffect_time_5;
    RadioButton _rdofun_boardeffect_time_10;
    private byte _colorcode = 0;
    /**
     * Color codes stored in the board data. The eight values 0 to 7 each appear once, which is
     * what lets setrandomColor map any draw from nextInt(8) onto a color.
     */
    private final byte COLOR_RED = 5;
    private final byte COLOR_ORANGE = 7;
    private final byte COLOR_YELLOW = 3;
    private final byte COLOR_GREEN = 4;
    private final byte COLOR_SKY = 1;
    private final byte COLOR_PINK = 2;
    private final byte COLOR_PURPLE = 6;
    private final byte COLOR_WHITE = 0;
    /**
     * Border codes stored in the board data, shown by the setStyleBoard overloads.
     */
    private final byte LINE_CIRCLE = 0;
    private final byte LINE_HEART = 1;
    /**
     * Effect codes stored in the board data, shown by the setStyleEffect overloads.
     */
    private final byte EFFECT_NONE = 0;
    private final byte EFFECT_BLINK = 1;
    private final byte EFFECT_MASKUP = 2;
    private final byte EFFECT_MASKDOWN = 3;
    private final byte EFFECT_TYPING = 4;
    /**
     * View behind the text whose background drawable shows the chosen border.
     */
    View _view_textbackground;
    RadioButton _rdofun_boardeffect_time_15;

    String str1 = "";
    String str2 = "";
    int index1;
    int index2;
    int length1, length2;
    Handler h1 = new Handler();
    Handler h2 = new Handler();
    boolean isEnd1 = true;
    boolean isEnd2 = true;

    // Rejects emoji (surrogates and other symbols) typed into the board text
    InputFilter specialCharacterFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks each inserted char on its own, so a surrogate pair shows up as SURROGATE
            // before it could be read as a full code point.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    Toast.makeText(_mainActivity, "Not Support Emoji", Toast.LENGTH_SHORT).show();
                    // Returning an empty string drops the whole inserted chunk, not just the bad
                    // char; pasting "Hi" followed by an emoji inserts nothing and shows the toast.
                    return "";
                }
            }
            // Null tells the framework to keep the input as typed.
            return null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        // Assigned before super.onCreate, so the inherited _menu field already names this menu
        // while the base class runs; onResume later passes it to setTopMenuColor.
        _menu = MenuList.FUN_BOARD;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_fun_board, container, false);
        Log.d(tag, "onCreateView");
        _view_textbackground = view.findViewById(R.id.view_textbackground);
        _tvdisp_cont1 = view.findViewById(R.id.tvdisp_cont1);

        // setFilters replaces the whole filter array, so this emoji filter becomes the only filter
        // on the field.
        _tvdisp_cont1.setFilters(new InputFilter[] {specialCharacterFilter});

        _btn_trans = view.findViewById(R.id.btn_trans);
        _btn_currentmsg = view.findViewById(R.id.btn_currentmsg);

        _btn_trans.setOnClickListener(_btnClickListener);
        _btn_currentmsg.setOnClickListener(_btnClickListener);

        _btnfun_boardeffect_color_red = view.findViewById(R.id.btnfun_boardeffect_color_red);
        _btnfun_boardeffect_color_orange = view.findViewById(R.id.btnfun_boardeffect_color_orange);
        _btnfun_boardeffect_color_yellow = view.findViewById(R.id.btnfun_boardeffect_color_yellow);
        _btnfun_boardeffect_color_green = view.findViewById(R.id.btnfun_boardeffect_color_green);
        _btnfun_boardeffect_color_sky = view.findViewById(R.id.btnfun_boardeffect_color_sky);
        _btnfun_boardeffect_color_pink = view.findViewById(R.id.btnfun_boardeffect_color_pink);
        _btnfun_boardeffect_color_purple = view.findViewById(R.id.btnfun_boardeffect_color_purple);
        _btnfun_boardeffect_color_white = view.findViewById(R.id.btnfun_boardeffect_color_white);
        _btnfun_boardeffect_color_random = view.findViewById(R.id.btnfun_boardeffect_color_random);
        _btnfun_boardeffect_color_red.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_orange.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_yellow.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_green.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_sky.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_pink.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_purple.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_white.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_color_random.setOnClickListener(_btnClickListener);


        _btnfun_boardeffect_line_circle = view.findViewById(R.id.btnfun_boardeffect_line_circle);
        _btnfun_boardeffect_line_heart = view.findViewById(R.id.btnfun_boardeffect_line_heart);
        _btnfun_boardeffect_line_circle.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_line_heart.setOnClickListener(_btnClickListener);

        _btnfun_boardeffect_effect_blink = view.findViewById(R.id.btnfun_boardeffect_effect_blink);
        _btnfun_boardeffect_effect_maskup = view.findViewById(R.id.btnfun_boardeffect_effect_maskup);
        _btnfun_boardeffect_effect_maskdown = view.findViewById(R.id.btnfun_boardeffect_effect_maskdown);
        _btnfun_boardeffect_effect_typing = view.findViewById(R.id.btnfun_boardeffect_effect_typing);
        _btnfun_boardeffect_effect_none = view.findViewById(R.id.btnfun_boardeffect_effect_none);
        _btnfun_boardeffect_effect_blink.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_effect_maskup.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_effect_maskdown.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_effect_typing.setOnClickListener(_btnClickListener);
        _btnfun_boardeffect_effect_none.setOnClickListener(_btnClickListener);

        _rdofun_boardeffect_time_5 = view.findViewById(R.id.rdofun_boardeffect_time_5);
        _rdofun_boardeffect_time_10 = view.findViewById(R.id.rdofun_boardeffect_time_10);
        _rdofun_boardeffect_time_15 = view.findViewById(R.id.rdofun_boardeffect_time_15);
        // Ten seconds is checked by default, matching the play time of 10 that initevent puts into
        // the new board data.
        _rdofun_boardeffect_time_10.setChecked(true);
        // Must run after all the buttons above are bound, because initevent marks the default
        // border and effect buttons as selected.
        initevent();

        _mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_fun_board));
        return view;
    }

    @Override
    public void onResume() {
        _mainActivity.setTopMenuColor(_menu);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void changeLovesong() {

    }

    @Override
    public void recieveFromService(int mMsgType, Object mData) {
        switch (mMsgType) {
            case 0:
                // For message type 0 the data is expected to be an Integer; unboxing fails if
                // another type arrives.
                int status = (int) mData;
                // Only statuses 7 and 1 are recorded in the inherited _bfRefreshStatus; every
                // other status and message type is ignored.
                if (status == 7 || status == 1) {
                    if (status != _bfRefreshStatus) {
                        _bfRefreshStatus = status;
                    }
                }
                break;
        }

    }

    @Override
    public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {

    }


    private void initevent() {
        // Starts from empty text, three zero codes and play time 10. Zero equals COLOR_WHITE,
        // LINE_CIRCLE and EFFECT_NONE, but only the circle and none buttons are marked selected
        // here; no color button is selected and the text color is left as the layout sets it.
        _boarddata = new FunBoardData("", "", (byte) 0, (byte) 0, (byte) 0, 10);
        _btnfun_boardeffect_line_circle.setSelected(true);
        _btnfun_boardeffect_effect_none.setSelected(true);

    }

    private void closekeyboard() {
        // Uses the edit field's window token, so the keyboard is hidden whenever any style handler
        // runs, wherever the focus is.
        InputMethodManager imm = (InputMethodManager) _mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_tvdisp_cont1.getWindowToken(), 0);
    }

    /**
     * Clears all nine color buttons, including random, and then selects only the given one, so the
     * color row acts like a radio group. It changes only the buttons, not the board data.
     */
    private void setStyleColor(ImageButton mBtn) {
        closekeyboard();
        _btnfun_boardeffect_color_red.setSelected(false);
        _btnfun_boardeffect_color_red.setSelected(false);
        _btnfun_boardeffect_color_orange.setSelected(false);
        _btnfun_boardeffect_color_yellow.setSelected(false);
        _btnfun_boardeffect_color_green.setSelected(false);
        _btnfun_boardeffect_color_sky.setSelected(false);
        _btnfun_boardeffect_color_pink.setSelected(false);
        _btnfun_boardeffect_color_purple.setSelected(false);
        _btnfun_boardeffect_color_white.setSelected(false);
        _btnfun_boardeffect_color_random.setSelected(false);

        mBtn.setSelected(true);
    }

    private void setrandomColor() {
        // A new Random is made on each press. nextInt(8) returns 0 to 7, and each value matches
        // exactly one color constant; a draw of 5 takes the COLOR_RED case and 0 takes
        // COLOR_WHITE.
        Random rand = new Random();
        int r = rand.nextInt(8);
        TjLog.d(tag, String.valueOf(r));
        switch (r) {
            case COLOR_RED:
                _boarddata.set_color_code(COLOR_RED);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_red));
                // setStyleColor selects the drawn color's button, so the random button itself ends
                // up deselected after the draw.
                setStyleColor(_btnfun_boardeffect_color_red);
                break;
            case COLOR_ORANGE:
                _boarddata.set_color_code(COLOR_ORANGE);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_orange));
                setStyleColor(_btnfun_boardeffect_color_orange);
                break;
            case COLOR_YELLOW:
                _boarddata.set_color_code(COLOR_YELLOW);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_yellow));
                setStyleColor(_btnfun_boardeffect_color_yellow);
                break;
            case COLOR_GREEN:
                _boarddata.set_color_code(COLOR_GREEN);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_green));
                setStyleColor(_btnfun_boardeffect_color_green);
                break;
            case COLOR_SKY:
                _boarddata.set_color_code(COLOR_SKY);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_sky));
                setStyleColor(_btnfun_boardeffect_color_sky);
                break;
            case COLOR_PINK:
                _boarddata.set_color_code(COLOR_PINK);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_pink));
                setStyleColor(_btnfun_boardeffect_color_pink);
                break;
            case COLOR_PURPLE:
                _boarddata.set_color_code(COLOR_PURPLE);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_purple));
                setStyleColor(_btnfun_boardeffect_color_purple);
                break;
            case COLOR_WHITE:
                _boarddata.set_color_code(COLOR_WHITE);
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_white));
                setStyleColor(_btnfun_boardeffect_color_white);
                break;

        }
    }

    /**
     * Shows a stored color code on screen without writing it into _boarddata. It is used when the
     * dialog callback has already copied the code. A code outside 0 to 7 leaves the text color and
     * button selection as they were.
     */
    private void setFontStyleColor(byte mColor) {
        switch (mColor) {
            case COLOR_RED:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_red));
                setStyleColor(_btnfun_boardeffect_color_red);
                break;
            case COLOR_ORANGE:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_orange));
                setStyleColor(_btnfun_boardeffect_color_orange);
                break;
            case COLOR_YELLOW:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_yellow));
                setStyleColor(_btnfun_boardeffect_color_yellow);
                break;
            case COLOR_GREEN:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_green));
                setStyleColor(_btnfun_boardeffect_color_green);
                break;
            case COLOR_SKY:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_sky));
                setStyleColor(_btnfun_boardeffect_color_sky);
                break;
            case COLOR_PINK:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_pink));
                setStyleColor(_btnfun_boardeffect_color_pink);
                break;
            case COLOR_PURPLE:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_purple));
                setStyleColor(_btnfun_boardeffect_color_purple);
                break;
            case COLOR_WHITE:
                setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_white));
                setStyleColor(_btnfun_boardeffect_color_white);
                break;

        }
    }

    /**
     * Takes a view id, as passed by the click listener. It deselects all five effect buttons,
     * selects the clicked one and stores the matching effect code. An unknown id leaves every
     * effect button deselected and the stored code unchanged.
     */
    private void setStyleEffect(int mId) {
        closekeyboard();
        _btnfun_boardeffect_effect_blink.setSelected(false);
        _btnfun_boardeffect_effect_maskup.setSelected(false);
        _btnfun_boardeffect_effect_maskdown.setSelected(false);
        _btnfun_boardeffect_effect_typing.setSelected(false);
        _btnfun_boardeffect_effect_none.setSelected(false);

        switch (mId) {
            case R.id.btnfun_boardeffect_effect_blink:
                _btnfun_boardeffect_effect_blink.setSelected(true);
                _boarddata.set_effect_code(EFFECT_BLINK);
                break;
            case R.id.btnfun_boardeffect_effect_maskup:
                _btnfun_boardeffect_effect_maskup.setSelected(true);
                _boarddata.set_effect_code(EFFECT_MASKUP);

                break;
            case R.id.btnfun_boardeffect_effect_maskdown:
                _btnfun_boardeffect_effect_maskdown.setSelected(true);
                _boarddata.set_effect_code(EFFECT_MASKDOWN);
                break;
            case R.id.btnfun_boardeffect_effect_typing:

                _btnfun_boardeffect_effect_typing.setSelected(true);
                _boarddata.set_effect_code(EFFECT_TYPING);
                break;
            case R.id.btnfun_boardeffect_effect_none:
                _btnfun_boardeffect_effect_none.setSelected(true);
                _boarddata.set_effect_code(EFFECT_NONE);
                break;


        }
    }

    /**
     * Byte overload for stored effect codes. It only updates the buttons and never writes
     * _boarddata. Java picks this overload for a byte argument and the view-id overload for an
     * int, so a code passed as an int would be matched against view ids instead.
     */
    private void setStyleEffect(byte mStyle) {
        closekeyboard();
        _btnfun_boardeffect_effect_blink.setSelected(false);
        _btnfun_boardeffect_effect_maskup.setSelected(false);
        _btnfun_boardeffect_effect_maskdown.setSelected(false);
        _btnfun_boardeffect_effect_typing.setSelected(false);
        _btnfun_boardeffect_effect_none.setSelected(false);

        switch (mStyle) {
            case EFFECT_BLINK:
                _btnfun_boardeffect_effect_blink.setSelected(true);
                break;
            case EFFECT_MASKUP:
                _btnfun_boardeffect_effect_maskup.setSelected(true);

                break;
            case EFFECT_MASKDOWN:
                _btnfun_boardeffect_effect_maskdown.setSelected(true);
                break;
            case EFFECT_TYPING:

                _btnfun_boardeffect_effect_typing.setSelected(true);
                break;
            case EFFECT_NONE:
                _btnfun_boardeffect_effect_none.setSelected(true);
                break;
        }
    }

    /**
     * Takes a view id. It stores the border code, marks the button and swaps the background
     * drawable. An id that is neither border button leaves both deselected and the code unchanged.
     */
    private void setStyleBoard(int mId) {
        closekeyboard();
        _btnfun_boardeffect_line_circle.setSelected(false);
        _btnfun_boardeffect_line_heart.setSelected(false);
        switch (mId) {
            case R.id.btnfun_boardeffect_line_circle:
                _boarddata.set_border_code(LINE_CIRCLE);
                _btnfun_boardeffect_line_circle.setSelected(true);
                setBoardLine(R.drawable.bitmap_s12_textfield_circle);
                break;
            case R.id.btnfun_boardeffect_line_heart:
                _boarddata.set_border_code(LINE_HEART);
                _btnfun_boardeffect_line_heart.setSelected(true);
                setBoardLine(R.drawable.bitmap_s12_textfield_heart);
                break;

        }
    }

    /**
     * Byte overload for stored border codes. Like the effect overload, it only updates the buttons
     * and background and leaves _boarddata alone.
     */
    private void setStyleBoard(byte mBoard) {
        closekeyboard();
        _btnfun_boardeffect_line_circle.setSelected(false);
        _btnfun_boardeffect_line_heart.setSelected(false);
        switch (mBoard) {
            case LINE_CIRCLE:
                _btnfun_boardeffect_line_circle.setSelected(true);
                setBoardLine(R.drawable.bitmap_s12_textfield_circle);
                break;
            case LINE_HEART:
                _btnfun_boardeffect_line_heart.setSelected(true);
                setBoardLine(R.drawable.bitmap_s12_textfield_heart);
                break;

        }
    }

    private void setTextAnimaition(int ani) {
        Animation mAnimation = AnimationUtils.loadAnimation(_mainActivity, ani);
        // Clearing first stops any running animation, so the new one starts from its beginning.
        _tvdisp_cont1.clearAnimation();
        _tvdisp_cont1.startAnimation(mAnimation);
    }

    private void setTextColor(int mColor) {
        _tvdisp_cont1.setTextColor(mColor);
    }

    private void setBoardLine(int mResource) {
        _view_textbackground.setBackgroundResource(mResource);
    }

    OnSingleClickListener _btnClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            // Every button in this screen goes through this single listener, and the view id
            // decides the handler.
            switch (v.getId()) {
                case R.id.btn_trans:
                    sendBoardInfo();
                    break;
                case R.id.btn_currentmsg:
                    // A new dialog is created on each press and shown with the child fragment
                    // manager. Its result comes back through mCallbackListener.
                    DisplayInfoDialog showFragment = new DisplayInfoDialog(mCallbackListener);
                    showFragment.show(getChildFragmentManager(),"DisplayInfoDialog" );
                    break;
                case R.id.btnfun_boardeffect_color_red:
                    // Each color case does the same three steps as setrandomColor: store the code,
                    // tint the text and move the selection.
                    _boarddata.set_color_code(COLOR_RED);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_red));
                    setStyleColor(_btnfun_boardeffect_color_red);
                    break;
                case R.id.btnfun_boardeffect_color_orange:
                    _boarddata.set_color_code(COLOR_ORANGE);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_orange));
                    setStyleColor(_btnfun_boardeffect_color_orange);
                    break;
                case R.id.btnfun_boardeffect_color_yellow:
                    _boarddata.set_color_code(COLOR_YELLOW);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_yellow));
                    setStyleColor(_btnfun_boardeffect_color_yellow);
                    break;
                case R.id.btnfun_boardeffect_color_green:
                    _boarddata.set_color_code(COLOR_GREEN);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_green));
                    setStyleColor(_btnfun_boardeffect_color_green);
                    break;
                case R.id.btnfun_boardeffect_color_sky:
                    _boarddata.set_color_code(COLOR_SKY);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_sky));
                    setStyleColor(_btnfun_boardeffect_color_sky);
                    break;
                case R.id.btnfun_boardeffect_color_pink:
                    _boarddata.set_color_code(COLOR_PINK);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_pink));
                    setStyleColor(_btnfun_boardeffect_color_pink);
                    break;
                case R.id.btnfun_boardeffect_color_purple:
                    _boarddata.set_color_code(COLOR_PURPLE);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_purple));
                    setStyleColor(_btnfun_boardeffect_color_purple);
                    break;
                case R.id.btnfun_boardeffect_color_white:
                    _boarddata.set_color_code(COLOR_WHITE);
                    setTextColor(getResources().getColor(R.color.colorfun_board_effect_btn_white));
                    setStyleColor(_btnfun_boardeffect_color_white);
                    break;
                case R.id.btnfun_boardeffect_line_circle:
                case R.id.btnfun_boardeffect_line_heart:
                    setStyleBoard(v.getId());
                    break;
                case R.id.btnfun_boardeffect_effect_blink:
                case R.id.btnfun_boardeffect_effect_maskup:
                case R.id.btnfun_boardeffect_effect_maskdown:
                case R.id.btnfun_boardeffect_effect_typing:
                case R.id.btnfun_boardeffect_effect_none:
                    setStyleEffect(v.getId());
                    break;
                case R.id.btnfun_boardeffect_color_random:
                    setrandomColor();
                    break;
            }
        }
    };

    private void sendBoardInfo() {
        // The text is read from the field only at send time; typing does not update the board data
        // until this runs.
        _boarddata.set_disp_cont1(_tvdisp_cont1.getText().toString());
        int time;
        if (_rdofun_boardeffect_time_5.isChecked()) {
            time = 5;
        } else if (_rdofun_boardeffect_time_15.isChecked()) {
            time = 15;
        } else {
            time = 10;
        }
        _boarddata.set_playtime(time);
        // In this network status the message is stored locally first, and the packet is sent only
        // if that insert reports success. A failed insert shows a toast and sends nothing. In any
        // other status the message is sent without being stored.
        if (_mainActivity.getNetStatus() == WifiP2pManagerService.COM_STATUS_BANJUGI_ON) {
            if (SQLiteHandler.getInstance(_mainActivity).insertBoardMsg(_boarddata)) {
                sendBoard(_boarddata);
            } else {
                Toast.makeText(_mainActivity, _mainActivity.getResources().getString(R.string.strtoast_common_funboard_trans_fail), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            sendBoard(_boarddata);
        }
    }

    private void sendBoard(FunBoardData mboard) {
        // Logs the five fields joined by underscores, for example "Hi_5_0_1_10" for text Hi, color
        // 5, effect 0, border 1 and 10 seconds.
        TjLog.d(tag, mboard.get_disp_cont1() + "_" + mboard.get_color_code() + "_" + mboard.get_effect_code() + "_" + mboard.get_border_code() + "_" + mboard.get_playtime());
        // The packet is built from the board data's current values, in the same order as they are
        // logged.
        DispElectBoard board = new DispElectBoard(mboard.get_disp_cont1(), mboard.get_color_code(), mboard.get_effect_code(), mboard.get_border_code(),
                mboard.get_playtime());
        sendPakcet(board);
    }

    private void sendPakcet(IRequestPacket mData) {
        // Every board packet goes through the main activity with the fixed arguments 0 and 7510.
        _mainActivity.requestToKaraoke(0, 7510, mData);
    }

    DisplayInfoDialog.CallBackListener mCallbackListener = new DisplayInfoDialog.CallBackListener() {

        @Override
        public void onClick(View view, FunBoardData boarddata) {
            // The fields are copied into the existing _boarddata rather than replacing the
            // reference, so the object the rest of the screen uses stays the same.
            _boarddata.set_disp_cont1(boarddata.get_disp_cont1());
            _boarddata.set_color_code(boarddata.get_color_code());
            _boarddata.set_border_code(boarddata.get_border_code());
            _boarddata.set_effect_code(boarddata.get_effect_code());
            _boarddata.set_playtime(boarddata.get_playtime());
            _tvdisp_cont1.setText(boarddata.get_disp_cont1());

            // Only 5 and 15 have their own radios; any other play time checks the 10 radio. Here
            // _boarddata still keeps the received value, but the next sendBoardInfo overwrites it
            // from the radios, so a stored 20 would be sent as 10.
            if (boarddata.get_playtime() == 5) {
                _rdofun_boardeffect_time_5.setChecked(true);
            } else if (boarddata.get_playtime() == 15) {
                _rdofun_boardeffect_time_15.setChecked(true);
            } else {
                _rdofun_boardeffect_time_10.setChecked(true);
            }
            // The byte overloads run after the data copy because they only change the views; the
            // values passed in are the codes copied above.
            setFontStyleColor(boarddata.get_color_code());
            setStyleBoard(boarddata.get_border_code());
            setStyleEffect(boarddata.get_effect_code());
        }
    };
}
