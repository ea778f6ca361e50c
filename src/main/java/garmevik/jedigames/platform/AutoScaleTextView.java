/*
 * Shrinks the font so one line of text fits the view's inner width: each text change or width
 * change remeasures from the size read at construction, so text that becomes shorter grows back to
 * that size.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width.
 */
public class AutoScaleTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8f;
    private float preferredTextSize;
    private final Paint testPaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        preferredTextSize = getTextSize();
    }

    /**
     * Starts at preferredTextSize and steps down 1 px while the text is too wide and the size is
     * still above 8 px, so 20 px tries 19, 18 and so on. Before layout the width is 0, so nothing
     * changes until onSizeChanged refits.
     */
    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        float size = preferredTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
