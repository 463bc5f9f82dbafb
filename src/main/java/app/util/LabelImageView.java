/*
 * Draws the view's content description as centred white text over whatever image the base class
 * has already painted, using one paint that is set up once in the constructor.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that writes its content description in white over its image, so an image button
 * whose placeholder art is a plain shape (the drawer's menu, the theme preview's back) shows its
 * word.
 */
public class LabelImageView extends AppCompatImageView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the label follows the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no description only the image is drawn.
        if (getContentDescription() != null) {
            // The baseline is placed so that the ascent-to-descent box is centred vertically;
            // ascent is negative, so with a height of 48, ascent -11 and descent 3 the baseline
            // falls at (48 + 11 - 3) / 2 = 28.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
