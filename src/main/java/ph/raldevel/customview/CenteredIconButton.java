package ph.raldevel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose left or right icon sits next to its text, with the two centred together.
 */
public class CenteredIconButton extends Button {

	public CenteredIconButton(Context context) {
		this(context, null);
	}

	public CenteredIconButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CenteredIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The helper reads the background's padding, so a button without a background keeps its
		// own padding.
		if (getBackground() != null) {
			CenterDrawView.setPaddingForCompoundDrawableNextToText(this);
		}
	}
}
