/*
 * Centres a button's text together with its left and right compound drawables. It does this by
 * setting equal horizontal padding each time a global layout pass runs.
 */
package ph.raldevel.customview;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.Button;

public class CenterDrawView {
    // Compound Drawables (0: LEFT, 1: TOP, 2: RIGHT, 3: BOTTOM)
    private static final int[] LEFT_RIGHT_DRAWABLES = { 0, 2 };

    public static void setPaddingForCompoundDrawableNextToText(final Button textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // this callback was called when text view bounds changed.
                shinkRoomForHorizontalSpace(textView);
            }
        });
    }

    // set padding to shrink room for compound drawables next to text.
    private static void shinkRoomForHorizontalSpace(Button textView) {
        // Padding is half the leftover inner width: with a 300 px inner width, 100 px of text and
        // a 40 px icon, each side gets (300-140)/2 = 80 px. Vertical padding becomes 0.
        int totalWidth = getTextWidth(textView) + getSideCompoundDrawablesWidth(textView);
        int padding = (getInnerWidth(textView) - totalWidth) / 2;
        textView.setPadding(padding, 0, padding, 0);
    }

    // get text width.
    private static int getTextWidth(Button textView) {
        String title = textView.getText().toString();
        Paint paint = textView.getPaint();
        Rect bounds = new Rect();
        // Measures the drawn text's bounds with the button's own Paint, so its font size and
        // typeface count.
        paint.getTextBounds(title, 0, title.length(), bounds);
        return bounds.width();
    }

    private static int getSideCompoundDrawablesWidth(Button textView) {
        int sideWidth = 0;
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // Only indexes 0 and 2, left and right, are summed, using each drawable's bounds, which
        // stay empty until its bounds are set.
        for (int i : LEFT_RIGHT_DRAWABLES) {
            Drawable drawable = compoundDrawables[i];
            if (drawable != null)
                sideWidth += drawable.getBounds().width();
        }
        return sideWidth;
    }

    private static int getInnerWidth(Button textView) {
        Rect paddingRect = new Rect();
        // The background drawable's padding is subtracted from the view width, not the view's own
        // padding.
        textView.getBackground().getPadding(paddingRect);
        int textViewWidth = textView.getWidth();
        return textViewWidth - paddingRect.left - paddingRect.right;
    }
}
